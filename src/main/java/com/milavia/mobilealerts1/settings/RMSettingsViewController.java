/*
 * Builds the settings list as a static list of ready-made row views that RMSettingsItemAdapter
 * reads by position through GetCellView. Each tap on a switch or choice row writes a GlobalData
 * field through setSwitchValue or setChoiceValue, stores the settings and rebuilds every row, so
 * the rows that depend on it (such as the time zone row) follow at once. While resumed, a 500 ms
 * timer on the main thread checks push messages and polls GlobalData.updateSettingCells, so
 * changes made on other screens also trigger a rebuild. The time zone is kept in minutes and shown
 * as the position in a fixed list of offsets.
 */
package com.milavia.mobilealerts1.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.configurator.RMSearchViewController;
import com.milavia.mobilealerts1.pushmessages.CIFavoritesViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The settings tab: one cell per user setting that RMGlobalData.storeSettings keeps. Every change
 * sets the field and stores the settings at once. Theme and font are chosen in
 * RMSettingsPickerViewController, which applies and stores its choice itself and raises
 * GlobalData.updateSettingCells, so the cells are rebuilt on the next tick.
 */
public class RMSettingsViewController extends Activity {

    // switch cells
    static final int SWITCH_START_WITH_DASHBOARD  = 0;
    static final int SWITCH_DISABLE_STANDBY       = 1;
    static final int SWITCH_DISABLE_START_GRAPHIC = 2;
    static final int SWITCH_LOAD_WEATHERSTATION   = 3;
    static final int SWITCH_SCANNER_USE_KEYBOARD  = 4;
    static final int SWITCH_ALLOW_TRACKING        = 5;
    static final int SWITCH_USE_COLORED_TEXT      = 6;
    static final int SWITCH_USE_COLORS            = 7;
    static final int SWITCH_CELSIUS               = 8;
    static final int SWITCH_MM                    = 9;
    /**
     * These keys only need to be distinct. They are matched in getSwitchValue and setSwitchValue
     * and are not row positions.
     */
    static final int SWITCH_LOCAL_TIME            = 11;
    static final int SWITCH_AUTOMATIC_TIMEZONE    = 12;

    // choice cells
    static final int CHOICE_SCREEN_MODE = 0;
    static final int CHOICE_SPEED_UNIT  = 1;
    /**
     * The choice switches handle this key in their default branch, so any key other than 0 or 1 is
     * treated as the time zone.
     */
    static final int CHOICE_TIMEZONE    = 2;

    // time zone list: offsets from UTC-12:00 to UTC+14:00 in 15 minute steps
    static final int TIMEZONE_FIRST_MINUTES = -720;
    static final int TIMEZONE_STEP_MINUTES  = 15;
    /**
     * 105 entries cover -720 to +840 minutes: -720 + 104 * 15 = 840, which is UTC+14:00.
     */
    static final int TIMEZONE_COUNT         = 105;

    /**
     * Static, because RMSettingsItemAdapter fetches the cells through the static GetCellView.
     */
    static ArrayList<View> settingCells = new ArrayList<View>();

    RMGlobalData        GlobalData;
    RMStatusBar         statusBar;
    LinearLayout        linearLayoutMain;
    ListView            tableSettings;
    /**
     * Stays null until the first rebuild creates the adapter, and is reused after that.
     */
    RMSettingsItemAdapter settingsAdapter = null;

    Timer               timer;
    TimerTask           timerTask;

    public RMSettingsViewController() {
        timer = null; timerTask = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_settings_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMSettings_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        // The right status bar button is hidden on this screen.
        statusBar.rightButtonLayout.setVisibility(View.GONE);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);

        tableSettings = (ListView) findViewById(R.id.RMSettings_ListView);
        tableSettings.setDivider(null);
        tableSettings.setDividerHeight(0);

        // applyTheme calls statusBar.reinit, so it has to run after the status bar is created
        // above.
        applyTheme();
        rebuildSettingCells();
    }

    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Setting));
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalData.FALogScreenName(this, "Settings");

        GlobalData.activeViewController = this;

        // Picks up a change flagged while another screen was in front, before the timer starts.
        updateSettingCellsIfNeeded();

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
        // Ticks start at once and repeat every 500 ms.
        timer.schedule(timerTask, 0, 500);

        // As a tab this screen cannot close itself, so it hands over to the dashboard tab instead.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard) {
                if (getParent() != null && GlobalData.tabhostController != null) {
                    // With a parent and a tab host the dashboard tab is selected; otherwise the
                    // screen closes. In both cases the background flag stays set.
                    GlobalData.tabhostController.setTab(0);
                } else {
                    finish();
                }
            } else {
                // The flag is cleared only when the screen stays open.
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    public void onPause() {
        if (timer != null) {
            // onPause stops the ticks; the next onResume builds a new timer.
            timer.cancel();
        }
        super.onPause();
    }

    void cyclicUpdateTimer() {
        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
        // The rebuild check runs on every tick, even when another controller is the active one.
        updateSettingCellsIfNeeded();
    }

    /**
     * The flag is raised by the pickers (theme, font) and by the record builders (phone ID).
     */
    void updateSettingCellsIfNeeded() {
        if (GlobalData.updateSettingCells) {
            // The flag is cleared before rebuilding, so one raise causes one rebuild.
            GlobalData.updateSettingCells = false;
            applyTheme();
            rebuildSettingCells();
        }
    }

    void applyTheme() {
        statusBar.reinit();
        // Both views are reassigned because the theme methods return the view to use.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        tableSettings = GlobalData.globalTheme.getTableBackgroundImage(tableSettings, this);
    }

    public static View GetCellView(int index) {
        // index counts from 0 into the current list, and ArrayList.get throws for an index outside
        // it.
        return settingCells.get(index);
    }

    /**
     * Builds every cell anew from the current settings. The list keeps its scroll position, since
     * the adapter stays and only its views change.
     */
    void rebuildSettingCells() {
        // A new list replaces the old one. GetCellView reads the static field on every call, so it
        // returns the new views.
        settingCells = new ArrayList<View>();

        addSectionCell(R.string.SETTINGS_SECTION_GENERAL);
        addSwitchCell(R.string.SETTINGS_START_WITH_DASHBOARD, SWITCH_START_WITH_DASHBOARD);
        addSwitchCell(R.string.SETTINGS_DISABLE_STANDBY, SWITCH_DISABLE_STANDBY);
        addSwitchCell(R.string.SETTINGS_DISABLE_START_GRAPHIC, SWITCH_DISABLE_START_GRAPHIC);
        addSwitchCell(R.string.SETTINGS_LOAD_WEATHERSTATION_CYCLIC, SWITCH_LOAD_WEATHERSTATION);
        addSwitchCell(R.string.SETTINGS_SCANNER_USE_KEYBOARD, SWITCH_SCANNER_USE_KEYBOARD);
        addSwitchCell(R.string.SETTINGS_ALLOW_TRACKING, SWITCH_ALLOW_TRACKING);

        addSectionCell(R.string.SETTINGS_SECTION_DISPLAY);
        // ArrayList.get throws if the theme number is outside the theme name array. The list is
        // final so the listener below can use it.
        final ArrayList<String> themeNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.SETTINGS_THEMES)));
        addValueCell(R.string.SETTINGS_THEME, themeNames.get(GlobalData.globalTheme.themeNr), new View.OnClickListener() {
            public void onClick(View v) {
                // listType 1 tells the picker this list is the theme list.
                openPicker(R.string.SETTINGS_THEME, themeNames, GlobalData.globalTheme.themeNr, 1);
            }
        });
        addValueCell(R.string.SETTINGS_FONT, GlobalData.globalTheme.fontName, new View.OnClickListener() {
            public void onClick(View v) {
                // listType 2 tells the picker this list is the font list; the current font number
                // is passed as the selection.
                openPicker(R.string.SETTINGS_FONT, GlobalData.globalTheme.arrayFontNames, GlobalData.globalTheme.fontNr, 2);
            }
        });
        addSwitchCell(R.string.SETTINGS_USE_COLORED_TEXT, SWITCH_USE_COLORED_TEXT);
        addSwitchCell(R.string.SETTINGS_USE_COLORS, SWITCH_USE_COLORS);
        // The screen mode and speed unit rows are always enabled.
        addChoiceCell(R.string.SETTINGS_SCREEN_MODE, CHOICE_SCREEN_MODE, true);

        addSectionCell(R.string.SETTINGS_SECTION_UNITS);
        addSwitchCell(R.string.SETTINGS_CELSIUS, SWITCH_CELSIUS);
        addSwitchCell(R.string.SETTINGS_MM, SWITCH_MM);
        addChoiceCell(R.string.SETTINGS_SPEED_UNIT, CHOICE_SPEED_UNIT, true);

        addSectionCell(R.string.SETTINGS_SECTION_TIME);
        addSwitchCell(R.string.SETTINGS_LOCAL_TIME, SWITCH_LOCAL_TIME);
        addSwitchCell(R.string.SETTINGS_AUTOMATIC_TIMEZONE, SWITCH_AUTOMATIC_TIMEZONE);
        // storeSettings overwrites the offset while the automatic time zone is on.
        addChoiceCell(R.string.SETTINGS_TIMEZONE, CHOICE_TIMEZONE, !GlobalData.setting_GUI_automatic_timezone);

        addSectionCell(R.string.SETTINGS_SECTION_MORE);
        addScreenCell(R.string.SETTINGS_FAVORITES, CIFavoritesViewController.class);
        addScreenCell(R.string.SETTINGS_GATEWAY_SEARCH, RMSearchViewController.class);
        // A null listener leaves the phone ID row showing its value without reacting to taps.
        addValueCell(R.string.SETTINGS_PHONE_ID, GlobalData.phoneID, null);

        // Every rebuild adds the same 25 rows in the same order (5 sections and 20 settings), so
        // the ids made on the first build stay valid for later rebuilds.
        if (settingsAdapter == null) {
            // The adapter's items are the 1-based cell numbers "1".."N".
            String[] ids = new String[settingCells.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = String.valueOf(i + 1);
            }
            settingsAdapter = new RMSettingsItemAdapter(this, ids);
            tableSettings.setAdapter(settingsAdapter);
        } else {
            // The adapter is kept, and only the rows it shows are replaced.
            settingsAdapter.notifyDataSetChanged();
        }
    }

    //----------------------------------------------------------------------------------------
    //  cell builders
    //----------------------------------------------------------------------------------------
    View newCell(int titleId, String value) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.rm_settings_cell, null);
        TextView title = (TextView) cell.findViewById(R.id.RMSettingsCell_Label_Title);
        TextView valueLabel = (TextView) cell.findViewById(R.id.RMSettingsCell_Label_Value);
        // Title and value share the theme's text color, and the row background comes from the
        // theme with white as its base color.
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        title.setText(NSLocalizedString(titleId));
        title.setTextColor(textColor);
        valueLabel.setText(value);
        valueLabel.setTextColor(textColor);
        cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));
        GlobalData.globalTheme.setSubviewFonts(cell);
        // Each builder adds its row here, so the order of the calls in rebuildSettingCells is the
        // order of the rows.
        settingCells.add(cell);
        return cell;
    }

    void addSectionCell(int titleId) {
        View cell = newCell(titleId, "");
        // Replaces the background set in newCell, so section rows stand out from setting rows.
        cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForSection(Color.LTGRAY));
    }

    void addSwitchCell(int titleId, final int key) {
        View cell = newCell(titleId, "");
        final CheckBox checkBox = (CheckBox) cell.findViewById(R.id.RMSettingsCell_CheckBox);
        // Only switch rows show the check box.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(getSwitchValue(key));
        cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap anywhere on the row toggles the box first, and the new state is then read
                // back from it.
                checkBox.setChecked(!checkBox.isChecked());
                setSwitchValue(key, checkBox.isChecked());
                GlobalData.storeSettings();
                // Rebuilding lets dependent rows follow. For example, turning on the automatic
                // time zone disables the time zone row.
                rebuildSettingCells();
            }
        });
    }

    void addValueCell(int titleId, String value, View.OnClickListener listener) {
        View cell = newCell(titleId, value);
        if (listener != null) {
            cell.setOnClickListener(listener);
        }
    }

    void addChoiceCell(final int titleId, final int key, boolean enabled) {
        final String[] items = getChoiceItems(key);
        int value = getChoiceValue(key);
        // A stored value outside the list gives -1: the row shows an empty value and the dialog
        // preselects nothing.
        final int selected = (value >= 0 && value < items.length) ? value : -1;
        View cell = newCell(titleId, selected >= 0 ? items[selected] : "");
        if (!enabled) {
            // A disabled row is dimmed and gets no click listener, so it cannot be changed.
            cell.setAlpha(0.5f);
            return;
        }
        cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(RMSettingsViewController.this)
                        .setTitle(NSLocalizedString(titleId))
                        .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A single tap picks the value and closes the dialog, so the
                                // dialog has no OK button.
                                dialog.dismiss();
                                setChoiceValue(key, which);
                                GlobalData.storeSettings();
                                rebuildSettingCells();
                            }
                        })
                        .setNegativeButton(NSLocalizedString(R.string.Cancel), null)
                        .show();
            }
        });
    }

    void addScreenCell(int titleId, final Class<?> screen) {
        addValueCell(titleId, ">", new View.OnClickListener() {
            public void onClick(View v) {
                // Screen rows open another activity and show ">" as their value.
                startActivity(new Intent(RMSettingsViewController.this, screen));
            }
        });
    }

    /**
     * The picker applies the choice (listType 1 theme, 2 font) and stores the settings itself.
     */
    void openPicker(int titleId, ArrayList<String> itemList, int itemSelected, int listType) {
        Intent i = new Intent(this, RMSettingsPickerViewController.class);
        i.putExtra("listName", NSLocalizedString(titleId));
        i.putExtra("itemList", itemList);
        i.putExtra("itemCount", 5);
        i.putExtra("itemSelected", itemSelected);
        i.putExtra("listType", listType);
        startActivity(i);
    }

    //----------------------------------------------------------------------------------------
    //  settings access
    //----------------------------------------------------------------------------------------
    boolean getSwitchValue(int key) {
        switch (key) {
            case SWITCH_START_WITH_DASHBOARD:  return GlobalData.setting_always_start_with_dashboard;
            case SWITCH_DISABLE_STANDBY:       return GlobalData.setting_disable_standby;
            case SWITCH_DISABLE_START_GRAPHIC: return GlobalData.setting_disable_start_graphic;
            case SWITCH_LOAD_WEATHERSTATION:   return GlobalData.setting_load_weatherstation_data_cylic;
            case SWITCH_SCANNER_USE_KEYBOARD:  return GlobalData.setting_scanner_use_keyboard;
            case SWITCH_ALLOW_TRACKING:        return GlobalData.setting_allowTracking;
            case SWITCH_USE_COLORED_TEXT:      return GlobalData.globalTheme.useColoredText;
            case SWITCH_USE_COLORS:            return GlobalData.setting_GUI_use_colors;
            case SWITCH_CELSIUS:               return GlobalData.setting_Units_use_celsius;
            case SWITCH_MM:                    return GlobalData.setting_Units_use_mm;
            case SWITCH_LOCAL_TIME:            return GlobalData.setting_GUI_use_local_time;
            case SWITCH_AUTOMATIC_TIMEZONE:    return GlobalData.setting_GUI_automatic_timezone;
            // Unknown keys read as false.
            default:                           return false;
        }
    }

    void setSwitchValue(int key, boolean on) {
        switch (key) {
            case SWITCH_START_WITH_DASHBOARD:  GlobalData.setting_always_start_with_dashboard = on; break;
            case SWITCH_DISABLE_STANDBY:
                GlobalData.setting_disable_standby = on;
                // The screen-on setting is applied immediately, not only when the next screen
                // opens.
                GlobalData.setKeepScreenOn(this);
                GlobalData.setScreenOnToSettings();
                break;
            case SWITCH_DISABLE_START_GRAPHIC: GlobalData.setting_disable_start_graphic = on; break;
            case SWITCH_LOAD_WEATHERSTATION:   GlobalData.setting_load_weatherstation_data_cylic = on; break;
            case SWITCH_SCANNER_USE_KEYBOARD:  GlobalData.setting_scanner_use_keyboard = on; break;
            case SWITCH_ALLOW_TRACKING:        GlobalData.setting_allowTracking = on; break;
            case SWITCH_USE_COLORED_TEXT:      GlobalData.globalTheme.useColoredText = on; break;
            case SWITCH_USE_COLORS:            GlobalData.setting_GUI_use_colors = on; break;
            case SWITCH_CELSIUS:
                GlobalData.setting_Units_use_celsius = on;
                // the dashboard redraws its cells when it sees this
                GlobalData.setting_Units_use_celsius_changed = true;
                break;
            case SWITCH_MM:                    GlobalData.setting_Units_use_mm = on; break;
            case SWITCH_LOCAL_TIME:            GlobalData.setting_GUI_use_local_time = on; break;
            case SWITCH_AUTOMATIC_TIMEZONE:    GlobalData.setting_GUI_automatic_timezone = on; break;
        }
    }

    String[] getChoiceItems(int key) {
        switch (key) {
            case CHOICE_SCREEN_MODE:
                // The stored screen mode is used directly as the index into this array.
                return getResources().getStringArray(R.array.SETTINGS_SCREEN_MODES);
            case CHOICE_SPEED_UNIT:
                // indexed by setting_Units_speed_mode: m/s, km/h, mph, kn, Bft
                return new String[] { NSLocalizedString(R.string.WIND_SETTINGS_03), NSLocalizedString(R.string.WIND_SETTINGS_04),
                        NSLocalizedString(R.string.WIND_SETTINGS_05), NSLocalizedString(R.string.WIND_SETTINGS_06),
                        NSLocalizedString(R.string.WIND_SETTINGS_07) };
            default:
                // Index 0 gives -720 minutes, which is "UTC-12:00". Index 2 gives -690, which is
                // "UTC-11:30". Index 49 gives 15, which is "UTC+00:15". Zero gets the "+" sign.
                String[] items = new String[TIMEZONE_COUNT];
                for (int i = 0; i < TIMEZONE_COUNT; i++) {
                    int minutes = TIMEZONE_FIRST_MINUTES + i * TIMEZONE_STEP_MINUTES;
                    // Locale.ENGLISH keeps the digits in ASCII whatever the device language is.
                    items[i] = String.format(Locale.ENGLISH, "UTC%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
                }
                return items;
        }
    }

    int getChoiceValue(int key) {
        switch (key) {
            case CHOICE_SCREEN_MODE: return GlobalData.setting_screenMode;
            case CHOICE_SPEED_UNIT:  return GlobalData.setting_Units_speed_mode;
            // This maps minutes back to a list index. An offset of 60 gives (60 + 720) / 15 = 52,
            // which is "UTC+01:00". An offset that is not a multiple of 15, such as 50, rounds
            // down by integer division to index 51, which is "UTC+00:45".
            default:                 return (GlobalData.setting_GUI_timezone - TIMEZONE_FIRST_MINUTES) / TIMEZONE_STEP_MINUTES;
        }
    }

    void setChoiceValue(int key, int index) {
        switch (key) {
            case CHOICE_SCREEN_MODE:
                GlobalData.setting_screenMode = index;
                break;
            case CHOICE_SPEED_UNIT:
                GlobalData.setting_Units_speed_mode = index;
                break;
            default:
                // This is the inverse of getChoiceValue: index 52 gives -720 + 52 * 15 = 60
                // minutes.
                GlobalData.setting_GUI_timezone = TIMEZONE_FIRST_MINUTES + index * TIMEZONE_STEP_MINUTES;
                break;
        }
    }

    private String NSLocalizedString(int id) {
        // Looks up a string resource by its id through getResources().getString.
        return getResources().getString(id);
    }
}
