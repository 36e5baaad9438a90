/*
 * Shows a web info page inside a WebView, either for one dashboard sensor or a general one, framed
 * by the shared status bar. onCreate reads the dashboard index, sensor record and flags from the
 * launching intent, wires the status bar buttons and calls reloadURL. reloadURL builds the address
 * from language, theme and current time, and loads it only while a network is connected. While the
 * screen is resumed, a 500 ms timer posts cyclicUpdateTimer to the main thread to check push
 * messages, and onPause cancels it. The Further button opens a type-specific sensor screen through
 * goToSensorDetail and sets goToDashboard so that coming back here leaves this screen too.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.content.Intent;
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
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewController;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMDashboardWebViewController extends Activity {
    public String titleStr;
    public String urlStr;
    private WebView           webView;
    private TextView          infoTxt;

    public int                 sensorDashboardIndex;
    /**
     * Static, so the last opened device and sensor record are shared by every instance of this
     * screen and stay set after it finishes; goToSensorDetail reads both.
     */
    public static RMSensorDeviceRecord sensorDeviceRec;
    public static RMScannedSensorRecord sensorRec;

    RMGlobalData              GlobalData;
    /**
     * Taken unchanged from the launching intent and passed on to whichever sensor screen
     * goToSensorDetail opens.
     */
    long                      xmlSensorDataUpdateTimeDevice;
    /**
     * showFurtherButton comes from the intent and picks both the URL template and the Further
     * button's visibility; goToDashboard becomes true when Further is pressed and makes onResume
     * leave this screen on return.
     */
    public boolean            showFurtherButton, goToDashboard;
    RMStatusBar               statusBar;

    /**
     * Created anew in every onResume and cancelled in onPause, so the update timer runs only while
     * the screen is in the foreground.
     */
    Timer                     timer;
    TimerTask                 timerTask;

    public RMDashboardWebViewController() {
        titleStr = ""; urlStr = "";
        goToDashboard = false;
        timer = null; timerTask = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the status bar built below carries the title and
        // buttons instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_dashboard_web_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        View mainView = findViewById(R.id.RMDashboardWebView_Main_Layout);
        statusBar = new RMStatusBar(this, mainView, 1);

        LinearLayout layoutSubviewMain = (LinearLayout) findViewById(R.id.RMDashboardWebView_Main_Layout);
        GlobalData.setMagicScreenScaler(this, layoutSubviewMain, false, false);

        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButton.setOnClickListener(ReloadListener);

        statusBar.rightButton2.setText(R.string.EXPORTINFO_00);
        statusBar.rightButton2.setOnClickListener(FurtherListener);

        infoTxt = (TextView)findViewById(R.id.RMDashboardWebView_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        // The info line shows the URL being loaded; the header setting decides whether it takes
        // any space at all.
        if (!GlobalData.setting_GUI_show_header) {
            infoTxt.setVisibility(View.GONE);
        }

        titleStr = NSLocalizedString(R.string.Tab_Info);

        webView = (WebView)findViewById(R.id.RMDashboardWebView_webView);
        webView.setWebViewClient(new RMWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        Intent i = getIntent();
        // getExtras() is used without a null check, so the launcher must always supply these
        // extras. A negative index means no dashboard device, and the device record, sensor record
        // and update time are then left unchanged.
        sensorDashboardIndex = i.getExtras().getInt("sensorDashboardIndex");
        if (sensorDashboardIndex >= 0) {
            sensorDeviceRec      = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            sensorRec            = (RMScannedSensorRecord)i.getExtras().getSerializable("sensorRec");
            xmlSensorDataUpdateTimeDevice  = i.getExtras().getLong("xmlSensorDataUpdateTimeDevice");
        }
        // When true, reloadURL and goToSensorDetail read sensorRec, which this method sets only
        // when the index is non-negative.
        showFurtherButton = i.getExtras().getBoolean("showFurtherButton");

        if (showFurtherButton) {
            statusBar.rightButton2.setVisibility(View.VISIBLE);
        } else {
            statusBar.rightButton2.setVisibility(View.INVISIBLE);
        }

        reloadURL();
    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The flag is set before the sensor screen opens; when that screen closes, onResume sees it
     * and backs out of this one as well.
     */
    View.OnClickListener FurtherListener = new View.OnClickListener() {
        public void onClick(View v) {
            goToDashboard = true;
            goToSensorDetail();
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            reloadURL();
        }
    };

    /**
     * Refreshes the connectivity flags first; with neither Wi-Fi nor mobile data connected it does
     * nothing, not even updating the info line.
     */
    void reloadURL() {
        String language;
        GlobalData.updateConnectedFlags();
        if ((RMGlobalData.wifiConnected) ||
            (RMGlobalData.mobileConnected)) {
            // Only German and French pages are requested; any other system language, e.g. "it",
            // falls back to "en".
            language = Locale.getDefault().getLanguage();
            if (!language.equals("de")) {
                if (!language.equals("fr")) {
                    language = "en";
                }
            }
            // Unix time in seconds, placed into the URL, so reloads in different seconds produce
            // different addresses.
            long tsLong = System.currentTimeMillis()/1000;

            if (showFurtherButton) {
                // The first two characters of the sensor ID give the type code, e.g. "0B" for an
                // ID starting with 0B; the sample template also receives language, theme number
                // and timestamp.
                String sensorType = sensorRec.sensorID.substring(0,2);

                urlStr = String.format(GlobalData.URL_SAMPLE_SENSOR_INFO, language, sensorType, GlobalData.globalTheme.themeNr, tsLong);
            } else {
                // Without the Further button the general info template is used, which takes no
                // sensor type.
                urlStr = String.format(GlobalData.URL_INFO_FORWARD, language, GlobalData.globalTheme.themeNr, tsLong);
            }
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
        // Set here rather than in onCreate, so the title is rewritten every time the screen
        // becomes visible again.
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Info));
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalData.FALogScreenName(this, "Web");

        // cyclicUpdateTimer compares against this so that push messages are checked only while
        // this screen is the active controller.
        GlobalData.activeViewController = this;

        // The Handler is created on the main thread; each tick runs on the Timer's own thread and
        // is posted back through it before touching the UI or global data.
        final Handler handler = new Handler();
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
        // First tick immediately, then every 500 ms.
        timer.schedule(timerTask, 0, 500);

        // After the app returns from the background, this screen closes itself when the
        // always-start-with-dashboard setting is on; otherwise the flag is cleared and the screen
        // stays. In the finish branch the flag stays set.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard) {
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }

        // Set by the Further button, so returning from the sensor screen skips this page.
        if (goToDashboard) {
            onBackPressed();
        }
    }

    public void onPause() {
        // timer is null until the first onResume has run.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }


    void cyclicUpdateTimer() {
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
    }

    void goToSensorDetail() {
        Intent i;

        // The marker is cleared on the shared static record before any navigation.
        sensorRec.alertWasActiveMarker = false;
        // The device ID string decides the sensor type: four types have their own start screens,
        // and every other type falls back to the generic detail screen. Each target receives the
        // same index, record and update-time extras.
        RMGlobalData.ENUM_SENSOR_TYPE senType = GlobalData.deviceGetTypeByIDString(sensorDeviceRec.deviceid);
        switch (senType) {
            case SENSOR_ID_08_TYPE_RAIN:
                i = new Intent(RMDashboardWebViewController.this, RMRainSensorStartViewController.class);
                i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                i.putExtra("sensorRec", sensorRec);
                i.putExtra("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                // Only the rain screen receives this extra, always false here.
                i.putExtra("startFromHistoryForDay", false);
                startActivity(i);
                break;
            case SENSOR_ID_0B_TYPE_D_V_V:
                i = new Intent(RMDashboardWebViewController.this, RMWindmeterStartViewController.class);
                i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                i.putExtra("sensorRec", sensorRec);
                i.putExtra("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                startActivity(i);
                break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                i = new Intent(RMDashboardWebViewController.this, RMHumidityMonitorStartViewController.class);
                i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                i.putExtra("sensorRec", sensorRec);
                i.putExtra("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                startActivity(i);
                break;
            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
                i = new Intent(RMDashboardWebViewController.this, RMVirtualDeviceStartViewController.class);
                i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                i.putExtra("sensorRec", sensorRec);
                i.putExtra("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                startActivity(i);
                break;
            default:
                //Goto Sensor Detail
                i = new Intent(RMDashboardWebViewController.this, RMSensorDetailViewController.class);
                i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                i.putExtra("sensorRec", sensorRec);
                i.putExtra("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                startActivity(i);
                break;
        }
    }





    /**
     * Keeps every link inside this WebView: the new URL is loaded here, and returning true tells
     * the WebView that the navigation was handled.
     */
    public class RMWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
