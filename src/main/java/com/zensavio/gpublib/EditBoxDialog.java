/*
 * Full-screen translucent dialog for typing text: a row with cancel and send buttons sits above a
 * text box that fills the rest of the screen. The constructor only stores the settings. onCreate
 * builds the views and maps the integer mode, flag and return-type codes onto Android InputType
 * bits and IME options. Clicks are passed to the listener, which must be a MailNativeListener.
 * Cancel reports at once. Send reports the text 100 ms after the dialog closes, and only if the
 * text is not empty. The back key is swallowed by the inner EditTextEx, so the dialog can only be
 * left through its buttons.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditBoxDialog extends Dialog implements View.OnClickListener {
    /**
     * onClick casts this to MailNativeListener, so any other MailListener fails when a button is
     * pressed.
     */
    private MailListener listener;
    private final String mTitle;
    private final String mMessage;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;
    private final int mMaxLength;

    /**
     * Each group below numbers its codes from 0, so the same number means something different in
     * each group. A value has meaning only in the switch that reads its own group.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    /**
     * These are used as the two buttons' view ids, and onClick tells the buttons apart by them.
     */
    private final int kButtonIdCancel = 0;
    private final int kButtonIdSend = 1;

    private TextView mTextViewTitle;

    private EditTextEx mInputEditText;

    private Button mCancelButton;
    private Button mSendButton;

    private Context mContext;

    static native void pressedCancel();

    static native void pressedSend(String text);

    private boolean mIsMultiline;
    private static String message;
    private int mInputModeContraints;
    private int mInputFlagConstraints;

    public EditBoxDialog(Context context, String title, String message, int inputMode,
            int inputFlag, int returnType, int maxLength, MailListener listener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext   = context;
        mTitle     = title;
        mMessage   = message;
        mInputMode = inputMode;
        mInputFlag = inputFlag;
        mReturnType= returnType;
        mMaxLength = maxLength;
        this.listener = listener;

    }

    /**
     * Scales by screen density and rounds to the nearest pixel. For example, density 2.0 and 10
     * dips give 20 px, and density 1.5 with 10 dips gives 15 px.
     */
    private int convertDipsToPixels(float dips)
    {
        return Math.round(this.getContext().getResources().getDisplayMetrics().density * dips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Black at alpha 0x80, about half opacity, so whatever is behind the dialog shows through
        // dimmed.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0x00, 0x00, 0x00)));

        // Layout
        LinearLayout mainLayout = new LinearLayout(this.getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        LinearLayout buttonLayout = new LinearLayout(this.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Cancel Button
        mCancelButton = new Button(this.getContext());
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelButtonParams.leftMargin  = convertDipsToPixels(10.0f);
        cancelButtonParams.rightMargin = convertDipsToPixels(10.0f);
        mCancelButton.setText("キャンセル");
        mCancelButton.setOnClickListener(this);
        mCancelButton.setId(kButtonIdCancel);
        buttonLayout.addView(mCancelButton, cancelButtonParams);

        // Send Button
        mSendButton = new Button(this.getContext());
        LinearLayout.LayoutParams sendButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendButtonParams.leftMargin  = convertDipsToPixels(10.0f);
        sendButtonParams.rightMargin = convertDipsToPixels(10.0f);
        mSendButton.setText("送信");
        mSendButton.setOnClickListener(this);
        mSendButton.setId(kButtonIdSend);
        buttonLayout.addView(mSendButton, sendButtonParams);

        // The button row is added before the text box, so the buttons sit above it.
        mainLayout.addView(buttonLayout);

        // EditBox
        mInputEditText = new EditTextEx(this.getContext());
        LinearLayout.LayoutParams inputEditTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        inputEditTextParams.leftMargin  = convertDipsToPixels(10.0f);
        inputEditTextParams.rightMargin = convertDipsToPixels(10.0f);
        // The text box fills the remaining space, so the text is pinned to its top-left corner
        // rather than centred.
        mInputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        mainLayout.addView(mInputEditText, inputEditTextParams);

        setContentView(mainLayout, mainLayoutParams);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Input Mode, Flag, Return Type, Input Text
        mInputEditText.setImeOptions(mInputEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Read after the no-extract flag is added, so every return-type option set below keeps
        // that flag.
        int imeOptions = mInputEditText.getImeOptions();

        // A code outside 0–6 matches no case and leaves the mode bits at 0.
        switch(mInputMode) {
            case kEditBoxInputModeAny:
                this.mInputModeContraints   = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case kEditBoxInputModeEmailAddr:
                this.mInputModeContraints   = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
                break;
            case kEditBoxInputModeNumeric:
                this.mInputModeContraints   = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
                break;
            case kEditBoxInputModePhoneNumber:
                this.mInputModeContraints   = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                this.mInputModeContraints   = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
                break;
            case kEditBoxInputModeDecimal:
                this.mInputModeContraints   = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModeSingleLine:
                this.mInputModeContraints   = InputType.TYPE_CLASS_TEXT;
                break;
        }
        if( mIsMultiline ) {
            this.mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        // mInputFlagConstraints is still 0 here, so this call applies only the mode bits. The call
        // after the flag switch sets the combined value.
        mInputEditText.setInputType(this.mInputModeContraints | this.mInputFlagConstraints);

        // Example: mode 1 (email) with flag 2 gives TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS | TYPE_TEXT_FLAG_CAP_WORDS. A flag code outside 0–4
        // adds nothing.
        switch(mInputFlag) {
            case kEditBoxInputFlagPassword:
                this.mInputFlagConstraints  = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case kEditBoxInputFlagSensitive:
                this.mInputFlagConstraints  = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                this.mInputFlagConstraints  = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                this.mInputFlagConstraints  = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                this.mInputFlagConstraints  = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }
        mInputEditText.setInputType(this.mInputFlagConstraints | this.mInputModeContraints);

        // The default code and any unknown code both give IME_ACTION_NONE.
        switch(mReturnType) {
            case kKeyboardReturnTypeDefault:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
                break;
            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
                break;
            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;
            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
                break;
            default:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
        }

        // A maxLength of 0 or less sets no filter, so the length is unlimited.
        if( this.mMaxLength > 0) {
            mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
        }

        // The text is set after the filter, so an initial message longer than mMaxLength is cut to
        // that length.
        mInputEditText.setText(mMessage);
    }

    /**
     * Uses the text box's window token, so it hides a keyboard opened for that box.
     */
    protected void closeKeyboard() {
        InputMethodManager imi = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imi.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    private void openKeyboard() {
        InputMethodManager imi = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imi.showSoftInput(mInputEditText, 0);
    }

    public EditTextEx getInputEditText() { return this.mInputEditText; }

    public class EditTextEx extends EditText {

        public EditTextEx(Context context) {
            super(context);
        }

        /**
         * The back key is consumed here. All other keys reach EditText, but true is always
         * returned, so no key event goes on to the dialog or the Activity.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            if(keyCode == KeyEvent.KEYCODE_BACK) {
                //戻るキーは無視する
                return true;
            }
            super.onKeyDown(keyCode, event);

            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // mContext must be an Activity for this cast. The keyboard is hidden and the dialog
        // dismissed before the listener hears of the cancel.
        if( view.getId()==kButtonIdCancel ) {
            ((Activity) EditBoxDialog.this.mContext).runOnUiThread(new Runnable() {
                public void run() {
                closeKeyboard();
                EditBoxDialog.this.dismiss();

                ((MailNativeListener)EditBoxDialog.this.listener).onMailCancel();
                }
            });
        }
        if( view.getId()==kButtonIdSend ) {
            String text = mInputEditText.getText().toString();
            // With empty text nothing happens, and the dialog stays open.
            if( text.length()>0 ) {
                closeKeyboard();
                EditBoxDialog.this.dismiss();

                // The Handler binds to the looper of the thread running onClick, the UI thread.
                // The text is read again when the delayed task runs, 100 ms after dismissal.
                Handler handler = new Handler();
                Runnable runnable = new Runnable(){
                public void run(){
                ((MailNativeListener)EditBoxDialog.this.listener).onMailSend(mInputEditText.getText().toString());
                }};
                //0.1 (100ミリ)秒後に runnable を実行する
                handler.postDelayed(runnable, 100);

            }
        }
    }
}
