package json;

/**
 * Objeto identificado por um número.
 */
public interface Numbered {
  /**
   * Returns the number by which the implementing object is identified.
   */
  public int getNumber();
}
