/*
 * A single launch checks the wiring of the start: the activity's application is the App singleton,
 * the first analytics event is first_start, the layout sits under the content view and holds the
 * GL view, and the start counter is 1.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The program's start: Android (here Robolectric) creates App, then launches GameActivity from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void launchCreatesAppThenTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertSame(App.getApp(), activity.getApplication());
        // The first-start event passes AnalyticsWrapper only once App.onCreate has inited it.
        assertTrue(ShadowLog.getLogsForTag("AndroidAnalyticsWrapper_events").get(0).msg.endsWith("first_start"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game layout must be the content root's first child and also the GL view's parent.
        assertSame(activity.getLayout(), content.getChildAt(0));
        assertSame(activity.getLayout(), activity.mView.getParent());
        assertEquals(1, GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartCountID, 0));
    }
}
