/*
 * Checks BuildInfo's static getters on a Robolectric device. The test adds two named sensors and
 * some cache files, then compares each getter with what was set up. A camera shadow keeps the last
 * opened camera so the test can check it was released. It can also strip the flash mode, which
 * turns the camera check false.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuildInfoTest.ShadowOpenedCamera.class)
public class BuildInfoTest {

    /** Keeps the camera that was opened last; withoutFlash makes it report no flash mode. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        /**
         * Static, so the test can reach the camera BuildInfo opened after the call returns.
         */
        static Camera opened;
        static boolean withoutFlash;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            // Without the flash-mode parameter, getCameraInfo is expected to return false.
            if (withoutFlash) opened.getParameters().remove("flash-mode");
            return opened;
        }
    }

    @Test
    public void gettersReadTheDevice() throws Exception {
        // Creating the activity gives the application a context and a cache directory for
        // BuildInfo to read.
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("accel");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("light");
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(accelerometer);
        shadowOf(sm).addSensor(light);
        File dir = activity.getCacheDir();
        new File(dir, "a.png").createNewFile();
        new File(dir, "b.PNG").createNewFile();
        new File(dir, "c.txt").createNewFile();
        // A directory named with the suffix and a file with an upper-case suffix are both expected
        // to be left out.
        new File(dir, "d.png").mkdir();

        assertEquals(61, BuildInfo.getVersionCode());
        assertEquals("2.23.0.1", BuildInfo.getVersionName());
        assertArrayEquals(new String[] {"a.png"}, BuildInfo.getFileList(dir.getPath(), ".png"));
        // A missing directory is expected to give an empty array rather than null.
        assertArrayEquals(new String[0], BuildInfo.getFileList(new File(dir, "missing").getPath(), ".png"));
        // Sensor names are expected joined in the order they were added, with no separator.
        assertEquals("accellight", BuildInfo.getSensor());
        assertTrue(BuildInfo.getSensorInfo());
        assertEquals(activity.getApplicationInfo().sourceDir, BuildInfo.getAppBinaryPath());
        assertEquals(true, BuildInfo.getCameraInfo());
        assertTrue("camera released", shadowOf(ShadowOpenedCamera.opened).isReleased());
        ShadowOpenedCamera.withoutFlash = true;
        assertFalse(BuildInfo.getCameraInfo());
        // Reset because the flag is static and would carry into later tests in the same run.
        ShadowOpenedCamera.withoutFlash = false;
    }
}
