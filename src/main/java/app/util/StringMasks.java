/*
 * Keeps only allowed characters, or checks for digits only; each method throws on null text.
 */
package app.util;

public abstract class StringMasks {

    public static String digitsAndDots(String text) {
        return text.replaceAll("[^0-9.]", "");
    }

    public static String digitsDotsCommas(String text) {
        return text.replaceAll("[^0-9.,]", "");
    }

    public static boolean isDigitsOnly(String text) {
        // False for an empty string, since the pattern needs at least one digit.
        return text.matches("[0-9]+");
    }
}
