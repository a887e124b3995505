package app.util;

/**
 * Brazilian phone numbers held as digits: landlines with 8 digits, or 10 with the area code;
 * mobiles with 9, or 11 with the area code.
 */
public abstract class PhoneUtils {

    public static boolean isLandlineNumber(String number) {
        return number != null && number.matches("\\d{8}|\\d{10}");
    }

    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("\\d{9}|\\d{11}");
    }

    /**
     * "1133334444" gives "(11) 3333-4444" and "33334444" gives "3333-4444".
     */
    public static String formatLandline(String number) {
        return number.replaceFirst("^(\\d{2})?(\\d{4})(\\d{4})$", number.length() == 10 ? "($1) $2-$3" : "$2-$3");
    }

    /**
     * "11999998888" gives "(11) 99999-8888" and "999998888" gives "99999-8888".
     */
    public static String formatMobile(String number) {
        return number.replaceFirst("^(\\d{2})?(\\d{5})(\\d{4})$", number.length() == 11 ? "($1) $2-$3" : "$2-$3");
    }
}
