/*
 * Lets the user edit the rain alert settings of one dashboard sensor: a low and a high amount
 * threshold, each with an hour value, plus an on/off rain alert. onCreate reads the sensor's
 * position and description from the launching intent and takes the settings object from the global
 * dashboard list, so every edit changes that shared object directly. Each number field is edited
 * by hiding it and opening a spinner in its place, filled from one of three string lists built in
 * initViewController. A 250 ms timer on the UI thread notices when an open spinner list collapses
 * and closes the picker. Pressing back stores the record at its dashboard slot again and returns
 * RESULT_OK.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs the extras "sensorDashboardIndex", "sensorRec", "sensorSelectedIndex" and
 * "valueDescriptionString"; the dashboard index must be valid in GlobalData.arrayDashBoard, and
 * the selected index must be valid in the sensor type's unit arrays.
 */
public class RMRainSensorAlertsEditViewController extends Activity {

    RMGlobalData GlobalData;
	RMUnits Units;
	
	RMStatusBar statusBar;
	
	LinearLayout linearLayoutMain;
	public LinearLayout labelBackgroundMinimum;
	public LinearLayout labelBackgroundMaximum;
	public LinearLayout labelBackgroundRain;
	public LinearLayout labelTopBackground;
	
	public TextView labelDescription;
	
	public TextView labelMinimum;
	public TextView labelMinimumInfo;
	public TextView labelMinimumUnit;
	public TextView labelSmaller;
	public TextView labelUnitTimeMinimum;
	public EditText editMinimum;
	public EditText editTimeMinimum;
	public ImageView imageEditMinimum;
	public ImageView imageEditTimeMinimum;
	public CheckBox switchMinimum;

	public TextView labelMaximum;
	public TextView labelMaximumInfo;
	public TextView labelMaximumUnit;
	public TextView labelGreater;
	public TextView labelUnitTimeMaximum;
	public EditText editMaximum;
	public EditText editTimeMaximum;
	public ImageView imageEditMaximum;
	public ImageView imageEditTimeMaximum;
	public CheckBox switchMaximum;

	public TextView labelRain;
	public TextView labelRainInfo;
	public CheckBox switchRain;

	/**
	 * Slot in GlobalData.arrayDashBoard that the edited record is read from and written back to.
	 */
	public int sensorDashboardIndex=0;
	/**
	 * Index into the sensor type's unit and unit-string arrays that picks the shown unit.
	 */
	public int sensorSelectedIndex;
	public ENUM_SENSOR_TYPE sensorType;
	public String valueDescriptionString;
	public UNIT_ENUM_TYPE unitValue;

	public RMScannedSensorRecord sensorRec;
	public RMSensorDeviceRecord sensorDeviceRec;
	/**
	 * Same object as sensorDeviceRec.alarmSettingsRainSensor, so writes through this field change
	 * the dashboard record without any copy step.
	 */
	public RMRainSensorAlarmSettingsRecord alertSettings;
	
	/**
	 * The list behind the spinner that is open now; one of the three lists below, chosen by the
	 * field being edited.
	 */
	public ArrayList<String> pickerViewArray;

	/**
	 * Hour choices for the low alert, "24" to "198".
	 */
	public ArrayList<String> arrMinimumValueForPicker;
	/**
	 * Hour choices for the high alert, "1" to "198".
	 */
	public ArrayList<String> arrMaximumValueForPicker;
	
	/**
	 * Amount choices, whole numbers from valid_minimum_value up to but not including
	 * valid_maximum_value, in mm or inches.
	 */
	public ArrayList<String> arrValueForPicker;

    public ArrayList<String> arrayValueDescriptions;
    public ArrayList<UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList<String> arrayUnitsStr;

	public float valid_minimum_time_value;
	public float valid_maximum_time_value;
	/**
	 * Bounds for the amount and hour lists; each list uses the start as its first entry and stops
	 * one short of the end.
	 */
	public float valid_minimum_value;
	public float valid_maximum_value;
	public float valid_minimum_time_start;
	public float valid_minimum_time_stop;
	public float valid_maximum_time_start;
	public float valid_maximum_time_stop;

	/**
	 * Row of the current field's value in pickerViewArray when the spinner opened;
	 * buttonHideRemotePicker compares the final row against it to see whether anything changed.
	 */
	public int pickerArrayIndex;
	/**
	 * False until the first closePicker call after a spinner opens; that call only arms it, so the
	 * selection set while opening does not close the picker at once.
	 */
	public boolean allowPickerToClose;
	
	/**
	 * The spinner that is in use now; it always points at one of the four field spinners below.
	 */
	Spinner myPickerView;
	Spinner myPickerView_Edit_Minimum;
	Spinner myPickerView_Edit_Maximum;
	Spinner myPickerView_Edit_TimeMinimum;
	Spinner myPickerView_Edit_TimeMaximum;
	
	/**
	 * The edit field hidden behind the open spinner; it also tells updateFloatInRecord which
	 * settings value to write.
	 */
	public EditText pickerEdit;

	/**
	 * Adapter of the open spinner; cyclicUpdateTimer and closePicker read its expanded state.
	 */
	ListeningArrayAdapter<String> spinnerArrayAdapterX=null;
	/**
	 * Set while the drop-down list was last seen open, so the timer can react once on the change
	 * from open to closed.
	 */
	boolean pickerExpanded=false;
	/**
	 * Started in initViewController and cancelled in onDestroy.
	 */
	Timer mTimer;


	/**
	 * Used by both the status bar's back button and its back area.
	 */
	View.OnClickListener BackListener = new View.OnClickListener(){
		public void onClick(View v) {
			onBackPressed();
		}
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The application object must be an RMGlobalData, otherwise this cast throws.
        GlobalData=(RMGlobalData)getApplicationContext();
        Units=new RMUnits();
        GlobalData.setGlobalFontScale(this);
        
        // The layout must be set before any findViewById call below can find its views.
        setContentView(R.layout.rm_rainsensor_alertsedit_viewcontroller);
        
        GlobalData.setKeepScreenOn(this);

		View loLayout = findViewById(R.id.RMRainSensorAlertsEdit_Main_LayoutEdit);
		statusBar=new RMStatusBar(this, loLayout, 0);

		linearLayoutMain = (LinearLayout)findViewById(R.id.RMRainSensorAlertsEdit_Main_LayoutEdit);

		//  Scale Application according to Screen RESOLUTION
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

		//	Setup the background image
		linearLayoutMain=GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

		// The right status bar button is hidden but keeps its space, since INVISIBLE still takes
		// part in layout.
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		
		labelTopBackground = (LinearLayout)findViewById(R.id.RMHumidityMonitorAlertsEdit_Layout_Top);
		labelDescription = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_Description);
		
		labelBackgroundMinimum = (LinearLayout)findViewById(R.id.RMRainSensorAlertsEdit_Layout_Edit_Minimum);
		labelMinimum = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_Minimum);
		switchMinimum = (CheckBox)findViewById(R.id.RMRainSensorAlertsEdit_Switch_Minimum);
		labelMinimumInfo = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_MinimumInfo);
		labelMinimumUnit = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_MinimumUnit);
		editMinimum = (EditText) findViewById(R.id.RMRainSensorAlertsEdit_Edit_Minimum);
		editTimeMinimum = (EditText) findViewById(R.id.RMRainSensorAlertsEdit_Edit_TimeMinimum);
		imageEditMinimum=(ImageView)findViewById(R.id.RMRainSensorAlertsEdit_Image_EditMinimum);
		imageEditTimeMinimum=(ImageView)findViewById(R.id.RMRainSensorAlertsEdit_Image_TimeMinimum);
		labelSmaller = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_Smaller);
		labelUnitTimeMinimum = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_TimeMinimumUnit);

		labelBackgroundMaximum = (LinearLayout)findViewById(R.id.RMRainSensorAlertsEdit_Layout_Edit_Maximum);
		labelMaximum = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_Maximum);
		switchMaximum = (CheckBox)findViewById(R.id.RMRainSensorAlertsEdit_Switch_Maximum);
		labelMaximumInfo = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_MaximumInfo);
		labelMaximumUnit = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_MaximumUnit);
		editMaximum = (EditText) findViewById(R.id.RMRainSensorAlertsEdit_Edit_Maximum);
		editTimeMaximum = (EditText) findViewById(R.id.RMRainSensorAlertsEdit_Edit_TimeMaximum);
		imageEditMaximum=(ImageView)findViewById(R.id.RMRainSensorAlertsEdit_Image_EditMaximum);
		imageEditTimeMaximum=(ImageView)findViewById(R.id.RMRainSensorAlertsEdit_Image_TimeMaximum);
		labelGreater = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_Greater);
		labelUnitTimeMaximum = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_TimeMaximumUnit);

		labelBackgroundRain = (LinearLayout)findViewById(R.id.RMRainSensorAlertsEdit_Layout_Edit_Rain);
		labelRain = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_Rain);
		switchRain = (CheckBox)findViewById(R.id.RMRainSensorAlertsEdit_Switch_Rain);
		labelRainInfo = (TextView)findViewById(R.id.RMRainSensorAlertsEdit_Label_RainInfo);

		Intent intent;
    	intent=getIntent();

    	sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
    	sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		// The value read here is replaced in initViewController, which derives the type from the
		// sensor ID.
		sensorType= (ENUM_SENSOR_TYPE)intent.getExtras().getParcelable("unitValue");
		sensorSelectedIndex = intent.getExtras().getInt("sensorSelectedIndex");
    	valueDescriptionString = intent.getExtras().getString("valueDescriptionString");

    	// Needs a valid index; the record and its alarm settings are kept in fields and edited in
    	// place.
    	sensorDeviceRec=GlobalData.arrayDashBoard.get(sensorDashboardIndex);
    	alertSettings=sensorDeviceRec.alarmSettingsRainSensor;

    	// Runs after all views and fields above are set, because it reads every one of them.
    	initViewController();
    }


	/**
	 * Wires listeners, fills text and colors, builds the picker lists and starts the timer; called
	 * only from onCreate.
	 */
	public void initViewController(){
		
		// Each touch listener returns false so the field still gets the touch; only ACTION_DOWN
		// opens the picker, so a single tap opens it once.
		editMinimum.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	editLabelMinimunEditDidBegin();
	            }
	            return false;
	        }
	    });

		editTimeMinimum.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	editLabelTimeMinimunEditDidBegin();
	            }
	            return false;
	        }
	    });

		editMaximum.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	editLabelMaximumEditDidBegin();
	            }
	            return false;
	        }
	    });

		editTimeMaximum.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	editLabelTimeMaximumEditDidBegin();
	            }
	            return false;
	        }
	    });

		// Fills the switches before their listeners are attached, so loading the stored state does
		// not call updateSwitchDataInRecord or mark the settings as changed.
		updateEditAndSwitch();

		switchMinimum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	minimumChanged();
	        }
	    });

		switchMaximum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	maximumChanged();
	        }
	    });

		switchRain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	rainChanged();
	        }
	    } );

	    labelSmaller.setText("<");
	    labelGreater.setText(">");

        // Text is black unless the full background color mode is on, in which case the theme gives
        // the color.
        int textColor=Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            textColor=GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain=GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        // Theme 0 forces the four edit fields back to black after the pass over all subviews
        // above.
        if (GlobalData.globalTheme.themeNr==0){
            editMinimum.setTextColor(Color.BLACK);
            editTimeMinimum.setTextColor(Color.BLACK);
            editMaximum.setTextColor(Color.BLACK);
            editTimeMaximum.setTextColor(Color.BLACK);
        }

		int colorLightGreyLocal=GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
        int colorDarkGreyLocal=GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            int colorBlueLocal = GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor);
            labelTopBackground.setBackgroundColor(colorBlueLocal);

            // Only in full background color mode do the minimum and rain tiles get rounded
            // backgrounds (radius 15 and 240); the maximum tile gets a plain dark grey.
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundMinimum, 15, colorLightGreyLocal);
            labelBackgroundMaximum.setBackgroundColor(colorDarkGreyLocal);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundRain, 240, colorLightGreyLocal);
        } else {
            labelTopBackground.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundMinimum.setBackgroundColor(Color.WHITE);
            labelDescription.setTextColor(Color.WHITE);

            labelBackgroundMaximum.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundRain.setBackgroundColor(Color.WHITE);
        }

        // onResume replaces these colors with a drawable background, and since onResume runs after
        // onCreate the drawable is what shows.
        editMinimum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editMaximum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editTimeMinimum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editTimeMaximum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);

        // Sample sensors show a name from GlobalData instead of the user's description.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID))
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        else
            labelDescription.setText(sensorRec.sensorUserDescription);

        // The type found from the sensor ID decides which value, unit and unit-string arrays are
        // loaded next.
        sensorType=GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);

		Bitmap pencilImage=GlobalData.globalTheme.getSymbolForPencil();
		imageEditMaximum.setImageBitmap(pencilImage);
		imageEditMinimum.setImageBitmap(pencilImage);

		imageEditTimeMaximum.setImageBitmap(pencilImage);
		imageEditTimeMinimum.setImageBitmap(pencilImage);

		arrayValueDescriptions=GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits=GlobalData.deviceGetMeasurementUnitArray(sensorType);
		arrayUnitsStr=GlobalData.deviceGetUnitStringArray(sensorType);

        // sensorSelectedIndex must be in range for both arrays, or get throws
        // IndexOutOfBoundsException.
        unitValue=arrayUnits.get(sensorSelectedIndex);

		labelMinimumUnit.setText(arrayUnitsStr.get(sensorSelectedIndex));
		labelMaximumUnit.setText(arrayUnitsStr.get(sensorSelectedIndex));

		labelUnitTimeMinimum.setText("h");
		labelUnitTimeMaximum.setText("h");

		// The localized format strings take valueDescriptionString as their argument.
		labelMinimum.setText(String.format(NSLocalizedString(R.string.EDITALERT_02), valueDescriptionString));
		labelMaximum.setText(String.format(NSLocalizedString(R.string.EDITALERT_03), valueDescriptionString));
		labelRain.setText(String.format(NSLocalizedString(R.string.RAIN_ALERTS_EDIT_01), valueDescriptionString));

		labelMaximumInfo.setText(String.format(NSLocalizedString(R.string.RAIN_ALERTS_EDIT_RainSensorEditAlertMaximumInfo)));
		labelMinimumInfo.setText(String.format(NSLocalizedString(R.string.RAIN_ALERTS_EDIT_RainSensorEditAlertMinimumInfo)));
		labelRainInfo.setText(String.format(NSLocalizedString(R.string.RAIN_ALERTS_EDIT_RainSensorEditAlertRangeInfo)));

		// Starting bounds in mm and hours: amounts 1 to 100, low hours 24 to 199, high hours 1 to
		// 199.
		valid_minimum_value = 1;
		valid_maximum_value = 100;
		valid_minimum_time_start = 24;
		valid_minimum_time_stop = 199;
		valid_maximum_time_start = 1;
		valid_maximum_time_stop = 199;

		// When the unit is mm or inch and the user chose inches, only the amount bounds are
		// converted; the hour bounds stay as they are.
		if (unitValue==UNIT_ENUM_TYPE.UNIT_MM_INCH){
			if ((boolean)GlobalData.setting_Units_use_mm==false){
				valid_minimum_value=Units.getInchFromMM(valid_minimum_value);
				valid_maximum_value=Units.getInchFromMM(valid_maximum_value);
			}
		}

		pickerViewArray=null;

		// The float bounds are cut to ints, and the loop stops before the end value: for mm this
		// gives "1" to "99", 99 entries.
		int iSteps = 0;
		iSteps = (int)valid_minimum_value;
		int iValueEnd = (int)valid_maximum_value;

		arrValueForPicker = new ArrayList<String>();
		for (;iSteps < iValueEnd; ++iSteps){
			String loValue = String.format("%d", iSteps);
			arrValueForPicker.add(loValue);
		}

		// Gives "24" to "198", 175 entries.
		iSteps = (int)valid_minimum_time_start;
		iValueEnd = (int)valid_minimum_time_stop;

		arrMinimumValueForPicker = new ArrayList<String>();
		for (;iSteps < iValueEnd; ++iSteps){
			String loValue = String.format("%d", iSteps);
			arrMinimumValueForPicker.add(loValue);
		}

		// Gives "1" to "198", 198 entries.
		iSteps = (int)valid_maximum_time_start;
		iValueEnd = (int)valid_maximum_time_stop;

		arrMaximumValueForPicker = new ArrayList<String>();
		for (;iSteps < iValueEnd; ++iSteps){
			String loValue = String.format("%d", iSteps);
			arrMaximumValueForPicker.add(loValue);
		}

		allowPickerToClose=false;

		// Finds the four spinners, hides them and sets myPickerView; it must run before any edit
		// field is touched.
		createPicker();
		linearLayoutMain= GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		// The Handler is created here on the UI thread, so each TimerTask tick posts
		// cyclicUpdateTimer back onto it; the first tick is at once, then every 250 ms.
		final Handler handler = new Handler();
		mTimer = new Timer(false);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						cyclicUpdateTimer();
					}
				});
			}
		}, 0,(long)250);
	}


	/**
	 * Closes the picker when the spinner list was open on the last tick and is now closed, which
	 * covers a dismissal with no new pick; push messages are checked only while this screen is the
	 * active one.
	 */
	void cyclicUpdateTimer(){

		if (spinnerArrayAdapterX!=null) {
			if (spinnerArrayAdapterX.isExpanded()) {
				pickerExpanded=true;
			}else {
				if (pickerExpanded){
					pickerExpanded=false;
					closePicker();
				}
			}
		}

		if (GlobalData.activeViewController==this) {
			GlobalData.verifyPushMessages(this);
		}
	}
	
    @Override
    public void onBackPressed(){
    	// Sends the launching intent back as the result, with its extras unchanged.
    	Intent returnIntent=getIntent();
    	
    	// Puts the edited record back at its original slot before finishing.
    	GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
    	setResult(RESULT_OK, returnIntent);

    	finish();
    }

    @Override
    public void onStart() {
    	super.onStart();
    	
    	statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Screen name sent to GlobalData's logging call, with the sensor ID added.
    	String nsFireBaseString=String.format("%s %s", "Edit alert ", sensorRec.sensorID);
    	GlobalData.FALogScreenName(this, nsFireBaseString);
    	
    	RMGlobalData tmpData=((RMGlobalData)getApplicationContext());
    	// Marks this screen as active, which cyclicUpdateTimer checks before it looks for push
    	// messages.
    	tmpData.activeViewController=this;

    	arrayUnitsStr=tmpData.deviceGetUnitStringArray(sensorType);

        // Replaces the background colors set in initViewController with the grey round drawable.
        editMinimum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editMaximum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editTimeMinimum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editTimeMaximum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);

    	// After a return from the background the screen closes if the user chose to always start
    	// at the dashboard; otherwise the flag is cleared so the check runs once.
    	if (tmpData.applicationWasInBackground==true){
    		if (tmpData.setting_always_start_with_dashboard==true){
    			finish();
    		}else{
            	tmpData.applicationWasInBackground=false;    			
    		}
		}
    }

    @Override
    public void onDestroy() {
    	// The Timer is not a daemon, so it keeps posting ticks until it is cancelled here.
    	if (mTimer != null)
    		mTimer.cancel();
    	super.onDestroy();
    }
    
    /**
     * Loads the three switches and four fields from alertSettings; amounts use one decimal, hours
     * none, in Locale.ENGLISH so the text has a dot that Float.parseFloat can read later.
     */
    void updateEditAndSwitch(){
    	RMGlobalData GlobalData=(RMGlobalData)getApplicationContext();
    	
    	switchMinimum.setChecked(alertSettings.rloalarmactive);
    	switchMaximum.setChecked(alertSettings.rhialarmactive);
    	switchRain.setChecked(alertSettings.rbalarmactive);

    	// "%5.1f" pads to five characters, for example 12.0 shows as " 12.0"; the padding is later
    	// stripped by Float.parseFloat.
    	editMinimum.setText(String.format(Locale.ENGLISH, "%5.1f",Units.getConvertedLength(alertSettings.rloalarm)));
		editTimeMinimum.setText(String.format(Locale.ENGLISH, "%5.0f",alertSettings.rlotalarm));

		editMaximum.setText(String.format(Locale.ENGLISH, "%5.1f", Units.getConvertedLength(alertSettings.rhialarm)));
		editTimeMaximum.setText(String.format(Locale.ENGLISH, "%5.0f",alertSettings.rhitalarm));

    }
    
    /**
     * Acts only when the picker in use is hidden, so a tap while another spinner is open does
     * nothing; it then hides the field and opens the amount spinner in its place.
     */
    void editLabelMinimunEditDidBegin(){
    	
		hideKeyboard();

    	if (myPickerView.getVisibility()==View.GONE){
    		pickerEdit=editMinimum;
    		pickerEdit.setVisibility(View.GONE);
    		myPickerView=myPickerView_Edit_Minimum;
    		pickerViewArray=arrValueForPicker;

    		allowPickerToClose=false;
    		buttonShowRemotePicker();
    	}    	
    }


    /**
     * Same as for the minimum amount, but with the low-alert hour list that starts at 24.
     */
    void editLabelTimeMinimunEditDidBegin(){

		hideKeyboard();

    	if (myPickerView.getVisibility()==View.GONE){
    		pickerEdit=editTimeMinimum;

    		pickerEdit.setVisibility(View.GONE);
    		myPickerView=myPickerView_Edit_TimeMinimum;
    		pickerViewArray=arrMinimumValueForPicker;

    		allowPickerToClose=false;
    		buttonShowRemotePicker();
    	}    	
    }
    
    /**
     * Same as for the minimum amount; both amount fields share arrValueForPicker.
     */
    void editLabelMaximumEditDidBegin(){

    	hideKeyboard();

    	if (myPickerView.getVisibility() == View.GONE) {

			pickerEdit = editMaximum;
			pickerEdit.setVisibility(View.GONE);
			myPickerView = myPickerView_Edit_Maximum;
			pickerViewArray = arrValueForPicker;

			allowPickerToClose = false;
			buttonShowRemotePicker();
		}
    }
    
    /**
     * Same as for the low hours, with the high-alert hour list that starts at 1.
     */
    void editLabelTimeMaximumEditDidBegin(){

		hideKeyboard();

    	if (myPickerView.getVisibility()==View.GONE){
    		pickerEdit=editTimeMaximum;
    		pickerEdit.setVisibility(View.GONE);
    		myPickerView=myPickerView_Edit_TimeMaximum;
    		pickerViewArray=arrMaximumValueForPicker;

    		allowPickerToClose=false;
    		buttonShowRemotePicker();
    	}
    }

    /**
     * Finds the field's current value in the list and opens the spinner at that row; the field
     * must hold numeric text, or Float.parseFloat throws NumberFormatException.
     */
    void buttonShowRemotePicker(){
    	if (myPickerView.getVisibility()==View.GONE){
    		
    		RMDbgLog.i("RMINFO","Show picker");
    		
    		int i;
    		// The value is cut to an int to match the list entries: " 36" becomes "36", row 12 of
    		// the low-hour list; a stored 12 hours is not in that list, so the loop below ends at
    		// the size and row 0 ("24") is chosen.
    		String s = String.format("%d",(int)Float.parseFloat(pickerEdit.getText().toString()));
    		
    		for (i=0; i<pickerViewArray.size(); i++){
    			if (((String)pickerViewArray.get(i)).equals(s))
    				break;
    		}
    		if (i>=pickerViewArray.size())
    			i=0;
    		
    		RMDbgLog.i("RMINFO","Show picker index " + i);
    		pickerArrayIndex=i;

			// The full background color mode uses its own drop-down item layout.
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
				spinnerArrayAdapterX=new ListeningArrayAdapter<String>(this, R.layout.rm_spinner_dropdown_simple_number_text, pickerViewArray);
			else
				spinnerArrayAdapterX=new ListeningArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pickerViewArray);

    		myPickerView.setAdapter(spinnerArrayAdapterX);

    		myPickerView.setVisibility(View.VISIBLE);
			myPickerView.setSelection(pickerArrayIndex, true);
			// performClick opens the drop-down list at once, so one tap on the field shows the
			// choices.
			myPickerView.performClick();

    		allowPickerToClose=false;
    	}    	
	}

	/**
	 * Writes the chosen row back to the field and the settings, then hides the spinner and shows
	 * the field again; does nothing if the spinner is already hidden.
	 */
	void buttonHideRemotePicker(){
		
		if (myPickerView.getVisibility()==View.VISIBLE){
			float f;

			RMDbgLog.i("RMINFO","Hide picker");

			//---hide the picker---
			int selectedRow = myPickerView.getSelectedItemPosition();
			// Settings count as changed only when the final row differs from the row the spinner
			// opened on.
			if (pickerArrayIndex!=selectedRow)
				GlobalData.alertSettingsChanged=true;

			pickerArrayIndex=selectedRow;
			
			f=Float.parseFloat(pickerViewArray.get(pickerArrayIndex));
			// Hour fields also get one decimal here, for example 36 becomes " 36.0".
			pickerEdit.setText(String.format(Locale.ENGLISH, "%5.1f",(float)f));
			
			RMGlobalData GlobalData=(RMGlobalData)getApplicationContext();
			
			float fValue=f;

			if (unitValue==UNIT_ENUM_TYPE.UNIT_MM_INCH){
				// Compares by reference, so only the amount list is turned back from inches to mm.
				if (GlobalData.setting_Units_use_mm==false && pickerViewArray==arrValueForPicker){
					fValue=Units.getMMFromInch(f);
				}
			}

			// Time fields go through the same path; only the length list is in inches, so hours are
			// stored as picked.
			updateFloatInRecord(fValue,pickerEdit);

			RMDbgLog.i("RMINFO","Update the struct here !!!");
			
			myPickerView.setVisibility(View.GONE);
			pickerExpanded=false;
			pickerEdit.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Resets the picker state and finds the four spinners; any pick in any spinner goes to
	 * closePicker, which decides whether to hide.
	 */
	void createPicker(){

		pickerArrayIndex=0;
		pickerEdit=null;

		myPickerView_Edit_Minimum=(Spinner)findViewById(R.id.RMRainSensorAlertsEdit_Spinner_Edit_Minimum);
		myPickerView_Edit_Maximum=(Spinner)findViewById(R.id.RMRainSensorAlertsEdit_Spinner_Edit_Maximum);
		myPickerView_Edit_TimeMinimum=(Spinner)findViewById(R.id.RMRainSensorAlertsEdit_Spinner_Edit_TimeMinimum);
		myPickerView_Edit_TimeMaximum=(Spinner)findViewById(R.id.RMRainSensorAlertsEdit_Spinner_Edit_TimeMaximum);

		// The minimum spinner starts as the one in use, so the visibility checks in the edit
		// handlers have a spinner to test before the first tap.
		myPickerView=myPickerView_Edit_Minimum;

		myPickerView.setVisibility(View.GONE);
		myPickerView_Edit_Maximum.setVisibility(View.GONE);
		myPickerView_Edit_TimeMinimum.setVisibility(View.GONE);
		myPickerView_Edit_TimeMaximum.setVisibility(View.GONE);

		// myPickerView is the minimum spinner here, so the next call on that same spinner replaces
		// this listener with one that does the same thing.
		myPickerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {closePicker();}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		myPickerView_Edit_Minimum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {closePicker();}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		myPickerView_Edit_Maximum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {closePicker();}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		myPickerView_Edit_TimeMinimum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {closePicker();}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		myPickerView_Edit_TimeMaximum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {closePicker();}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

	}

	/**
	 * The first call after a spinner opens only sets allowPickerToClose; any later call, from a
	 * user pick or from the timer after the list collapses, hides the picker and saves the value.
	 */
	void closePicker(){

		// spinnerArrayAdapterX must already be set; buttonShowRemotePicker sets it before it gives
		// the spinner its adapter.
		if (spinnerArrayAdapterX.isExpanded()){
			pickerExpanded=true;
		}

		if (allowPickerToClose) {
			buttonHideRemotePicker();
		}
		allowPickerToClose=true;
	}
	
    /**
     * Hides the soft keyboard only when a view has focus, and with HIDE_IMPLICIT_ONLY, only if the
     * keyboard was not opened explicitly.
     */
    private void hideKeyboard() {   
        getApplicationContext();
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
	
	/**
	 * minimumChanged, maximumChanged and rainChanged all do the same work.
	 */
	void minimumChanged(){
		updateSwitchDataInRecord();
	}
	
	void maximumChanged(){
		updateSwitchDataInRecord();
	}
	
	void rainChanged(){
		updateSwitchDataInRecord();
	}
	
	/**
	 * Copies all three switch states each time, whichever switch changed, and always marks the
	 * settings as changed.
	 */
	void updateSwitchDataInRecord(){
		RMGlobalData GlobalData=(RMGlobalData)getApplicationContext();
    	
    	boolean temp=switchMinimum.isChecked();
    	alertSettings.rloalarmactive=temp;
    	temp=switchMaximum.isChecked();
    	alertSettings.rhialarmactive=temp;
    	temp=switchRain.isChecked();
    	alertSettings.rbalarmactive=temp;

		GlobalData.alertSettingsChanged=true;
	}
    
    /**
     * Picks the settings value by the identity of the edit field; at most one test matches, and
     * any other view changes nothing.
     */
    void updateFloatInRecord(float f,TextView edit){
    	if (edit==editMinimum)    		alertSettings.rloalarm=f;
    	if (edit==editMaximum)    		alertSettings.rhialarm=f;
		if (edit==editTimeMinimum)    		alertSettings.rlotalarm=f;
		if (edit==editTimeMaximum)    		alertSettings.rhitalarm=f;
    }

    /** Helper class which encapsulates ArrayAdapter with detection of the expanded state of the spinner list,
     * so that UI components can react after the spinner collapses.
     *
     * The expanded state is detected through the focus of the drop-down list view; registered
     * {@link SpinnerListener}s are notified when that focus changes.
     * */

    public class ListeningArrayAdapter<T> extends ArrayAdapter<T> {

        /**
         * Listeners to tell on expand and collapse; the same list object is passed to every focus
         * wrapper, so listeners added later are still called.
         */
        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<SpinnerListener>();
        /**
         * The drop-down ListView last seen in getDropDownView; stays null until the list has been
         * shown once.
         */
        private ViewGroup itemParent;

        /**
         * Constructor
         *
         * @param context  The current context.
         * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
         * @param objects  The objects to represent in the ListView.
         */
        public ListeningArrayAdapter(final Context context, final int resource, final ArrayList<T> objects) {
            super(context, resource, objects);
        }

        /**
         * Drop-down rows are built with the list as parent, so the first row from a new parent
         * catches the ListView and hooks its focus listener.
         */
        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {

            if (isParentTheListView(parent)) {
                itemParent = parent;
                addFocusListenerAsExpansionListener();
            }

            return super.getDropDownView(position, convertView, parent);

        }

        /**
         * The check against itemParent stops the focus listener being wrapped again for every row
         * of the same list.
         */
        private boolean isParentTheListView(final ViewGroup parent) {
            return parent != itemParent &&
                    parent != null &&
                    ListView.class.isAssignableFrom(parent.getClass());
        }

        /**
         * Keeps any focus listener the list already had and calls it from the wrapper, so setting
         * this one does not drop it.
         */
        private void addFocusListenerAsExpansionListener() {
            final OnFocusChangeListenerWrapper onFocusChangeListenerWrapper =
                    new OnFocusChangeListenerWrapper(itemParent.getOnFocusChangeListener(), spinnerListeners);
            itemParent.setOnFocusChangeListener(onFocusChangeListenerWrapper);
        }

        /**
         * True only while the caught drop-down list has focus; false before any list has been
         * shown.
         */
        public boolean isExpanded() {
            return null != itemParent && itemParent.hasFocus();
        }

        /**
         * Add a spinner listener for notification about expand and collapse actions.
         *
         * @param spinnerListener the listener to notify.
         */
        public void addSpinnerListener(final SpinnerListener spinnerListener) {
            spinnerListeners.add(spinnerListener);
        }

        /**
         * Returns true only if the listener was in the list.
         */
        public boolean removeSpinnerListener(final SpinnerListener spinnerListener) {
            return spinnerListeners.remove(spinnerListener);
        }

        /**
         * Passes focus changes to the listener it replaced, then turns them into expand or
         * collapse calls.
         */
        private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {

            private final Collection<SpinnerListener> spinnerListeners;
            private final View.OnFocusChangeListener originalFocusListener;

            private OnFocusChangeListenerWrapper(final View.OnFocusChangeListener originalFocusListener, final Collection<SpinnerListener> spinnerListeners) {
                this.spinnerListeners = spinnerListeners;
                this.originalFocusListener = originalFocusListener;
            }

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (null != originalFocusListener)
                    originalFocusListener.onFocusChange(v, hasFocus);

                callSpinnerListeners(hasFocus);
            }

            /**
             * Null entries are skipped.
             */
            private void callSpinnerListeners(boolean hasFocus) {
                for (SpinnerListener spinnerListener : spinnerListeners) {
                    if (spinnerListener != null) {
                        callSpinnerListener(hasFocus, spinnerListener);
                    }
                }
            }

            private void callSpinnerListener(boolean hasFocus, SpinnerListener spinnerListener) {
                if (hasFocus)
                    spinnerListener.onSpinnerExpanded();
                else
                    spinnerListener.onSpinnerCollapsed();
            }
        }

    }

    /**
     * Interface for notification about expand or collapse actions.
     */
    public interface SpinnerListener {

        /**
         * Called when the spinner list loses focus.
         */
        void onSpinnerCollapsed();

        /**
         * Called when the spinner list gains focus.
         */
        void onSpinnerExpanded();

    }

	/**
	 * Returns the string resource for the given ID in the current locale.
	 */
	private String NSLocalizedString(int aTextID){
		return getResources().getString(aTextID);
	}

}
