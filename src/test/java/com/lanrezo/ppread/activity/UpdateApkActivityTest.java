/*
 * Checks the app update flow against the stub server in three tests: MainActivity's version check,
 * the download screen's progress and installer intent, and cancelling a download. The first test
 * relies on the stub's default version not showing a dialog. It then raises the version with
 * setNewestVersion and expects a non-cancelable dialog. That dialog's positive button must start
 * UpdateApkActivity with the apk URL. The download test reads the file back through the file
 * provider and compares it byte for byte with the stub's app.apk. The cancel test holds
 * StubServers' LOCK so the file cannot arrive before the cancel tap.
 */
package com.lanrezo.ppread.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.ppread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServers;

import static com.lanrezo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkActivityTest {
    /**
     * The dialog must forward exactly this string as apkUrl. The download tests hand the same
     * string to UpdateApkActivity directly.
     */
    private static final String APK = "http://www.reader.example:8309/files/app.apk";

    @Before
    public void setUp() {
        servers();
        login(READER);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity openMain() {
        // Waits until the TAB1 fragment is attached, which is taken as the point where
        // MainActivity has finished starting up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.getFragmentManager().findFragmentByTag("TAB1") != null);
        return main;
    }

    @Test
    public void onlyANewerVersionOnTheServerShowsTheUpdateDialog() throws InterruptedException {
        openMain();
        // A real half-second sleep gives the version check on a background thread time to answer.
        // The looper is then drained before asserting that no dialog appeared.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        StubServers.setNewestVersion("9.9.9");
        MainActivity main = openMain();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现软件有新版本，立即前往更新"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(com.lanrezo.baselibrary.R.id.dialog_positive).performClick();
        Intent next;
        // Intents without a component are skipped until the explicit start of UpdateApkActivity
        // turns up.
        do next = shadowOf(main).getNextStartedActivity(); while (next.getComponent() == null);
        assertEquals(UpdateApkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(APK, next.getStringExtra("apkUrl"));
    }

    @Test
    public void downloadShowsProgressThenStartsTheInstaller() throws Exception {
        Intent intent = new Intent(MyApplication.getContext(), UpdateApkActivity.class).putExtra("apkUrl", APK);
        UpdateApkActivity activity = Robolectric.buildActivity(UpdateApkActivity.class, intent).setup().get();
        idleUntil(activity::isFinishing);
        // The text must read 100 % when the activity finishes, showing the last progress update
        // was applied before the installer started.
        assertEquals("已经下载 100 %", ((TextView) activity.findViewById(R.id.download_progressTv)).getText().toString());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI comes from the app's file provider. Reading it through the content
        // resolver therefore checks the downloaded bytes against the stub's app.apk.
        assertEquals("com.lanrezo.ppread.fileprovider", install.getData().getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/app.apk")), in.readAllBytes());
        }
    }

    @Test
    public void cancelStopsTheDownload() {
        Intent intent = new Intent(MyApplication.getContext(), UpdateApkActivity.class).putExtra("apkUrl", APK);
        UpdateApkActivity activity;
        // While this block holds LOCK the server cannot send the file, so the cancel tap always
        // comes before any data.
        synchronized (ReflectionHelpers.<Object>getStaticField(StubServers.class, "LOCK")) { // the server holds the file back
            activity = Robolectric.buildActivity(UpdateApkActivity.class, intent).setup().get();
            activity.findViewById(R.id.download_cancel).performClick();
            assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
        // Once the lock is released, the aborted request ends with the network error toast, and no
        // installer must have been started.
        idleUntil(() -> "网络开小差了".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
