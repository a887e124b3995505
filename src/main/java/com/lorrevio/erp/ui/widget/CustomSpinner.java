/*
 * Clickable text view that shows its string array in an AlertDialog list and passes the tapped
 * index to a listener. The title, items and listener are read again at each click, so changes made
 * through the setters apply from the next tap.
 */
package com.lorrevio.erp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text field that opens a single-choice list dialog and reports the chosen position.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

    /**
     * String resource id, passed to the dialog builder at each click.
     */
    private int title;
    private String[] items;
    private OnItemSelectedListener listener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click handler, so a tap anywhere on the text runs onClick.
        setOnClickListener(this);
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With no items there is nothing to choose, so no dialog opens.
     */
    @Override
    public void onClick(View v) {
        if (items == null || items.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        // which is the index of the tapped row in items; with no listener set, nothing is
        // reported.
        builder.setItems(items, (dialog, which) -> {
            if (listener != null) {
                listener.onItemSelected(which);
            }
        });
        builder.show();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
