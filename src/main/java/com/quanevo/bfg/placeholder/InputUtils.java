/*
 * ShowTextInputTask finds the field by its tag in the game layout, creating and adding it on first
 * use, then fills it and shows the keyboard. HideTextInputTask hides both again and keeps the
 * field for the next show. Both tasks touch views and so must run on the main thread.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The engine's text input: a one-line field over the game, run on the main thread through
 * GameActivity's commandHandler. The confirmed text goes back to the engine as a message.
 */
public class InputUtils {
    // The engine's message for confirmed text input; the text is its one parameter.
    public static final int MSG_TEXT_INPUT = 2000;
    private static final String TEXT_INPUT_TAG = "text_input";

    private static EditText findTextInput() {
        // Returns null until the first ShowTextInputTask has added the field.
        return (EditText) GameActivity.getGameActivity().getLayout().findViewWithTag(TEXT_INPUT_TAG);
    }

    private static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) GameActivity.getGameActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static class ShowTextInputTask implements Runnable {
        private final String mText;

        public ShowTextInputTask(String text) {
            mText = text;
        }

        @Override
        public void run() {
            EditText textInput = findTextInput();
            if (textInput == null) {
                final GameActivity activity = GameActivity.getGameActivity();
                textInput = new EditText(activity);
                textInput.setTag(TEXT_INPUT_TAG);
                textInput.setSingleLine();
                textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // The field is created only once, so this one listener serves every later show.
                textInput.setOnEditorActionListener((v, actionId, event) -> {
                    // Other editor actions return false and are left to the default handling.
                    if (actionId != EditorInfo.IME_ACTION_DONE)
                        return false;
                    // The GL thread delivers the text later. The listener itself runs on the main
                    // thread, so it hides the field directly instead of posting a task.
                    activity.m_GameNativeMsgProcessor.pushMessage(MSG_TEXT_INPUT, v.getText().toString());
                    new HideTextInputTask().run();
                    return true;
                });
                activity.getLayout().addView(textInput, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            textInput.setText(mText);
            // Places the caret after the text, at 5 for hello, so typing appends to it.
            textInput.setSelection(textInput.getText().length());
            textInput.setVisibility(View.VISIBLE);
            textInput.requestFocus();
            getInputMethodManager().showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static class HideTextInputTask implements Runnable {
        @Override
        public void run() {
            EditText textInput = findTextInput();
            // Hiding before any show does nothing.
            if (textInput == null)
                return;
            getInputMethodManager().hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            // GONE rather than removeView, so findTextInput keeps finding this field for the next
            // show.
            textInput.setVisibility(View.GONE);
        }
    }
}
