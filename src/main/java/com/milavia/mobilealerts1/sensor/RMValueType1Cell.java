/*
 * Binds the rows of a sensor detail list to views. An ArrayAdapter over numeric row ids uses
 * getItemViewType to split rows into current-value cells, a scroll or export band, and history
 * cells, and getView builds or recycles the matching layout through a view holder. Row data comes
 * from static getters on RMSensorDetailViewController, or on RM3Plus1SensorDetailViewController
 * for type 11 sensors. Theme, colors, units and formatting come from the RMGlobalData application
 * object. Value cells show their alert limits and open an alert editor activity on tap, and
 * min/max cells open a dialog chain that can request a reset through a global flag.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RM3Plus1AlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWallSwitchMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewController;
import com.milavia.mobilealerts1.alerts.RMAlertsEditTyp18ViewController;
import com.milavia.mobilealerts1.alerts.RMWindowSensorAlertEditViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.history.RMHistoryCell;

import java.util.ArrayList;
import java.util.Locale;


/**
 * The item count comes from the Ids array handed to super. Each position is turned into a row
 * number and then into a cell kind. The builders rewrite colors, texts and visibility on every
 * bind because ListView hands back recycled views.
 */
public class RMValueType1Cell extends ArrayAdapter<String> {
	
	
	/**
	 * Holds the last type computed by getItemViewType and is overwritten on each call. getViewX
	 * works from its own local copy of that result.
	 */
	int type;
	/**
	 * These are view type ids 0 to 4. getViewTypeCount returns 5, and ListView requires every id
	 * returned by getItemViewType to stay below that count.
	 */
	private final static int TYPE_MEASUREMENT = 0;
	private final static int TYPE_SCROLL = 1;
	private final static int TYPE_HISTORY = 2;
	private final static int TYPE_MEASUREMENT_TYP_09 = 3;
	private final static int TYPE_HISTORY_TYP_10 = 4;
	
	/**
	 * Row ids are kept as decimal strings. getViewX and createMinMaxCell parse each one and
	 * subtract one, so "1" becomes row 0.
	 */
	private final String[] Ids;
	private final Context context;
    private final int rowResourceId;
	/**
	 * Chooses the data controller, the view type split and the alert fields that feed each row.
	 * Several builders read a local sensor type from RMSensorDetailViewController instead of this
	 * field.
	 */
	private final RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	private final int tableWidth;
	/**
	 * When true, an export row follows the measurement rows. Every history row then sits one index
	 * further down, which is why the history builders subtract one more.
	 */
	private final boolean addExportElements;
	/**
	 * Index into GlobalData.arrayScannedSensorIDs. A negative value skips the graphic lookup in
	 * createScrollCell, and the value is passed as an extra in every intent this adapter starts.
	 */
	private final int sensorDashboardIndex;

    /**
     * Used only to ask for min/max data before a type 0F min/max cell is filled.
     */
    private RMSensorDetailViewController parentVC;
    /**
     * The application object, cast once in the constructor. Most methods cast
     * getApplicationContext again into a local globalData.
     */
    RMGlobalData GlobalData;

    /**
     * Resolves a string resource id through the adapter's context into the text shown in labels
     * and dialogs.
     */
    private String NSLocalizedString(int id) {
       return context.getResources().getString(id);
    }

    /**
     * The context must be an Activity whose application object is RMGlobalData. The constructor
     * casts the application context, and the alert and export actions later cast the context
     * itself to ContextWrapper and Activity.
     */
    public RMValueType1Cell(Context context,
                            int rowResourceId, String[] Ids, int tableWidth, RMGlobalData.ENUM_SENSOR_TYPE sensorType
                            , boolean addExportElements, int sensorDashboardIndex, RMSensorDetailViewController parentVC) {
        super(context, rowResourceId, Ids);

        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = rowResourceId;
        this.tableWidth = tableWidth;
        this.sensorType = sensorType;
        this.addExportElements = addExportElements;
        this.sensorDashboardIndex = sensorDashboardIndex;
        this.parentVC = parentVC;

        GlobalData = (RMGlobalData) context.getApplicationContext();
    }
	 
    /**
     * Splits positions using nrOfMeasurementValues from the active controller. With 3 values and
     * addExportElements true, positions 0 to 2 are measurement cells, positions 3 and 4 are scroll
     * cells, and history starts at 5. Without export, only position 3 is a scroll cell and history
     * starts at 4.
     */
    @Override
    public int getItemViewType(int position) {
    	int nrOfMeasurementValues = 0;

    	switch (sensorType) {
        case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
        	// Type 11 sensors take their value count from the 3Plus1 controller. All other types
        	// use RMSensorDetailViewController.
        	nrOfMeasurementValues = RM3Plus1SensorDetailViewController.getNrOfMeasurementValues();
			break;
    	default:
    		nrOfMeasurementValues = RMSensorDetailViewController.getNrOfMeasurementValues();
			break;
   		}

    	if (position < nrOfMeasurementValues) {
    	 	// These five sensor types get the layout with a min/max band
    	 	// (TYPE_MEASUREMENT_TYP_09). Every other type uses the plain value layout built inline
    	 	// in getViewX.
    	 	if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP)
    	 		|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H
    	 		|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H
    	 		|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP
    	 		|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
        		type = TYPE_MEASUREMENT_TYP_09;
    	 	} else {
    	 		type = TYPE_MEASUREMENT;
    	 	}
    	} else if ((position == nrOfMeasurementValues)
    			|| ((addExportElements && (position == nrOfMeasurementValues + 1))))  {
    		type =  TYPE_SCROLL;
    	} else {
    	 	// Window sensors (type 10) have their own history layout. All other types share
    	 	// TYPE_HISTORY and are told apart inside createHistoryCell.
    	 	if (sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
    	 		type = TYPE_HISTORY;
    	 	} else {
    	 		type = TYPE_HISTORY_TYP_10;
    	 	}
    	}

    	return type;
    }


  /**
   * Wraps getViewX so that a failure while binding one row does not crash the list. The exception
   * is logged, the global error page is shown, and a freshly inflated rowResourceId view is
   * returned in place of the row.
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {


      View myView = null;

      try {
          myView = getViewX(position, view, parent);
      } catch (Exception ex) {
          // The log text has no space between the position and "getView", while the error page
          // text has one.
          String infoStr = "Sensor: " + position + "getView Exception: " + ex.getMessage();
          RMDbgLog.e("RMINFO", infoStr);
          GlobalData.showErrorPage(false, "Sensor: " + position + " getView Exception: " + ex.toString(), context);
          LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          myView = inflater.inflate(rowResourceId, parent, false);
      }
      return myView;
  }

  /**
   * Maps the position to a row number, notes the class of any recycled view's tag, and dispatches
   * on the view type. The TYPE_MEASUREMENT cell is built inline here. The other kinds go to
   * createMinMaxCell, createHistoryCellForType_10, createWebCell, createScrollCell or
   * createHistoryCell.
   */
  public View getViewX(int position, View view, ViewGroup parent)
  {
 	 //Hilfsvariablen
 	 int restoreColor = Color.BLACK;
     View rowView;
     rowView = view;
     // Row ids are 1-based strings. An id that is not numeric throws NumberFormatException, which
     // getView catches.
     int row = Integer.parseInt(Ids[position]) - 1; 
     // Cast again locally. It is the same application object as the GlobalData field.
     RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
     String cellTagName = "";
     // The tag's class name lets createWebCell tell whether a recycled view already carries a
     // ViewHolderWebbrowser. When there is no view or no tag, the name stays empty.
     if ((rowView != null) && (rowView.getTag() != null)) {
    	 cellTagName = rowView.getTag().getClass().getName();
     }
     
     // This local shadows the type field, and the field is also updated as a side effect of the
     // call.
     int type = getItemViewType(position); 
     switch (type) {
     	case TYPE_MEASUREMENT_TYP_09:
     		rowView = createMinMaxCell(position, rowView, parent);
     		break;
     	// A holder is inflated only when there is no view. A non-null view is taken to carry a
     	// ViewHolderSensorMeasurement already, which rests on ListView recycling views only within
     	// the same item view type.
     	case TYPE_MEASUREMENT:
     	 {
           // reuse views
           if (rowView == null)
            {
             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Getting a new view into the list
             rowView = inflater.inflate(rowResourceId, parent, false);

             // The holder caches every subview once, so later binds of a recycled row skip
             // findViewById.
             ViewHolderSensorMeasurement viewHolder = new ViewHolderSensorMeasurement();
             viewHolder.labelTopSeparator = (TextView) rowView
                     .findViewById(R.id.RMSensorValueCell_Label_TopSeparator);
             viewHolder.layoutContent = (LinearLayout) rowView
                     .findViewById(R.id.RMSensorValueCell_layoutContent);
             viewHolder.labelLeft = (TextView) rowView
                     .findViewById(R.id.RMSensorValueCell_Label_Left);
             viewHolder.labelValue = (TextView) rowView
                     .findViewById(R.id.RMSensorValueCell_Label_Value);
             viewHolder.labelUnit = (TextView) rowView
                     .findViewById(R.id.RMSensorValueCell_LabelUnit);
             viewHolder.labelValueDescription = (TextView) rowView
                     .findViewById(R.id.RMSensorValueCell_Label_ValueDescription);
             viewHolder.labelAlert = (TextView) rowView
                     .findViewById(R.id.RMSensorValueCell_Label_Alert);

             viewHolder.imagesPen = (ImageView) rowView
                     .findViewById(R.id.RMDashBoardCell_Image_Pen);

             viewHolder.imagesAdd = (ImageView) rowView
                     .findViewById(R.id.RMSensorValueCell_Image_Plus);
             // Storing the holder on the row is what lets the next bind read it back through
             // getTag.
             rowView.setTag(viewHolder);
           }

           // fill data
           ViewHolderSensorMeasurement holder = (ViewHolderSensorMeasurement) rowView.getTag();
           // The row is saved in the holder because the three click listeners read it back from
           // the tapped view's tag at click time.
           holder.row = row;
           // The left label is cleared because a recycled view may still show text from an earlier
           // bind.
           holder.labelLeft.setText("");

           ArrayList<String> arrayValueDescriptions;
           ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
           ArrayList<String> arrayUnitsStr;
           RMSensorDeviceRecord sensorDeviceRec;

           // In full-background mode the left label is hidden and text takes the theme color.
           // Otherwise text is black and the left label gets the standard width with no text.
           if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
               restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
               holder.labelLeft.setVisibility(View.GONE);
           } else {
               restoreColor = Color.BLACK;
               globalData.setStandardLeftWidth(holder.labelLeft, "", 0);
           }
           // Fonts and the base text color go to all subviews first. The value setters called
           // below may then override single labels with alert or warning colors.
           globalData.globalTheme.setSubviewFonts(holder.layoutContent);
           globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, restoreColor);

           // The rounded content background starts with the theme's color for index 0. The value
           // setters may replace it with a red or yellow tinted variant.
           int bgColorLabel = globalData.globalTheme.getBackgroundColorForMilkglas(0);
           holder.layoutContent = (LinearLayout) globalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 255, bgColorLabel);

           // The row and left label start green for this bind. Alarm or missing-data paths in the
           // setters repaint them red or yellow.
           rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
           holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));


           // Type 11 reads its record, descriptions and units from the 3Plus1 controller. Every
           // other type reads from RMSensorDetailViewController.
           switch (sensorType) {
		        case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
		        	sensorDeviceRec = RM3Plus1SensorDetailViewController.getSensorDeviceRec();
		        	arrayValueDescriptions = RM3Plus1SensorDetailViewController.getArrayValueDescriptions();
		        	arrayUnits = RM3Plus1SensorDetailViewController.getArrayUnits();
		        	arrayUnitsStr = RM3Plus1SensorDetailViewController.getArrayUnitsStr();
		        	break;
		        default:
		        	sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();
		        	arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();
		        	arrayUnits = RMSensorDetailViewController.getArrayUnits();
		        	arrayUnitsStr = RMSensorDetailViewController.getArrayUnitsStr();
		        	break;
           }

           // AutoShrink und Anpassung der Elementbreite am Beispiel der Units
           float myWidth = holder.labelUnit.getWidth();
           if (myWidth == 0) {
               myWidth = 10; //nie darf 0 sein
           }

           // The unit text is picked by row, so arrayUnitsStr must have an entry for every
           // measurement row.
           globalData.AutoShrinkTextToFit(holder.labelUnit, arrayUnitsStr.get(row), 35, (int) myWidth);

           String alertString = "";
           boolean alertActive = false;
           switch (sensorType) {
               case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                   // For type 11 the alert slot is row * 4 + the selected channel. Row 0 with
                   // channel 2 gives slot 2, and row 1 with channel 2 gives slot 6.
                   rowView = setValueForType_11(rowView, parent, row, holder, myWidth);
                   RM3Plus1AlarmSettingsRecord as11 = sensorDeviceRec.alarmSettings3Plus1Sensor;
                   int subChannel = globalData.typ11SelectedChannel;
                   alertActive = as11.isAlertActive(row * 4 + subChannel, sensorType);
                   if (alertActive) {
                       // Row 0 shows temperature limits ts1 to ts4, chosen by channel 0 to 3.
                       // Other rows use the humidity fields h1 to h4 with units read at row + 4,
                       // which is index 5 for row 1.
                       if (row == 0) {
                           switch (subChannel) {
                               case 3: //T4
                                   alertString = getAlertString(arrayUnits.get(row),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarmactive, sensorType, subChannel);
                                   break;
                               case 2: //T3
                                   alertString = getAlertString(arrayUnits.get(row),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarmactive, sensorType, subChannel);
                                   break;
                               case 1: //T2
                                   alertString = getAlertString(arrayUnits.get(row),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarmactive, sensorType, subChannel);
                                   break;
                               case 0: //T1
                                   alertString = getAlertString(arrayUnits.get(row),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarmactive, sensorType, subChannel);
                                   break;
                           }
                       } else {
                           switch (subChannel) {
                               case 3: //H4
                                   alertString = getAlertString(arrayUnits.get(row + 4),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarmactive, sensorType, subChannel);
                                   break;
                               case 2: //H3
                                   alertString = getAlertString(arrayUnits.get(row + 4),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarmactive, sensorType, subChannel);
                                   break;
                               case 1: //H2
                                   alertString = getAlertString(arrayUnits.get(row + 4),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarmactive, sensorType, subChannel);

                                   break;
                               case 0: //H1
                                   alertString = getAlertString(arrayUnits.get(row + 4),
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarmactive,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarm,
                                           sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarmactive, sensorType, subChannel);
                                   break;
                           }
                       }
                       // The alert text is set to 12 only when an alert exists. The non-alert path
                       // leaves the label's size as it already was.
                       holder.labelAlert.setTextSize(12);
                   }
                   break;
               // Window sensors have a single alarm record. Its own getAlertString, called with
               // -1, supplies the whole text instead of the limit formatter in this class.
               case SENSOR_ID_10_TYPE_W:
                   rowView = setValueForType_10(rowView, parent, row, holder, myWidth);
                   RMWindowSensorAlarmSettingsRecord as10 = sensorDeviceRec.alarmSettingsWindowSensor;
                   alertActive = as10.isAlertActive();
                   if (alertActive) {
                       alertString = as10.getAlertString(-1);
                       holder.labelAlert.setTextSize(12);
                   }
                   break;
               default:
                   rowView = setValueForTypes_01_to_09(rowView, parent, row, holder, myWidth);

                   // For all remaining types the row picks which alarm fields feed getAlertString.
                   // The last argument equals the row, which getAlertString checks for the type 04
                   // and type 17 special cases.
                   boolean isAlertActive = sensorDeviceRec.alarmsettings.isAlertActive(row, sensorType);
                   alertActive = isAlertActive;
                   switch (row) {
                       // Row 3 has alert text only for type 05 (ts2 fields) and type 07 (h2
                       // fields). Any other type keeps an empty string here.
                       case 3: //ppm
                           if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                               alertString = getAlertString(arrayUnits.get(row),
                                       sensorDeviceRec.alarmsettings.ts2loalarm,
                                       sensorDeviceRec.alarmsettings.ts2loalarmactive,
                                       sensorDeviceRec.alarmsettings.ts2hialarm,
                                       sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, 3);
                           }
                           if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                               alertString = getAlertString(arrayUnits.get(row),
                                       sensorDeviceRec.alarmsettings.h2loalarm,
                                       sensorDeviceRec.alarmsettings.h2loalarmactive,
                                       sensorDeviceRec.alarmsettings.h2hialarm,
                                       sensorDeviceRec.alarmsettings.h2hialarmactive, sensorType, 3);
                           }
                           break;
                       // Type 05 row 2 has only a high limit (ppmhialarm). Passing 0 and false as
                       // the low limit sends getAlertString to its high-only branch.
                       case 2: //ppm
                           if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                               alertString = getAlertString(arrayUnits.get(row),
                                       0.0f,
                                       false,
                                       sensorDeviceRec.alarmsettings.ppmhialarm,
                                       sensorDeviceRec.alarmsettings.ppmhialarmactive, sensorType, 2);
                           } else {
                               alertString = getAlertString(arrayUnits.get(row),
                                       sensorDeviceRec.alarmsettings.ts2loalarm,
                                       sensorDeviceRec.alarmsettings.ts2loalarmactive,
                                       sensorDeviceRec.alarmsettings.ts2hialarm,
                                       sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, 2);
                           }
                           break;
                       // Type 17 keeps its second channel in the ts2 fields. getAlertString turns
                       // row 1 of type 17 into the fixed ID17_ALERT text.
                       case 1: //humidity, AC
                           if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
                               //temperature 2 as Humidity
                               alertString = getAlertString(arrayUnits.get(row),
                                       sensorDeviceRec.alarmsettings.ts2loalarm,
                                       sensorDeviceRec.alarmsettings.ts2loalarmactive,
                                       sensorDeviceRec.alarmsettings.ts2hialarm,
                                       sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, 1);
                           } else {
                               alertString = getAlertString(arrayUnits.get(row),
                                       sensorDeviceRec.alarmsettings.hloalarm,
                                       sensorDeviceRec.alarmsettings.hloalarmactive,
                                       sensorDeviceRec.alarmsettings.hhialarm,
                                       sensorDeviceRec.alarmsettings.hhialarmactive, sensorType, 1);
                           }
                           break;
                       // Row 0 always uses the ts1 limits, whatever the sensor type.
                       case 0: //temperature
                           alertString = getAlertString(arrayUnits.get(row),
                                   sensorDeviceRec.alarmsettings.ts1loalarm,
                                   sensorDeviceRec.alarmsettings.ts1loalarmactive,
                                   sensorDeviceRec.alarmsettings.ts1hialarm,
                                   sensorDeviceRec.alarmsettings.ts1hialarmactive, sensorType, 0);
                           break;
                   }
           }

           // An active alert swaps the plus icon for the pencil and shows the limit text. Without
           // one, the plus icon shows next to the SENSOR_14 text.
           if (alertActive) {
               holder.imagesAdd.setVisibility(View.INVISIBLE);
               holder.imagesPen.setVisibility(View.VISIBLE);
               holder.labelAlert.setText(alertString);
           } else {
               holder.imagesAdd.setVisibility(View.VISIBLE);
               holder.imagesPen.setVisibility(View.INVISIBLE);
               holder.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
           }
           // The pencil bitmap comes from the theme and is set on every bind, so a theme change
           // shows up on recycled rows.
           Bitmap bmp = globalData.globalTheme.getSymbolForPencil();
           holder.imagesPen.setImageBitmap(bmp);

           // The alert label returns to the base text color even when the value label was tinted
           // by an alarm.
           holder.labelAlert.setTextColor(restoreColor);

           // store the holder with the view.
           holder.labelAlert.setTag(holder);
           // Each tappable view carries the holder as its tag. The shared listener bodies then
           // read holder.row when tapped rather than capturing a row number.
           holder.imagesAdd.setTag(holder);
           holder.imagesPen.setTag(holder);

           // The listeners are created anew on each bind. setOnClickListener replaces the earlier
           // one, and all three open the alert editor for the holder's row.
           holder.labelAlert.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View v) {
                   ViewHolderSensorMeasurement holder = (ViewHolderSensorMeasurement) v.getTag();
                   actionShowAlertEdit(holder.row);
               }
           });

           holder.imagesAdd.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View v) {
                   ViewHolderSensorMeasurement holder = (ViewHolderSensorMeasurement) v.getTag();
                   actionShowAlertEdit(holder.row);
               }
           });
           holder.imagesPen.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View v) {
                   ViewHolderSensorMeasurement holder = (ViewHolderSensorMeasurement) v.getTag();
                   actionShowAlertEdit(holder.row);
               }
           });
           // When full background is off, the row goes white and the content transparent after the
           // value setters painted them. The left label keeps whatever tint the setter gave it.
           if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
               rowView.setBackgroundColor(Color.WHITE);
               holder.layoutContent.setBackgroundColor(Color.TRANSPARENT);
           }

           // Rows that have a description entry get 90 dp and others get 60 dp. With 3
           // descriptions, rows 0 to 2 are 90 dp tall.
           float rowheight = 0;
           if (row < arrayValueDescriptions.size()) {
               rowheight = 90;
           } else {
               rowheight = 60;
           }
           rowViewSetHeight(rowView, rowheight);

     	}
     	break;
     	case TYPE_HISTORY_TYP_10:
     		rowView = createHistoryCellForType_10(rowView, parent, row);
     		break;

     	case TYPE_SCROLL:
     		// Type 20 sensors show a web info cell in the scroll band instead of the scroll hint
     		// text.
     		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_20_TYPE_T) {
     		  rowView = createWebCell( rowView, cellTagName, parent );
     		} else {
     		  rowView = createScrollCell( rowView, row, parent );
     		}
    		break;
     	case TYPE_HISTORY:
     		rowView = createHistoryCell( rowView, row, parent );
    		break;
     }
     return rowView;
  }

  /**
   * Builds the web info cell. A recycled view is reused only when its tag is a
   * ViewHolderWebbrowser; otherwise rm_dashboard_web_cell is inflated. The page is loaded only
   * when updateConnectedFlags reports Wi-Fi or mobile data, and offline the web view is given no
   * URL. The cell height is fixed at 730 dp.
   */
  View createWebCell(View view, String cellTagName, ViewGroup parent){
	  	View rowView = view;

		String cellToCreate = ViewHolderWebbrowser.class.getName();
		if ((rowView == null) || (!cellTagName.equals(cellToCreate))) {
			  // reuse views
		      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      // Getting a new view into the list
		      rowView = inflater.inflate(R.layout.rm_dashboard_web_cell, parent, false);

		      ViewHolderWebbrowser viewHolder = new ViewHolderWebbrowser();
		      viewHolder.labelTopSeparator = (TextView) rowView
		              .findViewById(R.id.RMDashBoardWebCell_Label_TopSeparator);
		      viewHolder.webview = (WebView) rowView
		              .findViewById(R.id.RMDashBoardWebCell_WebView);
		      viewHolder.labelBottomSeparator = (TextView) rowView
		              .findViewById(R.id.RMDashBoardWebCell_Label_BottomSeparator);

		      rowView.setTag(viewHolder);
	    }

	    // fill data
	    ViewHolderWebbrowser holder = (ViewHolderWebbrowser) rowView.getTag();

	    RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
	    // Connection flags are refreshed right before the static wifiConnected and mobileConnected
	    // fields are read.
	    globalData.updateConnectedFlags();
	    if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected) {
	   		holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
	   		holder.labelTopSeparator.setVisibility(View.VISIBLE);

	   		holder.webview.setWebViewClient(new RMDashBoardWebViewClient());
	   		// Seconds since the epoch go into the URL as the third format argument, so each bind
	   		// builds a different URL string.
	   		long timeSeconds = System.currentTimeMillis() / 1000;

	   	    String urlStr;
	   		// The language is narrowed to de, fr or en. Any other device language, such as it,
	   		// falls back to en.
	   		String langStr = Locale.getDefault().getLanguage();
		   	if (!(langStr.equals("de") || langStr.equals("fr"))) {
		   		langStr = "en";
		   	}

            // The URL template comes from RMGlobalData, filled with language, theme number and
            // time. Locale.ENGLISH keeps numeric arguments in ASCII digits on every device locale.
            urlStr = String.format(Locale.ENGLISH, globalData.URL_ID20_INFO,langStr, globalData.globalTheme.themeNr, timeSeconds);

	   		holder.webview.loadUrl(urlStr);
	    }

	    // View outlines and outline clipping exist from API 21. On older devices the web view
	    // keeps square corners.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	  ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
	    		    @Override
    		        public void getOutline(View view, Outline outline) {
	    		        // The radius is read each time the outline is computed, so it follows the
	    		        // current theme.
	    		        float globalCellRadius = globalData.globalTheme.getCellRadius();
	    		        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), globalCellRadius);
	    		    }
	    	  };
	    	  holder.webview.setOutlineProvider(viewOutlineProvider);
	    	  holder.webview.setClipToOutline(true);
	    }

	    // The bottom separator is made transparent, so only the top separator shows a frame color.
	    holder.labelBottomSeparator.setBackgroundColor(Color.TRANSPARENT);

	    float rowheight = 730;

		rowViewSetHeight(rowView, rowheight);
		return rowView;
  }


  /**
   * Keeps link navigation inside the cell. Each requested URL is loaded into the same web view,
   * and returning true tells WebView the app has handled the request.
   */
  public class RMDashBoardWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // open the requested url inside the web view
	        view.loadUrl(url);
	        return true;
	  }
  }

  /**
   * Builds the band between current values and history. With export enabled, the row equal to
   * nrOfMeasurementValues becomes the export button and the next row shows the scroll hint;
   * without export, that row shows the hint. The height is 60 dp.
   */
  public View createScrollCell(View view, int row, ViewGroup parent){
	  	  View rowView = view;

	  	  String cellToCreate = ViewHolderScrollForHistory.class.getName();
	      String cellTagName = "";
	      if (rowView != null) {
	          Object rowViewTag = rowView.getTag();
	          if (rowViewTag != null) {
	              cellTagName = rowViewTag.getClass().getName();
	          }
	      }

	      // Scroll and export rows share this holder class, so a view recycled between them is
	      // reused. A view whose tag has any other class is replaced by a new inflate.
	      if ((rowView == null) || (!cellTagName.equals(cellToCreate))) {
	    	  // reuse views
		      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      // Getting a new view into the list
		      rowView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);

		      ViewHolderScrollForHistory viewHolder = new ViewHolderScrollForHistory();
		      viewHolder.labelTopSeparator = (TextView) rowView
		              .findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
		      viewHolder.layoutContent = (LinearLayout) rowView
		              .findViewById(R.id.RMSensorScrollCell_layoutContent);
		      viewHolder.labelScroll = (TextView) rowView
		              .findViewById(R.id.RMSensorScrollCell_Label_Description);
		      rowView.setTag(viewHolder);
	      }

	      // fill data
	      ViewHolderScrollForHistory holder = (ViewHolderScrollForHistory) rowView.getTag();

	      int nrOfMeasurementValues = 0;
	      switch (sensorType) {
	      case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
	      	nrOfMeasurementValues = RM3Plus1SensorDetailViewController.getNrOfMeasurementValues();
	    	break;
		default:
	    		nrOfMeasurementValues = RMSensorDetailViewController.getNrOfMeasurementValues();
			break;
	      }

	      int backgroundColor = Color.WHITE;
	      int fontColor = Color.BLACK;
	      // In full-background mode the hint uses the theme text color on the header grey. The
	      // export row keeps black on white so it stands apart.
	      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
	          fontColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
	          backgroundColor = GlobalData.globalHeaderGreyColor;
	          if ((row == nrOfMeasurementValues) && addExportElements) {
	              fontColor = Color.BLACK;
	              backgroundColor = Color.WHITE;
	          }
	      }

	      GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
	      GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, fontColor);

	      // The background is rebuilt from backgroundColor on every bind, so switching a recycled
	      // view between hint and export row recolors it.
	      holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, backgroundColor);

	      holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

	      // The check is against the row, not the position, and it matches only when export is
	      // enabled. A tap on the text starts the export activity through actionShowExport.
	      if ((row == nrOfMeasurementValues) && addExportElements) {
	          String strExport = NSLocalizedString(R.string.EXPORT_00);
	          holder.labelScroll.setText(strExport);

	          holder.labelScroll.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(final View v) {
	                actionShowExport();
	              }
	          });
	      } else {
	        String strScroll = NSLocalizedString(R.string.SENSOR_25);
	        // A negative dashboard index skips the lookup. Otherwise SENSOR_35 is appended when a
	        // graphic is available for that scanned sensor's id.
	        if (sensorDashboardIndex >= 0) {
	          RMScannedSensorRecord sensorRec = GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex);

	          if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID)) {
	            strScroll += NSLocalizedString(R.string.SENSOR_35);
	          }

	        }
	        holder.labelScroll.setText(strScroll);
	      }

	      float rowheight = 60;
		  rowViewSetHeight(rowView, rowheight);

		  return rowView;
  }

  /**
   * Builds a history row. A recycled view is reused only when its tag is a
   * ViewHolderSensorHistory, and the filling is then delegated by sensor type.
   */
  public View createHistoryCell(View view, int row, ViewGroup parent){

      View rowView = view;

      // Bei Cell-Verwendung muss geprüft werden, ob wirklich die richtige Resource verwendet wird
      String cellToCreate = ViewHolderSensorHistory.class.getName();
      String cellTagName = "";
      if (rowView != null) {
    	  Object rowViewTag = rowView.getTag();
    	  if (rowViewTag != null) {
    		  cellTagName = rowViewTag.getClass().getName();
    	  }
      }

      if ((rowView == null) || (!cellTagName.equals(cellToCreate))) {

        // reuse views
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Getting a new view into the list
        rowView = inflater.inflate(R.layout.rm_sensor_history_cell, parent, false);

        ViewHolderSensorHistory viewHolder = new ViewHolderSensorHistory();
        viewHolder.labelTopSeparator = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_labelTopSeparator);
        viewHolder.layoutContent = (LinearLayout) rowView
                .findViewById(R.id.RMSensorHistoryCell_layoutContent);
        viewHolder.labelDate = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Description);
        viewHolder.labelValue1XColor = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Value1XColor);
        viewHolder.labelValue1X = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Value1X);
        viewHolder.imagesDate = (ImageView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Image_Date);
        viewHolder.layoutImagesDate = (LinearLayout) rowView
                .findViewById(R.id.RMSensorHistoryCell_Layout_Image_Date);
        viewHolder.imagesValue1 = (ImageView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Image_Value1);
        viewHolder.labelValue1 = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Value1);
        viewHolder.imagesValue2 = (ImageView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Image_Value2);
        viewHolder.labelValue2 = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Value2);
        viewHolder.imagesValue3 = (ImageView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Image_Value3);
        viewHolder.labelValue3 = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Value3);
        viewHolder.imagesValue4 = (ImageView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Image_Value4);
        viewHolder.labelValue4 = (TextView) rowView
                .findViewById(R.id.RMSensorHistoryCell_Label_Value4);
        viewHolder.ll1 = (LinearLayout) rowView
                .findViewById(R.id.RMSensorHistoryCell_LayoutValue1);
        viewHolder.ll2 = (LinearLayout) rowView
                .findViewById(R.id.RMSensorHistoryCell_LayoutValue2);
        viewHolder.ll3 = (LinearLayout) rowView
                .findViewById(R.id.RMSensorHistoryCell_LayoutValue3);
        viewHolder.ll4 = (LinearLayout) rowView
                .findViewById(R.id.RMSensorHistoryCell_LayoutValue4);

        rowView.setTag(viewHolder);
      }

      // fill data
      ViewHolderSensorHistory holder = (ViewHolderSensorHistory) rowView.getTag();
      // The extra label, its color swatch and the date icon layout are reset here.
      // setHistoryForType_15 switches them the other way, and the same recycled holder can come
      // back for another sensor's layout.
      holder.labelValue1X.setVisibility(View.GONE);
      holder.labelValue1XColor.setVisibility(View.GONE);
      holder.layoutImagesDate.setVisibility(View.VISIBLE);

      // Type 11 and type 15 have their own fillers. All other types, including 18, go through
      // setHistoryForTypes_01_to_09.
      switch (sensorType) {
	        case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
	        	rowView = setHistoryForType_11(rowView, parent, row, holder);
	        	break;
	        case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
	        	rowView = setHistoryForType_15(rowView, parent, row, holder);
	        	break;
	        default:
	        	rowView = setHistoryForTypes_01_to_09(rowView, parent, row, holder);
	        	break;
      }
      return rowView;
  }

  /**
   * Fills the main value, its colors and its description for types other than 10 and 11. The first
   * measurement record is read, and the row picks value1 to value4, with special text for row 1 of
   * type 17 and row 2 of types 04 and 05. Alarm rows get red text and a red tint, and no record at
   * all gives warning text on yellow. The value label is then sized to a shared width and the unit
   * label aligned to it.
   */
  View setValueForTypes_01_to_09(View view, ViewGroup parent, int row, ViewHolderSensorMeasurement holder, float myWidth) {
      RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
      RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();
      // The sensor type here comes from the controller, not the adapter field. The alarm checks
      // and value lookups below use this local.
      RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMSensorDetailViewController.getSensorType();
      ArrayList<String> arrayFormatStr = RMSensorDetailViewController.getArrayFormatStr();
      ArrayList<String> arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();

      int restoreColor = Color.BLACK;
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
          int newRedColor = globalData.globalRedColor;
          int newGreenColor = globalData.globalGreenColor;
          int newYellowColor = globalData.globalYellowColor;
          int newOrangeColor = globalData.globalOrangeColor;
          holder.labelLeft.setVisibility(View.GONE);
      } else {
          restoreColor = Color.BLACK;
          globalData.setStandardLeftWidth(holder.labelLeft, "", 0);
      }

      // The value stays "?" when the device has no measurement yet.
      String strValue1 = "?";
      if (sensorDeviceRec.measurements.size() > 0) {
          // Record 0 is read through the controller's static field, which holds the same record
          // getSensorDeviceRec returned above.
          RMMeasurementRecord measurement = RMSensorDetailViewController.sensorDeviceRec.measurements.get(0);
          float value1 = measurement.getValueForPosition(0, sensorType);
          float value2 = measurement.getValueForPosition(1, sensorType);
          float value3 = measurement.getValueForPosition(2, sensorType);
          float value4 = measurement.getValueForPosition(3, sensorType);

          //Value1
          int alarmTextColor = globalData.globalTheme.getCellTextAlertColor(restoreColor);
          switch (row) {
              // The alarm test is given the device's lastSettingsChangedTime as its time argument,
              // unlike history rows, which pass 0.
              case 3: //temperature
                  strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value4);
                  if (measurement.isAlarmActiveInMeasurementWithTime(row, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {
                      holder.labelValue.setTextColor(alarmTextColor);
                      holder.labelUnit.setTextColor(alarmTextColor);
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                  } else {
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                  }
                  break;
              case 2: //Humidity
                  // Type 04 row 2 is a two-state value: 0 shows SENSOR_08 and anything else shows
                  // SENSOR_09. Only the record's t2hi flag tints it red.
                  if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
                      if (value3 == 0) {
                          strValue1 = NSLocalizedString(R.string.SENSOR_08);
                      } else {
                          strValue1 = NSLocalizedString(R.string.SENSOR_09);
                      }
                      if (measurement.t2hi) {
                          holder.labelValue.setTextColor(alarmTextColor);
                          holder.labelUnit.setTextColor(alarmTextColor);
                          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                          holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                      } else {
                          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      }
                  } else if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                      // Type 05 row 2 is colored by value alone. Above 1150 it is red, above 850
                      // up to 1150 it is yellow, and 850 or less it is green. So 900 gives yellow,
                      // 1150 gives yellow, and 1151 gives red.
                      strValue1 = globalData.getFormattedValueString(2, arrayFormatStr, value3);
                      if (value3 > 1150.0f) {
                          holder.labelValue.setTextColor(alarmTextColor);
                          holder.labelUnit.setTextColor(alarmTextColor);
                          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                          holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                      } else {
                          if (value3 <= 850.0f) {
                              view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                              holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                          } else {
                              view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
                              holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
                              holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalYellowColor);
                          }
                      }
                  } else {
                      //alle anderen Typen (z.B. Typ 18) hier
                      strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value3);
                      if (measurement.isAlarmActiveInMeasurementWithTime(row, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {
                          holder.labelValue.setTextColor(alarmTextColor);
                          holder.labelUnit.setTextColor(alarmTextColor);
                          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                          holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                      } else {
                          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      }
                  }
                  break;
              case 1: //Var2
                  //get correct Strings for Photocontact

                  if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) && (row == 1)) {
                      if (value2 == 0) {
                          strValue1 = NSLocalizedString(R.string.ID17_AC_ON);
                      } else {
                          strValue1 = NSLocalizedString(R.string.ID17_AC_OFF);
                      }
                  } else {
                      if (row == 0) {
                          strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value1);
                      } else {
                          strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value2);
                      }
                  }

                  if (measurement.isAlarmActiveInMeasurementWithTime(row, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {
                      holder.labelValue.setTextColor(alarmTextColor);
                      holder.labelUnit.setTextColor(alarmTextColor);
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                  } else {
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                  }
                  break;
              // Same body as row 1. With row 0 the type 17 test is false, so value1 is always
              // formatted.
              case 0:
                  //get correct Strings for Photocontact

                  if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) && (row == 1)) {
                      if (value2 == 0) {
                          strValue1 = NSLocalizedString(R.string.ID17_AC_ON);
                      } else {
                          strValue1 = NSLocalizedString(R.string.ID17_AC_OFF);
                      }
                  } else {
                      if (row == 0) {
                          strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value1);
                      } else {
                          strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value2);
                      }
                  }

                  if (measurement.isAlarmActiveInMeasurementWithTime(row, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {
                      holder.labelValue.setTextColor(alarmTextColor);
                      holder.labelUnit.setTextColor(alarmTextColor);
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                  } else {
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                  }
                  break;
          }
      } else {
          // no measurement available yet
          int warningTextColor = globalData.globalTheme.getCellTextWarningColor(restoreColor);
          holder.labelValue.setTextColor(warningTextColor);
          holder.labelUnit.setTextColor(warningTextColor);
          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalYellowColor);
      }

      // The top separator takes the theme frame color on every path.
      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

      //myWidth für alle Cells gleich
      float myWidthRow = RMSensorDetailViewController.tableWidth * 0.3f / (RMSensorDetailViewController.masterZoomScale);
      globalData.AutoShrinkTextToFit(holder.labelValue, strValue1, 50, (int) myWidthRow);
      ViewGroup.MarginLayoutParams llpValue = (ViewGroup.MarginLayoutParams) holder.labelValue.getLayoutParams();

      llpValue.setMargins( 0, 0, 0, 0);
      float textSize = holder.labelValue.getTextSize();

      float textUnitSize = holder.labelUnit.getTextSize();
      // The unit label is given a bottom margin of 40 percent of the size difference. A value text
      // of 60 px with a unit of 30 px gives (60 - 30) * 0.4 = 12 px.
      int bottomDiff = (int) ((textSize - textUnitSize) * 0.4f);
      ViewGroup.MarginLayoutParams llpUnit = (ViewGroup.MarginLayoutParams) holder.labelUnit.getLayoutParams();
      llpUnit.setMargins( 0, 0, 0, bottomDiff);

      holder.labelValue.setBackgroundColor(Color.TRANSPARENT);
      holder.labelUnit.setBackgroundColor(Color.TRANSPARENT);

      // The description is picked by row. A row beyond the description list throws
      // IndexOutOfBoundsException, which getView catches.
      holder.labelValueDescription.setText(arrayValueDescriptions.get(row));
      holder.labelValueDescription.setTextColor(restoreColor);
      return view;
  }


  /**
   * Fills the value cell for a window sensor. It shows the open or closed text of the newest
   * record, tints red when any of its four alarm flags is set, and shows yellow warning colors
   * when there are no records.
   */
  View setValueForType_10(View view, ViewGroup parent, int row, ViewHolderSensorMeasurement holder, float myWidth) {

      RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
      RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();
      ArrayList<String> arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();

      int restoreColor = Color.BLACK;
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
          int newRedColor = globalData.globalRedColor;
          int newGreenColor = globalData.globalGreenColor;
          int newYellowColor = globalData.globalYellowColor;
          int newOrangeColor = globalData.globalOrangeColor;
          holder.labelLeft.setVisibility(View.GONE);
      } else {
          restoreColor = Color.BLACK;
          globalData.setStandardLeftWidth(holder.labelLeft, "", 0);
      }

      String strValue1 = "?";
      int alarmTextColor = globalData.globalTheme.getCellTextAlertColor(restoreColor);
      int warningTextColor = globalData.globalTheme.getCellTextWarningColor(restoreColor);

      if (sensorDeviceRec.measurementsWindowSensor.size() > 0) {
          RMWindowSensorMeasurementRecord windowSensorRecord;
          // The record kept as newest is preferred. Index 0 of the list is the fallback when none
          // has been kept.
          if (sensorDeviceRec.newestMeasurementRecordWindowSensor == null) {
              windowSensorRecord = sensorDeviceRec.measurementsWindowSensor.get(0);
          } else {
              windowSensorRecord = sensorDeviceRec.newestMeasurementRecordWindowSensor;
          }
          // The record's time is logged with seconds, for tracing which record the cell shows.
          String timeStr = globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(windowSensorRecord.ts.intValue());
          String infoStr = "Window: newest time " + timeStr;
          RMDbgLog.i("RMINFO", infoStr);

          // The w flag selects between the WINDOW_04_SENSOR and WINDOW_05_SENSOR texts.
          if (windowSensorRecord.w) {
              strValue1 = NSLocalizedString(R.string.WINDOW_04_SENSOR);
          } else {
              strValue1 = NSLocalizedString(R.string.WINDOW_05_SENSOR);
          }

          // A non-short-circuit OR over the four flags; any flag that is set tints the cell red.
          if (windowSensorRecord.wo | windowSensorRecord.wc | windowSensorRecord.wot
                  | windowSensorRecord.wct) {
              holder.labelValue.setTextColor(alarmTextColor);
              holder.labelUnit.setTextColor(alarmTextColor);
              view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
              holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
              holder.layoutContent = (LinearLayout) globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
          } else {
              view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
              holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
          }
      } else {
          holder.labelValue.setTextColor(warningTextColor);
          holder.labelUnit.setTextColor(warningTextColor);
          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          // Unlike the other value setters, the no-data case here uses setMilkglasBackground with
          // yellow rather than the colored variant.
          holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalYellowColor);
      }

      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

      //myWidth für alle Cells gleich
      float myWidthRow = RMSensorDetailViewController.tableWidth * 0.3f;
      globalData.AutoShrinkTextToFit(holder.labelValue, strValue1, 50, (int) myWidthRow);
      ViewGroup.MarginLayoutParams llpValue = (ViewGroup.MarginLayoutParams) holder.labelValue.getLayoutParams();

      llpValue.setMargins( 0, 0, 0, 0);
      float textSize = holder.labelValue.getTextSize();

      float textUnitSize = holder.labelUnit.getTextSize();
      int bottomDiff = (int) ((textSize - textUnitSize) * 0.4f);
      ViewGroup.MarginLayoutParams llpUnit = (ViewGroup.MarginLayoutParams) holder.labelUnit.getLayoutParams();
      llpUnit.setMargins( 0, 0, 0, bottomDiff);

      holder.labelValue.setBackgroundColor(Color.TRANSPARENT);
      holder.labelUnit.setBackgroundColor(Color.TRANSPARENT);

      holder.labelValueDescription.setText(arrayValueDescriptions.get(row));
      holder.labelValueDescription.setTextColor(restoreColor);
      return view;
  }

  /**
   * Fills one history row for types other than 10, 11 and 15. The number of values per measurement
   * sets the margins and how many value slots show, and each slot gets formatted text, an icon and
   * red text when that value was in alarm. A warning triangle marks rows where any alarm flag is
   * set.
   */
  View setHistoryForTypes_01_to_09(View view, ViewGroup parent, int row, ViewHolderSensorHistory holder) {
      RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
      RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();
      ArrayList<String> arrayFormatScrollStr = RMSensorDetailViewController.getArrayFormatScrollStr();
      ArrayList<String> arrayImagesStr = RMSensorDetailViewController.getArrayImagesStr();
      ArrayList<String> arrayUnitsStr = RMSensorDetailViewController.getArrayUnitsStr();
      ArrayList<String> arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();


      // Warning Icons are the same for all Cells
      holder.imagesDate.setImageResource(context.getResources().getIdentifier(
              "fa_exclamation_triangle", "drawable", context.getPackageName()));

      // The base text color is black unless full-background mode supplies a theme color. It is
      // applied to all subviews before any value is tinted red.
      int restoreColor = Color.BLACK;
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
      }
      globalData.globalTheme.setSubviewFonts(holder.layoutContent);
      globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, restoreColor);
      holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, Color.TRANSPARENT);

      // Theme 0 gets a light grey row here. The last step repaints it white when full background
      // is off.
      if (globalData.globalTheme.themeNr == 0) {
          view.setBackgroundColor(globalData.globalLigthgreyColor);
      }

      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

      RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMSensorDetailViewController.getSensorType();
      // The count of values per measurement for this sensor type drives both the margins and the
      // slot visibility below.
      int nrOfMeasurements = globalData.deviceGetNrOfMeasuremnts(sensorType);

      // With more than one value, the right margin from the controller is applied, and the same
      // LayoutParams object is set on all four value labels.
      if (nrOfMeasurements > 1) {
          LinearLayout.LayoutParams llpValue1 = (android.widget.LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
          llpValue1.setMargins(0, 0, RMSensorDetailViewController.measurementMarginsRight, 0);

          holder.labelValue1.setLayoutParams(llpValue1);
          holder.labelValue2.setLayoutParams(llpValue1);
          holder.labelValue3.setLayoutParams(llpValue1);
          holder.labelValue4.setLayoutParams(llpValue1);
          // Type 18 halves the right margin of value 1.
          if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
              llpValue1.setMargins(0, 0, RMSensorDetailViewController.measurementMarginsRight / 2, 0);
              holder.labelValue1.setLayoutParams(llpValue1);
          }
      } else {
          LinearLayout.LayoutParams llpValue1 = (android.widget.LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
          llpValue1.setMargins(0, 0, 0, 0);
          holder.labelValue1.setLayoutParams(llpValue1);
      }

      RMMeasurementRecord measurement;
      // The history index is the row minus the descriptions and the band rows. With 3 descriptions
      // and export on, row 5 maps to measurement 0 and row 6 to measurement 1; without export, row
      // 4 maps to measurement 0. An index outside the list throws, which getView catches.
      if (addExportElements == true) {
          measurement = sensorDeviceRec.measurements.get(row - (arrayValueDescriptions.size() + 2));
      } else {
          measurement = sensorDeviceRec.measurements.get(row - (arrayValueDescriptions.size() + 1));
      }
      float value1 = measurement.getValueForPosition(0, sensorType);
      float value2 = measurement.getValueForPosition(1, sensorType);
      float value3 = measurement.getValueForPosition(2, sensorType);
      float value4 = measurement.getValueForPosition(3, sensorType);
      // Appended to each formatted value so String.format can insert the unit after it.
      String strFormat1 = "%s";

      // Slots beyond the count are hidden. A count of 3 shows ll1 to ll3, while ll4 and
      // labelValue4 are GONE so they free their space. Slots 1 to 3 only turn INVISIBLE and keep
      // theirs.
      if (nrOfMeasurements < 1) {
          holder.ll1.setVisibility(View.INVISIBLE);
      } else {
          holder.ll1.setVisibility(View.VISIBLE);
      }
      if (nrOfMeasurements < 2) {
          holder.ll2.setVisibility(View.INVISIBLE);
      } else {
          holder.ll2.setVisibility(View.VISIBLE);
      }
      if (nrOfMeasurements < 3) {
          holder.ll3.setVisibility(View.INVISIBLE);
      } else {
          holder.ll3.setVisibility(View.VISIBLE);
      }
      if (nrOfMeasurements < 4) {
          holder.ll4.setVisibility(View.GONE);
          holder.labelValue4.setVisibility(View.GONE);
      } else {
          holder.ll4.setVisibility(View.VISIBLE);
          holder.labelValue4.setVisibility(View.VISIBLE);
      }

      // All four texts are cleared so a recycled row never shows values from an earlier
      // measurement.
      holder.labelValue1.setText("");
      holder.labelValue2.setText("");
      holder.labelValue3.setText("");
      holder.labelValue4.setText("");

      //Value1
      if (nrOfMeasurements > 0) {
          // The formatted value becomes a format string with the unit appended through %s. For
          // example "21.5" + "%s" with unit "°C" gives "21.5°C".
          String formatStr = globalData.getFormattedValueString(0, arrayFormatScrollStr, value1) + strFormat1;
          String resultStr = String.format(formatStr, arrayUnitsStr.get(0));
          holder.labelValue1.setText(resultStr);

          // Type 18 under theme 0 uses a prepared bitmap for value 1. Every other case loads the
          // drawable whose name is arrayImagesStr[0].
          if (!(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) || (globalData.globalTheme.themeNr != 0)) {
              holder.imagesValue1.setImageResource(context.getResources().getIdentifier(
                      arrayImagesStr.get(0), "drawable", context.getPackageName()));
          } else {
              holder.imagesValue1.setImageBitmap(globalData.bitmapValue1_ID18);
          }
      }
      //Value2
      if (nrOfMeasurements > 1) {
          // Type 17 value 2 is an on/off state with its own text and icon. A value of 0 uses image
          // name 1, and any other value uses image name 2.
          if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
              if (value2 == 0) {
                  holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_ON));
                  holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
              } else {
                  holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_OFF));
                  holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
              }
          } else {
              String formatStr = globalData.getFormattedValueString(1, arrayFormatScrollStr, value2) + strFormat1;
              String resultStr = String.format(formatStr, arrayUnitsStr.get(1));
              holder.labelValue2.setText(resultStr);
              holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
          }
      }
      //Value3
      if (nrOfMeasurements > 2) {
          // The image name at index 2 is applied before the type checks, so a type 17 row with
          // three values shows it in both slot 2 and slot 3.
          holder.imagesValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
          // Type 04 value 3 is two-state text, SENSOR_08 for 0 and SENSOR_09 otherwise, and the
          // fourth label is hidden.
          if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
              if (value3 == 0) {
                  holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
              } else {
                  holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
              }
              holder.labelValue4.setVisibility(View.GONE);
          } else {
              String valueFormatStr = globalData.getFormattedValueString(2, arrayFormatScrollStr, value3);
              // Type 05 shows value 3 without a unit suffix.
              if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                  holder.labelValue3.setText(valueFormatStr);
              } else {
                  String formatStr = valueFormatStr + strFormat1;
                  String resultStr = String.format(formatStr, arrayUnitsStr.get(2));
                  holder.labelValue3.setText(resultStr);
              }
          }
      }
      //Value4
      if (nrOfMeasurements > 3) {
          String formatStr = globalData.getFormattedValueString(3, arrayFormatScrollStr, value4) + strFormat1;
          String resultStr = String.format(formatStr, arrayUnitsStr.get(3));
          holder.labelValue4.setText(resultStr);
          holder.imagesValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
      }

      //Images only if Errors
      if (((!measurement.t1hi) && (!measurement.t2hi) && (!measurement.hhi) && (!measurement.h2hi)
              && (!measurement.aphi) && (!measurement.t1lo) && (!measurement.t2lo) && (!measurement.hlo)
              && (!measurement.h2lo) && (!measurement.aplo) && (!measurement.ppmhi))) {
          holder.imagesDate.setVisibility(View.INVISIBLE);
      } else {
          holder.imagesDate.setVisibility(View.VISIBLE);
      }

      // The timestamp is in seconds and is narrowed to int before it is formatted with the global
      // date settings.
      String timeStr = globalData.RMgetTimeDateStringFromGlobalSettings(measurement.ts.intValue());
      holder.labelDate.setText(timeStr);

      //Alert once in Time
      if (measurement.isAlarmActiveInMeasurementWithTime(0, sensorType, 0) || measurement.isAlarmStartEndEventInMeasurement(0, sensorType)) {
          holder.labelValue1.setTextColor(globalData.globalRedColor);
      }
      if (measurement.isAlarmActiveInMeasurementWithTime(1, sensorType, 0) || measurement.isAlarmStartEndEventInMeasurement(1, sensorType)) {
          holder.labelValue2.setTextColor(globalData.globalRedColor);
      }
      if (measurement.isAlarmActiveInMeasurementWithTime(2, sensorType, 0) || measurement.isAlarmStartEndEventInMeasurement(2, sensorType)) {
          holder.labelValue3.setTextColor(globalData.globalRedColor);
      }
      if (measurement.isAlarmActiveInMeasurementWithTime(3, sensorType, 0) || measurement.isAlarmStartEndEventInMeasurement(3, sensorType)) {
          holder.labelValue4.setTextColor(globalData.globalRedColor);
      }

      // Without full background the row becomes white, replacing the theme 0 grey set earlier.
      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          view.setBackgroundColor(Color.WHITE);
      }
      return view;
  }

  /**
   * Fills a history row for type 15 wall switches. The row's record gives the active switch index,
   * shown as a numbered text with a color swatch, or the CLONE_05 text when no switch is active or
   * there are no records. The four value layouts and the date icon are hidden, and the row is 35
   * dp tall.
   */
  View setHistoryForType_15(View view, ViewGroup parent, int row, ViewHolderSensorHistory holder) {

      RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
      RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();

      // Warning Icons are the same for all Cells
      holder.imagesDate.setImageResource(context.getResources().getIdentifier(
              "fa_exclamation_triangle", "drawable", context.getPackageName()));

      int restoreColor = Color.BLACK;
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
      }
      globalData.globalTheme.setSubviewFonts(holder.layoutContent);
      globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, restoreColor);

      holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, Color.TRANSPARENT);
      if (globalData.globalTheme.themeNr == 0) {
          view.setBackgroundColor(globalData.globalLigthgreyColor);
      }

      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

      RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMSensorDetailViewController.getSensorType();
      globalData.deviceGetNrOfMeasuremnts(sensorType);

      String timeStr;
      if (sensorDeviceRec.measurementsWallSwitch.size() > 0) {
          RMWallSwitchMeasurementRecord wallMeasurement;
          // The offset is chosen from the controller's static addExportElements and
          // arrayValueDescriptions, not this adapter's field.
          if (RMSensorDetailViewController.addExportElements == true) {
              wallMeasurement = sensorDeviceRec.measurementsWallSwitch.get(row - (RMSensorDetailViewController.arrayValueDescriptions.size() + 2));
          } else {
              wallMeasurement = sensorDeviceRec.measurementsWallSwitch.get(row - (RMSensorDetailViewController.arrayValueDescriptions.size() + 1));
          }

          timeStr = globalData.RMgetTimeDateStringFromGlobalSettings(wallMeasurement.ts.intValue());
          holder.labelDate.setText(timeStr);

          //Reset color
          holder.labelValue1XColor.setText("");
          String translatedStr;
          // A negative index means no active switch. Indexes 0 to 3 each get their own swatch
          // color below.
          int selNr = wallMeasurement.getActiveSwitchIndex();
          if (selNr >= 0) {
              //valid switch - der aktive Schalter
              String infoText = wallMeasurement.getInfoStringForValue(wallMeasurement.getValueForPosition(selNr, sensorType));
              // The SWITCH text gets the 1-based switch number and the info text for that switch's
              // value. Index 2 therefore shows switch 3.
              translatedStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID15_SWITCH), selNr + 1, infoText);
              holder.labelValue1X.setText(translatedStr);
              // The swatch is only made visible here, so rows without an active switch keep it
              // GONE from createHistoryCell's reset.
              holder.labelValue1XColor.setVisibility(View.VISIBLE);
              switch (selNr) {
                  case 0: //green
                      holder.labelValue1XColor.setBackgroundColor(Color.GREEN);
                      break;
                  case 1: //orange
                      // Orange is built from ARGB components, since Color has no orange constant.
                      holder.labelValue1XColor.setBackgroundColor(Color.argb(0xff, 0xff, 0x80, 0));
                      break;
                  case 2: //red
                      holder.labelValue1XColor.setBackgroundColor(Color.RED);
                      break;
                  case 3: //yellow
                      holder.labelValue1XColor.setBackgroundColor(Color.YELLOW);
                      break;
              }
          } else {
              //Invalid switch - kein Schalter geschlossen
              holder.labelValue1X.setText(NSLocalizedString(R.string.CLONE_05));
          }
      } else {
          //no switch at all
          holder.labelValue1X.setText(NSLocalizedString(R.string.CLONE_05));
      }

      holder.labelValue1X.setVisibility(View.VISIBLE);
      // The single extra label replaces the value slots and is left-aligned.
      holder.labelValue1X.setGravity(Gravity.LEFT);
      // All four value layouts go GONE, which createHistoryCell does not reset for other types, so
      // the other fillers set their visibility again.
      holder.ll1.setVisibility(View.GONE);
      holder.ll2.setVisibility(View.GONE);
      holder.ll3.setVisibility(View.GONE);
      holder.ll4.setVisibility(View.GONE);
      holder.labelValue1.setText("");
      holder.labelValue2.setText("");
      holder.labelValue3.setText("");
      holder.labelValue4.setText("");
      holder.layoutImagesDate.setVisibility(View.GONE);

      // The fixed 35 dp height is set before the background.
      rowViewSetHeight(view, 35);

      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          view.setBackgroundColor(Color.WHITE);
      }
      return view;
  }

  /**
   * Builds the alert limit text for one value. Type 04 channel 2 and type 17 channel 1 have a
   * single high trigger with fixed text, or "?" when it is off. Otherwise both limits use
   * SENSOR_21, only the low limit uses SENSOR_22, and anything else uses SENSOR_23 with the high
   * limit. With limits of 5 and 30 °C both active, SENSOR_21 receives "  5.0" and " 30.0", each
   * followed by the unit string.
   */
  String getAlertString(RMGlobalData.UNIT_ENUM_TYPE unit, float loAlert, boolean loActive, float hiAlert, boolean hiActive, RMGlobalData.ENUM_SENSOR_TYPE sensorType, int subChannel)
  {
     String retStr = "";

     // These two type and channel pairs are switch-like. Their limit values are never formatted,
     // only the high flag is checked.
     if (((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) && (subChannel == 2))
    		|| ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) && (subChannel == 1))) {
         //TS2 switch
    	 if (hiActive) {
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
            //ID4
    		  retStr = NSLocalizedString(R.string.SENSOR_24);
        } else {
          retStr = NSLocalizedString(R.string.ID17_ALERT);
        }

    	 } else {
    		 retStr = "?";
    	 }
     } else if (loActive && hiActive) {
    	 String myStr = NSLocalizedString(R.string.SENSOR_21);
    	 String valUnitLo = getValueWithUnitString (unit, loAlert, sensorType);
    	 String valUnitHi = getValueWithUnitString (unit, hiAlert, sensorType);
    	 retStr = String.format(myStr, valUnitLo, valUnitHi) + "";
     } else if (loActive) {
    	 String myStr = NSLocalizedString(R.string.SENSOR_22);
    	 String valUnitLo = getValueWithUnitString (unit, loAlert, sensorType);
    	 retStr = String.format(myStr, valUnitLo) + "";
     } else {
    	 String myStr = NSLocalizedString(R.string.SENSOR_23);
    	 String valUnitHi = getValueWithUnitString (unit, hiAlert, sensorType);
    	 retStr = String.format(myStr, valUnitHi) + "";
     }

     return retStr;
  }

  /**
   * Formats a limit with width 5 and Locale.ENGLISH, so a dot is the decimal separator. A
   * temperature is first converted, so 21.0 °C becomes " 69.8" when Fahrenheit is set. Type 05
   * drops decimals, so 1200 becomes " 1200". Any other unit keeps one decimal, so 3.25 becomes "
   * 3.3" (rounded half-up by Formatter).
   */
  String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unit, float alarmValue, RMGlobalData.ENUM_SENSOR_TYPE sensorType) {
      RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
      String returnString = "?";
      if (unit == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
          float tempValue = getConvertedTemperatue(alarmValue);
          returnString = String.format(Locale.ENGLISH, "%5.1f%s", tempValue, globalData.deviceGetUnitString(unit));
      } else {
          if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
              returnString = String.format(Locale.ENGLISH, "%5.0f%s", alarmValue, globalData.deviceGetUnitString(unit));
          } else {
              returnString = String.format(Locale.ENGLISH, "%5.1f%s", alarmValue, globalData.deviceGetUnitString(unit));
          }
      }
      return returnString;
  }

  /**
   * Limits are kept in Celsius. This returns them unchanged when the Celsius setting is on and as
   * Fahrenheit otherwise.
   */
  float getConvertedTemperatue(float temperatureValue) {
      RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
      if (!globalData.setting_Units_use_celsius) {
          return globalData.getFahrenheitFromCelsius(temperatureValue);
      }
      return temperatureValue;
  }

    /**
     * Opens the alert editor for one value row. The editor class and the source of the sensor
     * record depend on the sensor type, and the description is taken from the controller's list
     * when the index is in range and stays "?" otherwise. The result comes back to the hosting
     * Activity under request code 1.
     */
    void actionShowAlertEdit(final int row) {
      RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

     String valueDescription = "?";
     Intent myIntent;
     RMScannedSensorRecord sensorRec;

     switch (sensorType) {
       case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
         sensorRec = RM3Plus1SensorDetailViewController.getSensorRec();
         ArrayList<String> arrayValueDescriptions = RM3Plus1SensorDetailViewController.getArrayValueDescriptions();
         // For type 11 the description index is row * 4 + the selected channel. Row 1 on channel 3
         // reads description 7.
         int currentRow = row * 4 + globalData.typ11SelectedChannel;
         if (arrayValueDescriptions.size() > currentRow) {
           valueDescription = arrayValueDescriptions.get(currentRow);
         }
         // The base context of the ContextWrapper starts the intent, but the Activity cast below
         // sends it.
         myIntent = new Intent(((ContextWrapper) context).getBaseContext(), RMAlertEditViewController.class);
         break;
     case SENSOR_ID_10_TYPE_W:
         sensorRec = RMSensorDetailViewController.getSensorRec();
         arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();
      if (arrayValueDescriptions.size() > row) {
    	  valueDescription = arrayValueDescriptions.get(row);
      }
      // Window sensors use their own editor class.
      myIntent = new Intent(((ContextWrapper) context).getBaseContext(), RMWindowSensorAlertEditViewController.class);
        break;
     case SENSOR_ID_18_TYPE_P_T_H:
         sensorRec = RMSensorDetailViewController.getSensorRec();
         arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();
         if (arrayValueDescriptions.size() > row) {
             valueDescription = arrayValueDescriptions.get(row);
         }
         // Type 18 row 0 opens the dedicated editor. Its other rows use the standard editor.
         if (row==0) {
             //new Dialog
             myIntent = new Intent(((ContextWrapper) context).getBaseContext(),RMAlertsEditTyp18ViewController.class);
         } else {
             //standard Dialog for T and H
             myIntent = new Intent(((ContextWrapper) context).getBaseContext(), RMAlertEditViewController.class);
         }
         break;
     default:
         sensorRec = RMSensorDetailViewController.getSensorRec();
         arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();
      if (arrayValueDescriptions.size() > row) {
    	  valueDescription = arrayValueDescriptions.get(row);
      }
      myIntent = new Intent(((ContextWrapper) context).getBaseContext(), RMAlertEditViewController.class);
        break;
     }

     // The sensor type goes into a Bundle as a Parcelable, so ENUM_SENSOR_TYPE must implement
     // Parcelable.
     Bundle myUnitValues = new Bundle();
     myUnitValues.putParcelable("unitValue", sensorType);
     myIntent.putExtras(myUnitValues);
      myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
      myIntent.putExtra("valueDescriptionString", valueDescription);
      // The editor receives the raw row, not the type 11 slot computed above.
      myIntent.putExtra("sensorSelectedIndex", row);
      myIntent.putExtra("sensorRec", sensorRec);

      ((Activity) context).startActivityForResult(myIntent, 1);
   }

    /**
     * Starts the export activity for the current sensor, and does nothing when export rows are
     * disabled. The scanned sensor record always comes from RMSensorDetailViewController.
     */
    public void actionShowExport() {
        if (addExportElements) {
            RMDbgLog.i("RMINFO", "Sensor: Start Export");
            Intent myIntent = new Intent(((ContextWrapper) context).getBaseContext(), RMSensorExportViewController.class);

            RMScannedSensorRecord sensorRec = RMSensorDetailViewController.getSensorRec();

            myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            myIntent.putExtra("scannedSensorRec", sensorRec);
            ((Activity) context).startActivityForResult(myIntent, 1);
        }
    }


  /////////////////////////// -------------Typ09-------- /////////////////////////////////////

  
  static class ViewHolderSensorMeasurementTyp09 {
	    /**
	     * The row is stored for the click listeners, which read it back from the tapped view's
	     * tag.
	     */
	    public int row;
	    public TextView labelTopSeparator;
	    public LinearLayout layoutContent;
	    public TextView labelLeft;
	    public TextView labelValue;
	    public TextView labelUnit;
	    public TextView labelValueDescription;
	    public TextView labelAlert;
	    public ImageView imagesPen;
	    public ImageView imagesAdd;
	    /**
	     * A tap opens the min/max dialog, except for type 0F, which gets no listener on this
	     * layout.
	     */
	    public LinearLayout layoutMinMax;
	    public TextView labelMinValue;
	    public TextView labelMin;
	    public TextView labelMax;
	    public TextView labelMaxValue;
	    /**
	     * The three separator labels in the min/max band: the first is colored by mode, and the
	     * other two take the min/max background.
	     */
	    public TextView labelSeparatorMinMax;
	    public TextView labelSeparatorMinMax1;
	    public TextView labelSeparatorMinMax2;
	}

  /**
   * Builds a current value cell with a min/max band for types 01, 09, 0E, 0F and 18. The value at
   * the row's position is formatted and tinted by its alarm state, min and max are read from the
   * device record and converted for temperature rows, and the alert text is chosen per row and
   * type. Tapping the alert or icons opens the alert editor, and tapping the band opens the
   * min/max dialog except on type 0F.
   */
  public View createMinMaxCell(int cellID, View view, ViewGroup parent)
  {
    //Hilfsvariablen
    View rowView;
    rowView = view;
    // The same 1-based id parsing as getViewX; cellID is the list position.
    int row = Integer.parseInt(Ids[cellID]) - 1; 
    RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
    
          
      // reuse views
      if (rowView == null)
      {
        // Inflated only when there is no view. View type 3 makes ListView hand back only views
        // built here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Getting a new view into the list
        rowView = inflater.inflate(R.layout.rm_sensor_type_09_cell, parent, false);
          
        ViewHolderSensorMeasurementTyp09 viewHolder = new ViewHolderSensorMeasurementTyp09();
        viewHolder.labelTopSeparator = (TextView) rowView
                .findViewById(R.id.RMSensorType09Cell_Label_TopSeparator);
        viewHolder.layoutContent = (LinearLayout) rowView
                .findViewById(R.id.RMSensorType09Cell_layoutContent);
        viewHolder.labelLeft = (TextView) rowView
                .findViewById(R.id.RMSensorType09Cell_Label_Left);
        viewHolder.labelValue = (TextView) rowView
                .findViewById(R.id.RMSensorType09Cell_Label_Value);
        viewHolder.labelUnit =  (TextView) rowView
                .findViewById(R.id.RMSensorType09Cell_LabelUnit);
        viewHolder.labelValueDescription = (TextView) rowView
                .findViewById(R.id.RMSensorType09Cell_Label_ValueDescription);
        viewHolder.labelAlert = (TextView) rowView
                .findViewById(R.id.RMSensorType09Cell_Label_Alert);

        viewHolder.imagesPen = (ImageView) rowView
                .findViewById(R.id.RMSensorType09Cell_Image_Pen);

        viewHolder.imagesAdd = (ImageView) rowView
                .findViewById(R.id.RMSensorType09Cell_Image_Plus);

        viewHolder.layoutMinMax = (LinearLayout) rowView.findViewById(R.id.RMSensorType09Cell_Layout_MinMax);
        viewHolder.labelMin = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_Min);
        viewHolder.labelMinValue = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_MinValue);
        viewHolder.labelMax = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_Max);
        viewHolder.labelMaxValue = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_MaxValue);
        viewHolder.labelSeparatorMinMax = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_Black);
        viewHolder.labelSeparatorMinMax1 = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_White1);
        viewHolder.labelSeparatorMinMax2 = (TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_White2);

        rowView.setTag(viewHolder);
      }

      // fill data
      ViewHolderSensorMeasurementTyp09 holder = (ViewHolderSensorMeasurementTyp09) rowView.getTag();
      // The row is kept on the holder for the listeners attached below.
      holder.row = row;

      holder.labelLeft.setText("");

      int restoreColor = Color.BLACK;
          
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
          int newRedColor = globalData.globalRedColor;
          int newGreenColor = globalData.globalGreenColor;
          int newYellowColor = globalData.globalYellowColor;
          int newOrangeColor = globalData.globalOrangeColor;
          holder.labelLeft.setVisibility(View.GONE);
      } else {
          restoreColor = Color.BLACK;
          globalData.setStandardLeftWidth(holder.labelLeft, "", 0);
      }
          
      globalData.globalTheme.setSubviewFonts(holder.layoutContent);
      globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, restoreColor);
      // The content starts green. Alarm or missing-data paths rebuild it red or yellow.
      holder.layoutContent = (LinearLayout)globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalGreenColor);
          
      int alarmTextColor = globalData.globalTheme.getCellTextAlertColor(restoreColor);
      int warningTextColor = globalData.globalTheme.getCellTextWarningColor(restoreColor);

      String strValue1 = "?";

      String minStr;
      String maxStr;
          
      RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();
      RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMSensorDetailViewController.getSensorType();
      ArrayList<String> arrayFormatStr = RMSensorDetailViewController.getArrayFormatStr();
      ArrayList<String> arrayFormatScrollStr = RMSensorDetailViewController.getArrayFormatScrollStr();
      ArrayList<String> arrayUnitsStr = RMSensorDetailViewController.getArrayUnitsStr();
      ArrayList<String> arrayValueDescriptions = RMSensorDetailViewController.getArrayValueDescriptions();
      ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = RMSensorDetailViewController.getArrayUnits();

      if (sensorDeviceRec.measurements.size() > 0) {
          RMMeasurementRecord measurement = RMSensorDetailViewController.sensorDeviceRec.measurements.get(0); 
          // The value is read at position row directly, unlike the plain cell, which maps rows to
          // value1 to value4 through a switch.
          float value1 = measurement.getValueForPosition(row, sensorType);
          // Type 0F asks the parent screen for its min/max data before getMinValue and getMaxValue
          // read it below.
          if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
            parentVC.getMinMaxForID0F();
          }
          strValue1 = globalData.getFormattedValueString(row, arrayFormatStr, value1);
          if (measurement.isAlarmActiveInMeasurementWithTime(row, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {
              holder.labelValue.setTextColor(alarmTextColor);
              holder.labelUnit.setTextColor(alarmTextColor);
              rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
              holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
              holder.layoutContent = (LinearLayout)globalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
          } else {
              rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
              holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
              holder.layoutContent = (LinearLayout)globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalGreenColor);
          }

          float minValue = sensorDeviceRec.getMinValue(row, sensorType);
          float maxValue = sensorDeviceRec.getMaxValue(row, sensorType);
          // Min/max come in °C; a temperature row shows them in the user's unit, as its current value
          if (arrayUnits.get(row) == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
              minValue = new RMUnits().getConvertedTemperatue(minValue);
              maxValue = new RMUnits().getConvertedTemperatue(maxValue);
          }
          // Min and max use the history format and carry the unit text. A value of 18.2 with unit
          // "°C" gives "18.2°C".
          minStr = globalData.getFormattedValueString(row, arrayFormatScrollStr, minValue) + arrayUnitsStr.get(row);
          maxStr = globalData.getFormattedValueString(row, arrayFormatScrollStr, maxValue) + arrayUnitsStr.get(row);
    } else {
          // Without measurements the band shows "?" for both min and max, next to warning colors.
          holder.labelValue.setTextColor(warningTextColor);
          holder.labelUnit.setTextColor(warningTextColor);
          rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.layoutContent = (LinearLayout)globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalYellowColor);
          minStr = "?";
          maxStr = "?";
      }

      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

      //myWidth für alle Cells gleich
      float myWidth = RMSensorDetailViewController.tableWidth * 0.3f;
      globalData.AutoShrinkTextToFit(holder.labelValue, strValue1, 50, (int) myWidth);
      ViewGroup.MarginLayoutParams llpValue = (ViewGroup.MarginLayoutParams) holder.labelValue.getLayoutParams();

      llpValue.setMargins( 0, 0, 0, 0);
      String unitStr = arrayUnitsStr.get(row);
      holder.labelUnit.setText(unitStr);
      // For type 18 row 0, the unit label is shrunk to the width it measured in its last pass.
      if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) && (row == 0)) {
        float lblWidth = holder.labelUnit.getMeasuredWidth();
        globalData.AutoShrinkTextToFit(holder.labelUnit, unitStr, 50, (int) lblWidth);
      }
      float textSize = holder.labelValue.getTextSize();
      float textUnitSize = holder.labelUnit.getTextSize();
      // The bottom margin aligns the unit to the value text. Sizes of 50 px and 20 px give (50 -
      // 20) * 0.4 = 12 px.
      int bottomDiff = (int) ((textSize - textUnitSize) * 0.4f);
      ViewGroup.MarginLayoutParams llpUnit = (ViewGroup.MarginLayoutParams) holder.labelUnit.getLayoutParams();
      llpUnit.setMargins( 0, 0, 0, bottomDiff);

      holder.labelValue.setBackgroundColor(Color.TRANSPARENT);
      holder.labelUnit.setBackgroundColor(Color.TRANSPARENT);

      holder.labelValueDescription.setText(arrayValueDescriptions.get(row));
          
      // This flag alone decides the icons and whether alertStr is shown. For type 18 row 0
      // alertStr is built from the four pressure flags instead.
      boolean isAlertActive = sensorDeviceRec.alarmsettings.isAlertActive(row,sensorType);
      String alertStr = "";
      switch (row) {
          case 0: //Temp 1
              // Type 18 row 0 is barometric pressure. Any of its four pressure alarms makes the
              // text a heading plus lines from getAlarmString.
              if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
                  // barometric pressure
                  Boolean isAlertActive18p = sensorDeviceRec.alarmsettings.apcfalarmactive |
                          sensorDeviceRec.alarmsettings.apcralarmactive |
                          sensorDeviceRec.alarmsettings.aphialarmactive |
                          sensorDeviceRec.alarmsettings.aploalarmactive;

                  if (isAlertActive18p) {
                      // The line count sets both the label's lines and its text size as 40 divided
                      // by the count, so 2 lines get size 20 and 4 lines get size 10.
                      int strCountID18 = sensorDeviceRec.alarmsettings.getAlarmStringLines(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H, 1);
                      alertStr = NSLocalizedString(R.string.ID18_16) + "\n" + sensorDeviceRec.alarmsettings.getAlarmString(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H, strCountID18);
                      holder.labelAlert.setLines(strCountID18);
                      holder.labelAlert.setTextSize(40.0f / strCountID18);
                  }
              } else {
                  //Std Berechnung für andere Sensoren
                  alertStr = getAlertString(arrayUnits.get(row), sensorDeviceRec.alarmsettings.ts1loalarm, sensorDeviceRec.alarmsettings.ts1loalarmactive, sensorDeviceRec.alarmsettings.ts1hialarm, sensorDeviceRec.alarmsettings.ts1hialarmactive, sensorType, row);
              }
              break;
          case 1: //Alerts for Temp2 AC Type
              // On types 01, 0F and 17 the second row uses the ts2 limits. On types 09 and 0E it
              // holds humidity limits, and any other type falls back to ts1.
              if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP)
                      || (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP)
                      || (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC)) {
                  //ID0F Typ -- TP
                  alertStr = getAlertString(arrayUnits.get(row), sensorDeviceRec.alarmsettings.ts2loalarm, sensorDeviceRec.alarmsettings.ts2loalarmactive, sensorDeviceRec.alarmsettings.ts2hialarm, sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, row);
              } else if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H)
                      || (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)) {
                  alertStr = getAlertString(arrayUnits.get(row), sensorDeviceRec.alarmsettings.hloalarm, sensorDeviceRec.alarmsettings.hloalarmactive, sensorDeviceRec.alarmsettings.hhialarm, sensorDeviceRec.alarmsettings.hhialarmactive, sensorType, row);
              } else {
                  alertStr = getAlertString(arrayUnits.get(row), sensorDeviceRec.alarmsettings.ts1loalarm, sensorDeviceRec.alarmsettings.ts1loalarmactive, sensorDeviceRec.alarmsettings.ts1hialarm, sensorDeviceRec.alarmsettings.ts1hialarmactive, sensorType, row);
              }
              break;
          case 2: //Alerts for Hum
              // Type 09 keeps the ts2 limits on row 2. Other types use the humidity limits.
              if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
                  //ID09 Typ -- TPH
                  alertStr = getAlertString(arrayUnits.get(row), sensorDeviceRec.alarmsettings.ts2loalarm, sensorDeviceRec.alarmsettings.ts2loalarmactive, sensorDeviceRec.alarmsettings.ts2hialarm, sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, row);
              } else {
                  //Std
                  alertStr = getAlertString(arrayUnits.get(row), sensorDeviceRec.alarmsettings.hloalarm, sensorDeviceRec.alarmsettings.hloalarmactive, sensorDeviceRec.alarmsettings.hhialarm, sensorDeviceRec.alarmsettings.hhialarmactive, sensorType, row);
              }
              break;
      }

      //Neue Layoutsteuerung
      if (isAlertActive) {
          // The plus icon shows only without an active alert, and the pencil below only with one.
          holder.imagesAdd.setVisibility(View.INVISIBLE);
      } else {
          holder.imagesAdd.setVisibility(View.VISIBLE);
      }

      if (isAlertActive) {
          holder.imagesPen.setVisibility(View.VISIBLE);
      } else {
          holder.imagesPen.setVisibility(View.INVISIBLE);
      }

      //new Pencil Icon depending on Theme
      Bitmap bmp = globalData.globalTheme.getSymbolForPencil();
      holder.imagesPen.setImageBitmap(bmp);


      // Without an alert, the SENSOR_14 text is shown even if alertStr was built.
      if (!isAlertActive) {
          holder.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
      } else {
          holder.labelAlert.setText(alertStr);
      }

      holder.labelAlert.setTextColor(restoreColor);

      // store the holder with the view.
      holder.labelAlert.setTag(holder);
      // Every tappable view carries the holder, so the shared listeners find the row when tapped.
      holder.imagesAdd.setTag(holder);
      holder.imagesPen.setTag(holder);

      holder.labelAlert.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
              ViewHolderSensorMeasurementTyp09 holder = (ViewHolderSensorMeasurementTyp09) v.getTag();
              actionShowAlertEdit(holder.row);
          }
      });

      holder.imagesAdd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
              ViewHolderSensorMeasurementTyp09 holder = (ViewHolderSensorMeasurementTyp09) v.getTag();
              actionShowAlertEdit(holder.row);
          }
      });
      holder.imagesPen.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
              ViewHolderSensorMeasurementTyp09 holder = (ViewHolderSensorMeasurementTyp09) v.getTag();
              actionShowAlertEdit(holder.row);
          }
      });


      // Min Max Backgrounddesign
      int minMaxBG = globalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
      // All four min/max labels share the theme's band color, derived from white.
      holder.labelMin.setBackgroundColor(minMaxBG);
      holder.labelMinValue.setBackgroundColor(minMaxBG);
      holder.labelMax.setBackgroundColor(minMaxBG);
      holder.labelMaxValue.setBackgroundColor(minMaxBG);

      int separatorColor = Color.BLACK;
      // The main band separator is black without full background. With it, the theme derives a
      // color from white.
      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          holder.labelSeparatorMinMax.setBackgroundColor(Color.BLACK);
      } else {
        separatorColor = Color.WHITE;
        holder.labelSeparatorMinMax.setBackgroundColor(globalData.globalTheme.getBackgroundColorForSeparator(separatorColor));
      }

      holder.labelSeparatorMinMax1.setBackgroundColor(minMaxBG);
      holder.labelSeparatorMinMax2.setBackgroundColor(minMaxBG);

      holder.labelMin.setTextColor(globalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
      holder.labelMinValue.setTextColor(globalData.globalTheme.getTextColorForMinValue(Color.BLUE));
      holder.labelMax.setTextColor(globalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
      holder.labelMaxValue.setTextColor(globalData.globalTheme.getTextColorForMaxValue(globalData.globalRedColor));
      // setCornerRadiusBackground returns the view, which is stored back into the holder. The two
      // labels get different numeric arguments, 192 and 48, with the same band color.
      holder.labelMinValue = (TextView) globalData.globalTheme.setCornerRadiusBackground(holder.labelMinValue, 192, minMaxBG);
      holder.labelMaxValue = (TextView) globalData.globalTheme.setCornerRadiusBackground(holder.labelMaxValue, 48, minMaxBG);


      //Special handling for ID 0F: redesign LayoutMinMax at runtime
      if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
        // Type 0F relabels the band with the HUMIDITY_MONITOR_START texts in place of SENSOR_27
        // and SENSOR_28.
        holder.labelMin.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_05));
        holder.labelMax.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_06));

        LinearLayout.LayoutParams llpMin = (android.widget.LinearLayout.LayoutParams) holder.labelMin.getLayoutParams();
        // Width 0 with weight 25 on each of the four labels makes them split the row equally, a
        // quarter each.
        llpMin.width = 0;
        llpMin.weight = 25f;
        holder.labelMin.setLayoutParams(llpMin);
        LinearLayout.LayoutParams llpMinVavue = (android.widget.LinearLayout.LayoutParams) holder.labelMinValue.getLayoutParams();
        llpMinVavue.width = 0;
        llpMinVavue.weight = 25f;
        holder.labelMinValue.setLayoutParams(llpMinVavue);
        holder.labelMinValue.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams llpMax = (android.widget.LinearLayout.LayoutParams) holder.labelMax.getLayoutParams();
        llpMax.width = 0;
        llpMax.weight = 25f;
        holder.labelMax.setLayoutParams(llpMax);
        LinearLayout.LayoutParams llpMaxValue = (android.widget.LinearLayout.LayoutParams) holder.labelMaxValue.getLayoutParams();
        llpMaxValue.width = 0;
        llpMaxValue.weight = 25f;
        holder.labelMaxValue.setLayoutParams(llpMaxValue);
        holder.labelMaxValue.setGravity(Gravity.CENTER);
      } else {
        holder.labelMin.setText(NSLocalizedString(R.string.SENSOR_27));
        holder.labelMax.setText(NSLocalizedString(R.string.SENSOR_28));
      }

      holder.labelMinValue.setText(minStr);
      holder.labelMaxValue.setText(maxStr);
      // The band carries the holder for its listener. Type 0F leaves any listener already on a
      // recycled band in place.
      holder.layoutMinMax.setTag(holder);
      if (this.sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
        holder.layoutMinMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewHolderSensorMeasurementTyp09 holder = (ViewHolderSensorMeasurementTyp09) v.getTag();
                actionShowAlertMinMaxTypes_01_09_0E_18(holder.row);
            }
        });
      }
          
              // Without full background, the row becomes white and the content transparent, as in
              // the plain value cell.
              if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                  rowView.setBackgroundColor(Color.WHITE);
                  holder.layoutContent.setBackgroundColor(Color.TRANSPARENT);
              }
          
      // The min/max cell is always 90 dp tall.
      float rowheight = 90;
      rowViewSetHeight(rowView, rowheight);
      return rowView; 
  }


     /**
      * Shows the min/max dialog for one row. The reset time, min and max values, and their times
      * and dates come from the device record and fill the SENSOR_31 and SENSOR_32 messages. The
      * positive button leads to the reset confirmation.
      */
     void actionShowAlertMinMaxTypes_01_09_0E_18(final int selectedRow) {
     RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
     RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();
     ArrayList<String> arrayFormatScrollStr = RMSensorDetailViewController.getArrayFormatScrollStr();
     ArrayList<String> arrayUnitsStr = RMSensorDetailViewController.getArrayUnitsStr();

     float minValue = sensorDeviceRec.getMinValue(selectedRow, sensorType);
     float maxValue = sensorDeviceRec.getMaxValue(selectedRow, sensorType);
     // Temperature rows are converted from °C into the chosen unit before formatting, matching the
     // cell.
     if (RMSensorDetailViewController.getArrayUnits().get(selectedRow) == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
         minValue = new RMUnits().getConvertedTemperatue(minValue);
         maxValue = new RMUnits().getConvertedTemperatue(maxValue);
     }
     // Min, max and reset times are each split into a time string and a date string by the global
     // settings.
     long minTime = sensorDeviceRec.getMinTime(selectedRow, sensorType);
     long maxTime = sensorDeviceRec.getMaxTime(selectedRow, sensorType);
     long resetTime = sensorDeviceRec.getResetTime(selectedRow, sensorType);

     String minStr = globalData.getFormattedValueString(selectedRow, arrayFormatScrollStr, minValue) + arrayUnitsStr.get(selectedRow);
     String maxStr = globalData.getFormattedValueString(selectedRow, arrayFormatScrollStr, maxValue) + arrayUnitsStr.get(selectedRow);

     String minTimeStr = globalData.RMgetTimeStringFromGlobalSettings(minTime); 
     String maxTimeStr = globalData.RMgetTimeStringFromGlobalSettings(maxTime); 
     String resetTimeStr = globalData.RMgetTimeStringFromGlobalSettings(resetTime);

     String minDateStr = globalData.RMgetDateStringFromGlobalSettings(minTime);
     String maxDateStr = globalData.RMgetDateStringFromGlobalSettings(maxTime);
     String resetDateStr = globalData.RMgetDateStringFromGlobalSettings(resetTime);

     String descriptionStr = sensorDeviceRec.getDescription(selectedRow, sensorType);

      String messageStr1 = String.format(NSLocalizedString(R.string.SENSOR_31), descriptionStr, resetTimeStr, resetDateStr);
      String messageStr2 = String.format(NSLocalizedString(R.string.SENSOR_32), minStr, minTimeStr, minDateStr, maxStr, maxTimeStr, maxDateStr);

      // The row is stored globally, so the reset requested later knows which value to reset.
      globalData.MinMaxIndex = selectedRow;

     AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
      // The negative button only closes the dialog, and the positive one opens the confirmation.
      builder.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
      builder.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int whichButton) {
             dialogMinMaxConfirmReset(selectedRow);
         }
     });

      RMDialogBuilder builderx = new RMDialogBuilder();
     builderx.setRMDialogGUI(context, builder, messageStr1, messageStr2);
     // The button styling is applied after show, once the dialog's views exist.
     AlertDialog dialog = builder.create();
     dialog.show();
     builderx.setRMDialogButtonGUI(context, dialog, true, false);

      // The title image is looked up in the dialog window after show and hidden for this message.
      ImageView imgViewAlert = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
      imgViewAlert.setVisibility(View.GONE);

   }

   /**
    * Asks to confirm a min/max reset. Confirming sets startMinMaxUpdate on the application object,
    * and MinMaxIndex is set again to the row shown, for whatever code acts on that flag.
    */
   void dialogMinMaxConfirmReset(final int lastMinMaxIndexShown) {
       RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
     String confirmString = NSLocalizedString(R.string.SENSOR_33);
     // Calling format with no arguments turns any %% in the resource into a single %.
     final String confirmStr = String.format(confirmString);

       globalData.MinMaxIndex = lastMinMaxIndexShown;

       AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
       // The positive slot carries Cancel with no action. The confirming action sits on the
       // negative button.
       builder.setPositiveButton(NSLocalizedString(R.string.Cancel), null);
       builder.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               ((RMGlobalData) context.getApplicationContext()).startMinMaxUpdate = true;
           }
       });

      RMDialogBuilder builderx = new RMDialogBuilder();
     builderx.setRMDialogGUI(context, builder, confirmStr, "");
     AlertDialog dialog = builder.create();
     dialog.show();
     builderx.setRMDialogButtonGUI(context, dialog, true, true);
   }

  /////////////////////////// -------------Ende Typ09-------- /////////////////////////////////////
  
  
  
  
  /////////////////////////// -------------Typ10-------- /////////////////////////////////////

  View createHistoryCellForType_10(View view, ViewGroup parent, int row){
	  
    // Builds a window sensor history row. A recycled view is reused only when its tag is a
    // ViewHolderHistoryType10, and the measurement at row - 2 fills the open or closed text, icon,
    // time and warning state. When the row is the selected one, it expands to 120 dp and lists the
    // four alert infos, in red where triggered.
    RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
    RMSensorDeviceRecord sensorDeviceRec = RMSensorDetailViewController.getSensorDeviceRec();

    View rowView = view;
    
    
    // Bei Cell-Verwendung muss geprüft werden, ob wirklich die richtige Resource verwendet wird
    String cellToCreate = RMHistoryCell.ViewHolderHistoryType10.class.getName();
    // The tag class check is needed because the recycled view may come from a builder with another
    // holder.
    String cellTagName = "";
    if (view != null) {
        Object rowViewTag = view.getTag();
        if (rowViewTag != null) {
        	cellTagName = rowViewTag.getClass().getName();
        }
    }        			

    if ((view == null) || (!cellTagName.equals(cellToCreate))) {
    	// reuse views
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Getting a new view into the list
        rowView = inflater.inflate(R.layout.rm_window_sensor_history_cell, parent, false);
          
        RMHistoryCell.ViewHolderHistoryType10 viewHolder = new RMHistoryCell.ViewHolderHistoryType10();
        
        viewHolder.labelTopSeparator = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_labelTopSeparator);
        viewHolder.layoutContent = (LinearLayout) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_layout_Content);
        viewHolder.labelDate = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_Description);
        viewHolder.imagesDate = (ImageView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Image_Date);

        viewHolder.ll1 = (LinearLayout) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_LayoutValues1);
        viewHolder.ll2 = (LinearLayout) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_LayoutValue2);

        viewHolder.imagesValue1 = (ImageView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Image_Value1);
        viewHolder.labelValue1 = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_Value1);
        viewHolder.labelAlertSettings = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_AlertSettings);
        viewHolder.labelAlert1 = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert1);
        viewHolder.labelAlert2 = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert2);
        viewHolder.labelAlert3 = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert3);
        viewHolder.labelAlert4 = (TextView) rowView
                .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert4);
        

        rowView.setTag(viewHolder);
  	}

    // fill data
    RMHistoryCell.ViewHolderHistoryType10 holder = (RMHistoryCell.ViewHolderHistoryType10) rowView.getTag();
    // Image names 0 and 1 serve the two window states.
    ArrayList<String> arrayImagesStr = RMSensorDetailViewController.getArrayImagesStr();

    // Warning Icons are the same for all Cells
    holder.imagesDate.setImageResource(context.getResources().getIdentifier(
        "fa_exclamation_triangle", "drawable", context.getPackageName()));
        
   	int restoreColor = Color.BLACK;
    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
   		restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
    }
    globalData.globalTheme.setSubviewFonts(holder.layoutContent);
   	globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, restoreColor);
    holder.layoutContent = (LinearLayout)globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, Color.TRANSPARENT);
   	// Theme 0 gets a light grey row.
   	if (globalData.globalTheme.themeNr == 0) rowView.setBackgroundColor(globalData.globalLigthgreyColor);
        
    holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
        
	//Alerts nur aktivieren wenn verfügbar
	holder.labelAlert1.setText("---");
	// All four alert texts reset to "---" and the settings heading is hidden, so rows that are not
	// selected never show alert details from a recycled view.
	holder.labelAlert2.setText("---");
	holder.labelAlert3.setText("---");
	holder.labelAlert4.setText("---");
	holder.labelAlertSettings.setVisibility(View.INVISIBLE);
		  
	// alles immer sichtbar
	holder.ll1.setVisibility(View.VISIBLE);
	holder.ll2.setVisibility(View.VISIBLE);
	holder.labelValue1.setVisibility(View.VISIBLE);
	holder.imagesValue1.setVisibility(View.VISIBLE);
	  
	// Value 1 gets no margins on this layout.
	LinearLayout.LayoutParams llpValue1 = (android.widget.LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();

	// kein Margin
	llpValue1.setMargins( 0, 0, 0, 0);
	holder.labelValue1.setLayoutParams(llpValue1);

	// Window history starts two rows down, so row 2 maps to record 0 and row 5 to record 3. This
	// offset does not change with the export setting.
	RMWindowSensorMeasurementRecord window = sensorDeviceRec.measurementsWindowSensor.get(row-2);

	//Hauptzustand
	if (window.w) {
		// The w flag selects the WINDOW_28 or WINDOW_29 text, and below it picks image name 0 or
		// 1.
		holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_28_HISTORY));
	} else {
		holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_29_HISTORY));
	}
		  
	if (window.w) {
		holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
	} else {
		holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
	}

	// Any alert in the record shows the triangle and turns the state text red.
	if (window.hasAlert()) {
		holder.imagesDate.setVisibility(View.VISIBLE);
		holder.labelValue1.setTextColor(globalData.globalRedColor);
	} else {
		holder.imagesDate.setVisibility(View.INVISIBLE);	  
	}

	String timeStr = globalData.RMgetTimeDateStringFromGlobalSettings(window.ts.intValue());
	holder.labelDate.setText(timeStr);
	    
	// Only the row the controller marks as selected shows the alert section. A negative value
	// means no row is selected.
	int selerow = RMSensorDetailViewController.getselectedRow();
	if ((selerow >= 0) && (row == selerow)) {
		holder.labelAlert1.setVisibility(View.VISIBLE);
		holder.labelAlert2.setVisibility(View.VISIBLE);
		holder.labelAlert3.setVisibility(View.VISIBLE);
		holder.labelAlert4.setVisibility(View.VISIBLE);
		holder.labelAlertSettings.setVisibility(View.VISIBLE);
		holder.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
	        
		//Setting Alarm
		RMWindowSensorAlarmSettingsRecord alset = sensorDeviceRec.alarmSettingsWindowSensor;
		    
		//Alert1
		if (window.wo | window.woa) {
	        // The info text shows when the alarm fired (wo) or the paired flag (woa) is set, but
	        // it turns red only for wo. The three blocks after this follow the same pattern for
	        // indexes 1 to 3.
	        String str =  alset.getAlertInfo(0);
	        holder.labelAlert1.setText(str);
	        //Alert aktiv
	        if (window.wo) holder.labelAlert1.setTextColor(globalData.globalRedColor);
	    }
	    //Alert2
	    if (window.wc | window.wca) {
	        String str =  alset.getAlertInfo(1);
	        holder.labelAlert2.setText(str);
	        //Alert aktiv
	        if (window.wc) holder.labelAlert2.setTextColor(globalData.globalRedColor);
	    }
	    //Alert3
	    if (window.wot | window.wota) {
	        String str =  alset.getAlertInfo(2);
	        holder.labelAlert3.setText(str);
	        //Alert aktiv
	        if (window.wot) holder.labelAlert3.setTextColor(globalData.globalRedColor);
	    }
	    //Alert4
		if (window.wct | window.wcta) {
	        String str =  alset.getAlertInfo(3);
	        holder.labelAlert4.setText(str);
	        //Alert aktiv
	        if (window.wct) holder.labelAlert4.setTextColor(globalData.globalRedColor);
	    }
	}
	        
	if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
		  holder.layoutContent.setBackgroundColor(Color.TRANSPARENT);
	}
	        
	// Rows are 55 dp tall, and the selected row is 120 dp so the alert lines fit.
	float rowheight = 55;
	if (row == selerow) rowheight = 120;
	rowViewSetHeight(rowView, rowheight);
	
	return rowView;
  }
  
  /////////////////////////// -------------Ende Typ10-------- /////////////////////////////////////


  /////////////////////////// -------------Typ11-------- /////////////////////////////////////  

  View setValueForType_11(View view, ViewGroup parent, int row, ViewHolderSensorMeasurement holder, float myWidth) {
      // Fills the value cell for type 11 on the channel picked in typ11SelectedChannel. Row 0
      // shows the temperature at index channel, and row 1 shows the humidity at channel + 4, each
      // with its own description and unit. Alerts tint the row red and missing data turns it
      // yellow.
      RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
      RMSensorDeviceRecord sensorDeviceRec = RM3Plus1SensorDetailViewController.getSensorDeviceRec();
      ArrayList<String> arrayFormatStr = RM3Plus1SensorDetailViewController.getArrayFormatStr();
      ArrayList<String> arrayValueDescriptions = RM3Plus1SensorDetailViewController.getArrayValueDescriptions();
      ArrayList<String> arrayUnitsStr = RM3Plus1SensorDetailViewController.getArrayUnitsStr();


      // The separator is first set to the frame color and then overwritten below with the theme's
      // separator color.
      holder.labelTopSeparator.setBackgroundColor(globalData.globalFrameColor);
      globalData.setStandardLeftWidth(holder.labelLeft, "", 0);
      int restoreColor = Color.BLACK;

      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
          holder.labelLeft.setVisibility(View.GONE);
      } else {
          restoreColor = Color.BLACK;
          globalData.setStandardLeftWidth(holder.labelLeft, "", 0);
      }

      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
      int alarmTextColor = globalData.globalTheme.getCellTextAlertColor(restoreColor);
      int warningTextColor = globalData.globalTheme.getCellTextWarningColor(restoreColor);

      // All three texts stay "?" when there is no measurement.
      String strValueText = "?"; //grosse Zahl bzw. String
      String strValueInfoText = "?"; //kleiner - Sensortext
      String strValueUnitText = "?"; //kleiner - Unittext

      // Channel 2 reads temperature index 2 and humidity index 6 from the first 3Plus1 record.
      int subChannel = globalData.typ11SelectedChannel;
      int nrOfSensor = sensorDeviceRec.measurements3Plus1Sensor.size();
      if (nrOfSensor > 0) {
          RM3Plus1MeasurementRecord measurement3Plus1 = sensorDeviceRec.measurements3Plus1Sensor.get(0);

          float value1 = measurement3Plus1.getValueForPosition(subChannel, sensorType);
          float value2 = measurement3Plus1.getValueForPosition(subChannel + 4, sensorType);

          switch (row) {
              case 0: //temperature
                  strValueText = globalData.getFormattedValueString(subChannel, arrayFormatStr, value1);
                  strValueInfoText = arrayValueDescriptions.get(subChannel);
                  strValueUnitText = arrayUnitsStr.get(subChannel);
                  // The alert check uses the same index as the value. Note that the red case uses
                  // setMilkglasBackground, not the colored variant.
                  if (measurement3Plus1.hasHighOrLowAlertForIndex(subChannel)) {
                      holder.labelValue.setTextColor(alarmTextColor);
                      holder.labelUnit.setTextColor(alarmTextColor);
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                  } else {
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                  }
                  break;
              case 1: //humidity
                  strValueText = globalData.getFormattedValueString(subChannel + 4, arrayFormatStr, value2);
                  strValueInfoText = arrayValueDescriptions.get(subChannel + 4);
                  strValueUnitText = arrayUnitsStr.get(subChannel + 4);
                  if (measurement3Plus1.hasHighOrLowAlertForIndex(subChannel + 4)) {
                      holder.labelValue.setTextColor(alarmTextColor);
                      holder.labelUnit.setTextColor(alarmTextColor);
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
                      holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
                  } else {
                      view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                      holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalGreenColor));
                  }
                  break;
          }
      } else {
          holder.labelValue.setTextColor(warningTextColor);
          holder.labelUnit.setTextColor(warningTextColor);
          view.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.labelLeft.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalYellowColor));
          holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalYellowColor);
      }

      //Background for Value only
      holder.labelValue.setBackgroundColor(Color.TRANSPARENT);

      // The width is 0 before layout. The 10 px fallback keeps AutoShrinkTextToFit from getting a
      // 0 target.
      float myWidthText = holder.labelValue.getWidth();
      if (myWidthText == 0.0) {
        //never 0
        myWidthText = 10.0f;
      }
      globalData.AutoShrinkTextToFit(holder.labelValue, strValueText, 50, (int) myWidthText);
      float textWidth = holder.labelValue.getTextSize();
      // Logs the resulting text size, in px, after shrinking.
      RMDbgLog.i("RMINFO", "Size " + textWidth);
      ViewGroup.MarginLayoutParams llpValue = (ViewGroup.MarginLayoutParams) holder.labelValue.getLayoutParams();
      llpValue.setMargins( 0, 0, 0, 0);

      holder.labelUnit.setBackgroundColor(Color.TRANSPARENT);
      holder.labelUnit.setText(strValueUnitText);

      float textSize = holder.labelValue.getTextSize();
      float textUnitSize = holder.labelUnit.getTextSize();
      // The unit margin uses the same 0.4 rule as the other value cells, so sizes of 40 px and 20
      // px give 8 px.
      int bottomDiff = (int) ((textSize - textUnitSize) * 0.4f);
      ViewGroup.MarginLayoutParams llpUnit = (ViewGroup.MarginLayoutParams) holder.labelUnit.getLayoutParams();
      llpUnit.setMargins(0, 0, 0, bottomDiff);

      holder.labelValueDescription.setText(strValueInfoText);

      // Without full background, the row becomes white and the content transparent.
      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          view.setBackgroundColor(Color.WHITE);
          holder.layoutContent.setBackgroundColor(Color.TRANSPARENT);
      }

      return view;
  }

  /**
   * Fills a type 11 history row for the selected channel, with temperature in slot 1 and humidity
   * in slot 2. Slots 3 and 4 are hidden, red marks values that were in alarm, and the triangle
   * shows when the channel has an alert.
   */
  View setHistoryForType_11(View view, ViewGroup parent, int row, ViewHolderSensorHistory holder) {

      RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
      RMSensorDeviceRecord sensorDeviceRec = RM3Plus1SensorDetailViewController.getSensorDeviceRec();
      int subChannel = globalData.typ11SelectedChannel;
      ArrayList<String> arrayFormatScrollStr = RM3Plus1SensorDetailViewController.getArrayFormatScrollStr();
      ArrayList<String> arrayImagesStr = RM3Plus1SensorDetailViewController.getArrayImagesStr();
      ArrayList<String> arrayUnitsStr = RM3Plus1SensorDetailViewController.getArrayUnitsStr();

      // Warning Icons are the same for all Cells
      holder.imagesDate.setImageResource(context.getResources().getIdentifier(
              "fa_exclamation_triangle", "drawable", context.getPackageName()));
      int restoreColor = Color.BLACK;

      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          restoreColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
      }
      globalData.globalTheme.setSubviewFonts(holder.layoutContent);
      globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, restoreColor);
      holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, Color.TRANSPARENT);
      if (globalData.globalTheme.themeNr == 0)
        view.setBackgroundColor(globalData.globalLigthgreyColor);

      holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

      // One LayoutParams object with the controller's right margin is set on all four value
      // labels.
      LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
      layoutParams.setMargins(0, 0, RMSensorDetailViewController.measurementMarginsRight, 0);

      holder.labelValue1.setLayoutParams(layoutParams);
      holder.labelValue2.setLayoutParams(layoutParams);
      holder.labelValue3.setLayoutParams(layoutParams);
      holder.labelValue4.setLayoutParams(layoutParams);

      RM3Plus1MeasurementRecord measurement;
      // History rows start at row 4 with export and at row 3 without, so row 4 maps to record 0
      // when export is on.
      if (addExportElements == true) {
          measurement = sensorDeviceRec.measurements3Plus1Sensor.get(row - 4);
      } else {
          measurement = sensorDeviceRec.measurements3Plus1Sensor.get(row - 3);
      }

      float value1 = measurement.getValueForPosition(subChannel, sensorType);
      float value2 = measurement.getValueForPosition(subChannel+4, sensorType);

      //Sichtbar machen
      holder.ll1.setVisibility(View.VISIBLE);
      holder.ll2.setVisibility(View.VISIBLE);
      // Slot 3 turns INVISIBLE and keeps its space, while slot 4 is GONE.
      holder.ll3.setVisibility(View.INVISIBLE);
      holder.ll4.setVisibility(View.GONE);

      holder.labelValue1.setVisibility(View.VISIBLE);
      holder.labelValue2.setVisibility(View.VISIBLE);
      holder.labelValue3.setVisibility(View.INVISIBLE);
      holder.labelValue4.setVisibility(View.GONE);

      //Value1
      String formatStr = globalData.getFormattedValueString(subChannel, arrayFormatScrollStr, value1) + "%s";
      // The temperature text takes unit 0 whatever the channel, and the humidity text takes the
      // unit at channel + 4.
      String resultStr = String.format(formatStr, arrayUnitsStr.get(0));
      holder.labelValue1.setText(resultStr);
      holder.imagesValue1.setImageResource(context.getResources().getIdentifier(
              arrayImagesStr.get(0), "drawable", context.getPackageName()));

      //Value2
      formatStr = globalData.getFormattedValueString(subChannel+4, arrayFormatScrollStr, value2) + "%s";
      resultStr = String.format(formatStr, arrayUnitsStr.get(subChannel+4));
      holder.labelValue2.setText(resultStr);
      holder.imagesValue2.setImageResource(context.getResources().getIdentifier(
              arrayImagesStr.get(1), "drawable", context.getPackageName()));

      // The triangle depends only on hasAlertForChannel for the channel index, not on the humidity
      // index.
      boolean hasValue1Alert = measurement.hasAlertForChannel(subChannel);

      //Alert once - in Time
      if (measurement.isAlarmActiveInMeasurement(subChannel, sensorType) || measurement.isAlarmStartEndEventInMeasurement(subChannel, sensorType)) {
          // Red marks a value whose alarm was active or that started or ended an alarm in this
          // record.
          holder.labelValue1.setTextColor(globalData.globalRedColor);
      }
      if (measurement.isAlarmActiveInMeasurement(subChannel+4, sensorType) || measurement.isAlarmStartEndEventInMeasurement(subChannel+4, sensorType)) {
          holder.labelValue2.setTextColor(globalData.globalRedColor);
      }

      //images nur bei Alarm
      if (hasValue1Alert) {
          holder.imagesDate.setVisibility(View.VISIBLE);
      } else {
          holder.imagesDate.setVisibility(View.INVISIBLE);
      }

      // The seconds timestamp is narrowed to int before it is formatted with the global date
      // settings.
      String timeStr = globalData.RMgetTimeDateStringFromGlobalSettings(measurement.ts.intValue());
      holder.labelDate.setText(timeStr);

      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
          view.setBackgroundColor(Color.WHITE);
      }
      return view;
  }

  /////////////////////////// -------------Ende Typ11-------- /////////////////////////////////////

  ////////   ---------- Hilfsfunktionen   ------------  /////////////  

  void rowViewSetHeight(View cell,  float height) {

	  // convert dips into pixels
	  float px = TypedValue.applyDimension(
			    TypedValue.COMPLEX_UNIT_DIP, (int)height, context.getResources().getDisplayMetrics()
	  );
      // Converts the height from dp to px using the display density; the height is truncated to
      // int first, so 60 dp on a density of 2.0 gives 120 px. A view without layout params gets
      // new ones with MATCH_PARENT width, and existing params keep their width and only change
      // height.
      ViewGroup.LayoutParams lpCell = cell.getLayoutParams();
      if (lpCell == null) {
          ViewGroup.LayoutParams alp = new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  (int) px);
	  	 	cell.setLayoutParams(alp);
      } else {
	  	 	(lpCell).height = (int) px;
        cell.setLayoutParams(lpCell);
      }
  }
	 
  /**
   * Must cover every id getItemViewType can return (0 to 4). ListView builds one recycle pool per
   * type, and an id at or above this count breaks recycling.
   */
  @Override
  public int getViewTypeCount() {
    //Measurement        0
    //Scroll             1
    //History            2
    //Measurement Typ09  3
    //History Typ10      4
     return 5;
   }

  /**
   * Holds the subviews of the plain value cell so recycled rows skip findViewById.
   */
  static class ViewHolderSensorMeasurement {
      public int row; //zusätzlich für Alert button, da für Icons verwendet
      public TextView labelTopSeparator;
      public LinearLayout layoutContent;
      public TextView labelLeft;
      public TextView labelValue;
      public TextView labelUnit;
      public TextView labelValueDescription;
      public TextView labelAlert;
      public ImageView imagesPen;
      public ImageView imagesAdd;
  }

  /**
   * Holds the subviews of a history row. The extra label and its swatch are used only by type 15,
   * and the ll layouts wrap value slots 1 to 4.
   */
  static class ViewHolderSensorHistory {
      public TextView labelTopSeparator;
      public LinearLayout layoutContent;
      public TextView labelDate;
      public TextView labelValue1XColor;
      public TextView labelValue1X;
      public ImageView imagesDate;
      public LinearLayout layoutImagesDate;
      public ImageView imagesValue1;
      public TextView labelValue1;
      public ImageView imagesValue2;
      public TextView labelValue2;
      public ImageView imagesValue3;
      public TextView labelValue3;
      public ImageView imagesValue4;
      public TextView labelValue4;
      public LinearLayout ll1;
      public LinearLayout ll2;
      public LinearLayout ll3;
      public LinearLayout ll4;
  }

  /**
   * Holds the subviews shared by the scroll hint row and the export row.
   */
  static class ViewHolderScrollForHistory {
      public TextView labelTopSeparator;
      public LinearLayout layoutContent;
      public TextView labelScroll;
  }

  /**
   * Holds the subviews of the type 20 web info cell. Its class name is what createWebCell compares
   * against when deciding whether a recycled view can be reused.
   */
  static class ViewHolderWebbrowser {
      public TextView labelTopSeparator;
      public TextView labelBottomSeparator;
      public WebView webview;
  }
}
