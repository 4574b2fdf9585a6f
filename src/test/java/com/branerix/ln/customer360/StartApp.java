/*
 * Launches the app in Robolectric against a locally started ERP server and captures each screen as
 * text and as a PNG. The server's QR text is parsed into the settings preferences before the
 * launcher activity is built, so the splash screen starts with a server configured. The intent
 * started by the login click is fed back to the splash, and the activity it then starts is used to
 * build MainActivity. A polling loop drives the main looper until MainActivity reports its
 * response finished or 30 seconds pass, and show dumps the visible text and renders the decor view
 * into target.
 */
package com.branerix.ln.customer360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branerix.ln.customer360.activities.MainActivity;
import com.branerix.ln.customer360.activities.SplashActivity;
import com.branerix.ln.customer360.helpers.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import erpstub.ErpServer;

/**
 * Starts the app as its users do, in Robolectric: the launcher activity against the local ERP stand-in,
 * configured through the server QR text; then signs in and shows the first section after the sync.
 * Prints the text of each screen and writes target/start-splash.png and target/start-main.png.
 * Not part of the test run: `mvn -q test -Dtest=StartApp` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the erp.port system property, with 0 when that property is unset.
        ErpServer server = ErpServer.start(Integer.getInteger("erp.port", 0));
        try {
            SettingsUtil.setServerDataInPreferences(RuntimeEnvironment.getApplication(), SettingsUtil.parseJSONServerData(server.qrText()));
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            show(splash.get(), "start-splash");

            splash.get().findViewById(R.id.splash_login_button).performClick();
            // getNextStartedActivity consumes each intent. The first one, started by the login
            // click, goes back to the splash as a new intent, and the second call then reads the
            // activity the splash starts in response.
            splash.newIntent(shadowOf(splash.get()).getNextStartedActivity());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
            // Polls every 50 ms and idles the main looper so posted callbacks run, until the sync
            // flag is set or 30 seconds pass. A timeout does not fail the run; the screen is
            // captured as it is.
            for (long end = System.currentTimeMillis() + 30000; !main.isResponseFinished && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(main, "start-main");
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Idling first finishes pending layout and posted work before the views are read and the
        // decor view is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + " — " + activity.getTitle() + "\n");
        collect(root, text);
        System.out.println(text);
        // The bitmap uses the decor view's laid-out size, and the NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
