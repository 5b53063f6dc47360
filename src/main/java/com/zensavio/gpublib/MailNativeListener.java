package com.zensavio.gpublib;

/**
 * Hands the text box's Cancel and Send on to the native side.
 */
public class MailNativeListener implements MailListener {

    public void onMailCancel() {
        EditBoxDialog.pressedCancel();
    }

    public void onMailSend(String text) {
        EditBoxDialog.pressedSend(text);
    }
}
