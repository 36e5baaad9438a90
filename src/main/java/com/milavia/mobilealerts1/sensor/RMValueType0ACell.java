/*
 * Fills a list that shows one sensor's current values, its alert names and its stored history,
 * using three recycled row layouts chosen by position. getView guards getViewX, which asks
 * getItemViewType for the row kind. getViewX then binds a measurement row through
 * setValueForType_0A, a scroll or export row through createScrollCell, or a history row through
 * createHistoryCell. Sensor data, unit, format and description lists, the table width and the
 * focus bookkeeping all come from static members of RMSmokeDetectorSensorDetailViewController, so
 * that controller must be filled before the list is drawn. The first four measurement rows carry
 * an editable alert name, and finishing an edit writes it to the device record and calls
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMSmokeDetectorAlertEditViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter items are strings holding numbers; each is parsed and reduced by one to select the
 * measurement, scroll or history entry a row shows, so the item order need not match the position.
 */
public class RMValueType0ACell extends ArrayAdapter<String>
{
	/**
	 * Must be the hosting Activity, because the click handlers cast it to Activity and
	 * ContextWrapper to start other screens.
	 */
	private final Context context;
	/**
	 * Ids[position] parsed as int minus one gives indexMeasurement, so the item "3" selects index
	 * 2. A non-numeric item throws NumberFormatException, which getView catches.
	 */
	private final String[] Ids;
	private final int rowResourceId;
	/**
	 * The application object cast from the context; it supplies the theme, colors, scanned sensor
	 * list and formatting helpers.
	 */
	RMGlobalData GlobalData;
	/**
	 * Holds the last result of getItemViewType; it is overwritten on every call and shadowed by a
	 * local variable in getViewX.
	 */
	int type;
	private final int tableWidth;
	/**
	 * Used by the history rows and passed to the alert editor; the measurement rows read the
	 * sensor type from the controller instead.
	 */
	private final RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	/**
	 * When true, a second scroll-type row follows the measurement rows and acts as the export
	 * entry, which moves every history row down by one.
	 */
	private final boolean addExportElements;
	/**
	 * Index into GlobalData.arrayScannedSensorIDs; a negative value skips the graphic lookup in
	 * createScrollCell.
	 */
	private final int sensorDashboardIndex;
	
	/**
	 * The three values getItemViewType returns; ListView needs them to stay between 0 and
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_MEASUREMENT_TYP_0A = 0;
	private static final int TYPE_SCROLL = 1;
	private static final int TYPE_HISTORY_TYP_0A = 2;

	/**
	 * Looks up a string resource by id through the adapter's context, so the text follows the
	 * device language.
	 */
	private String NSLocalizedString(int ID)
	{
		return context.getResources().getString (ID);
	}
	
    /**
     * Stores the configuration and resets both shared focus positions to -1, so a new adapter does
     * not restore a focus left over from an earlier list.
     */
    public RMValueType0ACell(Context mContext, int rowResourceId,
                            String[] items, int cellWidth, RMGlobalData.ENUM_SENSOR_TYPE aSensorType, boolean useExportElements,
                            int  aSensorDashboardIndex)
    {
        super(mContext, rowResourceId, items);
        context = mContext;
        Ids = items;
        this.rowResourceId = rowResourceId;
		tableWidth = cellWidth;
		sensorType = aSensorType;
		addExportElements = useExportElements;
		sensorDashboardIndex = aSensorDashboardIndex;
	    GlobalData = (RMGlobalData)context.getApplicationContext();
	    
	    RMSmokeDetectorSensorDetailViewController.focusLastPosition = -1;
		RMSmokeDetectorSensorDetailViewController.focusPosition = -1;
    }

    /**
     * Measurement rows fill the positions below the controller's measurement count, one scroll row
     * follows, a second scroll row follows only with export enabled, and the rest are history
     * rows. With 5 values and export: positions 0 to 4 are measurements, 5 and 6 scroll rows, 7
     * onward history; without export, position 6 is already history.
     */
    @Override
    public int getItemViewType(int position)
	{
		int nrOfMeasVal = RMSmokeDetectorSensorDetailViewController.getNrOfMeasurementValues();
		
		if(position < nrOfMeasVal)
		{
			type = TYPE_MEASUREMENT_TYP_0A;
		}
		else
		{
			if(position == nrOfMeasVal)
			{
				type = TYPE_SCROLL;
			}
			else
			{
				if(position == (nrOfMeasVal + 1) && addExportElements)
				{
					type = TYPE_SCROLL;
				}
				else
				{
					type = TYPE_HISTORY_TYP_0A;
				}
			}
		}
		
        return type;
    }
    
	/**
	 * Keeps a binding failure from reaching the ListView: the exception is logged, the error page
	 * is shown, and a freshly inflated, unbound row of rowResourceId is returned instead.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = null;
		
		try
		{
			row = getViewX(position, convertView, parent);
		}
		catch (Exception e)
		{
			RMDbgLog.e("RMINFO", "Sensor: " + position + "getView Exception: " + e.getMessage());
			GlobalData.showErrorPage(false, "Sensor: " + position + " getView Exception: " + e.toString(), context);
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(rowResourceId, parent, false);
		}

		return row;
	}
	
	/**
	 * Binds one row. indexMeasurement comes from the item string, not from the position, while
	 * getItemViewType decides from the position which builder runs.
	 */
	public View getViewX(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		ViewHolderSensorMeasurementType0A holderTyp0A;
		int indexMeasurement = Integer.parseInt(Ids [position]) - 1;	// uses only a subset of the measurements (defined by positions)
		RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();

		int type = getItemViewType(position);

		switch (type)
		{
			case TYPE_MEASUREMENT_TYP_0A:
			{
				// ListView hands back only views of the same view type, so a recycled view already
				// carries a measurement holder in its tag; only new views are inflated and have
				// their children looked up, once.
				if (convertView == null)
				{
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(rowResourceId, parent, false);

					holderTyp0A = new ViewHolderSensorMeasurementType0A();
					holderTyp0A.labelTopSeparator = (TextView) row.findViewById(R.id.RMSensorValueType0ACell_Label_TopSeparator);
					holderTyp0A.layoutContent = (LinearLayout) row.findViewById(R.id.RMSensorValueType0ACell_layoutContent);
					holderTyp0A.labelLeft = (TextView) row.findViewById(R.id.RMSensorValueType0ACell_Label_Left);
					holderTyp0A.labelValue = (TextView) row.findViewById(R.id.RMSensorValueType0ACell_Label_Value);
					holderTyp0A.labelUnit = (TextView) row.findViewById(R.id.RMSensorValueType0ACell_LabelUnit);
					holderTyp0A.labelValueDescription = (TextView) row.findViewById(R.id.RMSensorValueType0ACell_Label_ValueDescription);
					holderTyp0A.labelAlert = (TextView) row.findViewById(R.id.RMSensorValueType0ACell_Label_Alert);
					holderTyp0A.imagesPen = (ImageView) row.findViewById(R.id.RMSensorValueType0ACell_Image_Pen);
					holderTyp0A.imagesAdd = (ImageView) row.findViewById(R.id.RMSensorValueType0ACell_Image_Plus);
					holderTyp0A.imagesPenEdit = (ImageView) row.findViewById(R.id.RMSensorValueType0ACell_Image_Pen_Edit);
					holderTyp0A.editAlertName = (EditText) row.findViewById(R.id.RMSensorValueType0ACell_Edit_Alert_Name);

					row.setTag(holderTyp0A);
				}

				holderTyp0A = (ViewHolderSensorMeasurementType0A) row.getTag();
				// Storing the index in the holder lets the listeners below read the row they
				// belong to when the event fires, even after the view has been recycled for
				// another row.
				holderTyp0A.row = indexMeasurement; // save current row
				ArrayList<String> arrayUnitsStr = RMSmokeDetectorSensorDetailViewController.getArrayUnitsStr();
				// getWidth returns 0 before the first layout pass, so 10 px is used as the fit
				// width for a unit label that has not been measured yet.
				float width = holderTyp0A.labelUnit.getWidth();
				if (width == 0)
					width = 10;

				globalData.AutoShrinkTextToFit(holderTyp0A.labelUnit, arrayUnitsStr.get(indexMeasurement), 35, (int) width);

				row = setValueForType_0A(row, parent, indexMeasurement, holderTyp0A, width);

				// Each interactive child carries the holder as tag; the listeners read holder.row
				// from that tag rather than capturing indexMeasurement, which would go stale on
				// recycling.
				holderTyp0A.labelAlert.setTag(holderTyp0A);
				holderTyp0A.imagesAdd.setTag(holderTyp0A);
				holderTyp0A.imagesPen.setTag(holderTyp0A);
				holderTyp0A.editAlertName.setTag(holderTyp0A);
				holderTyp0A.imagesPenEdit.setTag(holderTyp0A);

				// Tapping the alert text, the plus icon or the pen all open the alert editor for
				// the same measurement index.
				holderTyp0A.labelAlert.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v)
							{
								ViewHolderSensorMeasurementType0A viewHolderSensor = (ViewHolderSensorMeasurementType0A)v.getTag();
								actionShowAlertEditType0A(viewHolderSensor.row);
							}
						}
				);

				holderTyp0A.imagesAdd.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v)
							{
								ViewHolderSensorMeasurementType0A viewHolderSensor = (ViewHolderSensorMeasurementType0A)v.getTag();
								actionShowAlertEditType0A(viewHolderSensor.row);
							}
						}
				);

				holderTyp0A.imagesPen.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v)
							{
								ViewHolderSensorMeasurementType0A viewHolderSensor = (ViewHolderSensorMeasurementType0A)v.getTag();
								actionShowAlertEditType0A(viewHolderSensor.row);
							}
						}
				);

				// With Done as IME action the keyboard reports IME_ACTION_DONE, which the editor
				// listener below treats as the end of editing.
				holderTyp0A.editAlertName.setFocusable(true);
				holderTyp0A.editAlertName.setImeOptions(EditorInfo.IME_ACTION_DONE);
				holderTyp0A.editAlertName.setOnClickListener(null);		// Wichtig nachprüfen, ob notwendig?

				// Only indices 0 to 3 have alert names (sd1name to sd4name), so only those rows
				// get edit, click and focus listeners.
				if (indexMeasurement < 4)
				{
					// Toggles the soft keyboard on every editor action; on Done it saves the name
					// through textFieldFinishedAlertName and sets focusLastPosition to -1.
					// Returning false leaves the default handling of the action in place.
					holderTyp0A.editAlertName.setOnEditorActionListener(
							new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
								{
									InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);


									if (actionId == EditorInfo.IME_ACTION_DONE)
									{
										ViewHolderSensorMeasurementType0A holderType = (ViewHolderSensorMeasurementType0A) v.getTag();
										textFieldFinishedAlertName(holderType);
										RMSmokeDetectorSensorDetailViewController.focusLastPosition = -1;
									}
									return false;
								}
							}

					);

					// A tap first makes the field focusable and shows the keyboard, then
					// editStartAlertName empties a default name so typing starts on a blank field.
					holderTyp0A.editAlertName.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									ViewHolderSensorMeasurementType0A holderType = (ViewHolderSensorMeasurementType0A) v.getTag();
									holderType = openKeyBoard(holderType);
									editStartAlertName(holderType);
								}
							}

					);

					// On focus loss the listener records which field and index lost focus and,
					// after a delay, gives focus back to that field with the cursor at the end.
					// Example: first loss in row 2 after construction: focusLastPosition becomes
					// -1 from the reset value, focusPosition becomes 2, and after the delay the -1
					// test passes, so row 2's field is focused again.
					holderTyp0A.editAlertName.setOnFocusChangeListener(
							new View.OnFocusChangeListener()
							{
								@Override
								public void onFocusChange(View view, boolean hasFocus)
								{
									if (!hasFocus)
									{
										ViewHolderSensorMeasurementType0A holderType = (ViewHolderSensorMeasurementType0A) view.getTag();
										// The previously saved index is copied before it is
										// overwritten, so the delayed check can tell whether focus
										// moved to a different row.
										RMSmokeDetectorSensorDetailViewController.focusLastPosition = RMSmokeDetectorSensorDetailViewController.focusPosition;

										if (RMSmokeDetectorSensorDetailViewController.focusEditText != null)
										{
											// The previously saved field drops its focus before
											// this field becomes the saved one.
											RMSmokeDetectorSensorDetailViewController.focusEditText.clearFocus();     // Wichtig für Focus
										}

										RMSmokeDetectorSensorDetailViewController.focusEditText = holderType.editAlertName;  // save focus
										RMSmokeDetectorSensorDetailViewController.focusPosition = holderType.row;  // save cell

										// handlerFocus is the controller's shared handler; the
										// restore runs after the delay, outside this focus
										// callback, and an earlier posted restore is not
										// cancelled.
										RMSmokeDetectorSensorDetailViewController.handlerFocus.postDelayed(new Runnable()
										{
											@Override
											public void run()
											{
												if (RMSmokeDetectorSensorDetailViewController.focusLastPosition == -1 ||   // erster durchlauf nach clearFocus
														RMSmokeDetectorSensorDetailViewController.focusLastPosition == RMSmokeDetectorSensorDetailViewController.focusPosition)    // zellen haben sich nicht geändert
												{
													RMSmokeDetectorSensorDetailViewController.focusLastPosition = RMSmokeDetectorSensorDetailViewController.focusPosition;
													if (RMSmokeDetectorSensorDetailViewController.focusEditText != null)
													{
														RMSmokeDetectorSensorDetailViewController.focusEditText.requestFocus();
														RMSmokeDetectorSensorDetailViewController.focusEditText.setSelection(RMSmokeDetectorSensorDetailViewController.focusEditText.getText().length());    // Cursor ans Ende
													}
												}
											}
										}, 200);    // ca. 200ms warten

									}
									else
									{
										// Gaining focus resets the last position, so the next
										// focus loss starts a fresh comparison.
										RMSmokeDetectorSensorDetailViewController.focusLastPosition = -1;  // reset last focus
									}
								}
							}

					);// view.setOnFocusChangeListener
				} // if (indexMeasurement < 4)

				// Without the full-colour dashboard theme rows get a plain white background, which
				// replaces the row background setValueForType_0A has just set.
				if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
					row.setBackgroundColor(Color.WHITE);

				// Measurement rows get a fixed height of 70 dp.
				rowViewSetHeight(row, 70);
				break;
			}

			case TYPE_SCROLL:
			{
				// Receives the original convertView; createScrollCell checks the tag type itself
				// before reusing it.
				row = createScrollCell(convertView, indexMeasurement, parent);
				break;
			}

			case TYPE_HISTORY_TYP_0A:
			{
				// row still equals convertView here, so a recycled history view is reused.
				row = createHistoryCell(row, indexMeasurement, parent);
				break;
			}
		}

		return row;
	}

	/**
	 * Inflates the history layout and looks up its children only for a new view; a recycled
	 * history view reuses the holder in its tag.
	 */
	public View createHistoryCell(View convertView, int indexMeasurement, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.rm_sensor_history_type_0a_cell, parent, false);

			ViewHolderSensorHistoryType0A holderTyp0A = new ViewHolderSensorHistoryType0A();
			holderTyp0A.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_labelTopSeparator);
			holderTyp0A.layoutContent = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryType0ACell_layout_Content);

			holderTyp0A.labelDate = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Description);

			holderTyp0A.imageT1 = (ImageView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Image_T1);
			holderTyp0A.labelValueT1 = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Value_T1);
			holderTyp0A.labelUnitT1 = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Unit_T1);

			holderTyp0A.labelAlert1 = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert1);
			holderTyp0A.labelAlert2 = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert2);
			holderTyp0A.labelAlert3 = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert3);
			holderTyp0A.labelAlert4 = (TextView) convertView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert4);

			convertView.setTag(holderTyp0A);
		}

		ViewHolderSensorHistoryType0A holderTyp0A = (ViewHolderSensorHistoryType0A) convertView.getTag();

		convertView = setHistoryForType_0A(convertView, parent, indexMeasurement, holderTyp0A);

		return convertView;
	}

	/**
	 * Shows one stored record: measurement index 4 as a value with icon and unit, and indices 0 to
	 * 3 as alert labels titled by the value descriptions, each coloured by its alarm state.
	 */
	View setHistoryForType_0A(View row, ViewGroup parent, int indexMeasurement, ViewHolderSensorHistoryType0A holderTyp0A)
	{
		RMGlobalData globalData  = (RMGlobalData)context.getApplicationContext();

		RMSensorDeviceRecord sensorDevice = RMSmokeDetectorSensorDetailViewController.getSensorDeviceRec();
		ArrayList<String > arrayImagesStr = RMSmokeDetectorSensorDetailViewController.getArrayImagesStr();
		ArrayList<String> arrayUnitsStr = RMSmokeDetectorSensorDetailViewController.getArrayUnitsStr();
		ArrayList<String> arrayValueDescriptions = RMSmokeDetectorSensorDetailViewController.getArrayValueDescriptions();
		ArrayList<String> arrayFormatStr = RMSmokeDetectorSensorDetailViewController.getArrayFormatStr();

		int color = Color.BLACK;
		int colorAlertIsActive = Color.BLACK;

		// Without the full-colour theme only the dimmed colour changes, to grey, and the text
		// stays black; with it both come from the theme's text colour mapping.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			color = globalData.globalTheme.getTextColor(globalData.globalTextColor);
			colorAlertIsActive = globalData.globalTheme.getTextColor(Color.argb(255, 230, 230, 230));
		}
		else
		{
			colorAlertIsActive = Color.argb(255, 153, 153, 153);
		}

		holderTyp0A.layoutContent = globalData.globalTheme.setSubviewFonts(holderTyp0A.layoutContent);
		globalData.globalTheme.setTextColorForSubviews(holderTyp0A.layoutContent, color);
		holderTyp0A.layoutContent = (LinearLayout)globalData.globalTheme.setMilkglasBackground(holderTyp0A.layoutContent, 255, 0);
		// Theme number 0 gets the light grey row background; the white background below replaces
		// it when the full-colour flag is off.
		if (globalData.globalTheme.themeNr == 0)
			row.setBackgroundColor(globalData.globalLigthgreyColor);

		holderTyp0A.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

		RMSmokeDetectorMeasurementRecord measRec;

		// History records are counted after the measurement rows and the scroll rows, so the index
		// is shifted by the number of value descriptions plus one, or plus two when the export row
		// exists. Example: 5 descriptions with export, indexMeasurement 7 reads record 0 and 8
		// reads record 1.
		if (addExportElements)
			measRec = sensorDevice.measurementsSmokeDetector.get(indexMeasurement - (arrayValueDescriptions.size() + 2));
		else
			measRec = sensorDevice.measurementsSmokeDetector.get(indexMeasurement - (arrayValueDescriptions.size() + 1));

		// Index 4 is also read from the image, format and unit lists, so all of them need at least
		// five entries; a shorter list throws IndexOutOfBoundsException, which getView catches.
		float floatValue1 = measRec.getValueForPosition(4, sensorType);
		holderTyp0A.labelAlert1.setText(arrayValueDescriptions.get(0));
		holderTyp0A.labelAlert2.setText(arrayValueDescriptions.get(1));
		holderTyp0A.labelAlert3.setText(arrayValueDescriptions.get(2));
		holderTyp0A.labelAlert4.setText(arrayValueDescriptions.get(3));

		// The record's timestamp is narrowed to int before the global date format is applied.
		holderTyp0A.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(measRec.ts.intValue()));

		Resources resources = context.getResources();

		// The icon is found by its drawable name at run time; getIdentifier returns 0 when no
		// drawable has that name.
		final int resourceId = resources.getIdentifier(arrayImagesStr.get(4), "drawable", context.getPackageName());
		holderTyp0A.imageT1.setImageResource(resourceId);

		String text = globalData.getFormattedValueString(4, arrayFormatStr, floatValue1);
		holderTyp0A.labelValueT1.setText(text);
		holderTyp0A.labelUnitT1.setText(arrayUnitsStr.get(4));

		// All value and alert texts start dimmed; only alerts the user armed are recoloured below.
		holderTyp0A.labelValueT1.setTextColor(colorAlertIsActive);
		holderTyp0A.labelUnitT1.setTextColor(colorAlertIsActive);
		holderTyp0A.labelAlert1.setTextColor(colorAlertIsActive);
		holderTyp0A.labelAlert2.setTextColor(colorAlertIsActive);
		holderTyp0A.labelAlert3.setTextColor(colorAlertIsActive);
		holderTyp0A.labelAlert4.setTextColor(colorAlertIsActive);

		// For each alert the user armed: black when it did not trigger in this record, red when it
		// did; alerts not armed keep the dimmed colour.
		if (measRec.isAlarmActivatedByUserInMeasurement(0, sensorType))
		{
			if (!measRec.isAlarmActiveInMeasurement(0, sensorType))
				holderTyp0A.labelAlert1.setTextColor(Color.BLACK);
			else
				holderTyp0A.labelAlert1.setTextColor(globalData.globalRedColor);
		}

		if (measRec.isAlarmActivatedByUserInMeasurement(1, sensorType))
		{
			if (!measRec.isAlarmActiveInMeasurement(1, sensorType))
				holderTyp0A.labelAlert2.setTextColor(Color.BLACK);
			else
				holderTyp0A.labelAlert2.setTextColor(globalData.globalRedColor);
		}

		if (measRec.isAlarmActivatedByUserInMeasurement(2, sensorType))
		{
			if (!measRec.isAlarmActiveInMeasurement(2, sensorType))
				holderTyp0A.labelAlert3.setTextColor(Color.BLACK);
			else
				holderTyp0A.labelAlert3.setTextColor(globalData.globalRedColor);
		}

		if (measRec.isAlarmActivatedByUserInMeasurement(3, sensorType))
		{
			if (!measRec.isAlarmActiveInMeasurement(3, sensorType))
				holderTyp0A.labelAlert4.setTextColor(Color.BLACK);
			else
				holderTyp0A.labelAlert4.setTextColor(globalData.globalRedColor);
		}

		// Index 4 applies the same rule to the value and its unit instead of an alert label.
		if (measRec.isAlarmActivatedByUserInMeasurement(4, sensorType))
		{
			if (!measRec.isAlarmActiveInMeasurement(4, sensorType))
			{
				holderTyp0A.labelUnitT1.setTextColor(Color.BLACK);
				holderTyp0A.labelValueT1.setTextColor(Color.BLACK);
			}
			else
			{
				holderTyp0A.labelUnitT1.setTextColor(globalData.globalRedColor);
				holderTyp0A.labelValueT1.setTextColor(globalData.globalRedColor);
			}
		}

		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			row.setBackgroundColor(Color.WHITE);

		return row;
	}

    /**
     * Builds either the export row or the history heading row. A recycled view is reused only if
     * its tag is a ViewHolderScrollForHistory, compared by class name; no tag or any other tag
     * means a new scroll layout is inflated.
     */
    public View createScrollCell(View convertView, int indexMeasurement, ViewGroup parent)
    {
    	View rowScroll = convertView;
    	String oldViewClassName = "";
    	
		if (rowScroll != null)
		{
			Object viewHolderTemp = rowScroll.getTag();

			if (viewHolderTemp != null)
				oldViewClassName = viewHolderTemp.getClass().getName();
			else
				oldViewClassName = "";
		}
		
        if (rowScroll == null || !oldViewClassName.equals(ViewHolderScrollForHistory.class.getName()))
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowScroll = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);

			ViewHolderScrollForHistory holderScroll = new ViewHolderScrollForHistory();
            holderScroll.labelTopSeparator = (TextView)rowScroll.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
            holderScroll.layoutContent = (LinearLayout)rowScroll.findViewById(R.id.RMSensorScrollCell_layoutContent);
            holderScroll.labelScroll = (TextView)rowScroll.findViewById(R.id.RMSensorScrollCell_Label_Description);

			rowScroll.setTag(holderScroll);
        }

		ViewHolderScrollForHistory holderScroll = (ViewHolderScrollForHistory) rowScroll.getTag();

        // Defaults: white background and black text, kept for every row when the full-colour theme
        // is off.
        int color = Color.WHITE;
        int textColor = Color.BLACK;

        int nrOfMeasurementValues = RMSmokeDetectorSensorDetailViewController.getNrOfMeasurementValues();

        // With the full-colour theme, rows other than the export row switch to the header grey and
        // the theme's text colour.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            int textColor1 = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            int grey = GlobalData.globalHeaderGreyColor;

            // the export row keeps the white background and black text
            if(!(indexMeasurement == nrOfMeasurementValues && addExportElements))
            {
                color = grey;
                textColor = textColor1;
            }
        }
        
        GlobalData.globalTheme.setSubviewFonts(holderScroll.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(holderScroll.layoutContent, textColor);
		holderScroll.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(holderScroll.layoutContent, 255, color);
		holderScroll.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        
        // The row whose index equals the measurement count is the export row when export is
        // enabled; only that row gets a click listener, which calls actionShowExport.
        if((indexMeasurement == nrOfMeasurementValues && addExportElements))
        {
            holderScroll.labelScroll.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        actionShowExport();
                    }
                }
            );
            
            String text = NSLocalizedString(R.string.EXPORT_00);
            holderScroll.labelScroll.setText(text);
        }
        else
        {
            // Heading text; with a dashboard index and a sensor that has a graphic, a second
            // resource string is appended directly, with no separator added here.
            String text = NSLocalizedString(R.string.SENSOR_25);
            if (sensorDashboardIndex >= 0)
            {
                RMScannedSensorRecord scannedSensorRecord = GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex);
                    
                if (GlobalData.isGraphicAvailableForSensor(scannedSensorRecord.sensorID))
                    text += NSLocalizedString(R.string.SENSOR_35);
            }

            holderScroll.labelScroll.setText(text);
        }
        
        // Scroll rows get a fixed height of 60 dp.
        rowViewSetHeight(rowScroll, 60);   // Wichtig Höhe
        
        return rowScroll;
    }

    /**
     * Binds a current-value row from the first stored record. Positions 0 to 3 show an editable
     * alert name with an optional description, other positions a formatted value with its unit. An
     * active alarm recolours the row, and the alert setting picks the pen or plus icon. With no
     * records the row gets warning colours and the value text stays "?".
     */
    View setValueForType_0A(View row, ViewGroup parent, int position, ViewHolderSensorMeasurementType0A holderType, float labelWidth)
	{
		RMSensorDeviceRecord sensorDevice = RMSmokeDetectorSensorDetailViewController.getSensorDeviceRec();
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMSmokeDetectorSensorDetailViewController.getSensorType();
		int color = Color.BLACK;	// default Text color
		int colorAlertIsActive = Color.BLACK;
        ArrayList<String> arrayFormatStr = RMSmokeDetectorSensorDetailViewController.getArrayFormatStr();
        ArrayList<String> arrayValueDescriptions = RMSmokeDetectorSensorDetailViewController.getArrayValueDescriptions();
        ArrayList<String>  arrayUnitsStr = RMSmokeDetectorSensorDetailViewController.getArrayUnitsStr();

		// The full-colour theme hides the left strip and uses red behind alarms; otherwise the
		// strip gets its standard width and the alarm background colour passed to the theme is
		// white.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			color = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			colorAlertIsActive = GlobalData.globalRedColor;
			holderType.labelLeft.setVisibility(View.GONE);
		}
		else
		{
			color = Color.BLACK;
			colorAlertIsActive = Color.WHITE;
			GlobalData.setStandardLeftWidth (holderType.labelLeft, "", 0);
		}
		
		holderType.layoutContent = GlobalData.globalTheme.setSubviewFonts(holderType.layoutContent);
		GlobalData.globalTheme.setTextColorForSubviews(holderType.layoutContent, color);
		// Sets the normal look first; the alarm and no-data branches below override it.
		int bgColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		holderType.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holderType.layoutContent, 255, bgColor);
		row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		holderType.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		holderType.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

		String text = "?";	// Fehler
		RMSmokeDetectorMeasurementRecord measRec = null;
		boolean isActive = false;

		if (sensorDevice.measurementsSmokeDetector.size() > 0)
		{
			// Only the first record of the list supplies the current values.
			measRec = sensorDevice.measurementsSmokeDetector.get(0);
			holderType.editAlertName.setBackgroundColor(0);   // transparent

			float floatValue = measRec.getValueForPosition(position, sensorType);

			if (position < 4)
			{
			    String alertDesc = "";

				switch (position)
				{
					case 0:
						alertDesc = sensorDevice.sd1name;
						break;
					case 1:
						alertDesc = sensorDevice.sd2name;
						break;
					case 2:
						alertDesc = sensorDevice.sd3name;
						break;
					case 3:
						alertDesc = sensorDevice.sd4name;
						break;
				}

				// The description is cleared when it equals the stored alert name, so the same
				// text is not shown twice.
				String localStr = arrayValueDescriptions.get(position);
				if (alertDesc.equals(localStr))
				    holderType.labelValueDescription.setText("");
				else
				    holderType.labelValueDescription.setText(localStr);

				// A nonzero value appends the SMOKE_17 text after a space through "%s %s", so with
				// an empty description the label starts with a space.
				if (measRec.getValueForPosition(position, sensorType) != 0) // Rauch detektiert
				{
					localStr = String.format("%s %s", holderType.labelValueDescription.getText().toString(), NSLocalizedString(R.string.SMOKE_17));
					holderType.labelValueDescription.setText(localStr);
				}
				
				holderType.editAlertName.setText(alertDesc);
				// Name rows hide the value and unit and show the edit field and its pencil; the
				// other branch does the reverse, which matters because rows are recycled between
				// both kinds.
				holderType.labelValue.setVisibility(View.GONE);
				holderType.labelUnit.setVisibility(View.GONE);
				holderType.imagesPenEdit.setVisibility(View.VISIBLE);
				holderType.editAlertName.setVisibility(View.VISIBLE);
			}
			else
			{
				text = GlobalData.getFormattedValueString(position, arrayFormatStr, floatValue);	// fertigen String vorbereiten

				holderType.labelValue.setText(text);
				holderType.labelUnit.setText(arrayUnitsStr.get(position));
				holderType.labelValueDescription.setText(arrayValueDescriptions.get(position));

				holderType.labelValue.setVisibility(View.VISIBLE);
				holderType.labelUnit.setVisibility(View.VISIBLE);
				holderType.imagesPenEdit.setVisibility(View.GONE);
				holderType.editAlertName.setVisibility(View.GONE);
			}

			// An alarm active in this record recolours the row background, the left strip, the
			// content frame and every text.
			if (measRec.isAlarmActiveInMeasurement(position, sensorType))
			{
				// hier Messwert auf rot setzen
				row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(colorAlertIsActive));
				holderType.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(colorAlertIsActive));
				holderType.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holderType.layoutContent, 255, GlobalData.globalRedColor);
                color = GlobalData.globalTheme.getCellTextAlertColor (color);
				holderType.editAlertName.setTextColor(color);
				holderType.labelValueDescription.setTextColor(color);
				holderType.labelValue.setTextColor(color);
				holderType.labelUnit.setTextColor(color);
			}

			// Whether an alert is configured decides the icon: pen plus SMOKE_11 text when it is,
			// plus icon plus SENSOR_14 text when it is not. INVISIBLE keeps the hidden icon's
			// space, so the layout does not shift.
			isActive = sensorDevice.alarmSettingsSmokeDetector.isAlertActive(position, sensorType);
			holderType.imagesPenEdit.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
			holderType.imagesPen.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
			holderType.imagesAdd.setImageBitmap(GlobalData.globalTheme.getSymbolForPlus());
			
			if (isActive)
			{
				holderType.imagesAdd.setVisibility(View.INVISIBLE);
				holderType.imagesPen.setVisibility(View.VISIBLE);
				holderType.labelAlert.setText(NSLocalizedString(R.string.SMOKE_11));
			}
			else
			{
				holderType.imagesAdd.setVisibility(View.VISIBLE);
				holderType.imagesPen.setVisibility(View.INVISIBLE);
				holderType.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
			}
		}
		else // keine Messwerte
		{
            // No stored records: value and unit use the warning text colour and the row is tinted
            // yellow through the theme.
            color = GlobalData.globalTheme.getCellTextWarningColor (color);
			holderType.labelValue.setTextColor(color);
			holderType.labelUnit.setTextColor(color);
			row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			holderType.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			holderType.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holderType.layoutContent, 255, GlobalData.globalYellowColor);
		}
		
		// The value label may use 30% of the controller's table width, replacing the width passed
		// in; a 1080 px table gives 324 px.
		labelWidth = RMSmokeDetectorSensorDetailViewController.tableWidth * 0.30f;
		
		GlobalData.AutoShrinkTextToFit (holderType.labelValue, text, 35, (int)labelWidth);
		
		ViewGroup.MarginLayoutParams margin;

		margin = (ViewGroup.MarginLayoutParams)holderType.labelValue.getLayoutParams();
		margin.setMargins(0,0,0,0);
		// After shrinking, the unit's bottom margin is 40% of the text size difference: a 60 px
		// value and a 30 px unit give a 12 px bottom margin.
		int units = (int)((holderType.labelValue.getTextSize() - holderType.labelUnit.getTextSize()) * 0.4f);
		margin = (ViewGroup.MarginLayoutParams)holderType.labelUnit.getLayoutParams();
		margin.setMargins(0,0,0,units);
		holderType.labelValue.setBackgroundColor(0);  // transparent
		holderType.labelUnit.setBackgroundColor(0);  // transparent
		holderType.editAlertName.setBackgroundColor(0);  // transparent
		holderType.labelValueDescription.setBackgroundColor(0);  // transparent

		return row;
	}

	/**
	 * Builds the alert limit text. Sensor type 04 in row 2 yields SENSOR_24 when the high limit is
	 * active and "?" otherwise. Else both limits fill SENSOR_21, only low fills SENSOR_22, and
	 * every other case, including neither active, fills SENSOR_23 with the high value.
	 */
	String getAlertString(RMGlobalData.UNIT_ENUM_TYPE unitValue,
			float alertLow, boolean alertLowIsActive, float alertHigh, boolean alertHighIsActive, RMGlobalData.ENUM_SENSOR_TYPE aSensorType, int row)
	{
		String alertLowHighString = null;

		if (aSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && row == 2)
		{
			if (alertHighIsActive)
				alertLowHighString = NSLocalizedString(R.string.SENSOR_24);
			else
				alertLowHighString = "?";	// Fehler
		}
		else
		{
			if (alertLowIsActive && alertHighIsActive)
				alertLowHighString = String.format(NSLocalizedString(R.string.SENSOR_21), getValueWithUnitString (unitValue, alertLow, aSensorType), getValueWithUnitString (unitValue, alertHigh, aSensorType));
			else
			{
				if (alertLowIsActive)
					alertLowHighString = String.format(NSLocalizedString(R.string.SENSOR_22), getValueWithUnitString (unitValue, alertLow, aSensorType));
				else
					alertLowHighString = String.format(NSLocalizedString(R.string.SENSOR_23), getValueWithUnitString (unitValue, alertHigh, aSensorType));
			}
		}
		
		return alertLowHighString;
	}
	
	/**
	 * Formats a value plus unit string with Locale.ENGLISH, so the decimal separator is always a
	 * dot. Temperatures are converted first and keep one decimal; sensor type 05 uses none.
	 * Example: 21.46 gives "   21" for type 05 and " 21.5" otherwise, each followed by the unit
	 * string.
	 */
	String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unitValue, float value, RMGlobalData.ENUM_SENSOR_TYPE aSensorType)
	{
		RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
		String text = "";

		if (unitValue == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT)
		{
			float tempInC = getConvertedTemperatue (value);
			String unitStr = globalData.deviceGetUnitString(unitValue);
			String format = "%5.1f%s";
			text = String.format(Locale.ENGLISH, format, tempInC, unitStr);
		}
		else
		{
			if (aSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
			{
				String unitStr = globalData.deviceGetUnitString(unitValue);
				String format = "%5.0f%s";
				text = String.format(Locale.ENGLISH, format, value, unitStr);
			}
			else
			{
				String unitStr = globalData.deviceGetUnitString(unitValue);
				String format = "%5.1f%s";
				text = String.format(Locale.ENGLISH, format, value, unitStr);
			}
		}

		return text;
	}

	/**
	 * Returns the input unchanged when the Celsius setting is on and the Fahrenheit value
	 * otherwise, despite the parameter name.
	 */
	float getConvertedTemperatue (float tempInC)
	{
		RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();

		if (!globalData.setting_Units_use_celsius)
			tempInC = globalData.getFahrenheitFromCelsius(tempInC);

		return tempInC;
	}

	/**
	 * Children of the scroll or export row, kept in the view tag so recycling skips findViewById.
	 */
	static class ViewHolderScrollForHistory
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelScroll;
	}

	/**
	 * Children of a history row: the date, the value of index 4 with its icon and unit, and four
	 * alert labels.
	 */
	static class ViewHolderSensorHistoryType0A
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelDate;

		public ImageView imageT1;
		public TextView labelValueT1;
		public TextView labelUnitT1;

		public TextView labelAlert1;
		public TextView labelAlert2;
		public TextView labelAlert3;
		public TextView labelAlert4;

	}

	/**
	 * Children of a measurement row plus the measurement index it currently shows.
	 */
	static class ViewHolderSensorMeasurementType0A
	{
		/**
		 * Rewritten on every bind in getViewX; the click, editor and focus listeners read it
		 * through the view tags.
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

		public ImageView imagesPenEdit;
		public ImageView imagesAdd;
		public EditText editAlertName;
	}

	/**
	 * Opens the alert editor for one measurement index. The sensor type travels under the key
	 * "unitValue", and an index beyond the description list sends "?" as description. Request code
	 * 1 returns the result to the hosting activity.
	 */
	void actionShowAlertEditType0A(int indexEdit)
	{
		RMScannedSensorRecord scannedSensorRec = RMSmokeDetectorSensorDetailViewController.getSensorRec();
		ArrayList<String> arrayValueDescriptions = RMSmokeDetectorSensorDetailViewController.getArrayValueDescriptions();

		String valDesc = "?";   // Fehler

		if (indexEdit < arrayValueDescriptions.size()) {
			valDesc = arrayValueDescriptions.get(indexEdit);
		}

		// The intent is built on the base context of the context wrapper, so the context must be a
		// ContextWrapper.
		Intent alertEditView = new Intent(((ContextWrapper) context).getBaseContext(), 	RMSmokeDetectorAlertEditViewController.class);
		Bundle bundleSensorType = new Bundle();

		bundleSensorType.putParcelable("unitValue", sensorType);
		alertEditView.putExtras(bundleSensorType);
		alertEditView.putExtra ("sensorDashboardIndex", sensorDashboardIndex);
		alertEditView.putExtra ("valueDescriptionString", valDesc);   // Beschreibung holen
		alertEditView.putExtra("sensorSelectedIndex", indexEdit);

		alertEditView.putExtra("sensorRec", scannedSensorRec);
		((Activity)context).startActivityForResult(alertEditView, 1);
	}
	
	/**
	 * Starts the export screen only when export is enabled; the scanned record comes from
	 * RMSensorDetailViewController's getter, not from the smoke detector controller.
	 */
	public void actionShowExport()
	{
		if (addExportElements)
		{
			RMDbgLog.i("RMINFO", "Sensor: Start Export");
			Intent sensorDetailView = new Intent(((ContextWrapper) context).getBaseContext(), RMSensorExportViewController.class);
			RMScannedSensorRecord scannedSensorRec = RMSensorDetailViewController.getSensorRec();

			sensorDetailView.putExtra("sensorDashboardIndex", sensorDashboardIndex);
			sensorDetailView.putExtra("scannedSensorRec", scannedSensorRec);

			((Activity)context).startActivityForResult(sensorDetailView, 1);
		}
	}

	/**
	 * Makes the name field focusable in touch mode, focuses it, keeps it to one line with Done as
	 * action, and asks for the soft keyboard.
	 */
	ViewHolderSensorMeasurementType0A openKeyBoard(ViewHolderSensorMeasurementType0A holder)
	{
		RMDbgLog.i ("RMINFO 0A", "openKeyBoard");

		EditText editAlertName = holder.editAlertName;
		editAlertName.setFocusable(true);   // wichtig
		editAlertName.setFocusableInTouchMode(true);
		editAlertName.requestFocus();
		editAlertName.setSingleLine(true);
		editAlertName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputMethodManager inpMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inpMgr.showSoftInput(editAlertName, InputMethodManager.SHOW_IMPLICIT);
		return holder;
	}

	/**
	 * Empties the field when it still holds the default name for its index, so the user types a
	 * new name instead of editing the default; the cursor is then put at the end.
	 */
	ViewHolderSensorMeasurementType0A editStartAlertName(ViewHolderSensorMeasurementType0A holder)
	{
		boolean doResetText = false;

		EditText editAlertName = holder.editAlertName;
		editAlertName.requestFocus();

		String text = editAlertName.getText().toString();
		int indexEdit = holder.row;
		RMDbgLog.i ("RMINFO", "editStartAlertName indexEdit = " + indexEdit + " "+ text);

		// Each index 0 to 3 compares against its own default name resource; any other index never
		// resets the text.
		switch (indexEdit)
		{
			case 0:
			{
				if (text.equals(NSLocalizedString(R.string.SMOKE_07)))
					doResetText = true;
				break;
			}

			case 1:
			{
				if (text.equals(NSLocalizedString(R.string.SMOKE_08)))
					doResetText = true;
				break;
			}

			case 2:
			{
				if (text.equals(NSLocalizedString(R.string.SMOKE_09)))
					doResetText = true;
				break;
			}

			case 3:
			{
				if (text.equals(NSLocalizedString(R.string.SMOKE_10)))
					doResetText = true;
				break;
			}
		}

		if (doResetText)
			editAlertName.setText("");
		
		editAlertName.setSelection(editAlertName.getText().length()); // set cursor at end of text
		return holder;
	}
	
	/**
	 * Ends a name edit. Empty text shows the description again in the field and leaves the stored
	 * name unchanged; other text becomes sd1name to sd4name of the device record for indices 0 to
	 * 3.
	 */
	ViewHolderSensorMeasurementType0A textFieldFinishedAlertName(ViewHolderSensorMeasurementType0A holder)
	{
		String text = "";
		EditText editAlertName = holder.editAlertName;
		text = editAlertName.getText().toString();
		int indexEdit = holder.row;
		RMDbgLog.i ("RMINFO", "textFieldFinishedAlertName indexEdit = " + indexEdit + " "+ text);
		RMSensorDeviceRecord sensorDeviceRec = RMSmokeDetectorSensorDetailViewController.getSensorDeviceRec();
		ArrayList<String> arrayValueDescriptions = RMSmokeDetectorSensorDetailViewController.getArrayValueDescriptions();
		
		if (text.length() == 0)
		{
			switch (indexEdit)
			{
				case 0:
				{
					editAlertName.setText(arrayValueDescriptions.get(0));
					break;
				}
				
				case 1:
				{
					editAlertName.setText(arrayValueDescriptions.get(1));
					break;
				}
				
				case 2:
				{
					editAlertName.setText(arrayValueDescriptions.get(2));
					break;
				}
				
				case 3:
				{
					editAlertName.setText(arrayValueDescriptions.get(3));
					break;
				}
			}
		}
		else
		{
			switch (indexEdit)
			{
				case 0:
				{
					sensorDeviceRec.sd1name = text;
					break;
				}
				
				case 1:
				{
					sensorDeviceRec.sd2name = text;
					break;
				}
				
				case 2:
				{
					sensorDeviceRec.sd3name = text;
					break;	
				}
				
				case 3:
				{
					sensorDeviceRec.sd4name = text;
					break;
				}
			}
		}

		// The changed flag is set on both branches, and notifyDataSetChanged makes the list bind
		// every row again, which fills each name field from sd1name to sd4name.
		RMSmokeDetectorSensorDetailViewController.alertSettingsChangedName = true;
		notifyDataSetChanged();
		return holder;
	}
	
	/**
	 * Converts dp to pixels with the display density: 70 dp at density 2.0 gives 140 px. The cast
	 * to int drops a fractional dp, so 60.5 becomes 60.
	 */
	void rowViewSetHeight(View view, float nDPI)		// Höhe DPI -> Pixel
	{
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)nDPI, context.getResources().getDisplayMetrics());

		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		// A view without layout params gets new ones with MATCH_PARENT width; otherwise only the
		// height changes and the params are set again so the view lays out anew.
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			view.setLayoutParams(params);
		}
		else
		{
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	/**
	 * ListView recycles views per type, so this must equal the number of distinct values
	 * getItemViewType returns: measurement, scroll and history.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}
}
