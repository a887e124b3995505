package app.util;

import java.util.regex.Pattern;

public abstract class Validators {
    private static String emailRegex;
    private static Pattern emailPattern;

    /**
     * Calcula o dígito verificador conforme o algoritmo módulo 11.
     * <p>
     * 1. Dígito = Módulo 11 de acordo com a série padrão de multiplicação até o
     * tamanho da cadeia ou dígitos calculados.
     * <p>
     * 2. Multiplica cada dígito do número do CPF/CNPJ
     * [do primeiro ao nono dígitos para o CPF, e do primeiro ao 12º dígitos para o
     * CNPJ] pelos números apropriados das séries, alinhados pela direita.
     * <p>
     * 3. Total todos os produtos e divide pelo valor do módulo 11.
     * <p>
     * 4. Subtraia o resto da divisão do número 11.
     * <p>
     * 5. Se o resultado for 10 ou 11, substitua-o por zero. O resultado é o dígito
     * verificador.
     */
    private static Integer checkDigit(String strCalc, int[] intMultiplicacao) {
        int intRetorno, intSoma = 0;

        // Multipliers are aligned from the right, so a 9-character input uses the last 9 weights
        // and a 10-character input uses 10. Any non-digit character throws NumberFormatException.
        for (int i = strCalc.length() - 1; i >= 0; i--) {
            intSoma += (Integer.parseInt(strCalc.substring(i, i + 1)) * intMultiplicacao[intMultiplicacao.length - strCalc.length() + i]);
        }

        intRetorno = 11 - (intSoma % 11);

        if (intRetorno <= 9) {
            return intRetorno;
        } else {
            return 0;
        }
    }

    public static boolean isValidCnpj(String cnpj) {
        if (cnpj != null && cnpj.length() == 14 && cnpj.matches("[0-9]{14}")) {
            // The same table serves both passes: 12 digits take weights from 5 onward, 13 digits
            // take all of them.
            int[] intMultiplicacao = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
            Integer digito1 = checkDigit(cnpj.substring(0, 12), intMultiplicacao);
            Integer digito2 = checkDigit(cnpj.substring(0, 12) + digito1, intMultiplicacao);
            // Digits are recomputed from the first 12 and compared with the whole string, so the
            // length and both check digits must match.
            return cnpj.equals(cnpj.substring(0, 12) + String.valueOf(digito1) + String.valueOf(digito2));
        }

        return false;
    }

    public static boolean isValidCpf(String cpf) {
        if (cpf != null && cpf.length() == 11) {
            int[] intMultiplicacao = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
            Integer digito1 = checkDigit(cpf.substring(0, 9), intMultiplicacao);
            Integer digito2 = checkDigit(cpf.substring(0, 9) + digito1, intMultiplicacao);
            return cpf.equals(cpf.substring(0, 9) + String.valueOf(digito1) + String.valueOf(digito2));
        }

        return false;
    }

    public static boolean isValidEmail(String email) {
        // The pattern is compiled on the first call and reused afterwards.
        if (emailRegex == null) {
            emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+"
                    + "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        }

        if (emailPattern == null) {
            emailPattern = Pattern.compile(emailRegex);
        }

        java.util.regex.Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }
}
