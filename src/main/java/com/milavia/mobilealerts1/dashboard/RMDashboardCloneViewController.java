/*
 * Shows a screen where the user types a phone ID of up to 12 digits and sends it to start cloning
 * settings. onCreate builds the views and a static Handler, then initViewController styles the
 * views and attaches the listeners. Each text change runs editChanged, which restores the last
 * accepted text on invalid input and shows the send button only for exactly 12 digits while no
 * cloning process is flagged. The upload goes through GlobalData.startCloneSettingsUpload, and its
 * result comes back on the Handler as a "message" string. That result sets
 * GlobalData.markerCloneSettings to 2 on "done" and to 3 otherwise, and a value of 1 blocks a new
 * upload.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMDashboardCloneViewController extends Activity implements TextView.OnEditorActionListener,
        View.OnKeyListener,
        TextWatcher {
    public String strInfo;

    LinearLayout linearLayoutMain;
    View insertPointStatusBar;
    RMStatusBar statusBar;

    RMGlobalData GlobalData;
    View contentLayout;


    public EditText textDescription;
    public Button buttonSendToServer;

    public TextView labelExamplePhoneID;
    public TextView labelMoreInfo;

    public LinearLayout labelTopBackground;

    public ImageView imageEdit;

    // Animator
    public TextView infoTxt;
    ProgressBar animatorLoadingData;

    public boolean alertVisible = false;

    /**
     * Static fields are replaced on every onCreate. The upload reports to this handler, and
     * ownContext is used for the error page.
     */
    public static Handler receiveHandlerSettings;
    private static Context ownContext;

    String clonePhoneID;
    String textDataOld;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before any message reaches the handler, whose null-result path passes
        // ownContext to showErrorPage.
        ownContext = this;

        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // removes blue title header bar

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_dashboard_clone_viewcontroller);

        insertPointStatusBar = findViewById(R.id.RMDashboardClone_Main_Layout2);
        statusBar = new RMStatusBar(this, insertPointStatusBar, 0);    // setzt die GUIs/Layouts

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMDashboardClone_Main_Layout);

        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        contentLayout = findViewById(R.id.RMDashboardClone_Main_Layout3);

        // Animator
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMDashboardClone_ProgressBar);
        // Hides the progress bar until an upload actually starts.
        stopAnimator();

        infoTxt = (TextView) findViewById(R.id.RMDashboardClone_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        if (GlobalData.setting_GUI_show_header == false)
            infoTxt.setVisibility(View.GONE);

        labelTopBackground = (LinearLayout) findViewById(R.id.RMDashboardClone_Main_LayoutEdit);
        textDescription = (EditText) findViewById(R.id.RMDashboardClone_label_Description);
        labelExamplePhoneID = (TextView) findViewById(R.id.RMDashboardClone_label_MoreInfo);
        labelMoreInfo = (TextView) findViewById(R.id.RMDashboardClone_label_Info);
        imageEdit = (ImageView) findViewById(R.id.RMDashboardClone_image_PenEdit);
        buttonSendToServer = (Button) findViewById(R.id.RMDashboardClone_Button_Email);

        // Built in onCreate on the main thread, so the callback runs on the UI thread and may
        // touch views directly.
        receiveHandlerSettings = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                String ret = null;
                String afterSendMsg;
                String titleMsg;

                stopAnimator();

                Bundle res = msg.getData();
                ret = res.getString("message");
                if (ret != null) {
                    if (ret.equals("done")) {
                        // OK Meldung

                        afterSendMsg = String.format(NSLocalizedString(R.string.CLONE_03), clonePhoneID);
                        // The success text is filled with the clonePhoneID that was sent.
                        titleMsg = NSLocalizedString(R.string.CLONE_01);

                        // cloningProcessStarted is saved through storeSettings. editChanged reads
                        // it and keeps the send button hidden while it is true.
                        GlobalData.cloningProcessStarted = true;
                        GlobalData.storeSettings();
                        GlobalData.markerCloneSettings = 2;
                    } else {
                        GlobalData.markerCloneSettings = 3;

                        // ALARM Meldung
                        afterSendMsg = NSLocalizedString(R.string.CLONE_04);
                        titleMsg = NSLocalizedString(R.string.CLONE_05);
                        // Adds the returned text after two line-break tags, so the user sees the
                        // server's answer below the failure text.
                        afterSendMsg = afterSendMsg + " <BR>" + "<BR>" + ret;

                        GlobalData.cloningProcessStarted = false;
                        GlobalData.storeSettings();

                        // Clearing the field fires onTextChanged, which runs editChanged with "".
                        // An empty string passes validation.
                        clonePhoneID = "";
                        textDescription.setText("");
                        textDataOld = "";
                    }

                    // Enable/Disable Send-Settings-Button
                    editChanged();

                    // The guard stops a second dialog from stacking. It is cleared by the dialog's
                    // OK button and by initViewController.
                    if (alertVisible == false) {
                        alertVisible = true;
                        dialogOK(afterSendMsg, titleMsg);
                    }
                } else {
                    // A bundle without "message" also counts as a failed clone, and the global
                    // error page is shown instead of a dialog.
                    GlobalData.markerCloneSettings = 3;

                    ret = "<BR>" + ret + " (0602)";
                    GlobalData.showErrorPage(false, ret, ownContext);
                }

                return true;
            }
        });

        initViewController();
    }

    // von aussen setzbare Werte mit default-werten setzen
    public void initViewController() {

        int textColor;
        int bgColor;

        bgColor = Color.WHITE;

        // With the full-background option on, the theme supplies the text and cell colors.
        // Otherwise the text is black on white, and the status bar area takes the global frame
        // color.
        if (GlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            bgColor = GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE);
        } else {
            textColor = Color.BLACK;

            insertPointStatusBar.setBackgroundColor(GlobalData.globalFrameColor);
        }

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);


        contentLayout.setBackgroundColor(bgColor);

        labelTopBackground.setBackgroundColor(bgColor);

        labelMoreInfo.setTextColor(textColor);
        textDescription.setTextColor(textColor);
        labelExamplePhoneID.setTextColor(textColor);

        textDescription.setBackgroundResource(R.drawable.rm_round_shape_black_white);

        textDescription.setSingleLine(true);
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Registering the activity as TextWatcher makes every keystroke reach onTextChanged and
        // then editChanged.
        textDescription.addTextChangedListener(this);

        textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // Toggles the soft keyboard on any editor action. Returning false leaves the
                // default handling in place.
                mgr.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, 0);

                if (actionId == EditorInfo.IME_ACTION_DONE)
                    textFieldFinished();
                return false;
            }
        });

        textDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // Takes a snapshot of the text before editing. Returning false lets the EditText
                // still handle the touch for focus and cursor.
                editStart();

                return false;
            }
        });

        textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        buttonSendToServer.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        buttonSendToServer.setTextColor(getResources().getColor(R.color.RMCOLOR_BLACK));    // no theme, always black
        buttonSendToServer.setText(NSLocalizedString(R.string.CLONE_01));

        buttonSendToServer.setVisibility(View.VISIBLE);
        buttonSendToServer.setOnClickListener(SettingsListener);

        // The text listener is already attached, so this setText runs editChanged, which hides the
        // button for the empty field.
        clonePhoneID = "";
        textDescription.setText("");

        labelMoreInfo.setText(String.format(NSLocalizedString(R.string.CLONE_02)));
        labelExamplePhoneID.setText(String.format(NSLocalizedString(R.string.CLONE_06)));

        // Enable/Disable Send-Settings-Button
        editChanged();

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
            // Only the upload starts here; its result comes back later on receiveHandlerSettings.
            startCloneSettingsUpload();
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    // Aktion nachdem der Text sich geaendert hat (EditText)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        statusBar.title.setText(NSLocalizedString(R.string.CLONE_01));
    }

    @Override
    public void onResume() {
        super.onResume();

        GlobalData.FALogScreenName(this, "Clone");

        GlobalData.activeViewController = this;

        // wurde der Hintergrund ergreift (z.B. durch Benachrichtigung) wird die Appl beendet/fortgesetzt
        if (GlobalData.applicationWasInBackground) {
            // After a return from the background, the screen either closes or clears the flag so
            // the next resume does not act on it again.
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


    private String NSLocalizedString(final int resourceID) {
        Resources res = getResources();

        return res.getString(resourceID);
    }

    void editStart() {
        // textDataOld is the value editChanged restores when new input fails validation.
        textDataOld = textDescription.getText().toString();
    }

    /**
     * Example: typing "12a" fails the pattern and restores the snapshot. That setText re-enters
     * editChanged with the old, valid text, which then sets the button and clonePhoneID.
     */
    void editChanged() {
        boolean correction = false;

        String textData = textDescription.getText().toString();

        RMGlobalData GlobalData = (RMGlobalData) this.getApplicationContext();

        if (validatePhoneID(textData)) {
            textDataOld = textData;

            // "123456789012" (12 digits) shows the button if no cloning is flagged; 11 digits hide
            // it.
            if (textData.length() == 12 && !GlobalData.cloningProcessStarted)
                buttonSendToServer.setVisibility(View.VISIBLE);
            else
                buttonSendToServer.setVisibility(View.INVISIBLE);
        } else {
            // Restore
            correction = true;

            textDescription.setText(textDataOld);
        }

        if (correction == false) {
            // Only accepted text becomes clonePhoneID, which startCloneSettingsUpload sends.
            clonePhoneID = textDescription.getText().toString();

            RMDbgLog.i("RMINFO", "clonePhoneID ' " + clonePhoneID + "'");
        }
    }

    void textFieldFinished() {
        // No check is needed here, since editChanged has already filtered every change to the
        // field.
        clonePhoneID = textDescription.getText().toString();

        RMDbgLog.i("RMINFO", "clonePhoneID ' " + clonePhoneID + "'");
    }

    boolean validatePhoneID(String phoneID) {
        // Filterung nur positiver Zahlen 0-9 bzw. leerer String
        // Bereichsangaben begrenzen auf [0..12] Zeichen
        Pattern zahlRegex = Pattern.compile("[0-9]{0,12}");

        // matches() tests the whole string: "" and up to twelve digits pass, while a thirteenth
        // digit or any other character fails.
        Matcher zahlMatcher = zahlRegex.matcher(phoneID);

        if (zahlMatcher.matches())
            return (true);
        else
            return (false);
    }


    // ================================================================================================================
    // ELEMENT = Animator
    // ================================================================================================================

    void startAnimator() {
        // Start animation
        Animation animation = new AlphaAnimation(0.0f, 1.0f);   // from 0, to 1 fader ...
        // Fades the progress bar in over 400 ms.
        animation.setDuration(400);             // in ms
        animatorLoadingData.startAnimation(animation);
        // Brought to the front so the bar draws above the other content while visible.
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);

    }

    void stopAnimator() {
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    public void startCloneSettingsUpload() {
        boolean started;

        // A marker of 1 ignores the tap and starts no second upload.
        if (GlobalData.markerCloneSettings == 1) {
            return;
        }

        // The animator runs only when the upload reports it started; the handler stops it when a
        // result arrives.
        started = GlobalData.startCloneSettingsUpload(infoTxt, receiveHandlerSettings, clonePhoneID, ownContext);

        if (started)
            startAnimator();
    }

    /**
     * Alert-Dialog
     */
    public void dialogOK(String msg, String title) {
        // A result that arrives after the screen was left shows no dialog; a closing activity has no window for it.
        if (isFinishing()) return;
        // option: OK
        AlertDialog alertDialog = null;

        // Adds trailing break tags so the message ends with space before the button.
        msg = msg + "<BR><BR><BR>";

        // Create dialog
        RMDialogBuilder builder = new RMDialogBuilder();

        AlertDialog.Builder dialogBuilder;

        dialogBuilder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);

        // Use the Builder class for convenient dialog construction
        dialogBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int arg) {
                        // Clears the guard so later results can show a dialog. Without the
                        // full-background option, OK also closes the screen through onBackPressed.
                        alertVisible = false;

                        if (!GlobalData.DASHBOARD_FULL_BG_COLOR) {
                            onBackPressed();
                        }
                    }
                });

        // wegen dem coloring ... nur Builder, davor wird dialogBuilder gesetzt
        builder.setRMDialogGUI(this, dialogBuilder, title, msg);

        // Get the AlertDialog from create()
        alertDialog = dialogBuilder.create();
        // The button styling comes after show(), because an AlertDialog creates its buttons when
        // it is shown.
        alertDialog.show();

        // Yes-Button stylen!
        builder.setRMDialogButtonGUI(this, alertDialog, false, false);
    }

}
