/*
 * Robolectric checks of the health guide list and the article screen it opens, per screen class
 * from twins. The list must match what the server's article endpoint returns. Tapping a row must
 * start the content screen with that article's title and url, which the content screen shows and
 * loads in its WebView. Opened with no extras, the content screen must report a failed request and
 * load nothing.
 */
package com.fenvomex;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvomex.activity.users.HealthGuideActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class HealthGuideTest extends TwinScreens {
    private final Class<? extends Activity> content;

    public HealthGuideTest(Class<? extends Activity> screen) throws ClassNotFoundException {
        super(screen);
        // The content screen is looked up by the class name that sibling gives, so each screen
        // variant is paired with its own content screen.
        content = Class.forName(sibling("HealthContentActivity")).asSubclass(Activity.class);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(HealthGuideActivity.class);
    }

    @Test
    public void articlesAreListedAndOpen() throws Exception {
        JSONArray articles = post("/mobile/web/article", "").getJSONArray("data");
        Activity guide = Robolectric.buildActivity(screen).setup().get();
        ListView list = guide.findViewById(R.id.lv_health);
        // The list is filled after an asynchronous request, so the test waits for its adapter.
        await(() -> list.getAdapter() != null);
        assertEquals(articles.length(), list.getAdapter().getCount());
        // getView with no recycled view builds a new row, here a TextView with the title.
        assertEquals(articles.getJSONObject(0).getString("title"),
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // Runs the item click listener as a tap on the second row would, with no view passed.
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(guide);
        assertEquals(content.getName(), open.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(content, open).setup().get();
        assertEquals(articles.getJSONObject(1).getString("title"), ((TextView) article.findViewById(R.id.title_health_con)).getText().toString());
        String url = open.getStringExtra("url");
        // Only the path must match, so the screen may load the article from another host.
        assertTrue(url.endsWith(new URL(articles.getJSONObject(1).getString("url")).getPath()));
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.web_health_con)).getLastLoadedUrl());
    }

    @Test
    public void contentWithoutTitleOrUrl() {
        Activity article = Robolectric.buildActivity(content).setup().get();
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // A missing title falls back to 无, and a missing url means nothing is loaded.
        assertEquals("无", ((TextView) article.findViewById(R.id.title_health_con)).getText().toString());
        assertNull(shadowOf((WebView) article.findViewById(R.id.web_health_con)).getLastLoadedUrl());
    }
}
