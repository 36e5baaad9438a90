package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.ArrayList;
import java.util.Locale;

/**
 * ArrayAdapter whose rows show one dashboard cell each; this part builds the cell for a sensor
 * group whose member IDs are listed in sensorMore.
 */
public class RMDashBoardCell extends ArrayAdapter<String> {
    RMGlobalData GlobalData;
    RMUnits Units;

    private final Context context;
    private float TEXTSIZE_LABEL_MORE_INFO;

    // Fills one dashboard row for a sensor group (T/H sensor, rain sensor, wind meter and an optional fifth sensor)
    View setGUIAndMeasurementForType_FF(View row, final ViewGroup parent, int position) {
        ViewHolderMeasurement viewHolder = (ViewHolderMeasurement) row.getTag();

        RMMeasurementRecord measurement;
        RMMeasurementRecord measurement1;
        RMWindmeterMeasurementRecord WindMeasurement;
        float fValueForViewTag1 = 0;
        float fValueForViewTag2 = 0;
        float fValueForViewTag3 = 0;
        float fValueForViewTag4 = 0;
        // "?" is what a value label shows when its sensor is not found or has no measurement yet.
        String sValueForViewTag1 = "?";
        String sValueForViewTag2 = "?";
        String sValueForViewTag3 = "?";
        String sValueForViewTag4 = "?";
        long lastseenForAll = 0;

        RMSensorDeviceRecord sensorRec = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord sensorRecScanned = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);

        // Icon, unit and format arrays are chosen by the type of the scanned record at this
        // position; index 3 of these arrays is never read here, and the fourth value column uses
        // index 4.
        RMGlobalData.ENUM_SENSOR_TYPE enumSensorType = GlobalData.deviceGetTypeByIDString(sensorRecScanned.sensorID);

        ArrayList<String> imageNameArray = GlobalData.deviceGetImageArray(enumSensorType);
        ArrayList<String> unitStringArray = GlobalData.deviceGetUnitStringArray(enumSensorType);
        ArrayList<String> formatStringArray = GlobalData.deviceGetFormatStringArray(enumSensorType);


        // Gust is never shown in this cell type, so a recycled row must have it hidden again.
        viewHolder.labelGust.setVisibility(View.GONE);

        viewHolder.labelValue1.setText(sValueForViewTag1);
        viewHolder.labelValue2.setText(sValueForViewTag2);
        viewHolder.labelValue3.setText(sValueForViewTag3);
        viewHolder.labelValue4.setText(sValueForViewTag4);

        viewHolder.labelValue1Unit.setText("");
        viewHolder.labelValue2Unit.setText("");
        viewHolder.labelValue3Unit.setText("");
        viewHolder.labelValue4Unit.setText("");

        // always show units
        viewHolder.labelValue1Unit.setVisibility(View.VISIBLE);
        viewHolder.labelValue2Unit.setVisibility(View.VISIBLE);
        viewHolder.labelValue3Unit.setVisibility(View.VISIBLE);
        viewHolder.labelValue4Unit.setVisibility(View.VISIBLE);

        boolean local_DASHBOARD_FULL_BG_COLOR = RMGlobalData.DASHBOARD_FULL_BG_COLOR;

        // composite textview with three id values
        String[] sensorIDsForMoreInfo;
        // sensorMore is split on ';' into positional member IDs: slot 0 is the T/H sensor, 1 rain,
        // 2 wind, 4 a second T/H sensor; slot 3 is never read. A missing or unknown ID leaves that
        // slot's record null and its ID text "---".
        sensorIDsForMoreInfo =  sensorRec.scannedAndUserData.sensorMore.split(";");
        int location = 0;
        String sensorID0 = "---";
        Boolean sensorID0AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec0 = null;

        if (sensorIDsForMoreInfo.length > 0) {
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[0]));
            if (location >= 0) {
                sensorID0 = sensorIDsForMoreInfo[0];
                // sensor 0
                sensorRec0 = GlobalData.arrayDashBoard.get(location);
                // The first member seen sets lastseenForAll; zero means never seen and is skipped.
                if (sensorRec0.lastseen > 0) {
                    lastseenForAll = sensorRec0.lastseen;
                }
                sensorID0AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }
        String sensorID1 = "---";
        Boolean sensorID1AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec1 = null;

        if (sensorIDsForMoreInfo.length > 1) {
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[1]));
            if (location >= 0) {
                sensorID1 = sensorIDsForMoreInfo[1];

                // sensor 1
                sensorRec1 = GlobalData.arrayDashBoard.get(location);
                if (sensorRec1.lastseen > 0) {
                    // Keeps the newest time seen so far; e.g. 1000 then 1200 gives 1200, while
                    // 1200 then 1000 keeps 1200.
                    if ((sensorRec1.lastseen >= lastseenForAll) || (lastseenForAll == 0)) {
                        lastseenForAll = sensorRec1.lastseen;
                    }
                }
                sensorID1AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }
        String sensorID2 = "---";
        Boolean sensorID2AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec2 = null;

        if (sensorIDsForMoreInfo.length > 2) {
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[2]));
            if (location >= 0) {
                sensorID2 = sensorIDsForMoreInfo[2];

                // sensor 2
                sensorRec2 = GlobalData.arrayDashBoard.get(location);
                if (sensorRec2.lastseen > 0) {
                    if ( (sensorRec2.lastseen >= lastseenForAll) || (lastseenForAll == 0)) {
                        lastseenForAll = sensorRec2.lastseen;
                    }
                }
                sensorID2AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }
        Boolean sensorID4AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec4 = null;

        // Slot 4 overwrites lastseenForAll whenever it has been seen, even if older than the other
        // members.
        if (sensorIDsForMoreInfo.length > 4) {
            String sensorID4 = "";
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[4]));
            if (location >= 0) {
                sensorID4 = sensorIDsForMoreInfo[4];

                // sensor 4
                sensorRec4 = GlobalData.arrayDashBoard.get(location);
                if (sensorRec4.lastseen > 0) {
                    lastseenForAll = sensorRec4.lastseen;
                }
                sensorID4AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }

        // global
        String  sGlobalTimeWarningText = NSLocalizedString(R.string.DASH_05);
        if (lastseenForAll > 0) {
            sGlobalTimeWarningText = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastseenForAll);
        }


        viewHolder.labelMoreInfo.setMaxTextSize((float)TEXTSIZE_LABEL_MORE_INFO);
        if (!local_DASHBOARD_FULL_BG_COLOR) {
            // The compact layout lists only the first three member IDs; the fourth value column
            // comes from slot 2's wind data, not slot 4.
            viewHolder.labelMoreInfo.setText(String.format("%s\n\nID: %s\nID: %s\nID: %s", sGlobalTimeWarningText, sensorID0, sensorID1, sensorID2));
        } else {
            viewHolder.labelMoreInfo.setText(String.format("%s\n    ", sGlobalTimeWarningText));
        }

        viewHolder.imageValue1.setImageResource(context.getResources().getIdentifier(imageNameArray.get(0), "drawable", context.getPackageName()));
        viewHolder.imageValue2.setImageResource(context.getResources().getIdentifier(imageNameArray.get(1), "drawable", context.getPackageName()));
        viewHolder.imageValue3.setImageResource(context.getResources().getIdentifier(imageNameArray.get(2), "drawable", context.getPackageName()));
        // The fourth icon uses array index 4, matching the unit and format lookups for the same
        // column.
        viewHolder.imageValue4.setImageResource(context.getResources().getIdentifier(imageNameArray.get(4), "drawable", context.getPackageName()));

        int localColor = Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            localColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        }
        // Theme 0 keeps the drawable colors; other themes recolor each icon. The cast assumes the
        // drawables are BitmapDrawables.
        if (GlobalData.globalTheme.themeNr != 0) {
            Bitmap b = ((BitmapDrawable)viewHolder.imageValue1.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue1.setImageBitmap(b);
            b = ((BitmapDrawable)viewHolder.imageValue2.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue2.setImageBitmap(b);
            b = ((BitmapDrawable)viewHolder.imageValue3.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue3.setImageBitmap(b);
            b = ((BitmapDrawable)viewHolder.imageValue4.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue4.setImageBitmap(b);
        }

        viewHolder.labelValue1Unit.setMaxLines(1);
        viewHolder.labelValue2Unit.setMaxLines(1);
        viewHolder.labelValue3Unit.setMaxLines(1);
        viewHolder.labelValue4Unit.setMaxLines(1);

        // Before layout the unit label width is 0, so 40 is used as the shrink limit.
        int maxLabeZExtendX = 40;
        int unitLabelWidth = viewHolder.labelValue1Unit.getWidth();
        if (unitLabelWidth > 0) {
            maxLabeZExtendX = unitLabelWidth;
        }

        // adjust text width
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue1Unit, unitStringArray.get(0), 12, maxLabeZExtendX);
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue2Unit, unitStringArray.get(1), 12, maxLabeZExtendX);
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue3Unit, unitStringArray.get(2), 12, maxLabeZExtendX);
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue4Unit, unitStringArray.get(4), 12, maxLabeZExtendX);


        // hide alerts
        viewHolder.imageAlert1Set.setVisibility(View.INVISIBLE);
        viewHolder.imageAlert2Set.setVisibility(View.INVISIBLE);
        viewHolder.imageAlert3Set.setVisibility(View.INVISIBLE);
        viewHolder.imageAlert4Set.setVisibility(View.INVISIBLE);

        // Real-time alert flags stay false when a member is missing or has no measurements, so
        // they cannot turn the cell red on their own.
        Boolean alertState1RealTime = false;
        Boolean alertState2RealTime = false;
        Boolean alertState4RealTime = false;

        // sensor 1
        if (sensorRec0 != null) {
            if (sensorRec0.measurements.size() > 0) {
                measurement = sensorRec0.measurements.get(0);

                // Channels 0 and 1 of the newest T/H measurement; both are formatted with format
                // index 0.
                fValueForViewTag1 = measurement.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                fValueForViewTag2 = measurement.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);

                sValueForViewTag1 = GlobalData.getFormattedValueString(0, formatStringArray, fValueForViewTag1);
                sValueForViewTag2 = GlobalData.getFormattedValueString(0, formatStringArray, fValueForViewTag2);
                viewHolder.labelValue1.setText(sValueForViewTag1);
                viewHolder.labelValue2.setText(sValueForViewTag2);

                // Loading the settings-change time first means alarms are judged only against
                // measurements after the last settings change.
                sensorRec0.loadLastSettingsChangedTimeFromApplicationCache();

                alertState1RealTime = measurement.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec0.lastSettingsChangedTime);
                alertState2RealTime = measurement.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec0.lastSettingsChangedTime);
            }
            if (sensorRec0.alarmsettings.isAlertActive(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                viewHolder.imageAlert1Set.setVisibility(View.VISIBLE);
            }
            if (sensorRec0.alarmsettings.isAlertActive(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                viewHolder.imageAlert2Set.setVisibility(View.VISIBLE);
            }
        }

        // sensor 2
        if (sensorRec1 != null) {
            if (sensorRec1.measurementsRainSensor.size() > 0) {
                // A cached hmax is reused; otherwise the last-24-hours rain total is computed from
                // live and cached measurements and stored in hmax, so later redraws skip the
                // computation.
                if (sensorRec1.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                    fValueForViewTag3 = sensorRec1.hmax;
                    RMDbgLog.i("RMINFO", "Dashboard uses hmax for rain value station");
                } else {
                    ArrayList<RMRainSensorMeasurementRecord> localMeasurementsRainSensorCache = loadRainSensorMeasurementsFromApplicationCache(sensorRec1.scannedAndUserData.sensorID);
                    RMRainSensorMeasurementRecord rainSensorMeasurementRecordObject = new RMRainSensorMeasurementRecord();

                    fValueForViewTag3 = rainSensorMeasurementRecordObject.getRainValueLast24Hours(sensorRec1.measurementsRainSensor, localMeasurementsRainSensorCache);
                    // store in the record
                    sensorRec1.hmax = fValueForViewTag3;
                }

                // The value is kept in mm and converted only for display, e.g. 25.4 mm shows as
                // 1.0 when inches are selected.
                if (!GlobalData.setting_Units_use_mm) {
                    fValueForViewTag3 = Units.getInchFromMM(fValueForViewTag3);
                }
                // English locale keeps '.' as the decimal separator whatever the device locale.
                sValueForViewTag3 = String.format(Locale.ENGLISH, "%.1f", fValueForViewTag3);
                viewHolder.labelValue3.setText(sValueForViewTag3);
            }

            if (sensorRec1.alarmSettingsRainSensor.isAlertActive()) {
                viewHolder.imageAlert3Set.setVisibility(View.VISIBLE);
            }
        }

        // sensor 3
        if (sensorRec2 != null) {
            if (sensorRec2.measurementsWindmeter.size() > 0) {
                WindMeasurement = sensorRec2.measurementsWindmeter.get(0);

                // Channel 1 of the newest wind measurement, in m/s, converted to the user's speed
                // unit before formatting.
                fValueForViewTag4 = WindMeasurement.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
                fValueForViewTag4 = Units.getConvertedSpeedFromMeterPerSeconds(fValueForViewTag4);

                sValueForViewTag4 = GlobalData.getFormattedValueString(4, formatStringArray, fValueForViewTag4);
                viewHolder.labelValue4.setText(sValueForViewTag4);

                alertState4RealTime = WindMeasurement.hasAlert();
            }
            if (sensorRec2.alarmSettingsWindmeter.isAlertActive()) {
                viewHolder.imageAlert4Set.setVisibility(View.VISIBLE);
            }
        }

        // The results of these alarm checks are discarded; slot 4 affects only the color checks
        // below through its lastseen, battery and refresh values.
        if (sensorRec4 != null && sensorRec4.measurements.size() > 0) {
            measurement1 = sensorRec4.measurements.get(0);

            sensorRec4.loadLastSettingsChangedTimeFromApplicationCache();

            measurement1.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec4.lastSettingsChangedTime);
            measurement1.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec4.lastSettingsChangedTime);
        }


        // The default look is set first and overwritten by the red, orange or yellow states below.
        int iCellBackgroundColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);

        // round corners
        viewHolder.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(viewHolder.layoutContent,  255,  iCellBackgroundColor);
        row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        // Red, orange or normal is decided only when the T/H, rain and wind members were all
        // found; otherwise the cell is yellow.
        if ((sensorRec0 != null) && (sensorRec1 != null) && (sensorRec2 != null)) {
            // Rain has no real-time alert flag here, so its value and unit text are always drawn
            // with the non-alert color.
            if (alertState1RealTime |  alertState4RealTime | alertState2RealTime) {

                // The plain red colors are overwritten at once by the theme-adjusted red.
                row.setBackgroundColor(GlobalData.globalRedColor);
                viewHolder.labelLeft.setBackgroundColor(GlobalData.globalRedColor);

                row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));

                viewHolder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent,  255, GlobalData.globalRedColor);

                // text
                viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor));
                int alertColor = GlobalData.globalTheme.getCellTextAlertColor(localColor);

                viewHolder.labelValue1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState1RealTime));
                viewHolder.labelValue2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState2RealTime));
                viewHolder.labelValue3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, false));
                viewHolder.labelValue4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState4RealTime));

                viewHolder.labelValue1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState1RealTime));
                viewHolder.labelValue2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState2RealTime));
                viewHolder.labelValue3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, false));
                viewHolder.labelValue4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState4RealTime));

                // Only alerting icons are recolored, overwriting the theme tint applied above.
                if (GlobalData.globalTheme.themeNr != 0) {
                    // alerts only here
                    if (alertState1RealTime) {
                        Bitmap b = ((BitmapDrawable)viewHolder.imageValue1.getDrawable()).getBitmap();
                        b = RMTabhostViewController.colorImageFast(b, alertColor);
                        viewHolder.imageValue1.setImageBitmap(b);
                    }
                    if (alertState2RealTime) {
                        Bitmap b = ((BitmapDrawable)viewHolder.imageValue2.getDrawable()).getBitmap();
                        b = RMTabhostViewController.colorImageFast(b, alertColor);
                        viewHolder.imageValue2.setImageBitmap(b);
                    }
                    if (alertState4RealTime) {
                        Bitmap b = ((BitmapDrawable)viewHolder.imageValue4.getDrawable()).getBitmap();
                        b = RMTabhostViewController.colorImageFast(b, alertColor);
                        viewHolder.imageValue4.setImageBitmap(b);
                    }
                }
            } else {
                long lastRefreshTime0 = sensorRec0.lastRefreshTime;
                long lastRefreshTime1 = sensorRec1.lastRefreshTime;
                long lastRefreshTime2 = sensorRec2.lastRefreshTime;
                // without a fifth sensor its checks always pass
                long lastseen4 = 1;
                boolean lowbattery4;
                long lastRefreshTime4;
                if (sensorRec4 != null) {
                    lastRefreshTime4 = sensorRec4.lastRefreshTime;
                    lowbattery4 = sensorRec4.lowbattery;
                    lastseen4 = sensorRec4.lastseen;
                } else {
                    lastRefreshTime4 = 0;
                    lowbattery4 = false;
                }
                long timeoutTH = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                long timeoutRain = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
                long timeoutWind = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);

                // all sensors seen in time and no low battery
                if (sensorRec0.lastseen >= lastRefreshTime0 - timeoutTH && !sensorRec0.lowbattery && sensorRec0.lastseen != 0
                        && sensorRec1.lastseen >= lastRefreshTime1 - timeoutRain && !sensorRec1.lowbattery && sensorRec1.lastseen != 0
                        && sensorRec2.lastseen >= lastRefreshTime2 - timeoutWind && !sensorRec2.lowbattery && sensorRec2.lastseen != 0
                        && lastseen4 >= lastRefreshTime4 - timeoutTH && !lowbattery4 && lastseen4 != 0) {
                    // check for alarm state from cache
                    if (sensorID0AlertWasActiveMarker || sensorID1AlertWasActiveMarker || sensorID2AlertWasActiveMarker) {
                        // orange area
                        row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        viewHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, GlobalData.globalOrangeColor);
                        viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(localColor));
                    }
                } else {
                    row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    viewHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, GlobalData.globalYellowColor);
                    viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(localColor));
                }
            }
        } else {
            row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            viewHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, GlobalData.globalYellowColor);
            viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(localColor));
        }
        // Outside full-background mode the row is always white, overriding the state color, while
        // the content layout keeps its state color.
        if (!local_DASHBOARD_FULL_BG_COLOR) {
            row.setBackgroundColor(Color.WHITE);
        }

        rowViewSetHeight(row, (float)130.0);


        return row;
    }

}
