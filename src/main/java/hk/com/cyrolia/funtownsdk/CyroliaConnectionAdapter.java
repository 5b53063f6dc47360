/*
 * Collects a Cyrolia account and password in a dialog and keeps them for the SDK to bind. The bind
 * button stores the typed values and calls connectPlatform with this adapter's type ID. The
 * register button stores them and registers them together with the e-mail. Either callback clears
 * the stored pair on failure, so isReady turns false again and the next prepare() asks anew.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The Cyrolia account: prepare() asks for account, password and e-mail, then binds that existing
 * account or registers it as a new one.
 */
public class CyroliaConnectionAdapter implements ConnectionAdapter {

    /**
     * Null until a dialog button is pressed, and reset to null after a refused bind or
     * registration; password follows the same rule.
     */
    private String account = null;

    private String password = null;

    @Override
    public String getPlatformTypeID() {
        return "cyrolia";
    }

    @Override
    public boolean isReady() {
        // Both values must be non-empty, so submitting an empty box still leaves the adapter not
        // ready.
        return account != null && !account.isEmpty() && password != null && !password.isEmpty();
    }

    @Override
    public String getPlatformAccountID() {
        return account;
    }

    @Override
    public String getPlatformPassword() {
        return password;
    }

    @Override
    public void prepare() {
        // The dialog and its boxes are built on the SDK's current context, and an AlertDialog
        // needs an activity context to show.
        Context context = CyroliaSDK.sharedInstance().getContext();
        final EditText txtAccount = new EditText(context);
        txtAccount.setHint("帳號");
        final EditText txtPassword = new EditText(context);
        txtPassword.setHint("密碼");
        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText txtEmail = new EditText(context);
        txtEmail.setHint("電郵");
        txtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(txtAccount);
        layout.addView(txtPassword);
        layout.addView(txtEmail);

        // Cancel has no listener, so it leaves any earlier account and password as they were.
        new AlertDialog.Builder(context)
        .setTitle("綁定帳號")
        .setView(layout)
        .setPositiveButton("綁定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stored before connectPlatform is called, so isReady already holds when it runs,
                // unless a box was left empty.
                account = txtAccount.getText().toString();
                password = txtPassword.getText().toString();
                CyroliaSDK.sharedInstance().connectPlatform(getPlatformTypeID(), new ConnectionAdapterListener() {
                    @Override
                    public void onComplete(boolean success) {
                        accountChecked(success);
                    }
                });
            }
        })
        .setNeutralButton("註冊", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                account = txtAccount.getText().toString();
                password = txtPassword.getText().toString();
                // Registration takes the e-mail as well; the e-mail is not kept in a field.
                CyroliaSDK.sharedInstance().registerCyroliaAccount(account, password, txtEmail.getText().toString(), new RegisterAccountListener() {
                    @Override
                    public void onComplete(boolean success) {
                        accountChecked(success);
                        // Only after a successful registration is the open user-info page, if
                        // there is one, redrawn to show the new binding.
                        if (success && FTUserInfoActivity.userInfoActivity.get() != null) {
                            FTUserInfoActivity.userInfoActivity.get().refreshListView();
                        }
                    }
                });
            }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .show();
    }

    /** An account the server refused is asked for again at the next prepare(). */
    private void accountChecked(boolean success) {
        if (!success) {
            account = null;
            password = null;
        }
    }
}
