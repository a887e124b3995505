/*
 * Item search modes whose labels are Android string resources, resolved through App.getResString
 * on each call so the text follows the current resources.
 */
package com.lorrevio.erp.enums;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.util.Locale;

public enum ItemSearchMethodEnum {

    CONTAINING(R.string.label_containing),
    STARTED_BY(R.string.label_started_by);

    private final int labelResId;

    ItemSearchMethodEnum(final int labelResId) {
        this.labelResId = labelResId;
    }

    /**
     * The labelResId parameter holds label text, not an id. Its upper-cased form is compared,
     * ignoring case, against CONTAINING's label first; null, empty or unknown text returns null.
     */
    public static ItemSearchMethodEnum fromLabel(final String labelResId) {
        if ((labelResId != null) && (labelResId.length() > 0)) {
            final String value = labelResId.toUpperCase(Locale.getDefault());
            if (value.equalsIgnoreCase(App.getResString(CONTAINING.labelResId))) {
                return CONTAINING;
            }
            if (value.equalsIgnoreCase(App.getResString(STARTED_BY.labelResId))) {
                return STARTED_BY;
            }
        }
        return null;
    }

    public final String getLabel() {
        return App.getResString(labelResId);
    }
}
