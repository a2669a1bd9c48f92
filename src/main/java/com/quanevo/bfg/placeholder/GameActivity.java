/*
 * Hosts the game: builds a hidden native game view and chooses Google or Amazon billing from
 * ObbProvider. On the Google path it starts an OBB downloader; otherwise it shows the view at
 * once. Billing, video ads and the other observers are registered on one ActivityObservable, which
 * then gets each lifecycle callback. Purchase, unlock, quit and start events go to native code as
 * numeric messages through GameNativeMsgProcessor. Start, purchase and unlock counters live in
 * static activity-private preferences. Helpers open store, rating and web pages, and a background
 * task sends the advertising ID to a server.
 */
package com.quanevo.bfg.placeholder;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.AppAnalytics.Events.FailedStartEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartDeviceInfoEvent;
import com.quanevo.analytics.AppAnalytics.Events.FirstStartEvent;
import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.bfg.placeholder.UI.RateAppDialog;
import com.quanevo.bfg.placeholder.billing.ActivityObservable;
import com.quanevo.bfg.placeholder.billing.Billing;
import com.quanevo.bfg.placeholder.billing.BillingAmazon;
import com.quanevo.bfg.placeholder.billing.BillingGoogleNew;
import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderClient;
import com.quanevo.bfg.placeholder.server.RequestToServer;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsManager;
import com.quanevo.cc5.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class GameActivity extends FragmentActivity {
    private static final String LOG_TAG = "GameActivity";
    public final String TAG = getClass().getSimpleName();

    public GameView mView;
    public Bundle m_SaveBundle;
    public static boolean m_bIsMoregamesShowed;
    public boolean m_bIsUnlocked = false;

    final static private int REQUEST_READ_WRITE = 200;

    public GameNativeMsgProcessor m_GameNativeMsgProcessor;
    /**
     * Set in onCreate and read statically through getGameActivity, for example by GameCoreLib; it
     * is null until the first onCreate runs.
     */
    protected static GameActivity gameActivity;


    protected ViewGroup mLayout;
    protected ActivityObservable m_Observable;
    protected Billing m_BillingService;
    protected GooglePlayObbDownloaderClient mObbDownloader;


    protected VideoAdsManager m_VideoAdsManager;

    protected SharedPreferences prefs = null;


    public static GameActivity getGameActivity() {
        return gameActivity;
    }

    private static final String m_FirstRunID = "firstrun";
    public static final String m_StartCountID = "startcount";
    public static final String m_StartFailed = "starfailed";
    public static final String m_RateCount = "rate_count";
    public static final String m_PurchaseCount = "purchase_count";
    public static final String m_IsMoreGamesCacheReady = "IsMoreGamesCacheReady";
    public static final String m_MoreGamesUpdated_at = "MoreGamesUpdated_at";

    /**
     * Activity-private preferences, assigned in onCreate, that hold the start, failure, purchase
     * and unlock counters. They are separate from prefs, which is the "activity_pref" file holding
     * only the first-run flag.
     */
    public static SharedPreferences m_SharedPreferences;
    private static final int PERMISSION_REQUEST_CODE = 1;
    public Permission mPermissions;

    /**
     * handleMessage is empty, so this handler only runs Runnables posted to it. The field below is
     * built with the activity on the main thread, so those Runnables run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    protected static class CommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    Handler commandHandler = new CommandHandler();

    /**
     * Clears the first-run flag and then kills its own process. commit is used because it writes
     * synchronously; apply could still be pending when the process dies.
     */
    public void ExiGame() {
        if (prefs.getBoolean(m_FirstRunID, true)) {
            prefs.edit().putBoolean(m_FirstRunID, false).commit();
        }

        try {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowToast(final String text, final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getGameActivity(), text, length).show();

            }
        });
    }

    /**
     * Must run after mLayout and m_Observable exist. Billing and video ads are added as observers
     * before m_Observable.onCreate, so they receive that onCreate.
     */
    void createMainGame() {
        // billing
        if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE) {
            BillingGoogleNew billingGoogle = new BillingGoogleNew(getGameActivity());
            m_BillingService = billingGoogle;
            m_Observable.addObserver(billingGoogle);
        } else {
            BillingAmazon billingAmazon = new BillingAmazon(getGameActivity());
            m_BillingService = billingAmazon;
            m_Observable.addObserver(billingAmazon);
        }

        m_VideoAdsManager = new VideoAdsManager();
        m_Observable.addObserver(m_VideoAdsManager);

        m_Observable.onCreate();

        // Increase the game start count by 1
        int startCount = m_SharedPreferences.getInt(m_StartCountID, 0) + 1;
        SharedPreferences.Editor e = m_SharedPreferences.edit();
        e.putInt(m_StartCountID, startCount);
        e.apply();

        if (startCount == 1) {
            new FirstStartEvent(getGameActivity()).sendEvent();
            new FirstStartDeviceInfoEvent(getGameActivity()).sendEvent();
        }

        // Shows the RelativeLayout built in onCreate, which already contains the still invisible
        // game view.
        setContentView(mLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");

        m_SaveBundle = savedInstanceState;

        // Loaded before super.onCreate, so the first-run flag is available even before the rest of
        // setup.
        prefs = getSharedPreferences("activity_pref", Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);

        gameActivity = this;

        m_SharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // A value above 0 means the flag written below on an earlier launch was not cleared in
        // between, so a failed start is reported.
        int appStartFailed = m_SharedPreferences.getInt(m_StartFailed, 0);

        if (appStartFailed > 0)
            new FailedStartEvent(getGameActivity()).sendEvent();


        SharedPreferences.Editor e = m_SharedPreferences.edit();
        //part 1 of send fail app event
        e.putInt(m_StartFailed, 1);
        e.apply();

        m_Observable = new ActivityObservable(this);
        m_GameNativeMsgProcessor = new GameNativeMsgProcessor();

        mPermissions = new Permission(this);

        // On API 28 and later, the window may draw into the display cutout on the short edges.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        mView = new GameView(getApplication());

        // Stays hidden until onObbResourceReady makes it visible once the game data is available.
        mView.setVisibility(View.INVISIBLE);
        mView.SetGameNativeMsgProcessor(m_GameNativeMsgProcessor);

        mLayout = new RelativeLayout(this);
        mLayout.addView(mView);

        new GetGAIDTask().execute();

        AnalyticsWrapper.activityIsReady(this);

        // createMainGame needs m_Observable and mLayout, which are created above.
        createMainGame();

        // Called directly, with no permission check here. It either starts the Google OBB
        // downloader or shows the view immediately.
        permissionIsGranted();

        AnalyticsWrapper.requestDeepLink(this);

    }

    /**
     * Pushes unlock message 1000 for each unlock ID with a stored count above 0. For example, if
     * both the base ID and an active discount ID have count 1, the message is pushed twice.
     */
    void tryToRestoreUnlockStatus() {
        ArrayList<String> unlockIds = getUnlockIds();
        for (int i = 0; i < unlockIds.size(); i++) {
            String unlockId = unlockIds.get(i);
            int count = m_SharedPreferences.getInt(unlockId, 0);

            if (count > 0) {

                // unlock game message
                m_GameNativeMsgProcessor.pushMessage(1000);

                m_bIsUnlocked = true;
            }
        }
    }

    public void onObbResourceReady() {
        mView.setVisibility(View.VISIBLE);
        mView.onObbResourceReady();
    }

    /**
     * True once "never_rate_dialog" holds a value above 0, which is the same test rateDialog uses
     * to skip the dialog.
     */
    public boolean isAppRated() {
        int rateCount = m_SharedPreferences.getInt("never_rate_dialog", 0);
        if (rateCount > 0)
            return true;
        else
            return false;

    }

    public void sendMail(String address) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String aEmailList[] = {address};

        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    public void rateDialog() {
        final int rateCount = m_SharedPreferences.getInt("never_rate_dialog", 0);
        if (rateCount > 0)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                RateAppDialog dialog = new RateAppDialog();
                dialog.show(getSupportFragmentManager(), "rate_dialog");

            }
        });
    }

    /**
     * Starts a purchase of the discount unlock ID when native code reports an active discount, and
     * of the base unlock ID otherwise.
     */
    public void unlockGame() {
        String unlockId = getCrtUnlockId();

        m_BillingService.purchase(unlockId, "");
    }

    public void saveUnlockState() {
        String unlockId = getPackageName() + ".unlock";
        int count = m_SharedPreferences.getInt(unlockId, 0);
        count++;

        SharedPreferences.Editor e = m_SharedPreferences.edit();
        e.putInt(unlockId, count);
        e.commit();

        m_bIsUnlocked = true;
    }

    /**
     * Sets the stored counts of the three IDs to 0 and asks billing to consume each one, so a
     * later nativeCheckPurchase can unlock again.
     */
    public void deUnlockGame() {


        String[] unlockid = {getPackageName() + ".unlock", getPackageName() + ".deluxe", getPackageName() + ".dop"};

        SharedPreferences.Editor e = m_SharedPreferences.edit();
        for (int i = 0; i < unlockid.length; i++)
            e.putInt(unlockid[i], 0);

        e.apply();

        for (int i = 0; i < unlockid.length; i++)
            m_BillingService.consume(unlockid[i]);

        m_bIsUnlocked = false;
    }

    /**
     * Always contains the base unlock ID. The native discount ID is added only while a discount is
     * active and the ID is non-empty.
     */
    private ArrayList<String> getUnlockIds() {
        ArrayList<String> results = new ArrayList<String>();
        results.add(getPackageName() + ".unlock");

        String discountUnlockId = nativeGetCrtUnlockId();
        if (nativeIsDiscountActive() && !discountUnlockId.isEmpty()) {
            results.add(discountUnlockId);
        }

        return results;
    }

    private String getCrtUnlockId() {
        String crtUnlockId = getPackageName() + ".unlock";
        String discountUnlockId = nativeGetCrtUnlockId();

        if (nativeIsDiscountActive() && !discountUnlockId.isEmpty()) {
            crtUnlockId = discountUnlockId;
        }

        return crtUnlockId;
    }

    /**
     * Status is the billing response code; 0 is treated as success. Message 6000 carries the
     * converted purchase state and the SKU to native code.
     */
    public void nativeCheckPurchase(int Status, String[] sku) {
        // 6000: new purchase state message
        if (sku == null) {
            gameActivity.m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(GameNativeMsgProcessor.IAPPurchaseState.ERROR), "");
            return;
        }
        String unlockId = getPackageName() + ".unlock";

        for (int i = 0; i < sku.length; i++) {
            // Counted once per SKU, so a successful callback with two SKUs increases
            // purchase_count by 2.
            if (Status == 0) {
                int purchaseCount = GameActivity.m_SharedPreferences.getInt(GameActivity.m_PurchaseCount, 0);
                purchaseCount++;
                SharedPreferences.Editor editor = GameActivity.m_SharedPreferences.edit();
                editor.putInt(GameActivity.m_PurchaseCount, purchaseCount);
                editor.apply();
            }

            String crtSku = sku[i];

            int crtStatus = GameNativeMsgProcessor.IAPPurchaseState.FromInAppBillingResponceCodeToAPPurchaseState(Status);

            try {
                if (crtSku.equals(unlockId)) {
                    // Only the first unlock purchase pushes messages, raises the stored count and
                    // acknowledges the purchase. If the game is already unlocked, the SKU is
                    // ignored and no 6000 message is sent.
                    if (!m_bIsUnlocked) {

                        m_bIsUnlocked = true;

                        m_GameNativeMsgProcessor.pushMessage(1000);

                        m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(crtStatus), crtSku);
                        int data = m_SharedPreferences.getInt(unlockId, 0);
                        data++;

                        SharedPreferences.Editor e = m_SharedPreferences.edit();
                        e.putInt(unlockId, data);
                        e.apply();

                        m_BillingService.acknowledge(crtSku);
                    }
                } else {
                    m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(crtStatus), sku[i]);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the native side gets the error state with an empty sku.
                m_GameNativeMsgProcessor.pushMessage(6000, String.valueOf(GameNativeMsgProcessor.IAPPurchaseState.ERROR), "");
            }
        }
    }

    private void openQuitDialog() {
        // exit game message
        m_GameNativeMsgProcessor.pushMessage(1001);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_Observable.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        m_Observable.onActivityResult(requestCode, resultCode, intent);
        // Only non-Google providers log the payment result to Flurry. A NullPointerException, for
        // example from a null intent, is caught and printed.
        if (ObbProvider.getObbProviderType() != ObbProvider.ObbProviderType.GOOGLE) {
            HashMap<String, String> purchaseParams = new HashMap<String, String>();
            try {
                FlurryAgent.logPayment(resultCode, intent, purchaseParams);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //obb downloader
    @Override
    protected void onStart() {
        // mObbDownloader exists only after permissionIsGranted on the Google path, hence the null
        // checks here and in onStop and onResume.
        if (mObbDownloader != null) {
            mObbDownloader.onStart();
        }
        super.onStart();
        m_Observable.onStart();
    }

    @Override
    protected void onStop() {
        if (mObbDownloader != null) {
            mObbDownloader.onStop();
        }
        super.onStop();
        m_Observable.onStop();
    }

    @Override
    protected void onResume() {
        if (mObbDownloader != null) {
            mObbDownloader.onResume();
        }
        super.onResume();
        mView.onResume();
        m_Observable.onResume();
        AnalyticsWrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mView.onPause();

        m_Observable.onPause();
        AnalyticsWrapper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_Observable.onDestroy();
        AnalyticsWrapper.shutdown(this);
    }

    @Override
    public void onBackPressed() {
        // Pushes quit message 1001 to native code; the activity does not finish itself here.
        openQuitDialog();

        m_Observable.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mView.onFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Google builds get the OBB downloader. Other providers have their data ready, so the view is
     * shown at once through onObbResourceReady.
     */
    public void permissionIsGranted(){
        mView.onViewPermissionReady();

        Log.v(LOG_TAG, "ObbProvider type: " + ObbProvider.getObbProviderTypeString());

        if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE) {
            mObbDownloader = new GooglePlayObbDownloaderClient();
            mObbDownloader.onCreate();
        } else {
            onObbResourceReady();
        }
    }

    void showMoreGames2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The static flag allows the more-games screen to open once per process. Nothing
                // in this class resets it.
                if (!m_bIsMoregamesShowed) {

                    Intent browserIntent = new Intent(GameActivity.this, MoreGames.class);
                    startActivity(browserIntent);

                    m_bIsMoregamesShowed = true;
                }
            }
        });
    }

    public void showMoreGames(String snUrl) {

        int urlId;
        // Picks the provider's store URL resource. A missing handler for the URL is silently
        // ignored.
        if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE)
            urlId = R.string.more_games_url_google;
        else
            urlId = R.string.more_games_url_amazon;

        try {
            startActivity(openIntentForUrl(getResources().getString(urlId)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public void showDominiAppPage(String snUrl) {

        int urlId;
        if (ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE)
            urlId = R.string.more_games_app_url_google;
        else
            urlId = R.string.more_games_app_url_amazon;

        try {
            startActivity(openIntentForUrl(getResources().getString(urlId)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public void setIsMoreGamesCacheReady(boolean snStatus) {
        boolean prefsStatus = m_SharedPreferences.getBoolean(m_IsMoreGamesCacheReady, false);
        // Writes only when the value changes, which avoids needless preference writes.
        if (snStatus != prefsStatus) {
            SharedPreferences.Editor editor = m_SharedPreferences.edit();
            editor.putBoolean(m_IsMoreGamesCacheReady, snStatus);
            editor.apply();
        }
    }

    public void showPage(String snUrl) {
        startActivity(openIntentForUrl(snUrl));
    }

    private Intent openIntentForUrl(String snUrl) {
        Intent result = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s", snUrl)));

        // The opened page is kept out of the back stack and launched as a separate document task.
        result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        return result;
    }


    public String getGameName() {
        return "Labyrinths Of The World 6";	
    }

    public Billing getBillingService() {
        return m_BillingService;
    }

    public ViewGroup getLayout() {
        return mLayout;
    }

    public VideoAdsManager getVideoAdsManager() {
        return m_VideoAdsManager;
    }

    native boolean nativeIsDiscountActive();

    native String nativeGetCrtUnlockId();

    /**
     * The settings result comes back through onActivityResult with PERMISSION_REQUEST_CODE, and
     * that method forwards it to the observers.
     */
    private void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));

        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);

    }

    public class GetGAIDTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs off the main thread, which AdvertisingIdClient requires for getAdvertisingIdInfo.
         */
        @Override
        protected String doInBackground(String... params) {
            return getForGoogle();
        }

        protected String getForAmazon() {
            ContentResolver cr = getContentResolver();

            // Returns null unless limit_ad_tracking is 0; the default of 2 also yields null when
            // the setting is absent.
            int limitAdTracking = Settings.Secure.getInt(cr, "limit_ad_tracking", 2);
            if (limitAdTracking != 0) {
                return null;
            }

            return Settings.Secure.getString(cr, "advertising_id");
        }

        /**
         * Returns "ERROR" when the user limits ad tracking, "false" when no info could be fetched,
         * and the advertising ID otherwise.
         */
        protected String getForGoogle() {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo( getBaseContext());
                if (adInfo != null) {
                    if(adInfo.isLimitAdTrackingEnabled()) {
                        return "ERROR";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
            return adInfo != null ? adInfo.getId() : "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // Sends nothing for null or "ERROR". Any other result, including "false", is sent as
            // the idfa_counter query value.
            if(result == null)
                return;
            else if( result != null && result == "ERROR" )
                return;

            String url = "https://games-studio.example/dev/index.php?idfa_counter=" + result + "&idfa_platform=google";

            new RequestToServer().execute(new String[]{url});

        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the named package. A missing package
     * is only printed.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.quanevo.cc6.free2play", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the in-app store rating URL first. If no activity can handle it, it falls back to the
     * web rating URL, which is not guarded.
     */
    public void rateApp() {
        boolean isGoogleProvider = ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE;
        int url_app_id = isGoogleProvider ? R.string.rate_game_inapp_url_google : R.string.rate_game_inapp_url_amazon;

        try {
            startActivity(openIntentForUrl(getResources().getString(url_app_id)));
        } catch (ActivityNotFoundException e) {
            url_app_id = isGoogleProvider ? R.string.rate_game_url_google : R.string.rate_game_url_amazon;
            startActivity(openIntentForUrl(getResources().getString(url_app_id)));
        }
    }

}
