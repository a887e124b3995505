/*
 * Static helpers that format numbers with ',' as the decimal separator and '.' for grouping, mask
 * 11- or 14-character document strings, complete URLs, convert dp to pixels and parse loosely
 * written numbers with a fallback. Each DecimalFormat is built on first use and kept in a static
 * field. The unit format and unit scale take their digit count from
 * App.getSettings().getPDA_VALUNIT_CD() at that moment and keep it until clearCache runs. The
 * parsers catch every exception, including one from a null string, and return the default.
 */
package app.util;

import android.util.TypedValue;

import com.lorrevio.erp.App;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class FormatUtils {

    private static DecimalFormat decimalFormat;
    private static DecimalFormat currencyFormat;
    private static DecimalFormat unitFormat;

    // Cache do fator de escala calculado a partir de PDA_VALUNIT_CD
    private static Double unitScale;

    /**
     * The argument is scaled by display density and the int cast truncates: 3 at density 1.5 gives
     * 4.5, returned as 4.
     */
    public static int dpToPx(int px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, App.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Keeps 2 to 10 fraction digits, so 3 gives "3,00" and 0.1234 gives "0,1234".
     */
    public static String formatDecimal(final double d) {
        if (decimalFormat == null) {
            final DecimalFormatSymbols s = new DecimalFormatSymbols();
            s.setDecimalSeparator(',');
            s.setGroupingSeparator('.');
            decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
            decimalFormat.setDecimalFormatSymbols(s);
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(10);
        }
        return decimalFormat.format(d);
    }

    /**
     * Always exactly two fraction digits: 1.239 gives "1,24".
     */
    public static String formatCurrency(final double d) {
        if (currencyFormat == null) {
            final DecimalFormatSymbols s = new DecimalFormatSymbols();
            s.setDecimalSeparator(',');
            s.setGroupingSeparator('.');
            currencyFormat = (DecimalFormat) DecimalFormat.getInstance();
            currencyFormat.setDecimalFormatSymbols(s);
            currencyFormat.setMinimumFractionDigits(2);
            currencyFormat.setMaximumFractionDigits(2);
        }
        return currencyFormat.format(d);
    }

    /**
     * Null or empty input gives ""; 11 or 14 characters take the matching mask, each '#' consuming
     * the next character in order, so "12345678901" becomes "123.456.789-01"; any other length
     * comes back unchanged.
     */
    public static String formatCpfCnpj(String str) {
        if (str == null || str.length() <= 0)
            return "";
        if (str.length() == 11) {
            final String mask = "###.###.###-##";
            int i = 0;
            final StringBuilder sb = new StringBuilder();
            for (int j = 0; j < mask.length(); j++) {
                final char c = mask.charAt(j);
                if (c == '#') {
                    sb.append(str.charAt(i));
                    i++;
                } else
                    sb.append(c);
            }
            str = sb.toString();
        }
        else if (str.length() == 14) {
            final String mask = "##.###.###/####-##";
            int i = 0;
            final StringBuilder sb = new StringBuilder();
            for (int j = 0; j < mask.length(); j++) {
                final char c = mask.charAt(j);
                if (c == '#') {
                    sb.append(str.charAt(i));
                    i++;
                } else
                    sb.append(c);
            }
            str = sb.toString();
        }
        return str;
    }

    public static String normalizeUrl(String url) {
        if (url == null || url.length() <= 0)
            return url;
        if (!url.startsWith("http://")&&!url.startsWith("https://"))
            url = "http://" + url;
        if (!url.endsWith("/"))
            url = url + "/";
        return url;
    }

    /**
     * Fraction digits are fixed to the setting when first built: with 3, 2.5 gives "2,500"; a
     * later change shows only after clearCache.
     */
    public static String formatUnitValue(final double d) {
        if (unitFormat == null) {
            final DecimalFormatSymbols s = new DecimalFormatSymbols();
            s.setDecimalSeparator(',');
            s.setGroupingSeparator('.');
            int digits = App.getSettings().getPDA_VALUNIT_CD();

            unitFormat = (DecimalFormat) DecimalFormat.getInstance();
            unitFormat.setDecimalFormatSymbols(s);
            unitFormat.setMinimumFractionDigits(digits);
            unitFormat.setMaximumFractionDigits(digits);
        }
        return unitFormat.format(d);
    }

    public static int parseInt(final String s) {
        return parseIntOr(s, 0);
    }

    /**
     * Parses through double and truncates toward zero: "12,9" gives 12 and "-3,7" gives -3;
     * "1.234,5" becomes "1.234.5", fails and gives the default.
     */
    public static int parseIntOr(final String s, final int defaultValue) {
        try {
            return Double.valueOf(s.replace(',', '.').trim()).intValue();
        } catch (final Exception t) {
            return defaultValue;
        }
    }

    /**
     * The 0l literal is a primitive long, so the long overload is chosen, which boxes it and
     * delegates.
     */
    public static Long parseLong(final String s) {
        return parseLongOr(s, 0l);
    }

    public static Long parseLongOr(final String s, final Long defaultValue) {
        try {
            return Double.valueOf(s.replace(',', '.').trim()).longValue();
        } catch (final Exception t) {
            return defaultValue;
        }
    }

    public static Long parseLongOr(final String s, final long defaultValue) {
        return parseLongOr(s, Long.valueOf(defaultValue));
    }

    /**
     * Every dot but the last counts as grouping: "1.234,56" becomes "1.234.56", the first dot is
     * swapped for StoragePaths.recordSeparator and removed, leaving 1234.56. A lone separator
     * stays decimal, so "1,234" gives 1.234.
     */
    public static double parseDoubleOr(final String s, final double defaultValue) {
        try {
            String str = s.replace(" ", "").trim().replace(",", ".");
            int i = str.indexOf(".");
            int y = str.lastIndexOf(".");
            // Mantem apenas o ultimo '.' como separador decimal
            while (i != y) {
                // The loop relies on recordSeparator containing no '.'; with no dot at all, i and
                // y are both -1 and it is skipped.
                str = str.substring(0, i) + StoragePaths.recordSeparator + str.substring(i + 1);
                i = str.indexOf(".");
            }
            return Double.parseDouble(str.replace(StoragePaths.recordSeparator, ""));
        }
        catch (final Exception t) {
            return defaultValue;
        }
    }

    public static float parseFloatOr(final String s, final float defaultValue) {
        try {
            return Float.parseFloat(s.replace(',', '.').trim());
        } catch (final Exception t) {
            return defaultValue;
        }
    }

    /**
     * Null or blank gives false; an integer is true only when it equals 1, so "01" is true and "2"
     * false; other text is true only for "true" in any case.
     */
    public static boolean parseBooleanFlag(final String s) {
        if (s != null && s.trim().length() > 0) {
            try {
                return Integer.parseInt(s.trim().toLowerCase()) == 1;
            }
            catch (final NumberFormatException e) {
                return Boolean.parseBoolean(s.trim().toLowerCase());
            }
        }
        return false;
    }

    /**
     * Only the unit caches are reset, since only they depend on the setting; the next unit call
     * reads it again.
     */
    public static void clearCache() {
        unitScale = null;
        unitFormat = null;
    }

    /**
     * Math.round takes halves toward positive infinity: -0.125 becomes -12.5, then -12, then
     * -0.12.
     */
    public static double roundTo2Decimals(final double value) {
        return ((double) Math.round(value * 100d)) / 100d;
    }

    /**
     * The scale is "1" plus one zero per unit digit plus ".0": 3 digits give 1000.0, so 1.2346
     * becomes 1235, then 1.235.
     */
    public static double roundToUnitDigits(final double value) {
        if (unitScale == null) {
            StringBuilder scaleStr = new StringBuilder("1");
            for (int i = 0; i < App.getSettings().getPDA_VALUNIT_CD(); i++)
                scaleStr.append("0");
            unitScale = Double.parseDouble(scaleStr.append(".0").toString());
        }
        return ((double) Math.round(value * unitScale)) / unitScale;
    }
}
