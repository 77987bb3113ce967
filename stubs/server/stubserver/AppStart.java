/*
 * The host's part of starting the app (Android's launcher), played by Robolectric: starts the stand-in servers,
 * launches TransitionActivity through MyApplication, idles the main looper through the splash and prints each
 * screen reached with its visible texts, up to the login screen. Run: mvn -B test -Dtest=AppStart
 */
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.ppread.activity.LoginActivity;
import com.lanrezo.ppread.activity.TransitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Activity screen = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        while (!(screen instanceof LoginActivity)) {
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                // Unlike on a device, the main looper's clock moves only when idled: 100 ms per
                // round, up to 200 rounds (20 s) per screen, while the 50 ms sleep gives
                // background threads such as OkHttp's real time to deliver.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                print(screen);
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            if (next == null) throw new IllegalStateException(screen.getClass().getSimpleName() + " opened no screen");
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        print(screen);
    }

    private static String last = "";

    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        if (!out.toString().equals(last)) System.out.print(last = out.toString());
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append("  [").append(shown).append("]\n");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            out.append("  (picture)\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
