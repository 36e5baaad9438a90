/*
 * Robolectric tests that use the dashboard tab through the app's own screens. Each test starts the
 * server and the app through AppHost and waits until the dashboard's first load has settled. It
 * then clicks rows and buttons and follows each started-activity intent into the terms, scanner,
 * keyboard or clone screen, which it builds by hand. Results are checked by polling flags shared
 * on RMGlobalData until the asynchronous loads finish, and by matching the rendered dashboard rows
 * against regexes. After each test the static edit flag, camera info, tab timers and cloud server
 * are reset so no state reaches the next test.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milavia.mobilealerts1.AppHost;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.helper.SerializeObject;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudserver.CloudServer;

/**
 * From the dashboard tab: adding a sensor by QR scan and by typing its ID, reordering and
 * deleting sensors, cloning another phone's dashboard; and the error paths of these.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Indexed by hex digit value, so type() maps a character with Character.digit(c, 16): '0'
     * gives the Key0 button and 'A' or 'a' gives index 10, the KeyA button.
     */
    static final int[] KEYS = {R.id.RMKeyboard_Button_Key0, R.id.RMKeyboard_Button_Key1, R.id.RMKeyboard_Button_Key2,
            R.id.RMKeyboard_Button_Key3, R.id.RMKeyboard_Button_Key4, R.id.RMKeyboard_Button_Key5, R.id.RMKeyboard_Button_Key6,
            R.id.RMKeyboard_Button_Key7, R.id.RMKeyboard_Button_Key8, R.id.RMKeyboard_Button_Key9, R.id.RMKeyboard_Button_KeyA,
            R.id.RMKeyboard_Button_KeyB, R.id.RMKeyboard_Button_KeyC, R.id.RMKeyboard_Button_KeyD, R.id.RMKeyboard_Button_KeyE,
            R.id.RMKeyboard_Button_KeyF};

    /**
     * Set again in startApp before every test.
     */
    AppHost app;
    RMGlobalData global;
    RMDashBoardViewController dash;

    @Before
    public void startApp() throws Exception {
        // The server is started before the app so the dashboard's start-up loads have something to
        // talk to.
        AppHost.startServer();
        app = new AppHost().start();
        // The dashboard is the first tab.
        dash = (RMDashBoardViewController) app.tabs.get(0);
        global = (RMGlobalData) dash.getApplication();
        // Both start-up loads done and the start image gone; the timer has then opened the terms once by itself.
        assertTrue(AppHost.runUntil(() -> dash.firstLoad && !global.updateDashBoard && global.loadingDashboardDone && dash.showTAC, 30000));
        // Drops the terms screen the timer opened, so startNext and acceptTerms see only the
        // activities a test itself starts.
        shadowOf(dash).clearNextStartedActivities();
    }

    @After
    public void stop() throws Exception {
        // A static survives between tests in the same JVM, so edit mode is switched off here
        // explicitly.
        RMDashBoardViewController.isEditing = false;
        ShadowCamera.clearCameraInfo();
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    @Test
    public void scannedQrCodeAddsTheSensor() throws Exception {
        RMScannerViewController scanner = openScanner();
        // A code of ID, CRLF and a second line; the label must begin with that ID.
        scan(scanner, "0E7EA4A71203\r\n01.02.20");
        assertTrue(text(scanner, R.id.RMScanner_Label_ScanText).startsWith("ID: 0E7EA4A71203"));
        assertTrue(global.isSensorIDsInList("0E7EA4A71203"));
        // Advances the main looper by three seconds so the scanner's delayed close runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(scanner.isFinishing());
        assertTrue(loadedRowMatches(thRow("New sensor", "0E7EA4A71203")));
    }

    @Test
    public void typedIdAddsTheSensor() throws Exception {
        RMKeyboardViewController keyboard = openKeyboardFromAddRow();
        type(keyboard, "0E7EA4A71203");
        keyboard.findViewById(R.id.RMKeyboard_Button_OK).performClick();
        assertTrue(text(keyboard, R.id.RMKeyboard_Label_Result).startsWith("ID: 0E7EA4A71203"));
        assertEquals("0E7EA4A71203", last(global.arrayScannedSensorIDs).sensorID);
        assertTrue(loadedRowMatches(thRow("New sensor", "0E7EA4A71203")));
    }

    @Test
    public void codesThatAreNoNewSensorAreRejected() throws Exception {
        // Taken before any attempt so the last assert shows that none of the rejected codes was
        // added.
        int before = global.arrayScannedSensorIDs.size();
        RMScannerViewController scanner = openScanner();
        scan(scanner, "HELLO");
        assertEquals(scanner.getString(R.string.SCANNER_05), text(scanner, R.id.RMScanner_Label_ScanText));
        // the scanner's keyboard button
        scanner.findViewById(R.id.RMScanner_Button_Keybooard).performClick();
        RMKeyboardViewController keyboard = startNext(RMKeyboardViewController.class);
        type(keyboard, "0301548CBC4A");   // already on the dashboard
        keyboard.findViewById(R.id.RMKeyboard_Button_OK).performClick();
        assertEquals(keyboard.getString(R.string.SCANNER_04), text(keyboard, R.id.RMKeyboard_Label_Result));
        // Twelve deletes clear the twelve characters typed for the previous ID.
        for (int i = 0; i < 12; i++) {
            keyboard.findViewById(R.id.RMKeyboard_Button_Delete).performClick();
        }
        type(keyboard, "FE0000000001");   // a type this app does not know
        keyboard.findViewById(R.id.RMKeyboard_Button_OK).performClick();
        assertEquals(keyboard.getString(R.string.SCANNER_05), text(keyboard, R.id.RMKeyboard_Label_Result));
        // The unknown type also sets the flag that points the user to the store.
        assertTrue(global.goToAppstore);
        assertEquals(before, global.arrayScannedSensorIDs.size());
    }

    @Test
    public void idUnknownToTheServerIsListedWithoutData() throws Exception {
        RMKeyboardViewController keyboard = openKeyboardFromAddRow();
        type(keyboard, "0E0000000001");
        keyboard.findViewById(R.id.RMKeyboard_Button_OK).performClick();
        // A row for an ID the server has no data for shows the DASH_05 text in place of readings.
        assertTrue(loadedRowMatches("New sensor \\| " + dash.getString(R.string.DASH_05) + " ID: 0E0000000001 .*"));
    }

    @Test
    public void reorderAndDeleteInEditMode() throws Exception {
        List<String> ids = ids();
        // The left button toggles edit mode; its label turns to Ready while editing.
        dash.statusBar.leftButton.performClick();   // Edit
        assertEquals(dash.getString(R.string.Ready), dash.statusBar.leftButton.getText().toString());
        // In edit mode the adapter holds only the sensor rows, without the add and clone rows.
        assertEquals(ids.size(), dash.tableEvents.getAdapter().getCount());   // only the sensor rows
        // Moving index 0 to index 2 turns [a, b, c, d] into [b, c, a, d]; the next line applies
        // the same move to the expected list.
        dash.tableEvents.moveItem(0, 2);   // the list's drop listener
        ids.add(2, ids.remove(0));
        assertEquals(ids, ids());
        // The position is taken after the move, since the move shifts it.
        int berlin = ids.indexOf("0301548CBC4A");
        // A cell is built from the adapter so its delete image can be clicked as on screen.
        dash.eventAdapter.getView(berlin, null, dash.tableEvents).findViewById(R.id.RMDashBoardCell_Image_Delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ids.remove(berlin);
        assertEquals(ids, ids());
        // The ID list saved to settings must match the list in memory after the delete.
        assertEquals(ids, SerializeObject.stringToObject(SerializeObject.ReadSettings(global, "SensorRecords_IDs.dat")));
        dash.statusBar.leftButton.performClick();   // Done: the held-back reload runs
        assertEquals(dash.getString(R.string.Edit), dash.statusBar.leftButton.getText().toString());
        // Leaving edit mode starts the reload, which is waited for before rows are read.
        assertTrue(AppHost.runUntil(() -> !global.updateDashBoard && global.loadingDashboardDone, 20000));
        List<String> shown = new ArrayList<String>();
        for (String row : app.dashboardRows()) {
            if (row.contains("ID: ")) {
                // (?s) lets .* cross line breaks, and the group keeps the twelve word characters
                // after "ID: ".
                shown.add(row.replaceAll("(?s).*ID: (\\w{12}).*", "$1"));
            }
        }
        ids.remove("FF0000000001");   // the weather station row shows no ID
        assertEquals(ids, shown);
    }

    @Test
    public void cloneCopiesTheOtherPhonesSensors() throws Exception {
        RMDashboardCloneViewController clone = openClone();
        ((EditText) clone.findViewById(R.id.RMDashboardClone_label_Description)).setText("123456789012");
        // The email button sends the clone request for the typed phone ID.
        clone.findViewById(R.id.RMDashboardClone_Button_Email).performClick();
        assertTrue(AppHost.runUntil(() -> global.loadingCloneSettingsDone && ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        // On success the dialog shows CLONE_03 filled in with the phone ID.
        assertEquals(String.format(clone.getString(R.string.CLONE_03), "123456789012"), dialogText());
        assertTrue(global.cloningProcessStarted);
        // the next dashboard load (reload button) brings the cloned sensors
        dash.statusBar.rightButtonLayout.performClick();
        assertTrue(loadedRowMatches(thRow("Living Room", "0E7EA4A71203")));
        // The flag is cleared once that load has taken the cloned sensors.
        assertFalse(global.cloningProcessStarted);
        assertTrue(ids().containsAll(Arrays.asList("0301548CBC4A", "0E7EA4A71203", "08004EA0B619")));
    }

    @Test
    public void cloneLeftBeforeTheServerAnswersStillStartsAndShowsNoDialog() throws Exception {
        RMDashboardCloneViewController clone = openClone();
        ((EditText) clone.findViewById(R.id.RMDashboardClone_label_Description)).setText("123456789012");
        clone.findViewById(R.id.RMDashboardClone_Button_Email).performClick();
        // Back is pressed before the server answers; the clone must still start, with no dialog
        // afterwards.
        clone.onBackPressed();
        assertTrue(AppHost.runUntil(() -> global.loadingCloneSettingsDone && global.cloningProcessStarted, 20000));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cloneOfAnUnknownPhoneShowsTheServersError() throws Exception {
        RMDashboardCloneViewController clone = openClone();
        EditText phone = (EditText) clone.findViewById(R.id.RMDashboardClone_label_Description);
        // Text with a non-digit is refused as a whole, so the field stays empty.
        phone.setText("12345x");   // only digits are taken
        assertEquals("", phone.getText().toString());
        phone.setText("999999999999");
        clone.findViewById(R.id.RMDashboardClone_Button_Email).performClick();
        assertTrue(AppHost.runUntil(() -> global.loadingCloneSettingsDone && ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        assertTrue(dialogText(), dialogText().startsWith(clone.getString(R.string.CLONE_04))
                && dialogText().contains("unknown phone id 999999999999"));
        assertFalse(global.cloningProcessStarted);
        // The field is cleared after the error dialog.
        assertEquals("", phone.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    RMScannerViewController openScanner() {
        // A camera and the camera permission make the add row open the scanner;
        // openKeyboardFromAddRow adds neither, so it gets the keyboard.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(dash.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The add row sits right after the sensor rows. The first click opens the terms, and the
        // second, after accepting them, opens the scanner.
        clickRow(global.arrayDashBoard.size());   // the "add sensor" row
        acceptTerms();
        clickRow(global.arrayDashBoard.size());
        return startNext(RMScannerViewController.class);
    }

    RMKeyboardViewController openKeyboardFromAddRow() {
        clickRow(global.arrayDashBoard.size());   // no camera: the add row opens the keyboard
        acceptTerms();
        clickRow(global.arrayDashBoard.size());
        return startNext(RMKeyboardViewController.class);
    }

    RMDashboardCloneViewController openClone() {
        // The clone row is shown only while the dashboard holds just its sample sensors.
        assertTrue(RMDashBoardViewController.GetShowCloneCell());   // only sample sensors yet
        // The clone row is one place past the add row.
        clickRow(global.arrayDashBoard.size() + 1);
        return startNext(RMDashboardCloneViewController.class);
    }

    void clickRow(int position) {
        dash.tableEvents.performItemClick(null, position, 0);
    }

    // Before the first scan the add row opens the terms; accepting closes them.
    void acceptTerms() {
        // The terms intent must carry startedScanner=true, marking that it came from the add row.
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(RMTermsAndConditionsViewController.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("startedScanner", false));
        ActivityController<RMTermsAndConditionsViewController> terms = Robolectric.buildActivity(RMTermsAndConditionsViewController.class, intent).setup();
        terms.get().findViewById(R.id.RMTerms_Button_Accept).performClick();
        assertTrue(terms.get().isFinishing() && global.setting_accept_tac);
        // Pausing leaves the finished terms screen so it holds no resumed state.
        terms.pause();
    }

    <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so views and callbacks exist when the test uses
        // the activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // Hands the scanner's preview callback a grey frame of the preview size that shows the QR code.
    static void scan(RMScannerViewController scanner, String code) throws Exception {
        // The scanner keeps its camera in a private field, read here by reflection.
        Field field = RMScannerViewController.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        // The QR code is drawn at preview size so the frame matches what the scanner expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds w*h grey bytes and then w*h/2 colour bytes; a 640x480 preview gives 307200 +
        // 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];   // NV21: grey plane, then colour
        // Value 128 is neutral colour, so only the grey plane carries the code.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255 in the grey plane.
                frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The callback is called directly, as the camera would call it for a frame.
        scanner.previewCb.onPreviewFrame(frame, camera);
    }

    static void type(RMKeyboardViewController keyboard, String id) {
        for (char c : id.toCharArray()) {
            keyboard.findViewById(KEYS[Character.digit(c, 16)]).performClick();
        }
    }

    boolean loadedRowMatches(String regex) throws InterruptedException {
        // Polls for up to 20000 ms and returns false on timeout, which fails the asserting test.
        return AppHost.runUntil(() -> !global.updateDashBoard && global.loadingDashboardDone
                && app.dashboardRows().stream().anyMatch(row -> row.matches(regex)), 20000);
    }

    // A T/H sensor's row with values from the server: name | time ID: id | t | °C | h | %
    static String thRow(String name, String id) {
        // Pipes are escaped, [^|]* skips the time before the ID, and each reading has one decimal,
        // e.g. "Living Room | ... ID: 0E7EA4A71203 | 21.5 | °C | 48.0 | % |".
        return name + " \\| [^|]*ID: " + id + " \\| \\d+\\.\\d \\| °C \\| \\d+\\.\\d \\| % \\|";
    }

    List<String> ids() {
        List<String> ids = new ArrayList<String>();
        // Copies the sensor IDs in their stored order, which the edit test compares against.
        for (RMScannedSensorRecord record : global.arrayScannedSensorIDs) {
            ids.add(record.sensorID);
        }
        return ids;
    }

    static <T> T last(List<T> list) {
        // An empty list throws an index exception.
        return list.get(list.size() - 1);
    }

    static String dialogText() {
        // Reads the app's own message view in the latest dialog, trimmed of padding.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.RMDialog_TextMessage)).getText().toString().trim();
    }

    static String text(Activity activity, int id) {
        // Callers pass the ID of a view that is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
