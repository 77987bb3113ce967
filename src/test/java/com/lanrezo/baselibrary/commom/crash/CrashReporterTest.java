/*
 * Checks that the default uncaught-exception handler, as the app sets it up under Robolectric,
 * writes one new file into the crash folder containing the version, device fields and the full
 * stack with its cause. The folder is listed before the crash so that only the file this call
 * creates is read, and that file is deleted so later runs start from the same listing.
 */
package com.lanrezo.baselibrary.commom.crash;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        // Storage is reported as mounted before the crash is raised.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File("/sdcard/crash/ppread/");
        // Names already present are excluded below, so leftovers from earlier runs are not
        // mistaken for this log.
        List<String> before = dir.exists() ? Arrays.asList(dir.list()) : List.of();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom", new RuntimeException("root cause")));
        File[] logs = dir.listFiles((d, name) -> !before.contains(name));
        assertNotNull(logs);
        // Exactly one new file is required, so a crash written twice would fail here.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        logs[0].delete();
        assertTrue(log.contains("versionName=1.0.0\n"));
        assertTrue(log.contains("MODEL="));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.contains("Caused by: java.lang.RuntimeException: root cause"));
        // The frame is a prefix of this method's name, so the logged stack must reach into the
        // test method itself.
        assertTrue(log.contains("at com.lanrezo.baselibrary.commom.crash.CrashReporterTest.uncaughtException"));
    }
}
