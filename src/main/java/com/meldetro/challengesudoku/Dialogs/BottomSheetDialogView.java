/*
 * Shows apps, given by package name, as a list in a bottom sheet and forwards the tapped row to
 * the caller's listener. Each package is turned into a display name before the list is built, one
 * label per package in the same order. Because of this, the position the listener receives indexes
 * the caller's package list directly.
 */
package com.meldetro.challengesudoku.Dialogs;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet: lists the given apps by name; a tap hands the position to the listener and
 * closes the sheet.
 */
public class BottomSheetDialogView {
    public static BottomSheetDialog show(Activity activity, List<String> packages,
                                         final AdapterView.OnItemClickListener listener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        PackageManager packageManager = activity.getPackageManager();
        List<String> labels = new ArrayList<>();
        for (String packageName : packages) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                // getApplicationLabel returns a CharSequence; String.valueOf turns it into the
                // text that the adapter shows.
                labels.add(String.valueOf(packageManager.getApplicationLabel(info)));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that isn't installed still gets a row, labelled with its package name,
                // so positions stay aligned with the given list.
                labels.add(packageName);
            }
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed first and only then does the caller's listener run.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.setContentView(list);
        dialog.show();
        return dialog;
    }
}
