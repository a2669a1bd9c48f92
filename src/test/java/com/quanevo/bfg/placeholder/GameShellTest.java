/*
 * Robolectric tests of GameActivity's shell around the engine. They cover starting the engine from
 * the renderer, back and text input going through the message queue, the rate dialog and store
 * links, more-games opening once, waiting for the expansion file, installer-based billing, and
 * RequestToServer against a local HTTP server. launch, drawFrame and queued are shared with
 * BillingTest. queued reads the processor's pending list, so messages appear there until a frame
 * delivers them.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.quanevo.TestWait;
import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.bfg.placeholder.billing.BillingAmazon;
import com.quanevo.bfg.placeholder.server.RequestToServer;
import com.quanevo.cc5.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    static GameActivity launch() {
        // setup drives the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The renderer's calls, as the GL thread makes them once the surface is there. */
    static void drawFrame(GameActivity activity) {
        activity.mView.onSurfaceCreated(null, null);
        activity.mView.onSurfaceChanged(null, 800, 480);
        activity.mView.onDrawFrame(null);
    }

    /** The queued messages, each as its id followed by its parameters. */
    static ArrayList<String> queued(GameActivity activity) {
        ArrayList<String> messages = new ArrayList<String>();
        for (GameNativeMsgProcessor.NativeMsg m : activity.m_GameNativeMsgProcessor.m_Messages)
            messages.add(m.msg + (m.params.length == 0 ? "" : " " + String.join(" ", m.params)));
        return messages;
    }

    @Test
    public void rendererStartsEngineOnceReadyAndClearsFailedStart() {
        GameActivity activity = launch();
        // A stored unlock value of 1 gives the restore that runs after init something to take.
        GameActivity.m_SharedPreferences.edit().putInt(activity.getPackageName() + ".unlock", 1).commit();

        drawFrame(activity); // the expansion file is not there yet
        // A frame drawn before the expansion file is reported ready sets the failed-start flag to
        // 1.
        assertEquals(1, GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartFailed, 0));

        activity.onObbResourceReady();
        drawFrame(activity);
        // Once the file is reported ready, the next frame starts the engine and resets the flag to
        // 0.
        assertEquals(0, GameActivity.m_SharedPreferences.getInt(GameActivity.m_StartFailed, 0));
        // tryToRestoreUnlockStatus ran after init, and its 1000 was delivered in that frame.
        assertTrue(activity.m_bIsUnlocked);
        assertTrue(queued(activity).isEmpty());
    }

    @Test
    public void backAndTextInputReachTheEngineThroughTheQueue() {
        GameActivity activity = launch();
        activity.onObbResourceReady();
        drawFrame(activity);

        activity.onBackPressed();
        GameCoreLib.showTextInput("name");
        // showTextInput posts its work to the main thread, so the looper must idle before the
        // field exists.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = activity.getLayout().findViewWithTag("text_input");
        assertEquals("name", field.getText().toString());
        field.setText("Ann");
        // The done action must hide the field and queue the text message.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, field.getVisibility());

        // Back is queued first as "1001", then the text message carrying the entered text.
        assertEquals(Arrays.asList("1001", InputUtils.MSG_TEXT_INPUT + " Ann"), queued(activity));
        activity.mView.onDrawFrame(null);
        // Drawing a frame delivers the pending messages and empties the queue.
        assertTrue(queued(activity).isEmpty());
    }

    @Test
    public void neverRateMarksTheGameRatedAndRateOpensTheStore() {
        GameActivity activity = launch();
        activity.rateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button, the "never" choice, must mark the game as rated.
        assertTrue(activity.isAppRated());

        activity.rateApp();
        // The store link carries the app's own package id.
        assertEquals("market://details?id=com.quanevo.cc5", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app, the web page opens.
        String web = activity.getString(R.string.rate_game_url_google);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. Only the browser was registered, so the store intent fails and rateApp
        // falls back to the web URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.rateApp();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreGamesOpensOncePerProcess() {
        GameActivity activity = launch();
        // The flag is static and lives for the whole process, so it is reset before the test.
        GameActivity.m_bIsMoregamesShowed = false;
        activity.showMoreGames2();
        activity.showMoreGames2();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MoreGames.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second call must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void googleInstallWaitsForTheExpansionFile() throws Exception {
        // Without an external directory the expansion file path cannot be made. With the default
        // installer, the game waits for the file, and the view stays invisible meanwhile.
        ShadowEnvironment.addExternalDir("sdcard");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.mView.getVisibility());
        // The downloader stand-in reports that it may not download (unlicensed, 15).
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("15"));

        ObbProvider.getMainObbFile(activity).getParentFile().mkdirs();
        ObbProvider.getMainObbFile(activity).createNewFile();
        // Pause and resume make the downloader client check the file again; it is there now, so
        // the view becomes visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.mView.getVisibility());
    }

    @Test
    public void amazonInstallShowsTheGameAtOnceWithAmazonBilling() {
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.quanevo.cc5", "com.amazon.venezia");
        GameActivity activity = launch();
        assertEquals(View.VISIBLE, activity.mView.getVisibility());
        assertTrue(activity.getBillingService() instanceof BillingAmazon);
        assertEquals(activity.getApplicationInfo().sourceDir, ObbProvider.getResourcePath(activity));
    }

    @Test
    public void requestToServerGetsTheUrl() throws Exception {
        final ArrayList<String> got = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            got.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 sends no body, so RequestToServer reads an empty answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            new RequestToServer().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/count?id=7");
            // The request runs on the AsyncTask thread and the handler on the server's thread, so
            // the test polls until the handler has recorded it.
            TestWait.until(() -> !got.isEmpty());
            assertEquals("GET /count?id=7", got.get(0));
        } finally {
            server.stop(0);
        }
    }
}
