/*
 * Opens the chart screens from the second menu and checks the per-operator numbers each one hands
 * to its web page. The page is fed by loading a javascript:show(...) URL, and shownData waits for
 * that URL and parses its JSON array. The bar chart is queried again for a wider date range. The
 * line chart and pie chart are opened from the same guide screen.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.chart.ChartGuideActivity;
import com.zendara.hk.erpdemo.view.activity.chart.MainChartActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ChartTest extends ErpTestCase {

    /** Waits for the page's javascript:show(...) and reads the operator -> value pairs handed to it. */
    private static Map<String, Long> shownData(WebView webView, String previous) throws Exception {
        waitUntil(() -> {
            // A show URL that equals previous is the earlier query's, so the wait goes on until a
            // new one loads.
            String url = shadowOf(webView).getLastLoadedUrl();
            return url.startsWith("javascript:show(") && !url.equals(previous);
        });
        String url = shadowOf(webView).getLastLoadedUrl();
        // Dropping "javascript:show(" and the closing ")" leaves the array; e.g.
        // show([{"name":"admin","value":7}]) gives admin -> 7.
        JSONArray data = new JSONArray(url.substring("javascript:show(".length(), url.length() - 1));
        Map<String, Long> values = new HashMap<String, Long>();
        for (int i = 0; i < data.length(); i++) {
            // A name listed twice keeps its last value.
            values.put(data.getJSONObject(i).getString("name"), data.getJSONObject(i).getLong("value"));
        }
        return values;
    }

    @Test
    public void chartsSumThePutawayHistoryPerOperatorAndQueryAgainForNewDates() throws Exception {
        login("admin", "admin");
        SecondMenuActivity menu = openMenu();
        menu.getWindow().getDecorView().findViewWithTag("2888").performClick();
        ChartGuideActivity guide = next(menu, ChartGuideActivity.class);

        guide.findViewById(R.id.barGraphScan).performClick();
        MainChartActivity bars = next(guide, MainChartActivity.class);
        WebView barView = (WebView) bars.findViewById(R.id.webView);
        // the last month of history: quantities per operator
        Map<String, Long> quantities = shownData(barView, null);
        assertEquals(Long.valueOf(7), quantities.get("admin"));
        assertEquals(Long.valueOf(5), quantities.get("demo"));
        assertEquals(Long.valueOf(7), quantities.get("picker"));

        // a wider range takes in the older putaways
        String first = shadowOf(barView).getLastLoadedUrl();
        // 100 days in milliseconds is 8,640,000,000. This is past int's range, so the L makes the
        // sum use long arithmetic.
        long hundredDaysAgo = System.currentTimeMillis() - 100L * 24 * 3600 * 1000;
        ((EditText) bars.findViewById(R.id.startDate)).setText(new SimpleDateFormat(Config.chartDateFormat).format(hundredDaysAgo));
        bars.findViewById(R.id.chartSelect).performClick();
        // Passing first skips the URL of the default range.
        quantities = shownData(barView, first);
        assertEquals(Long.valueOf(13), quantities.get("admin"));
        assertEquals(Long.valueOf(7), quantities.get("demo"));

        // the line chart: minutes from receipt to putaway per unit
        guide.findViewById(R.id.linearGraphScan).performClick();
        MainChartActivity line = next(guide, MainChartActivity.class);
        Map<String, Long> minutes = shownData((WebView) line.findViewById(R.id.webView), null);
        // Integer division gives average minutes per unit: 565 / 7 = 80 and 155 / 5 = 31.
        assertEquals(Long.valueOf(565 / 7), minutes.get("admin"));
        assertEquals(Long.valueOf(155 / 5), minutes.get("demo"));

        // the pie chart: shares in percent
        guide.findViewById(R.id.pieGraphScan).performClick();
        MainChartActivity pie = next(guide, MainChartActivity.class);
        WebView pieView = (WebView) pie.findViewById(R.id.webView);
        // Opening the asset throws if the English pie page is absent.
        pie.getAssets().open("zendara/cake_en.html").close();
        // The shares are taken of the month's total 7 + 5 + 7 = 19, so 500 / 19 gives 26 for demo.
        assertEquals(Long.valueOf(5 * 100 / 19), shownData(pieView, null).get("demo"));
    }
}
