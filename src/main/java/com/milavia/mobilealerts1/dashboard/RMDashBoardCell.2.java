package com.milavia.mobilealerts1.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import java.util.Calendar;
import java.util.Locale;

public class RMDashBoardCell extends ArrayAdapter<String> {
    private final Context context;
    int type;
    RMDashBoardViewController parentVC;
    RMGlobalData GlobalData;

    void actionShowMAWeatherHubInfo() {

        long time = System.currentTimeMillis();
        // The URL carries the current time in whole seconds since the epoch.
        long timestamp = time / 1000;

        // Only German and French pages are requested; every other language falls back to English.
        String languageToLoad = Locale.getDefault().getLanguage();
        if (languageToLoad.equals("de") || languageToLoad.equals("fr")) {
        } else languageToLoad = "en";

        // language,theme,currentTimeStampUTC
        String url = String.format(Locale.ENGLISH,GlobalData.URL_START2,languageToLoad,GlobalData.globalTheme.themeNr,timestamp);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.context.startActivity(i);
    }

    /**
     * Shows a delete confirmation for the given sensor; nothing happens if the activity is
     * finishing or the ID is not in the list.
     */
    void dialogDeleteDevice(String sensorID) {
        try {
            if (parentVC.isFinishing()) return;
            int foundIndex= -1;
            for (int i=0;i< RMDashBoardViewController.arrayScannedSensorIDs.size();i++) {
                RMScannedSensorRecord record=RMDashBoardViewController.GetbyIdScannedSensorRecord(i);
                if (record.sensorID.equals(sensorID)) {
                    foundIndex=i;
                    break;
                }
            }
            if (foundIndex>=0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.CustomTheme_Dialog);
                String s1= NSLocalizedString(R.string.DASH_03);
                String s2= NSLocalizedString(R.string.DASH_04);
                builder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
                // Captures the index found now; the listener deletes by this index, not by ID.
                final int rowToDelete=foundIndex;
                builder.setPositiveButton(this.NSLocalizedString(R.string.Delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice(rowToDelete);
                    }
                });
                RMDialogBuilder dialogBuilder = new RMDialogBuilder();
                dialogBuilder.setRMDialogGUI(this.context, builder, s1, s2);

                AlertDialog alert = builder.create();
                alert.show();
                // Button styling is applied after show(), because the dialog's buttons exist only
                // once it is shown.
                dialogBuilder.setRMDialogButtonGUI(this.context, alert, true, false);

            }
        } catch (Exception e) {
            // Any exception while building the dialog is only logged.
            Log.e("RMINFO", "RMDashBoardCell dialogDeleteDevice: " + e.getLocalizedMessage().toString());
        }
    }

    void deleteDevice(int indexPath) {

        // Out-of-range indexes are ignored, which also covers a row that vanished between opening
        // the dialog and confirming.
        if (indexPath >= 0 && indexPath < RMDashBoardViewController.arrayScannedSensorIDs.size()) {

            RMScannedSensorRecord record = RMDashBoardViewController.arrayScannedSensorIDs.get(indexPath);
            RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(record.sensorID);
            switch (sensorType) {
                // Temperature/humidity sensors clear their measurement cache and reset-time keys,
                // then continue into the default block below.
                case SENSOR_ID_03_TYPE_T_H:
                    RMHistoryDownloaderPost downloader=new RMHistoryDownloaderPost(null,this.context,null,"",record.sensorID,0,0,null,null,true,true,true,0);
                    downloader.deleteMeasurementsFromApplicationCache(record.sensorID);
                    this.deleteTemperatureResetTime(record.sensorID);
                    this.deleteHumidityResetTime(record.sensorID);
                    GlobalData.updateSettingCells=true;
                    // falls through: these sensors also drop their cached detail, alert and history files
                default:
                {
                    String storedName=String.format("RMSensorDetail_%s",record.sensorID);
                    GlobalData.deleteCatalogInApplicationCache(storedName);

                    storedName=String.format("RMAlerts_%s",record.sensorID);
                    GlobalData.deleteCatalogInApplicationCache(storedName);

                    final Calendar c = Calendar.getInstance();

                    long timestamp = c.getTimeInMillis() / 1000;

                    // Deletes cached history files for today and the 100 days before it, 101 in
                    // all, one file name per calendar day.
                    for (int i=0;i<101;i++) {

                        int y = c.get(Calendar.YEAR);
                        int m = c.get(Calendar.MONTH);
                        int d = c.get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH is zero-based, so March is written as 02; the name must
                        // match the one used when the file was stored.
                        String y_m_d_string = String.format(Locale.ENGLISH,"%02d_%02d_%02d",y,m,d);
                        String filenameHistoryData = String.format("RMHistory_%s_%s.json",record.sensorID, y_m_d_string);
                        GlobalData.deleteCatalogInApplicationCache(filenameHistoryData);
                        // Steps back exactly 86400 seconds and rebuilds the calendar from the
                        // result, so each pass reads the previous day's fields.
                        timestamp=timestamp-24*3600;
                        c.setTimeInMillis(timestamp * 1000);
                    }
                    break;
                }
                // Rain sensors only drop their XML measurement cache; a failed delete is logged
                // and the removal still goes ahead.
                case SENSOR_ID_08_TYPE_RAIN:
                    String storedName=String.format("RMMeasurementsCache_%s",record.sensorID);
                    storedName += ".xml";
                    if (!GlobalData.deleteCatalogInApplicationCache(storedName)) {
                        RMDbgLog.i("RMINFO","Delete: error deleting file " + storedName);
                    }
                    GlobalData.updateSettingCells=true;
                    break;
                case SENSOR_ID_0B_TYPE_D_V_V:
                    RMHistoryDownloaderPost downloader2=new RMHistoryDownloaderPost(null,this.context,null,"",record.sensorID,0,0,null,null,true,true,true,0);
                    downloader2.deleteMeasurementsFromApplicationCache(record.sensorID);
                    GlobalData.updateSettingCells=true;
                    break;
                case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
                    GlobalData.updateSettingCells=true;
                    break;
            }

            // Sample sensors are recorded as deleted so they are not added back automatically.
            if (GlobalData.isSampleSensorID(record.sensorID)) {
                GlobalData.storeSampleSensorAsDeleted(record.sensorID);
            }

            // Both lists are removed at the same index so the scanned-ID list and the dashboard
            // list stay aligned row for row.
            RMDashBoardViewController.arrayScannedSensorIDs.remove((int)indexPath);
            GlobalData.arrayDashBoard.remove((int)indexPath);
            // Persists the shortened ID list so the removed sensor does not come back on the next
            // start.
            GlobalData.storeSensorIDsInUserDefaults();
            GlobalData.updateDashBoard=true;
            RMDashBoardViewController.updateListView=true;

            // With no sensors left, edit mode is switched off and dragging disabled, since there
            // is nothing to edit.
            if (RMDashBoardViewController.arrayScannedSensorIDs.size()==0) {
                RMDashBoardViewController.isEditing=false;

                RMDashBoardViewController.statusBar.leftButton.setText(this.NSLocalizedString(R.string.Edit));
                RMDashBoardViewController.tableEvents.setDragEnabled(false);
            }
            RMDashBoardViewController.checkShowCloneCell(this.context);
        }
    }

    void deleteTemperatureResetTime(String sensorID) {
        // The key spelling must stay as it is to match the stored key.
        String key = String.format("Measurements_%s_TemperatueResetTime",sensorID);
        GlobalData.defaultsDelete(key);
    }

    void deleteHumidityResetTime(String sensorID) {
        String key = String.format("Measurements_%s_HumidityResetTime",sensorID);
        GlobalData.defaultsDelete(key);
    }

    /**
     * Row 0 cannot move up.
     */
    void moveUp(int indexPath) {
        if (indexPath>0) {
            moveRowAtIndexPath(indexPath,indexPath-1);
        }
    }

    void moveDown(int indexPath) {
        // The last row cannot move down.
        if (indexPath<GlobalData.arrayDashBoard.size()-1) {
            moveRowAtIndexPath(indexPath,indexPath+1);
        }
    }

    /**
     * Moves a row by copying the record, removing it at the source and inserting the copy at the
     * destination; the same index pair is applied to both lists, then the order is saved and the
     * list refreshed.
     */
    void moveRowAtIndexPath(int sourceIndex, int destIndex) {

        RMScannedSensorRecord scannedBackup = new RMScannedSensorRecord();
        scannedBackup.copyData(RMDashBoardViewController.arrayScannedSensorIDs.get(sourceIndex));
        RMDashBoardViewController.arrayScannedSensorIDs.remove(sourceIndex);
        RMDashBoardViewController.arrayScannedSensorIDs.add(destIndex,scannedBackup);


        RMSensorDeviceRecord dashboardBackup = new RMSensorDeviceRecord();
        dashboardBackup.copyData(RMDashBoardViewController.arrayDashBoard.get(sourceIndex));
        GlobalData.arrayDashBoard.remove(sourceIndex);
        GlobalData.arrayDashBoard.add(destIndex,dashboardBackup);

        GlobalData.storeSensorIDsInUserDefaults();

        this.notifyDataSetChanged();
    }
}
