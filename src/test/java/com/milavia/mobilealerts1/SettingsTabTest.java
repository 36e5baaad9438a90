/*
 * Drives the settings tab of a started app and checks what each change does to the shared
 * application object, the visible texts and a second start. startApp opens the tab's list, and
 * pick and the row taps change settings there. The tests then read the live object, the settings
 * and dashboard rows, and an application object that newStart builds from the same stored
 * settings. pick moves the wheel one row at a time and fires the list's scroll callbacks, as a
 * turning wheel would, before it presses Ready. After each test the tab timers and the server are
 * stopped.
 */
package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.helper.wheelwidget.WheelView;
import com.milavia.mobilealerts1.settings.RMSettingsPickerViewController;
import com.milavia.mobilealerts1.settings.RMSettingsPickerViewControllerOld;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudserver.CloudServer;

/** The settings tab: pickers for theme and font, units on the dashboard, settings kept over a new start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * The Robolectric application, the same object the app's screens write to, so assertions read
     * the live settings.
     */
    final RMGlobalData global = (RMGlobalData) RuntimeEnvironment.getApplication();
    AppHost app;
    ListView settings;

    @After
    public void stopServer() throws Exception {
        // Tab timers run on after a test, so they are stopped together with the server before the
        // next test starts a new one.
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    void startApp() throws Exception {
        AppHost.startServer();
        app = new AppHost().start();
        // Tab 1 holds the settings list whose rows the tests click by their titles.
        settings = app.tabs.get(1).findViewById(R.id.RMSettings_ListView);
    }

    /** A new start's settings: a new application object set up and loaded as the launcher does (Init, loadSettings). */
    RMGlobalData newStart() throws Exception {
        RMGlobalData fresh = new RMGlobalData();
        // attachBaseContext is protected on ContextWrapper, so it is called through reflection.
        // The new object then shares the running app's base context and reads the same stored
        // settings.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, global.getBaseContext());
        // Init comes before loadSettings, in the same order the launcher uses, so the settings
        // load into a set-up object.
        fresh.Init(app.launcher);
        fresh.loadSettings();
        return fresh;
    }

    /** Opens the picker from the settings cell, turns the wheel until the item is in the centre row, and presses Ready. */
    void pick(int cellTitle, int item) throws Exception {
        Activity tab = app.tabs.get(1);
        rowView(settings, tab.getString(cellTitle)).performClick();
        RMSettingsPickerViewController picker = open(tab, RMSettingsPickerViewController.class).get();
        ListView wheel = picker.findViewById(R.id.RMSettingsPicker_listView_Picker);
        AbsListView.OnScrollListener scroll = shadowOf(wheel).getOnScrollListener();
        // The wheel passes each row on its way from the item shown at the start.
        int first = picker.getIntent().getIntExtra("itemSelected", 0);
        // This steps one row at a time toward the target, so each row in between gets its own
        // scroll callback. For example, a start of 2 and a target of 5 sets 3, 4 and 5, and a
        // target equal to the start fires no callback.
        while (first != item) {
            first += Integer.signum(item - first);
            wheel.setSelection(first);
            // The visible count of 5 and the full item count are given as a scrolling list would
            // report them.
            scroll.onScroll(wheel, first, 5, wheel.getCount());
        }
        // The idle state ends the scroll, just as a wheel coming to rest does.
        scroll.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        picker.findViewById(R.id.RMSettingsPicker_button_Ready).performClick();
        // Ready has to close the picker; otherwise the choice was not taken.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickedThemeAndFontAreUsedShownAndKept() throws Exception {
        startApp();
        String[] themes = app.launcher.getResources().getStringArray(R.array.SETTINGS_THEMES);
        pick(R.string.SETTINGS_THEME, 5);
        assertEquals(5, global.globalTheme.themeNr);
        // The font's place in the theme's font list is what the picker takes as its item index.
        int font = global.globalTheme.arrayFontNames.indexOf("DejaVuSans.ttf");
        // A result above 0 excludes both a missing font (-1) and the first entry, so the wheel
        // really has to turn.
        assertTrue(global.globalTheme.arrayFontNames.toString(), font > 0);
        pick(R.string.SETTINGS_FONT, font);
        assertEquals("DejaVuSans.ttf", global.globalTheme.fontName);
        assertEquals(font, global.globalTheme.fontNr);

        // The settings cells show both after the tab's next tick.
        assertTrue(texts(settings), AppHost.runUntil(() -> rowOf(settings, "Theme | " + themes[5]) >= 0
                && rowOf(settings, "Font | DejaVuSans.ttf") >= 0, 5000));
        // A second application object loaded from storage shows that the theme and font were
        // saved, not only held in memory.
        RMGlobalData next = newStart();
        assertEquals(5, next.globalTheme.themeNr);
        assertEquals("DejaVuSans.ttf", next.globalTheme.fontName);
    }

    @Test
    public void wheelPickerTakesTheFontItIsTurnedTo() throws Exception {
        startApp();
        rowView(settings, app.launcher.getString(R.string.SETTINGS_FONT)).performClick();
        // This takes the intent the settings row sent to the current picker and redirects it to
        // the old wheel picker, so that picker gets the same extras.
        Intent intent = started(app.tabs.get(1), RMSettingsPickerViewController.class).setClass(app.launcher, RMSettingsPickerViewControllerOld.class);
        RMSettingsPickerViewControllerOld picker = Screens.<RMSettingsPickerViewControllerOld>build(intent).get();
        int font = global.globalTheme.arrayFontNames.indexOf("DejaVuSans.ttf");
        ((WheelView) picker.findViewById(R.id.RMSettingsPicker_wheel)).setCurrentItem(font);
        picker.findViewById(R.id.RMSettingsPicker_button_Ready).performClick();
        assertEquals("DejaVuSans.ttf", global.globalTheme.fontName);
    }

    @Test
    public void fahrenheitChangesTheDashboardAndIsKept() throws Exception {
        startApp();
        // The dashboard has to finish loading and show Berlin in °C before the first value can be
        // read.
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && berlin().contains("°C"), 20000));
        double celsius = temperature(berlin(), "°C");

        rowView(settings, app.launcher.getString(R.string.SETTINGS_CELSIUS)).performClick();
        // A tap on the Celsius cell toggles the setting at once, starting from Celsius.
        assertFalse(global.setting_Units_use_celsius);
        // The dashboard's timer redraws its cells.
        assertTrue(AppHost.runUntil(() -> !global.setting_Units_use_celsius_changed, 5000));
        // The shown °C value is rounded to 0.1. Converted, that error grows by 9/5 to about 0.09,
        // and the °F value adds its own 0.05, so 0.2 covers both. For example, 10.0 °C should show
        // as 50.0 °F.
        assertEquals(celsius * 9 / 5 + 32, temperature(berlin(), "°F"), 0.2);
        assertFalse(newStart().setting_Units_use_celsius);
    }

    @Test
    public void fahrenheitAndInchesOnTheWeatherStationAndTheRainAlertEditor() throws Exception {
        startApp();
        // The station row has to be on the dashboard before its screen can be opened.
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && app.dashboardRows().toString().contains("Sample Weather Station"), 20000));
        rowView(settings, app.launcher.getString(R.string.SETTINGS_CELSIUS)).performClick();
        rowView(settings, app.launcher.getString(R.string.SETTINGS_MM)).performClick();

        // The station's Berlin member: the seed's 4 to 12 °C are 39.2 to 53.6 °F, for the current value and its min/max
        Activity station = openSample(app, "Sample Weather Station");
        // Captures the current value, the minimum and the maximum, all in °F.
        Pattern berlin = Pattern.compile(".*\\| Sample Sensor Berlin \\| [^|]* \\| Temperature \\| (-?\\d+\\.\\d) \\| °F \\| Min \\| (-?\\d+\\.\\d)°F \\| Max \\| (-?\\d+\\.\\d)°F \\|.*");
        // After the wait the text is matched again, because the wait's matcher is not kept for
        // reading its groups.
        assertTrue(texts(station), waitFor(() -> berlin.matcher(texts(station)).matches()));
        Matcher m = berlin.matcher(texts(station));
        assertTrue(texts(station), m.matches() && seedFahrenheit(m.group(1)) && seedFahrenheit(m.group(2)) && seedFahrenheit(m.group(3)));
        Activity history = VirtualDeviceTest.historyScreen(station);
        // The rows with a temperature (the oldest rows may have none)
        Pattern temperature = Pattern.compile(".* \\| (-?\\d+\\.\\d)°F \\| .*");
        // At least one history row has to carry a temperature, so the loop below checks something.
        assertTrue(rows(history, R.id.RMVirtualDeviceHistory_ListView).stream().anyMatch(row -> temperature.matcher(row).matches()));
        for (String row : rows(history, R.id.RMVirtualDeviceHistory_ListView)) {
            Matcher t = temperature.matcher(row);
            // Rows without a temperature pass; every row with one has to lie in the seed's °F
            // range.
            assertTrue(row, !t.matches() || seedFahrenheit(t.group(1)));
        }

        // The rain alert editor shows the server's 20 mm limit in inches; a picked hour count reaches the server as it is
        serverAnswer("device/updatesettings", "deviceid=08004EA0B619&rhialarm=20&rhialarmactive=true");
        Activity rain = openSample(app, "Sample Rain Sensor");
        // Refresh loads the limit that was just set on the server.
        rain.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();
        assertTrue(texts(rain), waitFor(() -> texts(rain).contains(" in/24 h")));
        Activity editor = tap(rain, R.id.RMRainSensorStart_label_SetAlert);
        // 20 mm is 20 / 25.4 = 0.787 in, shown with one decimal as 0.8.
        assertEquals("0.8", ((TextView) editor.findViewById(R.id.RMRainSensorAlertsEdit_Edit_Maximum)).getText().toString().trim());
        editor.findViewById(R.id.RMRainSensorAlertsEdit_Edit_TimeMaximum).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The wait lets the work posted by the touch run before the spinner is changed.
        passTime(100);
        ((Spinner) editor.findViewById(R.id.RMRainSensorAlertsEdit_Spinner_Edit_TimeMaximum)).setSelection(2);   // 3 h
        passTime(100);
        back(editor, rain);
        // markerUpdateSetting reaches 2 once the editor's upload after Back has been answered.
        assertTrue(waitFor(() -> global.markerUpdateSetting == 2));
        // The hour count arrives on the server unconverted, as 3.
        assertTrue(serverAnswer("device", "deviceid=08004EA0B619").contains("\"rhitalarm\":3,"));
    }

    // The seed's Berlin sensor, 4 to 12 °C, in °F
    static boolean seedFahrenheit(String value) {
        // 4 to 12 °C is 39.2 to 53.6 °F. The centre is 46.4 and the half-width is 7.2, and 7.3
        // leaves 0.1 for rounding.
        return Math.abs(Double.parseDouble(value) - 46.4) <= 7.3;
    }

    /**
     * Returns the first dashboard row that starts with the Berlin sensor's name, or an empty
     * string while there is none, so the wait conditions that use it stay false until the row
     * appears.
     */
    String berlin() {
        for (String row : app.dashboardRows()) {
            if (row.startsWith("Sample Sensor Berlin")) {
                return row;
            }
        }
        return "";
    }

    static double temperature(String row, String unit) {
        // Finds the first number that a "| " comes before and " | unit" comes after. The assert
        // fails the test with the whole row when there is none.
        Matcher m = Pattern.compile("\\| (-?\\d+\\.\\d) \\| " + unit).matcher(row);
        assertTrue(row, m.find());
        return Double.parseDouble(m.group(1));
    }
}
