/*
 * Loads the terms page into a WebView and closes once the user presses accept. onCreate wires the
 * status bar's left button and back area to leaving, the right button to reloading, and the accept
 * button to storing the flag, then loads the page once through reloadURL. reloadURL builds the
 * address with RMWebViewController.pageUrl from the global theme number. While the screen is
 * resumed, a 500 ms timer runs cyclicUpdateTimer on the main thread, and onPause stops it.
 */
package com.milavia.mobilealerts1.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the terms and conditions page GlobalData.URL_AGB with an accept button. The dashboard opens
 * it before the scanner while setting_accept_tac is false; accepting stores the flag and closes,
 * so the dashboard's next scanner request goes on to the scanner. Leaving without accepting makes
 * the dashboard open this screen again.
 */
public class RMTermsAndConditionsViewController extends Activity {
    /**
     * Stays empty until a load happens while connected, then holds the last address given to the
     * WebView.
     */
    public String urlStr;
    private WebView           webView;
    private TextView          infoTxt;
    private Button            buttonAccept;

    RMGlobalData              GlobalData;
    RMStatusBar               statusBar;

    Timer                     timer;
    TimerTask                 timerTask;

    public RMTermsAndConditionsViewController() {
        urlStr = "";
        timer = null; timerTask = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this has to
        // come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cast only succeeds when the application object is an RMGlobalData, and all settings
        // and connection flags are read through it.
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_terms_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        LinearLayout layoutSubviewMain = (LinearLayout) findViewById(R.id.RMTerms_Main_Layout);
        statusBar = new RMStatusBar(this, layoutSubviewMain, 0);
        GlobalData.setMagicScreenScaler(this, layoutSubviewMain, false, false);

        // Both back controls go through onBackPressed, which leaves setting_accept_tac unchanged.
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButton.setOnClickListener(ReloadListener);

        infoTxt = (TextView)findViewById(R.id.RMTerms_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        // This placeholder stays when there is no connection, because only a connected reloadURL
        // replaces the text.
        infoTxt.setText("Start ...");

        if (!GlobalData.setting_GUI_show_header) {
            infoTxt.setVisibility(View.GONE);
        }

        buttonAccept = (Button) findViewById(R.id.RMTerms_Button_Accept);
        buttonAccept.setText(NSLocalizedString(R.string.SETTINGS_ACCEPT));
        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonAccept);
        buttonAccept.setOnClickListener(AcceptListener);

        webView = (WebView)findViewById(R.id.RMTerms_webView);
        // With this client, links followed inside the page stay in this WebView.
        webView.setWebViewClient(new RMWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        reloadURL();
    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            reloadURL();
        }
    };

    View.OnClickListener AcceptListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The flag is set before storeSettings so the stored settings include it, and finish
            // comes only after both steps.
            GlobalData.setting_accept_tac = true;
            GlobalData.storeSettings();
            finish();
        }
    };

    /**
     * Nothing is loaded when neither wifi nor mobile data is connected; the accept button works
     * either way.
     */
    void reloadURL() {
        // The connection flags are refreshed before they are read, so a reload after the network
        // comes back does load the page.
        GlobalData.updateConnectedFlags();
        if ((RMGlobalData.wifiConnected) ||
            (RMGlobalData.mobileConnected)) {
            // The address changes on every reload because pageUrl adds a seconds timestamp and the
            // current theme number.
            urlStr = RMWebViewController.pageUrl(GlobalData.URL_AGB, GlobalData.globalTheme.themeNr);
            infoTxt.setText(urlStr);
            webView.loadUrl(urlStr);
        }
    }

    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.SETTINGS_TERMS));
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalData.FALogScreenName(this, "TermsAndConditions");

        // cyclicUpdateTimer checks push messages only while this screen is still the active one.
        GlobalData.activeViewController = this;

        // The Handler is created on the main thread, so the timer thread hands each tick to it
        // rather than touching views itself.
        final Handler handler = new Handler();
        // A new Timer is needed on each resume, because onPause cancels the old one and a
        // cancelled Timer cannot be scheduled again.
        timer = new Timer(false);
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // With a delay of 0 and a period of 500, the first tick runs at once and then every half
        // second.
        timer.schedule(timerTask, 0, 500);

        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard) {
                // applicationWasInBackground stays true when the screen closes here, so the screen
                // underneath still sees it.
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    public void onPause() {
        // Cancelling stops further ticks, but a tick the Handler has already queued can still run.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    void cyclicUpdateTimer() {
        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
    }

    public class RMWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
