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
            System.out.print(screenText(activity.getWindow().getDecorView()));
        } finally {
            stub.stop();
        }
    }

    /** The text that a screen shows: its visible texts, and the plain text of the pages it loads. */
    public static String screenText(View view) throws Exception {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) throws Exception {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                sb.append(page.replaceAll("(?s)<head>.*</head>|<[^>]+>", "").replaceAll("\\s*\n\\s*", "\n").trim()).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
