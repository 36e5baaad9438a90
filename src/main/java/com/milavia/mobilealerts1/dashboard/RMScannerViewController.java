/*
 * Runs a portrait camera screen that scans QR codes to register sensors on the dashboard. onCreate
 * configures a zbar ImageScanner for QR codes only, then opens a camera and attaches an
 * RMCameraPreview that feeds frames to previewCb. Each frame is scanned. On the first hit the
 * preview stops, verifyScannedData parses and checks the text and stores a record in
 * lastScannedSenRecord, and verifyScanResult then adds the sensor to the shared RMGlobalData
 * lists. The screen finishes two seconds later. The camera is released in onPause and reopened in
 * onResume; the swap button and tap-to-zoom work on the same mCamera field.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class RMScannerViewController extends Activity{

    RMGlobalData GlobalData;
    Context ownContext;
    /**
     * Filled from Camera.getNumberOfCameras in onCreate; it bounds the swap index and hides the
     * swap button when below 2.
     */
    int nrOfCameras=0;
    /**
     * Index passed to Camera.open. It starts at 0 (the first camera) and is advanced by the swap
     * button.
     */
    int useCameraNr=0;

    static {
        // Loads the native iconv library once, when the class is initialized, so it is present
        // before onCreate builds the zbar scanner.
        System.loadLibrary("iconv");
    }

    private Camera mCamera;
    private RMCameraPreview mPreview;
    private Handler autoFocusHandler;
    ImageScanner scannerQR;
    Button buttonCancel;
    Button buttonChangeCamera;
    Button buttonKeyBoard;
    /**
     * Written by verifyScannedData when it returns 1, and read by verifyScanResult right after, so
     * the two must run in that order.
     */
    RMScannedSensorRecord lastScannedSenRecord;

    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Gates every camera open. It is false only after onCreate has just asked for the permission;
     * onRequestPermissionsResult sets it back to true.
     */
    private boolean cameraAccess;

    private boolean barcodeScanned = false;
    /**
     * Checked by doAutoFocus before each focus request, so setting it false stops the repeating
     * autofocus loop.
     */
    private boolean previewing = true;

    TextView labelResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_scanner_viewcontroller);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create our Preview view and set it as the content of our activity.
        FrameLayout preview = (FrameLayout)findViewById(R.id.RMScanner_Camera_Preview);
        labelResult = (TextView)findViewById(R.id.RMScanner_Label_ScanText);
        buttonCancel = (Button)findViewById(R.id.RMScanner_Button_Cancel);
        buttonChangeCamera = (Button)findViewById(R.id.RMScanner_Button_Change);
        buttonKeyBoard = (Button)findViewById(R.id.RMScanner_Button_Keybooard);
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.RMScanner_Main_Layout);

        scannerQR = new ImageScanner();
        // A density of 1 makes zbar scan every pixel row and column of the frame.
        scannerQR.setConfig(0, Config.X_DENSITY, 1);
        scannerQR.setConfig(0, Config.Y_DENSITY, 1);
        // Symbology 0 applies the setting to all code types, so this turns them all off before QR
        // alone is turned back on.
        scannerQR.setConfig(0, Config.ENABLE, 0); // remove all code types -> then will add just QR codes
        scannerQR.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

        nrOfCameras = Camera.getNumberOfCameras();
        cameraAccess=true;

        // If the permission is missing, the system request runs on its own and no camera is opened
        // here; onResume retries once the result arrives.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CAMERA},
                    MY_CAMERA_REQUEST_CODE);
            cameraAccess=false;
        }

        autoFocusHandler = new Handler();

        if( cameraAccess)
            mCamera = getCameraInstance(useCameraNr);

        if(mCamera != null && cameraAccess) {
            // The focus mode has to be applied before the preview is built so that the first
            // frames use it.
            Camera.Parameters inputParam = mCamera.getParameters();
            inputParam=setFocusMode(inputParam);
            mCamera.setParameters(inputParam);

            mPreview = new RMCameraPreview(this, mCamera, previewCb, autoFocusCB);

            preview.addView(mPreview);
            // The label shows two localized strings on separate lines.
            String str1 = NSLocalizedString(R.string.SCANNER_01)+"\n";
            String str2 = NSLocalizedString(R.string.SCANNER_13);
            labelResult.setText(str1+str2);

            mPreview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                         previewOnTouch(event);
                    }
                    return true;
                }
            });
        } else
            labelResult.setText(NSLocalizedString(R.string.SCANNER_09));

        mainLayout.setBackgroundColor(Color.BLACK);
        labelResult.setBackgroundColor(GlobalData.globalHeaderGreyColor);
        labelResult.setTextColor(Color.BLACK);


        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

            buttonCancel.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
        }
        else {
            buttonCancel.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        }
        buttonCancel.setText(NSLocalizedString(R.string.Cancel));
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            buttonChangeCamera.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
        }
        else {
            buttonChangeCamera.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        }
        buttonChangeCamera.setText("Swap");
        buttonChangeCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The current camera must be released before another is opened. The index
                    // wraps around, so with 2 cameras it goes 0, 1, 0.
                    releaseCamera();
                    useCameraNr++;
                    if(useCameraNr>=nrOfCameras)
                        useCameraNr=0;
                    initCameraPreview();

                }
                catch (Exception ex) {
                    GlobalData.showErrorPage(false,"Camera no. changed exception: "+ex.toString(), ownContext);
                }
            }
        });
        if(nrOfCameras<2)
            buttonChangeCamera.setVisibility(View.GONE);
        // Replaces the literal "Swap" set above with the localized text.
        buttonChangeCamera.setText(NSLocalizedString(R.string.SCANNER_08));

        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            buttonKeyBoard.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
        }
        else {
            buttonKeyBoard.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        }
        buttonKeyBoard.setText(NSLocalizedString(R.string.SCANNER_12));
        buttonKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyboard();
            }
        });

        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

            buttonCancel.setTextColor(Color.WHITE);
            buttonChangeCamera.setTextColor(Color.WHITE);
            buttonKeyBoard.setTextColor(Color.WHITE);
            labelResult.setTextColor(Color.WHITE);
            labelResult.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Rebuilds the preview for the camera at useCameraNr. It removes any old preview view first,
     * so repeated swaps or resumes never stack views in the frame. Unlike onCreate, the label here
     * shows only the first scanner string.
     */
    void initCameraPreview() {

        FrameLayout preview = (FrameLayout)findViewById(R.id.RMScanner_Camera_Preview);

        if (mPreview != null)
            preview.removeView(mPreview);

        mCamera = getCameraInstance(useCameraNr);

        if(mCamera != null) {
            Camera.Parameters inputParam = mCamera.getParameters();
            inputParam = setFocusMode(inputParam);
            mCamera.setParameters(inputParam);

            // Create our Preview view and set it as the content of our activity.

            mPreview = new RMCameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);

            labelResult.setText(NSLocalizedString(R.string.SCANNER_01));

            mPreview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        previewOnTouch(event);
                    }
                    return true;
                }
            });
        } else
            labelResult.setText(NSLocalizedString(R.string.SCANNER_09));
    }

   Camera.Parameters setFocusMode(Camera.Parameters inputParam) {

       // The supported list may be null, so the null check comes before contains. When auto focus
       // is not offered, the parameters are returned unchanged.
       List<String> focusModes = inputParam.getSupportedFocusModes();

       boolean setFocus=false;

       if(focusModes!=null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
           setFocus=true;
       }

        if(setFocus)
            inputParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        return inputParam;
   }


    @Override
    public void onResume() {
        super.onResume();
        GlobalData.FALogScreenName(this,"Scanner");
        // onPause always sets mCamera to null through releaseCamera, so this reopens the camera
        // after every pause. It also sets previewing back to true so that doAutoFocus runs again.
        if (mCamera == null && cameraAccess) {
            initCameraPreview();
            previewing=true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Returns null when the open fails. If the device reports any camera at all, the error page
     * shows a localized message; otherwise it shows the exception text.
     */
    public Camera getCameraInstance(int cameraNr){
        Camera c = null;
        try {
                c = Camera.open(cameraNr); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                GlobalData.showErrorPage(false,NSLocalizedString(R.string.SCANNER_14), ownContext);
            else
                GlobalData.showErrorPage(false,"Camera open exception: "+e.toString(), ownContext);
        }

        return c; // returns null if camera is unavailable
    }

    private void releaseCamera() {

        if (mCamera != null) {
            previewing = false;
            // The preview callback is detached before release, so previewCb is not called with a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release(); // release the camera for other apps
            mCamera = null;
        }
    }


    // AutoFocusCallback takes care of making the camera autofocus
    // to keep scanning sharp, just an extra...
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing && mCamera!= null) {
                RMDbgLog.i("RMINFO","doAutoFocus");
                mCamera.autoFocus(autoFocusCB);
             }
        }
    };

    // Mimic continuous auto-focusing
    AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // try to schedule the next autofocus
            autoFocusHandler.postDelayed(doAutoFocus, 3000);
      }
    };

    // ImageScanner takes care of evaluating the camera preview image
    // for bar/qr codes

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The frame is wrapped as an 8-bit grayscale "Y800" image at the current preview size.
            // scanImage returns the number of symbols found, with 0 meaning none.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            int maxWidth=0;
            int width=0;
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            for (int i = 0; i < sizes.size(); i++) {
                width = sizes.get(i).width;
                if(width>maxWidth) {
                    maxWidth=width;
                    int height = sizes.get(i).height;
                }
            }

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            barcode.getCrop();
            int result = scannerQR.scanImage(barcode);
            String strResult = "";

            if (result != 0) {
                // Stopping the preview and removing the callback ensures that no later frame is
                // scanned once a code has been read.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                // evaluate the result
                SymbolSet syms = scannerQR.getResults();
                // Each decoded symbol is verified in turn and starts its own 2000 ms timer that
                // closes the screen, so the result label stays visible for about two seconds.
                for (Symbol sym : syms) {
                    strResult = sym.getData();
                    verifyScanResult(strResult);
                    barcodeScanned = true;
                    // go back to dashboard after 2 seconds
                    CountDownTimer counter = new CountDownTimer(2000, 500) {
                        @Override
                        public void onFinish() {
                            finish();
                        }
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    };
                    counter.start();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {
                // Both branches leave cameraAccess true, so the next onResume tries to open the
                // camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.cameraAccess = true;

                } else {
                    this.cameraAccess = true;
                }
                return;
            }
        }
    }

    /**
     * Turns the code from verifyScannedData into UI feedback and global state. A value above 0
     * adds a new sensor, 0 means the ID is already listed (yellow), and a negative value means bad
     * or unsupported data (red).
     */
    void verifyScanResult(String strData) {
        RMDbgLog.i("ZBAR","zBar verifyScanResult");
        final int ID_OK=0;

        int result = ID_OK;
        RMScannedSensorRecord senRecord = new RMScannedSensorRecord();
        result = verifyScannedData(strData,senRecord);

        if(result>0) {
            // On success the displayed data comes from lastScannedSenRecord, which
            // verifyScannedData has just filled.
            senRecord = senRecord.copyData(lastScannedSenRecord);

            String str = String.format("ID: %s\r\nDate:%s\r\n%s",senRecord.sensorID, senRecord.sensorDateStr,senRecord.sensorMore);
            RMDbgLog.i("ZBAR",str);
            labelResult.setText(str);
            labelResult.setBackgroundColor(Color.GREEN);
            labelResult.setTextColor(Color.BLACK);
            // The scanned record goes into two places: the scanned-ID list and a new dashboard
            // device record. The lists are then persisted and the dashboard and settings views are
            // flagged to refresh.
            GlobalData.arrayScannedSensorIDs.add(senRecord);

            RMSensorDeviceRecord rec = new RMSensorDeviceRecord();
            rec.deviceid = senRecord.sensorID;
            rec.name = senRecord.sensorUserDescription;
            rec.scannedAndUserData = senRecord;

            GlobalData.strLastScannedSensorID = senRecord.sensorID;

            // to the dashboard
            GlobalData.arrayDashBoard.add(rec);
            GlobalData.storeSensorIDsInUserDefaults();
            GlobalData.updateDashBoard=true;
            GlobalData.updateSettingCells=true;

        }
        else if(result==ID_OK ) {
            labelResult.setText(NSLocalizedString(R.string.SCANNER_04));
            labelResult.setBackgroundColor(GlobalData.globalYellowColor);
        }
        else {
            labelResult.setText(NSLocalizedString(R.string.SCANNER_05));
            labelResult.setBackgroundColor(GlobalData.globalRedColor);
        }
        // This text color applies to every outcome, after the color set inside the branches.
        labelResult.setTextColor(GlobalData.globalBlueColor);
    }

    /**
     * Parses scanned text of the form ID, then a second line, then an optional third line. It
     * returns 1 when the sensor is new, 0 when it is already listed, -1 when there are fewer than
     * two lines, -2 when the ID is not 12 characters long, -3 when the ID fails the character
     * pattern, and -5 when the sensor type is not available.
     */
    int verifyScannedData(String strData, RMScannedSensorRecord senRec) {
        String [] lines;

        // Splitting on CR is tried first, and LF is used only when no CR is present. For example,
        // "AAAAAAAAAAAA\nXYZ" yields the two lines "AAAAAAAAAAAA" and "XYZ".
        lines = strData.split("\r");
        if(lines.length==1)
            lines=strData.split("\n");

        if(lines.length>=2) {
            String sensorID = lines[0];
            String sensorDataStr = lines[1];
            String sensorMore="";

            if(lines.length>2)
                sensorMore = lines[2];

            if(sensorID.length()!=12) {
                return -2;
            }
            if(!Pattern.compile("[0-9,A-F]{12}").matcher(sensorID).matches()) {
                return -3;
            }

            int id_int=0;
            // The first two ID characters, read as hex, select the sensor type. For example,
            // "0A..." gives 10. A parse failure falls back to 0.
            String strID = sensorID.substring(0,2);
            try {
                id_int = Integer.parseInt(strID, 16);
            } catch(NumberFormatException e) {
                id_int=0;
            }
            RMGlobalData.ENUM_SENSOR_TYPE st = GlobalData.deviceGetTypeByID(id_int);
            if(!GlobalData.isSensorTypeAvailable(st)) {

                // goto app store
                GlobalData.goToAppstore=true;
                return -5;
            }

            if(GlobalData.isSensorIDsInList(sensorID)==false) {
                RMScannedSensorRecord scannedRecord = new RMScannedSensorRecord();
                scannedRecord.sensorID=sensorID;
                scannedRecord.sensorDateStr=sensorDataStr;
                scannedRecord.sensorProductionDate = null ;
                scannedRecord.sensorMore=sensorMore;

                // Only IDs that are not sample IDs get the localized default description.
                if(GlobalData.isSampleSensorID(scannedRecord.sensorID)==false)
                    scannedRecord.sensorUserDescription=NSLocalizedString(R.string.SCANNER_07);

                lastScannedSenRecord = new RMScannedSensorRecord();
                // Keeps a separate copy for verifyScanResult, which reads this field after this
                // method returns 1.
                lastScannedSenRecord.copyData(scannedRecord);

                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }

    void openKeyboard() {
        Intent k = new Intent(this,RMKeyboardViewController.class);
        startActivity(k);
    }

    /**
     * Each tap raises the zoom by a fifth of the maximum and wraps to 1 at or beyond the maximum.
     * For example, with a maximum of 30 the steps are 0, 6, 12, 18, 24, then 1. The focus mode is
     * applied again on each tap, and any camera error goes to the error page.
     */
    private void previewOnTouch(MotionEvent event) {
        try {
            if (mCamera != null) {
                Camera.Parameters inputParam = mCamera.getParameters();
                if(inputParam.isZoomSupported()==true) {
                    int max = inputParam.getMaxZoom();
                    int actual = inputParam.getZoom();
                    actual = actual + max / 5;

                    if (actual >= max)
                        actual = 1;
                    if (actual > max)
                        actual = max;

                    inputParam.setZoom(actual);
                    RMDbgLog.i("RMINFO", "Max. zoom "+max+" Actual zoom = "+actual);
                }
                inputParam = setFocusMode(inputParam);
                mCamera.setParameters(inputParam);
            }
        } catch(Exception ex) {
            GlobalData.showErrorPage(false, "Camera zoom changed exception: "+ex.toString(), ownContext);
        }
    }

    /**
     * Resolves a string resource ID to its text from the app resources.
     */
    private String NSLocalizedString(int locaID) {
        return getResources().getString(locaID);
    }

}
