/*
 * Drives the text box through AppActivity.showEditBoxDialog, with the dialog's static native
 * callbacks shadowed so each press is recorded as a string. The tests check how the mode, flag,
 * return type and length arguments shape the input field. They also check which button gives which
 * callback, finding the buttons by view id: 0 for cancel, 1 for send.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditBoxDialogTest.ShadowEditBoxDialog.class)
public class EditBoxDialogTest {

    /** Stands in for the game's C++ side. */
    @Implements(EditBoxDialog.class)
    public static class ShadowEditBoxDialog extends ShadowDialog {
        /**
         * Static, so setUp clears it before each test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void pressedCancel() {
            calls.add("cancel");
        }

        @Implementation
        protected static void pressedSend(String text) {
            calls.add("send " + text);
        }
    }

    @Before
    public void setUp() {
        ShadowEditBoxDialog.calls.clear();
        // Creating the activity sets the static instance that showEditBoxDialog posts through.
        Robolectric.setupActivity(AppActivity.class);
    }

    /** Shows an e-mail box with initial caps, a Send key and at most 5 characters. */
    private static EditBoxDialog show() {
        // The test runs on the UI thread, where runOnUiThread runs the task at once, so the newest
        // dialog is the one just built.
        AppActivity.showEditBoxDialog("招待", "メールアドレス", 1, 2, 2, 5);
        return (EditBoxDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void boxTakesTheModeFlagReturnTypeAndLength() {
        EditBoxDialog dialog = show();

        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                dialog.getInputEditText().getInputType());
        // The expected options are IME_FLAG_NO_EXTRACT_UI combined with the send action from
        // return type 2.
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND, dialog.getInputEditText().getImeOptions());
        dialog.getInputEditText().setText("abcdefgh");
        // Eight characters against a limit of 5 leave the first five.
        assertEquals("abcde", dialog.getInputEditText().getText().toString());
    }

    @Test
    public void sendGivesTheTextAndEmptySendKeepsTheBoxOpen() {
        EditBoxDialog dialog = show();
        // The box opens holding the given message; emptied, Send does nothing.
        dialog.getInputEditText().setText("");
        dialog.findViewById(1).performClick();
        // Idling the main looper for 200 ms lets any posted dismissal or callback run before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dialog.isShowing());
        assertEquals(0, ShadowEditBoxDialog.calls.size());

        dialog.getInputEditText().setText("hi@x");
        dialog.findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A non-empty text closes the box and reports exactly one send carrying that text.
        assertFalse(dialog.isShowing());
        assertEquals("[send hi@x]", ShadowEditBoxDialog.calls.toString());
    }

    @Test
    public void cancelGivesCancel() {
        EditBoxDialog dialog = show();
        // No idling here: cancel is expected to dismiss and report at once.
        dialog.findViewById(0).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("[cancel]", ShadowEditBoxDialog.calls.toString());
    }
}
