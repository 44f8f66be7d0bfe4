/*
 * Stand-in for the Android device: starts the app as Android does, under Robolectric, with the
 * backend stand-in running in the same run (the host names point at it through the hosts file).
 * The manifest's MAIN/LAUNCHER activity is started and the text of its screen is printed; a web
 * page that the screen loads is fetched and printed as plain text, since nothing renders it here.
 *
 * Start: mvn -q test -Dtest=AppStart
 */
package backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub stub = BackendStub.start(BackendStub.APP_VERSION, BackendStub.DOWNLOAD_URL);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            System.out.println("== " + main.getName());
            print(activity.getWindow().getDecorView());
        } finally {
            stub.stop();
        }
    }

    private static void print(View view) throws Exception {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(page.replaceAll("(?s)<head>.*</head>|<[^>]+>", "").replaceAll("\\s*\n\\s*", "\n").trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
