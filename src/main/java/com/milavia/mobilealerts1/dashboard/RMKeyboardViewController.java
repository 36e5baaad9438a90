/*
 * Lets the user type a 12-character sensor ID on an on-screen keypad and registers it as a newly
 * scanned sensor. Key buttons append their label to strID up to 12 characters, Delete removes the
 * last one, and OK appears only at exactly 12. OK wraps the ID with today's date and the word
 * Keyboard into line-separated text and hands it to verifyScanResult. verifyScanResult validates
 * the text through verifyScannedData and shows a coloured result; on success it adds the sensor to
 * the global scanned-ID list and the dashboard and stores them. After a success the screen closes
 * itself two seconds later.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMKeyboardViewController extends Activity {
    RMGlobalData      GlobalData;
    RMStatusBar       statusBar;
    /**
     * labelEditID echoes the ID typed so far; labelResult shows the outcome of the last OK press.
     */
    TextView          labelEditID, labelResult;
    Button            buttonKey0, buttonKey1, buttonKey2, buttonKey3,
                      buttonKey4, buttonKey5, buttonKey6, buttonKey7,
                      buttonKey8, buttonKey9, buttonKeyA, buttonKeyB,
                      buttonKeyC, buttonKeyD, buttonKeyE, buttonKeyF,
                      buttonDelete, buttonOK;
    /**
     * All eighteen buttons, collected so one loop can theme them; all but Delete and OK get
     * KeyListener.
     */
    ArrayList<Button> arrayButtonFields;
    /**
     * The ID being typed; KeyListener never lets it grow past 12 characters.
     */
    String            strID;
    /**
     * Set by verifyScannedData when an ID is accepted, and read by verifyScanResult to build the
     * record that is stored.
     */
    RMScannedSensorRecord lastScannedSenRecord;

    public RMKeyboardViewController() {
        strID = "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_keyboard_viewcontroller);

        GlobalData.setKeepScreenOn(this);
        // The keypad screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View mainView = findViewById(R.id.RMKeyboard_Main_Layout);
        statusBar = new RMStatusBar(this, mainView, 0);

        GlobalData.FAVerifyTheme(getClass().toString());

        LinearLayout layoutSubviewMain = (LinearLayout) findViewById(R.id.RMKeyboard_Main_Layout);
        GlobalData.setMagicScreenScaler(this, layoutSubviewMain, false, true);
        // Theme 0 gets a plain white background; other themes install their background image, and
        // the returned layout replaces the local reference that setSubviewFonts uses below.
        if (GlobalData.globalTheme.themeNr == 0) {
            layoutSubviewMain.setBackgroundColor(0xFFFFFFFF);
        } else {
            layoutSubviewMain = GlobalData.globalTheme.setViewControllerBackgroundImage(layoutSubviewMain, this);
        }

        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        // This screen has no right-hand status bar button.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        statusBar.title.setText(NSLocalizedString(R.string.SCANNER_10));

        labelEditID = (TextView)findViewById(R.id.RMKeyboard_Label_ID);
        labelResult = (TextView)findViewById(R.id.RMKeyboard_Label_Result);

        arrayButtonFields = new ArrayList<Button>();
        buttonKey0 = (Button) findViewById(R.id.RMKeyboard_Button_Key0);
        buttonKey1 = (Button) findViewById(R.id.RMKeyboard_Button_Key1);
        buttonKey2 = (Button) findViewById(R.id.RMKeyboard_Button_Key2);
        buttonKey3 = (Button) findViewById(R.id.RMKeyboard_Button_Key3);
        buttonKey4 = (Button) findViewById(R.id.RMKeyboard_Button_Key4);
        buttonKey5 = (Button) findViewById(R.id.RMKeyboard_Button_Key5);
        buttonKey6 = (Button) findViewById(R.id.RMKeyboard_Button_Key6);
        buttonKey7 = (Button) findViewById(R.id.RMKeyboard_Button_Key7);
        buttonKey8 = (Button) findViewById(R.id.RMKeyboard_Button_Key8);
        buttonKey9 = (Button) findViewById(R.id.RMKeyboard_Button_Key9);
        buttonKeyA = (Button) findViewById(R.id.RMKeyboard_Button_KeyA);
        buttonKeyB = (Button) findViewById(R.id.RMKeyboard_Button_KeyB);
        buttonKeyC = (Button) findViewById(R.id.RMKeyboard_Button_KeyC);
        buttonKeyD = (Button) findViewById(R.id.RMKeyboard_Button_KeyD);
        buttonKeyE = (Button) findViewById(R.id.RMKeyboard_Button_KeyE);
        buttonKeyF = (Button) findViewById(R.id.RMKeyboard_Button_KeyF);
        buttonDelete = (Button) findViewById(R.id.RMKeyboard_Button_Delete);
        buttonOK = (Button) findViewById(R.id.RMKeyboard_Button_OK);

        arrayButtonFields.add(buttonKey0);
        arrayButtonFields.add(buttonKey1);
        arrayButtonFields.add(buttonKey2);
        arrayButtonFields.add(buttonKey3);
        arrayButtonFields.add(buttonKey4);
        arrayButtonFields.add(buttonKey5);
        arrayButtonFields.add(buttonKey6);
        arrayButtonFields.add(buttonKey7);
        arrayButtonFields.add(buttonKey8);
        arrayButtonFields.add(buttonKey9);
        arrayButtonFields.add(buttonKeyA);
        arrayButtonFields.add(buttonKeyB);
        arrayButtonFields.add(buttonKeyC);
        arrayButtonFields.add(buttonKeyD);
        arrayButtonFields.add(buttonKeyE);
        arrayButtonFields.add(buttonKeyF);
        arrayButtonFields.add(buttonDelete);
        arrayButtonFields.add(buttonOK);

        for (final Button buttonField : arrayButtonFields) {
            //Set Background Colors from Theme
            GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonField);
            // Delete and OK are themed like the keys but receive their own listeners below.
            if ((buttonField != buttonDelete) && (buttonField != buttonOK)) {
                buttonField.setOnClickListener(KeyListener);
            }
        }
        buttonDelete.setOnClickListener(DeleteListener);
        buttonOK.setOnClickListener(OKListener);
        // Hidden until the ID reaches exactly 12 characters.
        buttonOK.setVisibility(View.INVISIBLE);

        labelEditID.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        labelEditID.setText(strID);

        labelResult.setText(NSLocalizedString(R.string.SCANNER_11));

        GlobalData.globalTheme.setSubviewFonts(layoutSubviewMain);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched again if the field is null when the activity resumes.
        if (GlobalData == null) GlobalData = (RMGlobalData) getApplicationContext();

        GlobalData.activeViewController = this;
        GlobalData.FALogScreenName(this, "Keyboard");

        // Reapplied on every resume to restore the grey input shape.
        labelEditID.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
    }

    public void onPause() {
        super.onPause();
    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener DeleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            // On an empty ID nothing is removed. Afterwards the ID is always shorter than 12
            // characters, so OK is hidden.
            if (strID.length() > 0) {
                strID = strID.substring(0,strID.length()-1);
            }
            labelEditID.setText(strID);
            buttonOK.setVisibility(View.INVISIBLE);
        }
    };

    View.OnClickListener OKListener = new View.OnClickListener() {
        public void onClick(View v) {
            // For example, ID 0B1234567890 becomes "0B1234567890\n<dd.MM.yy>\nKeyboard\n", which
            // splits into exactly three fields.
            String sDate = (String)DateFormat.format("dd.MM.yy",        new Date());
            String scanRes = String.format("%s\n%s\nKeyboard\n", strID, sDate);

            // Only a new, accepted ID (result 1) closes the screen; known or invalid IDs leave it
            // open, showing the yellow or red message.
            int retVal = verifyScanResult(scanRes);
            if (retVal > 0) {
                // The timer runs 2000 ms and ticks every 500 ms; the ticks do nothing, and finish
                // runs at the end, so the green result stays visible for two seconds.
                new CountDownTimer(2000, 500) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        finish();
                    }
                }.start();

            }
        }
    };

    View.OnClickListener KeyListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The appended character is the button's own label text, so the keypad layout decides
            // which characters can appear.
            Button ringButton = (Button) v;
            String keyStr = ringButton.getText().toString();
            // Input beyond 12 characters is ignored, but the label is still refreshed.
            if (strID.length() < 12) {
                strID += keyStr;
            }
            labelEditID.setText(strID);
            // OK is offered only for a full-length ID.
            if (strID.length() == 12) {
                buttonOK.setVisibility(View.VISIBLE);
            } else {
                buttonOK.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Verifies if scanned data is new ID, only a data change or an invalid barcode.
     * If it is a truly new ID, the ID is stored into the scanned ID array
     *
     * @param   theContent          // ID, date and further info, separated by line breaks
     * @return  1: new data, 0: ID already known, < 0: invalid input
    */
    int verifyScanResult(String theContent) {
        int parseResult;
        RMDbgLog.i("RMINFO", "Keyboard verifyScanResult");
        RMScannedSensorRecord senRec = new RMScannedSensorRecord();

        parseResult = verifyScannedData(theContent, senRec);
        if (parseResult > 0) {
            // Save sensor ID and date
            RMScannedSensorRecord newSenRec = senRec.copyData(lastScannedSenRecord);
            String s = String.format("ID: %s\r\nDate:%s\r\n%s",
                    newSenRec.sensorID,
                    newSenRec.sensorDateStr,
                    newSenRec.sensorMore);
            RMDbgLog.i("RMINFO", s);
            labelResult.setText(s);

            // Green marks a new ID; the text colour is set to black again after every branch.
            labelResult.setBackgroundColor(Color.GREEN);
            labelResult.setTextColor(Color.BLACK);
            // The sensor is appended both to the scanned-ID list and to the dashboard, as a device
            // record sharing the same scanned data. Both are then persisted, and the two update
            // flags are raised.
            GlobalData.arrayScannedSensorIDs.add(newSenRec);
            RMSensorDeviceRecord newDevRec = new RMSensorDeviceRecord();
            newDevRec.deviceid = newSenRec.sensorID;
            newDevRec.name = newSenRec.sensorUserDescription;
            newDevRec.scannedAndUserData = newSenRec;
            GlobalData.strLastScannedSensorID = newSenRec.sensorID;
            GlobalData.arrayDashBoard.add(newDevRec);

            GlobalData.storeSensorIDsInUserDefaults();
            GlobalData.updateDashBoard = true;
            GlobalData.updateSettingCells = true;
        } else if (parseResult == 0) {
            labelResult.setText(NSLocalizedString(R.string.SCANNER_04));
            labelResult.setBackgroundColor(GlobalData.globalYellowColor);

        } else {
            labelResult.setText(NSLocalizedString(R.string.SCANNER_05));
            labelResult.setBackgroundColor(GlobalData.globalRedColor);
        }
        labelResult.setTextColor(Color.BLACK);
        return parseResult;
    }

    /**
     * Parses three line-separated fields (ID, date, extra text). It returns 1 for a new valid ID
     * and 0 for a known one. Negative codes mark invalid input: -1 for fewer than three lines, -2
     * for an ID that is not 12 long, -3 for a character outside the allowed class, and -5 for an
     * unavailable sensor type.
     */
    int verifyScannedData(String scannedData, RMScannedSensorRecord senRec) {
        int aktID;

        int parseResult = 1;

        // Carriage returns are tried first; only when that yields a single piece is the text split
        // on newlines. Keyboard input contains no \r, so "ID\ndate\nKeyboard\n" splits on \n into
        // three fields, and split drops the trailing empty string.
        String[] firstArray = scannedData.split("\r");

        if (firstArray.length == 1) {
            firstArray = scannedData.split("\n");
        }

        if (firstArray.length > 2) {
            String guess_sensorID       = firstArray[0];
            String guess_sensorDateStr  = firstArray[1];
            String guess_sensorMore     = firstArray[2];
            if (guess_sensorID.length() == 12) {
                // Check, if only hex bytes
                Pattern inputPattern = Pattern.compile("[0-9,A-F]{12}");
                Matcher mat = inputPattern.matcher(guess_sensorID);
                if (!mat.matches()) {
                    parseResult = -3;
                }

                if (parseResult > 0) {
                    // Check, if sensorType available
                    aktID = 0;
                    // The first two characters are parsed as a hex type code, e.g. "0B" gives 11;
                    // if parsing throws, aktID stays 0.
                    String aktIDstr = guess_sensorID.substring(0,2);
                    try {
                        aktID = Integer.parseInt(aktIDstr, 16);
                    }
                    catch (NumberFormatException nfe) {
                    }
                    RMGlobalData.ENUM_SENSOR_TYPE senType = GlobalData.deviceGetTypeByID(aktID);
                    if (GlobalData.isSensorTypeAvailable(senType)) {
                        // Duplicates are checked against the global list before any record is
                        // built.
                        if (!GlobalData.isSensorIDsInList(guess_sensorID)) {
                            // A new object replaces the parameter's reference, so only
                            // lastScannedSenRecord carries the parsed values out of this method.
                            senRec = new RMScannedSensorRecord();
                            senRec.sensorID = guess_sensorID;
                            senRec.sensorDateStr = guess_sensorDateStr;
                            senRec.sensorProductionDate = null;
                            senRec.sensorMore = guess_sensorMore;
                            // Sample IDs keep the description of the new record; every other ID
                            // gets the localized default description.
                            if (!GlobalData.isSampleSensorID(senRec.sensorID)) {
                                senRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
                            }
                            lastScannedSenRecord = new RMScannedSensorRecord();
                            lastScannedSenRecord.copyData(senRec);
                        } else {
                            parseResult = 0;
                        }
                    } else {
                        // Besides returning -5, an unsupported type sets the app-store flag in
                        // global data.
                        GlobalData.goToAppstore = true;
                        parseResult = -5;
                    }
                }
            } else {
                parseResult = -2;
            }
        } else {
            parseResult = -1;
        }

        return parseResult;

    }

    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }
}
