/*
 * Tests the club's shared user data. A second game's provider is faked in memory and installed
 * through the shadow package manager. The tests check that UserInfoHelper finds that game's user
 * id and copies it into this app's provider, that loading still completes with no id, and that
 * deleting the id clears every provider. A last test checks ServerHelper's GET and POST calls,
 * answers and errors against a local FunctionsServer.
 */
package com.quanevo.dominiclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkDispatcher;
import com.android.volley.VolleyError;
import com.quanevo.TestWait;
import com.quanevo.dominiclub.DCContentProvider.Companion.contentProviderStuff;
import com.quanevo.dominiclub.server.FunctionsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class DominiClubTest {
    /**
     * The ".dominiclub" suffix is what makes getDCContentProviders list this provider.
     */
    private static final String OTHER_AUTHORITY = "com.quanevo.other.dominiclub";

    /** Another club game's provider, holding its rows in memory. */
    public static class OtherClubProvider extends ContentProvider {
        /**
         * Rows live only in memory: insert and update change nothing, so only query and delete
         * have any effect.
         */
        final HashMap<String, String> rows = new HashMap<String, String>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column names match COLUMN_KEY and COLUMN_VALUE, which DBHelper looks up by name.
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
            for (Map.Entry<String, String> row : rows.entrySet())
                cursor.addRow(new Object[]{row.getKey(), row.getValue()});
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        /**
         * The first selection argument is taken as the key, which fits DBHelper's "key = ?"
         * delete. It returns 1 when a row was removed and 0 otherwise.
         */
        public int delete(Uri uri, String selection, String[] args) { return rows.remove(args[0]) == null ? 0 : 1; }

        public String getType(Uri uri) { return null; }
    }

    static OtherClubProvider installOtherGameWithUser(String userId) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = OTHER_AUTHORITY;
        PackageInfo otherGame = new PackageInfo();
        otherGame.packageName = "com.quanevo.other";
        otherGame.providers = new ProviderInfo[]{provider};
        // Installing the package lets getInstalledPackages list the provider; setupContentProvider
        // then registers it under the authority so the resolver can reach it. Both steps are
        // needed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(otherGame);
        OtherClubProvider other = Robolectric.setupContentProvider(OtherClubProvider.class, OTHER_AUTHORITY);
        other.rows.put("user_id", userId);
        return other;
    }

    static FragmentActivity loadUser(final ArrayList<String> calls) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The helper starts loading as soon as it is constructed. Java lambdas for Kotlin
        // functions must return Unit.INSTANCE.
        new UserInfoHelper(activity, () -> { calls.add("complete"); return Unit.INSTANCE; });
        TestWait.until(() -> calls.contains("complete"));
        return activity;
    }

    @Test
    public void userIdOfAnotherClubGameIsFound() throws Exception {
        installOtherGameWithUser("u42");
        final ArrayList<String> calls = new ArrayList<String>();
        UserInfoHelper.setCallbackFindUserStatic(() -> { calls.add("found"); return Unit.INSTANCE; });
        loadUser(calls);

        // The found callback must run before completion.
        assertEquals("[found, complete]", calls.toString());
        assertTrue(UserInfoHelper.isLoggedIn());
        assertEquals("u42", UserInfoHelper.Companion.getCrtUserId());
        // A fresh DBHelper on this app's URI reads "u42", which shows that the found id was
        // written into this app's provider.
        assertEquals("u42", new DBHelper(RuntimeEnvironment.getApplication(), contentProviderStuff.INSTANCE.getContentUri(), () -> Unit.INSTANCE).getValue("user_id"));
    }

    @Test
    public void withNoUserIdLoadingStillCompletes() throws Exception {
        // With no other game installed and no row of its own, loading must still complete without
        // a login.
        loadUser(new ArrayList<String>());
        assertFalse(UserInfoHelper.isLoggedIn());
    }

    @Test
    public void deleteUserIdRemovesItFromEveryProvider() throws Exception {
        OtherClubProvider other = installOtherGameWithUser("u42");
        ContentValues row = new ContentValues();
        row.put("key", "user_id");
        row.put("value", "u42");
        // The row is inserted directly into this app's provider so that both providers hold the
        // user.
        RuntimeEnvironment.getApplication().getContentResolver().insert(contentProviderStuff.INSTANCE.getContentUri(), row);
        final ArrayList<String> calls = new ArrayList<String>();
        FragmentActivity activity = loadUser(calls);
        assertTrue(UserInfoHelper.isLoggedIn());

        UserInfoHelper.Companion.deleteUserId(activity, () -> { calls.add("deleted"); return Unit.INSTANCE; });
        TestWait.until(() -> calls.contains("deleted"));
        // The other game's rows are now empty, so the delete also reached its provider.
        assertTrue(other.rows.isEmpty());
        assertFalse(UserInfoHelper.isLoggedIn());
    }

    static String call(boolean post, String func, Map<String, String> params) throws InterruptedException {
        final ArrayList<String> answer = new ArrayList<String>();
        Function1<String, Unit> onComplete = r -> { answer.add(r); return Unit.INSTANCE; };
        // The error handler reads the HTTP status from networkResponse; the 404 case needs it.
        Function1<VolleyError, Unit> onError = e -> { answer.add("error " + e.networkResponse.statusCode); return Unit.INSTANCE; };
        if (post)
            ServerHelper.Companion.postRequest(RuntimeEnvironment.getApplication(), func, params, onComplete, onError);
        else
            ServerHelper.Companion.getRequest(RuntimeEnvironment.getApplication(), func, params, onComplete, onError);
        // Whichever callback answers first supplies the result.
        TestWait.until(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void serverHelperGetsTheFunctionsServersAnswersAndErrors() throws Exception {
        HttpServer server = FunctionsServer.start(0);
        // The property is cleared in finally so that later tests do not see it.
        System.setProperty("dominiclub.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            call(false, "setStartRes", Map.of("uid", "u1", "coins", "10"));
            call(true, "addRes", Map.of("uid", "u1", "coins", "5"));
            // Starting with 10 coins and adding 5 must give 15.
            assertEquals("{\"uid\":\"u1\",\"res\":{\"coins\":15}}", call(false, "getUserInfo", Map.of("uid", "u1")));
            // An unknown function must come back through onError as a 404.
            assertEquals("error 404", call(true, "noSuchFunction", Map.of()));
            // All calls share one queue, so one set of dispatcher threads.
            assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
        } finally {
            System.clearProperty("dominiclub.server.url");
            server.stop(0);
        }
    }
}
