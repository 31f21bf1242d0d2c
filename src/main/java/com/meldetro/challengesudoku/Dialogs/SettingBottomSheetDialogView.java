/*
 * Builds the settings sheet as a vertical column of text rows, one per item in list order, each
 * showing the item's title with its icon before the text. A tap goes through the listener's
 * onItemClick, which drops repeat taps within a second and passes the row's position and the
 * sheet. The listener decides whether to dismiss the sheet.
 */
package com.meldetro.challengesudoku.Dialogs;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The play screen's settings sheet: one row per item, each passing its position to the listener.
 */
public class SettingBottomSheetDialogView {
    public static BottomSheetDialog show(Activity activity, List<SettingItem> items, final OnSingleClickListener listener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels and truncates the result: at density 2.0 this is 32 px, at 1.5
        // it is 24 px. The same value pads each row and separates the icon from the text.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of i, because the anonymous listener can only capture final locals;
            // each row thus keeps its own position.
            final int position = i;
            TextView row = new TextView(activity);
            row.setText(items.get(i).title);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            // The icon goes in the left slot of left, top, right, bottom. A resource id of 0 in
            // any slot means no drawable there.
            row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).icon, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position, dialog);
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        dialog.show();
        return dialog;
    }
}
