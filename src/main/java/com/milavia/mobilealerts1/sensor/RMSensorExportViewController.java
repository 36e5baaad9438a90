/*
 * Screen that edits one dashboard sensor's export e-mail address and weekly-export flag and sends
 * them to the server. onCreate reads the dashboard index, the scanned-sensor record and the CSV
 * marker from the intent, and fetches the record from GlobalData.arrayDashBoard. It then builds
 * the static result handler and calls initViewController to fill the form from that record. The
 * send button copies the form back into the record, stores it at the same index and starts the
 * upload with receiveHandlerSettings. That handler stops the progress bar, sets
 * GlobalData.markerExportSettings to 2 or 3 and shows the outcome in at most one dialog at a time.
 * The web-server button is shown only when the CSV marker came in, and it forwards the same three
 * extras.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;

/**
 * Export settings of one sensor: the e-mail address and the weekly-export flag
 * (alarmsettings.exportemail / exportweeklyactive), sent to the server with
 * startExportSettingsUpload, and the way to the on-phone web server (RMExportWebserverViewController).
 * The record goes back into arrayDashBoard; alertSettingsChanged is not set, because the caller's
 * settings upload does not carry these two fields.
 */
public class RMSensorExportViewController extends Activity {

    LinearLayout linearLayoutMain;
    View insertPointStatusBar;
    RMStatusBar statusBar;

    RMGlobalData GlobalData;
    View contentLayout;

    /**
     * Position of the sensor in GlobalData.arrayDashBoard; the record is read from this index and
     * written back to it, so the index must still point at the same sensor when sending.
     */
    public int sensorDashboardIndex = 0;
    /**
     * Record fetched from arrayDashBoard; its alarmsettings give the form's starting values and
     * receive the edits before upload.
     */
    public RMSensorDeviceRecord sensorDeviceRec;
    /**
     * Passed in by the caller; used here only for its sensorID in the screen-name log and to
     * forward it to the web-server screen.
     */
    public RMScannedSensorRecord scannedSensorRec;
    public boolean markerSendCSVFile;

    public EditText textEmail;
    public CheckBox switchWeekly;
    public Button buttonSendToServer;
    public Button buttonWebserver;

    public TextView labelInfo;
    public TextView labelWeekly;
    public TextView labelMoreInfo;

    public LinearLayout labelTopBackground;
    public LinearLayout layoutWeekly;

    public ImageView imageEdit;

    // Animator
    public TextView infoTxt;
    ProgressBar animatorLoadingData;

    /**
     * True while a result dialog is open, cleared by its OK button; a second result arriving
     * meanwhile shows no second dialog.
     */
    public boolean alertVisible = false;

    /**
     * Static, so the handler and the context below outlive this instance; each onCreate replaces
     * both with the newest screen's.
     */
    public static Handler receiveHandlerSettings;
    private static Context ownContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the web-server intent, the upload call and the error page, all of which need a
        // Context.
        ownContext = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);  // removes blue title header bar

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_sensor_export_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        insertPointStatusBar = findViewById(R.id.RMSensorExport_Main_Layout2);
        // The status bar is built into the second layout; its buttons are wired below, so it must
        // exist first.
        statusBar = new RMStatusBar(this, insertPointStatusBar, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMSensorExport_Main_Layout);

        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        // The right button is hidden; both the back arrow and its surrounding layout close the
        // screen through BackListener.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        contentLayout = findViewById(R.id.RMSensorExport_Main_Layout3);

        // Animator
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMSensorExport_ProgressBar);
        // Hidden from the start; startAnimator shows it only once an upload has actually begun.
        stopAnimator();

        infoTxt = (TextView) findViewById(R.id.RMSensorExport_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        // infoTxt is still handed to the upload; with the header setting off this only hides it.
        if (GlobalData.setting_GUI_show_header == false)
            infoTxt.setVisibility(View.GONE);

        labelTopBackground = (LinearLayout) findViewById(R.id.RMSensorExport_Main_LayoutEdit);
        layoutWeekly = (LinearLayout) findViewById(R.id.RMSensorExport_Layout_Weekly);
        textEmail = (EditText) findViewById(R.id.RMSensorExport_label_Email);
        switchWeekly = (CheckBox) findViewById(R.id.RMSensorExport_Switch_Weekly);
        labelInfo = (TextView) findViewById(R.id.RMSensorExport_label_Info);
        labelWeekly = (TextView) findViewById(R.id.RMSensorExport_label_Weekly);
        labelMoreInfo = (TextView) findViewById(R.id.RMSensorExport_label_MoreInfo);
        imageEdit = (ImageView) findViewById(R.id.RMSensorExport_image_PenEdit);
        buttonSendToServer = (Button) findViewById(R.id.RMSensorExport_Button_Email);
        buttonWebserver = (Button) findViewById(R.id.RMSensorExport_Button_Webserver);

        Intent intent = getIntent();
        // getExtras() must not be null, so the caller has to pass extras; a missing index reads as
        // 0, the first dashboard entry.
        sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        scannedSensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("scannedSensorRec");
        // Only the virtual device history sets it; it is handed on to the web server screen.
        markerSendCSVFile = intent.getBooleanExtra("markerSendCSVFile", false);

        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        // Receives the upload result. "done" means success; any other message text is shown as the
        // failure reason; a missing message goes to the error page.
        receiveHandlerSettings = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                String ret = null;
                String afterSendMsg;
                // The same title is used for success and failure dialogs.
                String titleMsg = NSLocalizedString(R.string.EXPORT_04);

                // Any answer ends the progress bar, whatever its outcome.
                stopAnimator();

                Bundle res = msg.getData();
                ret = res.getString("message");
                if (ret != null) {
                    if (ret.equals("done")) {
                        // Marker 2 means success; the text is formatted with the address now in
                        // the record, the one typed before sending.
                        GlobalData.markerExportSettings = 2;

                        afterSendMsg = String.format(NSLocalizedString(R.string.EXPORT_SETTINGS_04), sensorDeviceRec.alarmsettings.exportemail);
                    } else {
                        // Marker 3 means failure; the server's own text is appended after two HTML
                        // line breaks.
                        GlobalData.markerExportSettings = 3;

                        afterSendMsg = NSLocalizedString(R.string.EXPORT_SETTINGS_05);
                        afterSendMsg = afterSendMsg + " <BR>" + "<BR>" + ret;
                    }

                    if (alertVisible == false) {
                        alertVisible = true;
                        dialogOK(afterSendMsg, titleMsg);
                    }
                } else {
                    // A result with no message also counts as failure (marker 3), but it goes to
                    // the error page tagged 0602 instead of a dialog.
                    GlobalData.markerExportSettings = 3;

                    ret = "<BR>" + ret + " (0602)";
                    GlobalData.showErrorPage(false, ret, ownContext);
                }

                return true;
            }
        });

        initViewController();
    }

    /**
     * Applies theme colours, wires the form and the buttons, and fills them from the record; it
     * ends by clearing alertVisible so the next result can show a dialog.
     */
    public void initViewController() {

        int textColor;
        int bgColor;

        bgColor = Color.WHITE;

        // In full-background mode, text and cell colours come from the theme; otherwise black text
        // on white is used, and the status-bar area takes the global frame colour.
        if (GlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            bgColor = GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE);
        } else {
            textColor = Color.BLACK;

            insertPointStatusBar.setBackgroundColor(GlobalData.globalFrameColor);
        }

        // The theme returns the layout it put the background on, and the field keeps that returned
        // view.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        contentLayout.setBackgroundColor(bgColor);
        labelTopBackground.setBackgroundColor(bgColor);
        layoutWeekly.setBackgroundColor(bgColor);

        labelInfo.setTextColor(textColor);
        labelWeekly.setTextColor(textColor);
        labelMoreInfo.setTextColor(textColor);
        textEmail.setTextColor(textColor);

        imageEdit.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());

        textEmail.setBackgroundResource(R.drawable.rm_round_shape_black_white);
        textEmail.setSingleLine(true);
        textEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textEmail.setHint(NSLocalizedString(R.string.EXPORT_SETTINGS_08));

        // Any editor action, including the Done key set above, toggles the soft keyboard away;
        // returning false lets the default handling run too.
        textEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                mgr.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, 0);
                return false;
            }
        });

        // current values of the sensor
        textEmail.setText(sensorDeviceRec.alarmsettings.exportemail);
        // Requires alarmsettings to be present on the record; the fields show the server-side
        // values as last loaded.
        switchWeekly.setChecked(sensorDeviceRec.alarmsettings.exportweeklyactive);

        buttonSendToServer.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        buttonSendToServer.setTextColor(getResources().getColor(R.color.RMCOLOR_BLACK));    // no theme, always black
        buttonSendToServer.setText(NSLocalizedString(R.string.EXPORT_SETTINGS_03));
        buttonSendToServer.setOnClickListener(SettingsListener);

        buttonWebserver.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        buttonWebserver.setTextColor(getResources().getColor(R.color.RMCOLOR_BLACK));
        buttonWebserver.setText(NSLocalizedString(R.string.EXPORT_SETTINGS_07));
        buttonWebserver.setOnClickListener(WebserverListener);
        // the web server serves the virtual device history's rows; elsewhere it has no file to serve
        if (!markerSendCSVFile)
            buttonWebserver.setVisibility(View.GONE);

        labelInfo.setText(NSLocalizedString(R.string.EXPORT_SETTINGS_01));
        labelWeekly.setText(NSLocalizedString(R.string.EXPORT_SETTINGS_02));
        labelMoreInfo.setText(NSLocalizedString(R.string.EXPORT_SETTINGS_06));

        alertVisible = false;
    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back-Button
            onBackPressed();
        }
    };

    View.OnClickListener SettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startExportSettingsUpload();
        }
    };

    View.OnClickListener WebserverListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RMDbgLog.i("RMINFO", "Export: Start Webserver");
            Intent intent = new Intent(ownContext, RMExportWebserverViewController.class);
            intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra("scannedSensorRec", scannedSensorRec);
            intent.putExtra("markerSendCSVFile", markerSendCSVFile);
            startActivity(intent);
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        statusBar.title.setText(NSLocalizedString(R.string.EXPORT_04));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs, for example, "ExportSettings 0E7EA4A71203" as the screen name.
        String resumeStr = String.format("%s %s", "ExportSettings", scannedSensorRec.sensorID);
        GlobalData.FALogScreenName(this, resumeStr);

        GlobalData.activeViewController = this;

        // After a return from the background, the screen either closes itself when the app must
        // always start at the dashboard, or clears the flag and stays.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard)
                finish();
            else
                GlobalData.applicationWasInBackground = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up a string resource in the current locale; every visible text on this screen goes
     * through it.
     */
    private String NSLocalizedString(final int resourceID) {
        Resources res = getResources();

        return res.getString(resourceID);
    }

    // ================================================================================================================
    // ELEMENT = Animator
    // ================================================================================================================

    void startAnimator() {
        // Fades the progress bar in over 400 ms and brings it in front of the form so it is not
        // drawn behind it.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
        animatorLoadingData.startAnimation(animation);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    void stopAnimator() {
        // The null check lets both onCreate and the result handler call this, even if the bar was
        // never found.
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the two fields into the sensor's record, puts it back into the dashboard and sends
     * them to the server.
     */
    public void startExportSettingsUpload() {
        boolean started;

        // The form is read at the moment of sending; an empty text field stores an empty address.
        sensorDeviceRec.alarmsettings.exportemail = textEmail.getText().toString();
        sensorDeviceRec.alarmsettings.exportweeklyactive = switchWeekly.isChecked();

        // Writing the record back at the same index keeps the dashboard list in step; RESULT_OK
        // tells the caller that settings changed.
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
        setResult(RESULT_OK);

        // Returns whether the upload began; only then is the progress bar shown.
        started = GlobalData.startExportSettingsUpload(infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);

        if (started)
            startAnimator();
    }

    /**
     * Alert-Dialog
     */
    public void dialogOK(String msg, String title) {
        // A result that arrives after the screen was left shows no dialog; a closing activity has no window for it.
        if (isFinishing()) return;
        AlertDialog alertDialog = null;

        // Three trailing HTML breaks pad the text below the message.
        msg = msg + "<BR><BR><BR>";

        RMDialogBuilder builder = new RMDialogBuilder();

        AlertDialog.Builder dialogBuilder;

        dialogBuilder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);

        // OK only clears alertVisible, so the next result can open a dialog again.
        dialogBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int arg) {
                        alertVisible = false;
                    }
                });

        // Title and message are styled by RMDialogBuilder before create; button styling comes
        // after show, once the dialog's buttons exist.
        builder.setRMDialogGUI(this, dialogBuilder, title, msg);

        alertDialog = dialogBuilder.create();
        alertDialog.show();

        builder.setRMDialogButtonGUI(this, alertDialog, false, false);
    }

}
