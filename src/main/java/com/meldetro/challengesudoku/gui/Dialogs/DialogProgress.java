/*
 * Shows a "please wait" MaterialDialog with an indeterminate progress indicator, drawing its text
 * in the app's Bold and Regular typefaces from TypefaceHelper.
 */
package com.meldetro.challengesudoku.gui.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;

public class DialogProgress extends DialogFragment {

    private Activity parentActivity;

    public DialogProgress() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The progress is indeterminate, so the maximum of 1 is never shown as a count.
        Dialog dialog = new MaterialDialog.Builder(getActivity())
                .progress(true, 1).progressIndeterminateStyle(false)
                .content(R.string.please_wait)
                .typeface(TypefaceHelper.getTypefaceLanguage(getActivity(), "Bold"), TypefaceHelper.getTypefaceLanguage(getActivity(), "Regular"))
                .build();

        // Only stops touches outside the dialog from closing it; the back key is not blocked here.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
