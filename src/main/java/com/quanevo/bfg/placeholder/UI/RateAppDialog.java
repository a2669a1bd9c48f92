/*
 * onCreateDialog builds a three-button AlertDialog. The two buttons that end the prompt write the
 * preference through neverShowAgain, and Rate then calls GameActivity.rateApp.
 */
package com.quanevo.bfg.placeholder.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

/** Asks to rate the game. Rate and Never both stop the dialog from coming back; Later only closes. */
public class RateAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Later has a null listener, so it only dismisses and leaves the key unset for the dialog
        // to return.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, (dialog, which) -> {
                    // The flag is written before rateApp runs, so it is set whatever rateApp does.
                    neverShowAgain();
                    GameActivity.getGameActivity().rateApp();
                })
                .setNeutralButton(R.string.rate_dialog_later, null)
                .setNegativeButton(R.string.rate_dialog_never, (dialog, which) -> neverShowAgain())
                .create();
    }

    // rateDialog and isAppRated read this key.
    private static void neverShowAgain() {
        // Both buttons store 1; apply writes in the background.
        GameActivity.m_SharedPreferences.edit().putInt("never_rate_dialog", 1).apply();
    }
}
