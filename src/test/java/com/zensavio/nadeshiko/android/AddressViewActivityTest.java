/*
 * Runs the contacts picker end to end. AppActivity.openAddressView starts AddressViewActivity,
 * which starts an ACTION_PICK for result, and the test answers that pick. A content provider
 * registered under the contacts authority serves one contact and its e-mail rows. The shadowed
 * native updateAdressList records what the picker reports. Picking the contact should give its
 * name with the first e-mail, cancelling should give nothing, and in both cases the picker
 * activity finishes.
 */
package com.zensavio.nadeshiko.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressViewActivityTest.ShadowAddressViewActivity.class)
public class AddressViewActivityTest {

    /** Stands in for the game's C++ side. */
    @Implements(AddressViewActivity.class)
    public static class ShadowAddressViewActivity extends org.robolectric.shadows.ShadowActivity {
        /**
         * Static, so setUp clears it before each test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void updateAdressList(String name, String mail) {
            calls.add(name + " " + mail);
        }
    }

    /** The device's contacts: contact 7 with two e-mail addresses. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // E-mail queries are told apart by URI; any other query returns the single contact row
            // regardless of selection.
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA1});
                // E-mail rows come back only for this exact selection string, so a query worded
                // differently gets an empty cursor.
                if ((ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = 7").equals(selection)) {
                    emails.addRow(new Object[] {"hanako@example.com"});
                    emails.addRow(new Object[] {"hanako@example.org"});
                }
                return emails;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[] {"7", "花子"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppActivity activity;

    @Before
    public void setUp() {
        ShadowAddressViewActivity.calls.clear();
        // Registered before the activity is built, so the picker's contact and e-mail queries
        // reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    /** Opens the picker from the game and answers it. */
    private AddressViewActivity pick(int resultCode, Intent data) {
        AppActivity.openAddressView();
        // Robolectric records started activities without running them, so the test builds the
        // started intent into an activity itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        AddressViewActivity view = Robolectric.buildActivity(AddressViewActivity.class, started).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // receiveResult feeds the answer into the picker activity's onActivityResult.
        shadowOf(view).receiveResult(picker.intent, resultCode, data);
        return view;
    }

    @Test
    public void pickedContactGivesItsNameAndFirstEmail() {
        AddressViewActivity view = pick(Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // Only the first of the contact's two addresses is expected, and only once.
        assertEquals("[花子 hanako@example.com]", ShadowAddressViewActivity.calls.toString());
        assertTrue(view.isFinishing());
    }

    @Test
    public void cancelledPickerGivesNothing() {
        AddressViewActivity view = pick(Activity.RESULT_CANCELED, null);

        assertEquals(0, ShadowAddressViewActivity.calls.size());
        // The picker is expected to finish even when nothing was picked.
        assertTrue(view.isFinishing());
    }
}
