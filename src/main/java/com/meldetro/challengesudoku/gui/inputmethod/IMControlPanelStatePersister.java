/*
 * Writes the panel's active method index and each method's own settings into one private
 * preferences file, and reads them back into a panel. Both directions walk the panel's method
 * list, so the panel must be initialized first.
 */
package com.meldetro.challengesudoku.gui.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the state of the play screen's input methods (the active one and their modes) between
 * games.
 */
public class IMControlPanelStatePersister {
    private static final String ACTIVE_METHOD = "activeMethodIndex";
    private final SharedPreferences mPreferences;

    public IMControlPanelStatePersister(Context context) {
        mPreferences = context.getSharedPreferences("im_control_panel", Context.MODE_PRIVATE);
    }

    public void saveState(IMControlPanel controlPanel) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(ACTIVE_METHOD, controlPanel.getActiveMethodIndex());
        for (InputMethod method : controlPanel.getInputMethods()) {
            method.onSaveState(editor);
        }
        // apply writes in the background without blocking the caller.
        editor.apply();
    }

    public void restoreState(IMControlPanel controlPanel) {
        // With nothing saved the numpad is activated; a saved -1 leaves the panel as it is.
        int active = mPreferences.getInt(ACTIVE_METHOD, IMControlPanel.INPUT_METHOD_NUMPAD);
        if (active != -1) {
            controlPanel.activateInputMethod(active);
        }
        // Runs after activation, so IMNumpad's onRestoreState refreshes its buttons with the
        // restored mode.
        for (InputMethod method : controlPanel.getInputMethods()) {
            method.onRestoreState(mPreferences);
        }
    }
}
