/*
 * Asks the user to confirm account removal, showing a title, a message, a delete button in
 * EvlariaDialog's button row and a separate row of entry buttons in the custom view. Tapping
 * delete dismisses the dialog and calls deleteAccount on the Removal given to setRemoval, so that
 * object must be set before the button can be tapped. The entry row holds one Cancel entry. Its
 * debounced click dismisses the dialog and then runs the entry's own action.
 */
package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ThemeUtils;
import com.obladex.prometheus.common.utils.TypefaceUtils;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class RemovalAccountDialog extends EvlariaDialog {

    private List<Entry> entries;
    private Removal     removal;

    public RemovalAccountDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTitle(getContext().getString(R.string.title_removal_dialog));
        setMessage(getContext().getString(R.string.des_removal_dialog));
        // The single text gets index 0, and the listener ignores which. The removal field is read
        // when the button is tapped, not when init runs.
        setButton(new String[]{getContext().getString(R.string.delete_account)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removal.deleteAccount();
            }
        });

        // The inflater comes from EvlariaDialog's constructor, which has already run by the time
        // init is called.
        View view = getLayoutInflater().inflate(R.layout.removal_dialog, null, false);
        LinearLayout entriesContainer = (LinearLayout) view.findViewById(R.id.entries_container);
        bindEntry(entriesContainer);
        setCustomView(view);
    }

    /**
     * Each Entry added here becomes a button in the row, in the order added.
     */
    private List<Entry> createEntries() {
        List<Entry> entries = new ArrayList<>();
        entries.add(new CancelEntry());
        return entries;
    }

    private void bindEntry(LinearLayout root) {
        entries = createEntries();
        for (final Entry entry : entries) {
            TextView button = new TextView(new ContextThemeWrapper(getContext(), R.style.DialogButtonText));
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            button.setText(entry.name);
            button.setTextColor(OkSkin.getColorOrFallback(getContext(), R.color.colorAccent));
            TypefaceUtils.applyTypeface(button, 0);
            Drawable ripple = ThemeUtils.getThemeAttrDrawable(getContext(), android.R.attr.selectableItemBackground);
            button.setBackground(ripple);
            // Clicks arrive through onDebouncedClick of GlobalDebouncedOnClickListener rather than
            // as plain clicks.
            button.setOnClickListener(new GlobalDebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Dismisses before running the entry, so CancelEntry's action calls dismiss a
                    // second time.
                    RemovalAccountDialog.this.dismiss();
                    entry.onClick();
                }
            });
            root.addView(button);
        }
    }

    public void setRemoval(Removal removal) {
        this.removal = removal;
    }

    public interface Removal {
        void deleteAccount();
    }

    /**
     * The label and action for one button in the entry row. It is an inner class, so onClick can
     * reach the dialog.
     */
    private abstract class Entry {

        String name;

        Entry(String name) {
            this.name = name;
        }

        abstract void onClick();
    }

    protected class CancelEntry extends Entry {

        CancelEntry() {
            // The label is a fixed string, not a string resource.
            super("Cancel");
        }

        @Override
        void onClick() {
            dismiss();
        }
    }

}
