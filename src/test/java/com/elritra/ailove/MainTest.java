package com.elritra.ailove;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: J10, the home web tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    @Test
    public void homeShowsTheServersTabsAndLoadsTheChosenOne() throws Exception {
        TestSession.signUpAndIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.web_view) != null);
        assertEquals("发现", ((TextView) main.findViewById(R.id.main_tab_home)).getText().toString());
        WebView web = main.findViewById(R.id.web_view);
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());

        RecyclerView tabs = main.findViewById(R.id.fragment_home_rv_tabs);
        waitFor(() -> tabs.getChildCount() == 4);
        TextView news = tabs.getChildAt(1).findViewById(R.id.adapter_tab_item_tv);
        assertEquals("新闻", news.getText().toString());
        news.performClick();
        assertEquals("https://news.example.com/", shadowOf(web).getLastLoadedUrl());
    }
}
