package com.milavia.mobilealerts1.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The info tab: shows the help page GlobalData.URL_HELP, or the page given in the extra urlStr
 * (the dashboard passes URL_WHAT_IS_NEW). Both are formats taking language, theme number and a
 * timestamp.
 */
public class RMWebViewController extends Activity {
    public String urlFormat;
    public String urlStr;
    private WebView           webView;
    private TextView          infoTxt;

    RMGlobalData              GlobalData;
    RMStatusBar               statusBar;

    Timer                     timer;
    TimerTask                 timerTask;

    /**
     * urlStr stays empty until a page has been loaded while a connection was up.
     */
    public RMWebViewController() {
        urlStr = "";
        timer = null; timerTask = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_webview_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        LinearLayout layoutSubviewMain = (LinearLayout) findViewById(R.id.RMWebView_Main_Layout);
        statusBar = new RMStatusBar(this, layoutSubviewMain, 0);
        GlobalData.setMagicScreenScaler(this, layoutSubviewMain, false, true);

        statusBar.rightButton.setOnClickListener(ReloadListener);

        infoTxt = (TextView)findViewById(R.id.RMWebView_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        if (!GlobalData.setting_GUI_show_header) {
            infoTxt.setVisibility(View.GONE);
        }

        webView = (WebView)findViewById(R.id.RMWebView_webView);
        webView.setWebViewClient(new RMWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // As a tab this screen gets no extras; then it shows the help page.
        urlFormat = getIntent().getStringExtra("urlStr");
        if (urlFormat == null) {
            urlFormat = GlobalData.URL_HELP;
        }

        reloadURL();
    }

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            reloadURL();
        }
    };

    /**
     * Nothing is loaded when neither wifi nor mobile data is connected.
     */
    void reloadURL() {
        GlobalData.updateConnectedFlags();
        if ((RMGlobalData.wifiConnected) ||
            (RMGlobalData.mobileConnected)) {
            // urlFormat is fixed in onCreate; a reload only refreshes language, theme number and
            // timestamp.
            urlStr = pageUrl(urlFormat, GlobalData.globalTheme.themeNr);
            infoTxt.setText(urlStr);
            webView.loadUrl(urlStr);
        }
    }

    /**
     * Fills a page format with the language (only German and French pages exist; every other
     * language gets English), the theme number and the seconds since the epoch, which make each
     * reload a different address.
     */
    static String pageUrl(String format, int themeNr) {
        // Read on every call, so a changed device language shows on the next reload.
        String language = Locale.getDefault().getLanguage();
        if (!language.equals("de") && !language.equals("fr")) {
            language = "en";
        }
        // The format must take its arguments in this order: a string, then two integers. A %d
        // where the language goes makes String.format throw. Example: language "it", theme 2,
        // 1234567 ms gives "en", 2, 1234.
        return String.format(format, language, themeNr, System.currentTimeMillis() / 1000);
    }

    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Info));
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalData.FALogScreenName(this, "Info");

        GlobalData.activeViewController = this;

        final Handler handler = new Handler();
        // A cancelled Timer cannot schedule again, so every resume creates a new one; onPause
        // cancels it.
        timer = new Timer(false);
        timerTask = new TimerTask() {
            public void run() {
                // The handler, created in onResume on the main thread, moves each tick from the
                // timer thread onto the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 500);

        // As a tab this screen cannot close itself, so it hands over to the dashboard tab instead.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard) {
                // Only a screen hosted in the tab host (getParent() set) can switch tabs; opened
                // on its own, it just closes.
                if (getParent() != null && GlobalData.tabhostController != null) {
                    GlobalData.tabhostController.setTab(0);
                } else {
                    finish();
                }
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    public void onPause() {
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    void cyclicUpdateTimer() {
        // A tick posted just before onPause can still run; this check keeps it from acting once
        // another screen is active.
        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
    }

    /**
     * Every link is loaded inside this WebView instead of being handed to an external browser.
     */
    public class RMWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            // Returning true tells the WebView that the load has been handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
