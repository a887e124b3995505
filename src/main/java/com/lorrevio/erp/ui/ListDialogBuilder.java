/*
 * Builds and shows a custom AlertDialog that stacks an optional title with an icon, a message, a
 * clickable list of items and one button, all inflated from dialog_list. Setters only record
 * values. create() reads them all at once, so each setter must be called before show(). Each
 * section is hidden when its value is missing. Clicking a list item or the button first dismisses
 * the dialog and then calls the matching listener.
 */
package com.lorrevio.erp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListDialogBuilder {

    private final Context context;
    private String title;
    @DrawableRes
    private int iconRes = 0;
    private String message;
    /**
     * Raw list whose elements are shown through toString(). setItemsRes fills it with the
     * CharSequence entries of an array resource.
     */
    private List items;
    private String buttonText;
    private View.OnClickListener buttonListener;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    /**
     * Feeds the builder's items to the ListView. As an inner class, it reads the outer items list
     * directly, so that list must be set before create() attaches the adapter.
     */
    private class ItemAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemViewHolder holder;
            // Inflates a new row only when there is no recycled view. A recycled row already holds
            // its ItemViewHolder in its tag, which avoids repeated findViewById lookups.
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_dialog_item, parent, false);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }

            // The row label is the item's toString(), so a null element in the list throws here.
            holder.label.setText(getItem(position).toString());
            return view;
        }

        private ItemAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    private static class ItemViewHolder {

        private final TextView label;

        private ItemViewHolder(View view) {
            this.label = (TextView) view.findViewById(R.id.list_dialog_item_label);
        }
    }

    /**
     * The clicked item is taken from the AdapterView rather than from items, so it is whatever the
     * adapter returns for that position.
     */
    private void onItemClick(AlertDialog dialog, AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        if (itemClickListener != null) {
            Object item = parent.getItemAtPosition(position);
            itemClickListener.onItemClick(view, item, position);
        }
    }

    private void onButtonClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        if (buttonListener != null) {
            buttonListener.onClick(view);
        }
    }

    protected AlertDialog create() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = View.inflate(context, R.layout.dialog_list, null);

        // Title
        TextView textView = (TextView) view.findViewById(R.id.list_dialog_title);
        // The title row stays visible when only an icon is set; in that case setText(null) leaves
        // the text empty beside the icon.
        if (title == null && iconRes == 0) {
            textView.setVisibility(View.GONE);
        } else {
            // An iconRes of 0 means no left drawable, so a title without an icon shows plain text.
            textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            textView.setText(title);
        }

        // Message
        textView = (TextView) view.findViewById(R.id.list_dialog_message);
        // The message view's visibility is set both ways explicitly, so the layout's default
        // doesn't matter.
        if (message == null) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
        } else {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        }

        // Items
        ListView listView = (ListView) view.findViewById(R.id.list_dialog_items);
        View divider0 = view.findViewById(R.id.list_dialog_divider);
        // Both a null and an empty item list hide the list together with its divider. No adapter
        // or click listener is attached in that case.
        if (items == null || items.isEmpty()) {
            listView.setVisibility(View.GONE);
            divider0.setVisibility(View.GONE);
        } else {
            listView.setAdapter(new ItemAdapter());
            listView.setOnItemClickListener((parent, itemView, position, id) ->
                    onItemClick(dialog, parent, itemView, position, id));

            listView.setVisibility(View.VISIBLE);
            divider0.setVisibility(View.VISIBLE);
        }

        // Button
        textView = (TextView) view.findViewById(R.id.list_dialog_button);
        // The click listener is attached even when the button ends up hidden. A hidden view
        // receives no clicks, so this is harmless.
        textView.setOnClickListener((v) -> onButtonClick(dialog, v));
        // A button whose text is null or empty is hidden, even if a listener was set.
        if (buttonText == null || buttonText.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(buttonText);
            textView.setVisibility(View.VISIBLE);
        }

        dialog.setView(view);
        return dialog;
    }

    public ListDialogBuilder(Activity context) {
        this.context = context;
    }

    public void show() {
        // The cast is valid because the only constructor takes an Activity. Showing is skipped
        // while the activity is finishing, when attaching a dialog window would fail.
        if (!((Activity) context).isFinishing()) {
            create().show();
        }
    }

    public ListDialogBuilder setMessageRes(@StringRes int messageId) {
        return setMessage(context.getString(messageId));
    }

    public ListDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Replaces any earlier items with a fresh list copied from the array resource, for example a
     * three-entry string array gives three rows.
     */
    public ListDialogBuilder setItemsRes(@ArrayRes int arrayId) {
        items = new ArrayList<>();
        Collections.addAll(items, context.getResources().getTextArray(arrayId));
        return this;
    }

    public ListDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ListDialogBuilder setButton(@StringRes int stringId, View.OnClickListener listener) {
        return setButton(context.getString(stringId), listener);
    }

    public ListDialogBuilder setButton(String text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }
}
