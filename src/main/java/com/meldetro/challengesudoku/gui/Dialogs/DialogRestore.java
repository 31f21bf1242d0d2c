/*
 * Builds a two-button MaterialDialog and forwards each button press to the hosting activity
 * through DialogButtonListener. onAttach rejects any host that does not implement that interface,
 * which is what the casts in the button callbacks rely on.
 */
package com.meldetro.challengesudoku.gui.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;

public class DialogRestore extends DialogFragment {

    private Activity parentActivity;

    /**
     * The host activity implements this: onShare receives the positive button and onCancel the
     * negative one, each given the dialog that was pressed.
     */
    public interface DialogButtonListener {
        void onShare(MaterialDialog dialog);
        void onCancel(MaterialDialog dialog);
    }

    public DialogRestore() {
    }

    /**
     * Checking here makes a wrong host fail as soon as the fragment attaches, not later on the
     * first button press.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        if (!(activity instanceof DialogButtonListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement YesNoListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new MaterialDialog.Builder(getActivity())
                .title(R.string.congratulations)
                .content(R.string.you_have_solved_the_puzzle_in)
                .typeface(TypefaceHelper.getTypefaceLanguage(getActivity(), "Bold"), TypefaceHelper.getTypefaceLanguage(getActivity(), "Regular"))
                .positiveText(R.string.share)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    // getActivity() is looked up at click time, so the press goes to whichever
                    // activity the fragment is attached to then.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        ((DialogButtonListener)getActivity()).onShare(dialog);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        ((DialogButtonListener)getActivity()).onCancel(dialog);
                    }
                })
                .build();
    }
}
