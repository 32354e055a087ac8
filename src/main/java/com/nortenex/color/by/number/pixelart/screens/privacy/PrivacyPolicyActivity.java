/*
 * Shows the bundled policy.html asset in a WebView, with a back button and a button that opens the
 * policy on the web. BaseActivity calls createConfig, initViews, initData and releaseResources.
 * Views are found through findViewCached, which keeps each lookup by id.
 */
package com.nortenex.color.by.number.pixelart.screens.privacy;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import app.screen.BaseActivity;
import app.screen.ScreenConfig;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

public final class PrivacyPolicyActivity extends BaseActivity {

    @Override
    public ScreenConfig createConfig() {
        return new ScreenConfig(LayoutProvider.instance, ScreenConfig.DefaultHasEventBus.instance);
    }

    @Override
    public void onBackPressed() {
        // The shouldPauseMusic flag is cleared before control passes to BackNavigation.
        shouldPauseMusic = false;
        BackNavigation.navigateBack(this);
    }

    @Override
    public void initViews() {
        // ### Настройки WebView, если используется для отображения политики конфиденциальности
        ((WebView) findViewCached(R.id.web_view)).setLongClickable(false);
        ((WebView) findViewCached(R.id.web_view)).setOnLongClickListener(LongClickConsumer.instance);
        ((WebView) findViewCached(R.id.web_view)).setVerticalScrollBarEnabled(false);
        ((WebView) findViewCached(R.id.web_view)).setHorizontalScrollBarEnabled(false);
        ((WebView) findViewCached(R.id.web_view)).setWebChromeClient(new WebChromeClient());
        // With the wide viewport off and overview mode on, the page is laid out at the view's
        // width and scaled to fit, while both scrollbars stay hidden.
        WebSettings ws = ((WebView) findViewCached(R.id.web_view)).getSettings();
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);
        ((WebView) findViewCached(R.id.web_view)).loadUrl("file:///android_asset/policy.html");
    }

    /**
     * ClickHandler codes map as follows: 0 goes back through onBackPressed, and 1 opens the
     * external page.
     */
    @Override
    public void initData() {
        ((AppCompatImageView) findViewCached(R.id.btn_back)).setOnClickListener(new ClickHandler(0, this));
        ((AppCompatTextView) findViewCached(R.id.btn_view_in_web)).setOnClickListener(new ClickHandler(1, this));
    }

    @Override
    public void releaseResources() {
    }


    public HashMap viewCache;

    /**
     * Creates the cache on first use and stores each found view under its boxed id. A lookup that
     * returns null is stored as null, so it is retried with findViewById on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View v = (View) viewCache.get(id);
        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }
}
