package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Reads the digits typed into the field as a number with a fixed count of decimals and shows it
 * formatted as it is typed: with 2 decimals, typing 1, 2, 3, 4, 5 shows "123,45". Emptied text
 * is left empty.
 */
public class DecimalTextWatcher implements TextWatcher {

    private final EditText editText;
    private final DecimalFormat format;
    private final int decimals;
    private boolean formatting;

    public DecimalTextWatcher(EditText editText) {
        this(editText, 2);
    }

    public DecimalTextWatcher(EditText editText, int decimals) {
        this.editText = editText;
        this.decimals = decimals;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        format = new DecimalFormat("#,##0", symbols);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
    }

    /**
     * The digits of text read with the given count of decimals: "123,45" gives 123.45 with 2.
     */
    public static double parseScaled(String text, int decimals) {
        String digits = text.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : new BigDecimal(digits).movePointLeft(decimals).doubleValue();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        // setText below calls this watcher again.
        if (formatting || digits.isEmpty()) {
            return;
        }
        formatting = true;
        String text = format.format(new BigDecimal(digits).movePointLeft(decimals));
        editText.setText(text);
        editText.setSelection(text.length());
        formatting = false;
    }
}
