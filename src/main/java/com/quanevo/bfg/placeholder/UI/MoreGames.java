/*
 * onCreate makes a WebView the whole screen, sets its cache mode from a preference and loads one
 * of two string resources, chosen by the store that installed the game.
 */
package com.quanevo.bfg.placeholder.UI;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.ObbProvider;
import com.quanevo.cc5.R;

/** The store's more-games page in a WebView, from the cache once the game has marked it ready. */
public class MoreGames extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Without the flag the default cache mode stays. With it, cached pages are used even when
        // stale, and the network is used only on a miss.
        if (GameActivity.m_SharedPreferences.getBoolean(GameActivity.m_IsMoreGamesCacheReady, false))
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setContentView(webView);

        boolean isGoogleProvider = ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE;
        webView.loadUrl(getString(isGoogleProvider ? R.string.more_games_url_google : R.string.more_games_url_amazon));
    }
}
