/*
 * Robolectric tests of the analytics wrappers, checked through what they wrote to ShadowLog. They
 * cover the event order and shutdown, the mapping of event names to the Firebase naming rules, the
 * first-start and failed-start events across two launches, and reading back a saved deep link.
 */
package com.quanevo.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quanevo.bfg.placeholder.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Keeps only messages that contain the prefix, each as its tag plus the text after the prefix.
     * For example, tag FirebaseWrapper with message "x sendEvent level_1_done" gives
     * "FirebaseWrapper level_1_done".
     */
    static ArrayList<String> logged(String prefix) {
        ArrayList<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains(prefix))
                lines.add(item.tag + " " + item.msg.substring(item.msg.indexOf(prefix) + prefix.length()));
        return lines;
    }

    @Test
    public void appStartRegistersFirebaseThenAppsFlyerEachTakingItsOwnNameUntilShutdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AnalyticsWrapper.sendEvent(activity, "level 1-done", new HashMap<String, Object>());
        AnalyticsWrapper.shutdown(activity);
        AnalyticsWrapper.sendEvent(activity, "after_shutdown", new HashMap<String, Object>());

        // One event is expected to reach FirebaseWrapper, with spaces and the hyphen turned to
        // underscores, and then AppsflyerWrapper unchanged. The event sent after shutdown must
        // leave no line.
        assertEquals(Arrays.asList("FirebaseWrapper level_1_done", "AppsflyerWrapper level 1-done"), logged("sendEvent "));
    }

    @Test
    public void firebaseNamesAreWordCharactersLetterFirstAtMost40() {
        FirebaseWrapper firebase = new FirebaseWrapper();
        // The expected value has the space and the "!" replaced by "_" and "e_" put in front of
        // the leading digit.
        assertEquals("e_1st_try_", firebase.getMappedEventName("1st try!"));
        // A 41-character name is expected to be cut to 40.
        assertEquals(40, firebase.getMappedEventName("a".repeat(41)).length());
    }

    @Test
    public void firstStartEventsOnceThenFailedStartWhenTheEngineNeverStarted() {
        // Neither launch draws a frame, so the engine never starts. The expected log has the
        // first-start pair from the first launch only, and failed_start from the second.
        Robolectric.buildActivity(GameActivity.class).setup();
        Robolectric.buildActivity(GameActivity.class).setup();

        assertEquals(Arrays.asList("AndroidAnalyticsWrapper_events first_start",
                "AndroidAnalyticsWrapper_events first_start_device_info", "AndroidAnalyticsWrapper_events failed_start"), logged("] -> "));
    }

    @Test
    public void deepLinkSavedAfterAppStartIsReadBack() {
        // The link is written under the same key that getLastReceivedDeeplink reads.
        AnalyticsWrapper.saveString(AnalyticsWrapper.LAST_RECEIVED_DEEPLINK, "game://level/3");
        assertEquals("game://level/3", AnalyticsWrapper.getLastReceivedDeeplink());
    }
}
