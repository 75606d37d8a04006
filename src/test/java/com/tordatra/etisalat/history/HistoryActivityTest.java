package com.tordatra.etisalat.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;

import ir.prirator.monies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Test
    public void listsStoredRepliesNewestFirstWithinTheHistorySize() {
        Application app = TestDevice.registered();
        AppDatabase.setProperty(app, 3, "2");
        AppDatabase.addHistory(app, "REF1001");
        AppDatabase.addHistory(app, "REF1002");
        AppDatabase.addHistory(app, "REF1003");

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListAdapter adapter = history.getListView().getAdapter();

        assertEquals(2, adapter.getCount());
        assertEquals("REF1003", ((HistoryItem) adapter.getItem(0)).getMessage());
        assertEquals("REF1002", ((HistoryItem) adapter.getItem(1)).getMessage());
        View row = adapter.getView(0, null, history.getListView());
        assertTrue(shadowOf((WebView) row.findViewById(R.id.webmsg)).getLastLoadDataWithBaseURL().data.contains("REF1003"));
    }

    @Test
    public void showsAReplyWithPercentHashAndQuestionMarkWhole() {
        Application app = TestDevice.registered();
        AppDatabase.addHistory(app, "Paid 5% of bill #12? Thanks");

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View row = history.getListView().getAdapter().getView(0, null, history.getListView());
        assertTrue(shadowOf((WebView) row.findViewById(R.id.webmsg)).getLastLoadDataWithBaseURL().data
                .contains("<p>Paid 5% of bill #12? Thanks</p>"));
    }
}
