/*
 * Tests the unlock purchase flow on a launched GameActivity. Each test checks the unlock flag, the
 * shared-preference counters and the engine message queue, using the launch and queued helpers of
 * GameShellTest. It also checks that registered ActivityObservers receive back, pause and stop in
 * registration order.
 */
package com.quanevo.bfg.placeholder;

import static com.quanevo.bfg.placeholder.GameShellTest.launch;
import static com.quanevo.bfg.placeholder.GameShellTest.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanevo.TestWait;
import com.quanevo.bfg.placeholder.billing.ActivityObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void unlockPurchaseIsTakenOnceAndNoSkuIsAnError() {
        GameActivity activity = launch();
        String unlock = activity.getPackageName() + ".unlock";
        // The same sku is checked twice and then a null sku array is checked. The unlock
        // preference must stay at 1 while the purchase count reaches 2, and the repeated sku must
        // add no second message.
        activity.nativeCheckPurchase(0, new String[]{unlock});
        activity.nativeCheckPurchase(0, new String[]{unlock});
        activity.nativeCheckPurchase(6, null);

        assertTrue(activity.m_bIsUnlocked);
        assertEquals(1, GameActivity.m_SharedPreferences.getInt(unlock, 0));
        assertEquals(2, GameActivity.m_SharedPreferences.getInt(GameActivity.m_PurchaseCount, 0));
        // queued joins each id with its parameters, so a message whose parameters are "11" and an
        // empty string shows as "6000 11 " with the trailing space.
        assertEquals(Arrays.asList("1000", "6000 0 " + unlock, "6000 11 "), queued(activity));
    }

    @Test
    public void deUnlockLeavesNothingToRestore() {
        GameActivity activity = launch();
        // Saving and then de-unlocking leaves the stored unlock value at 0, so the restore that
        // follows finds nothing to take and queues nothing.
        activity.saveUnlockState();
        activity.deUnlockGame();
        activity.tryToRestoreUnlockStatus();

        assertFalse(activity.m_bIsUnlocked);
        assertEquals(0, GameActivity.m_SharedPreferences.getInt(activity.getPackageName() + ".unlock", -1));
        assertTrue(queued(activity).isEmpty());
    }

    @Test
    public void googleUnlockWithoutPlayServiceUnlocksNothing() throws Exception {
        final GameActivity activity = launch();
        activity.unlockGame();
        // The purchase runs through BillingGoogleNew off the main thread, so the test polls until
        // its answer has been queued.
        TestWait.until(() -> !queued(activity).isEmpty());

        assertTrue(ShadowLog.getLogsForTag("BillingGoogleNew").stream()
                .anyMatch(item -> item.msg.equals("purchase " + activity.getPackageName() + ".unlock")));
        assertFalse(activity.m_bIsUnlocked);
        assertEquals(Arrays.asList("6000 11 "), queued(activity));
    }

    @Test
    public void observersGetTheLifecycleInOrder() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final ArrayList<String> calls = new ArrayList<String>();
        // Observers A and B are added in that order. The expected list shows each event reaching
        // both observers before the next event begins.
        for (final String name : new String[]{"A", "B"}) {
            controller.get().m_Observable.addObserver(new ActivityObserver() {
                public void onBackPressed() { calls.add(name + " back"); }
                public void onPause() { calls.add(name + " pause"); }
                public void onStop() { calls.add(name + " stop"); }
            });
        }
        controller.get().onBackPressed();
        // Pause and stop go through the controller, so the activity's own lifecycle forwards them
        // to the observers.
        controller.pause().stop();
        assertEquals(Arrays.asList("A back", "B back", "A pause", "B pause", "A stop", "B stop"), calls);
    }
}
