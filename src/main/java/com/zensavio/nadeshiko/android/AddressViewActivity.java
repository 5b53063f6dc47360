/*
 * Opens the system contact picker as soon as it is created, reads the picked contact's display
 * name and first email address, and hands both to native code through updateAdressList. The
 * activity sets no layout of its own and finishes once the picker returns under its request code.
 */
package com.zensavio.nadeshiko.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

public class AddressViewActivity extends Activity {

    final static String TAG = "AddressViewActivity";
    private static final int RC_REQUEST_ADDRESS_LIST = 100003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // アドレスリストを立ち上げる （アドレスリストを選択したあとの処理はonActivityResult）
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The pick result comes back in onActivityResult with RC_REQUEST_ADDRESS_LIST as its
        // request code.
        startActivityForResult(intent, RC_REQUEST_ADDRESS_LIST);
    }

    /**
     * 選択コード
     *
     * @param requestCode
     * @return code
     */
    public static boolean checkRequestCode(int requestCode) {
        return requestCode == RC_REQUEST_ADDRESS_LIST;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name = "";
        String mail = "";

        // Results for other request codes neither call native code nor finish the activity; a
        // cancelled pick finishes the activity without calling updateAdressList.
        if (checkRequestCode(requestCode)) {
            if (Activity.RESULT_OK == resultCode) {
                ContentResolver cr = getContentResolver();
                Uri uri = data.getData();

                Cursor cursor = cr.query(uri, null, null, null, null);
                if(cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Emails are stored in a separate table keyed by contact id, so a second query
                    // filters on CONTACT_ID; only the first row is read, and mail stays empty if
                    // the contact has no email.
                    Cursor cursorEmail = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = "+id, null, null);
                    if(cursorEmail.moveToFirst()){
                        mail = cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                    }
                    cursorEmail.close();
                }
                cursor.close();

                // name and mail are still empty strings here if the picked uri returned no row.
                updateAdressList(name, mail);
            }

            finish();
        }
    }

    // アドレスを取得
    public native static void updateAdressList(String name, String mail);
}
