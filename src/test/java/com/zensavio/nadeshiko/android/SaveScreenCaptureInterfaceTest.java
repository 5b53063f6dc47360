/*
 * Tests SaveScreenCaptureInterface on an AppActivity started before each test: the storage
 * permission check and request, copying a capture into the public Pictures directory and
 * registering it with the media store, and sharing through a named app. installTwitter registers a
 * launcher activity for the Twitter package in the shadow package manager, which moves tweet from
 * opening the store page to sending the text and image to that app.
 */
package com.zensavio.nadeshiko.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SaveScreenCaptureInterfaceTest {

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    /**
     * Adds a MAIN and LAUNCHER activity for the package, so that it resolves as installed and
     * launchable.
     */
    private void installTwitter() {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName("com.twitter.android", "com.twitter.android.StartActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void storagePermissionIsAskedUntilGranted() {
        // The write permission is not granted, so the check is expected to fail.
        assertFalse(SaveScreenCaptureInterface.checkPermission());
        SaveScreenCaptureInterface.requestStoragePermission();
        // The permission request must carry the class's REQUEST_CODE.
        assertEquals(SaveScreenCaptureInterface.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(SaveScreenCaptureInterface.checkPermission());
    }

    @Test
    public void screenCaptureIsCopiedIntoPicturesAndRegistered() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot_01.jpg");
        // 100,000 bytes with a non-zero last byte, so a copy cut short fails the byte comparison.
        byte[] image = new byte[100000];
        image[99999] = 42;
        Files.write(shot.toPath(), image);
        SaveScreenCaptureInterface.saveToScreenCapture(shot.getPath());

        // The copy keeps the source file name inside the public Pictures directory.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot_01.jpg");
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
        // The first insert must target the external images table with DATA set to the copy's path.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(copy.getPath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void tweetOpensTheStoreWithoutTheAppAndSharesWithIt() throws Exception {
        // With no such package shareWith is false, and tweet is expected to open the Play Store
        // details page for it instead.
        assertFalse(SaveScreenCaptureInterface.shareWith("com.twitter.android"));
        SaveScreenCaptureInterface.tweet("#aka", "/sdcard/shot_01.jpg");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.twitter.android", store.getDataString());

        installTwitter();
        // Pictures lies in external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Once installed, shareWith is true and tweet sends an ACTION_SEND aimed at that package
        // with the text extra.
        assertTrue(SaveScreenCaptureInterface.shareWith("com.twitter.android"));
        SaveScreenCaptureInterface.tweet("#aka", "/sdcard/shot_01.jpg");
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("#aka", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // The receiving app reads the image through the content URI it was granted.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot_01.jpg");
        // The file is written after the intent is built; the content URI is only resolved when it
        // is read.
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        // The intent must grant read access to the URI, and reading through it returns the bytes
        // just written.
        assertTrue((tweet.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(new byte[] {1, 2, 3}, activity.getContentResolver().openInputStream(image).readAllBytes());
    }
}
