/*
 * Shows a wheel picker filled from the launching intent's extras and, when Ready is pressed,
 * writes the chosen entry into the global theme settings, then closes. onCreate reads the list,
 * builds the adapter and selects the starting item. It then waits for the first layout pass so
 * that setApdaterParameter can size the rows from the wheel's real height. On Ready,
 * updateSettings applies the choice according to listType (1 sets the theme number, 2 sets the
 * font), stores the settings and refreshes the tab host, and only then does finish run.
 */
package com.milavia.mobilealerts1.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.wheelwidget.OnWheelChangedListener;
import com.milavia.mobilealerts1.helper.wheelwidget.OnWheelScrollListener;
import com.milavia.mobilealerts1.helper.wheelwidget.WheelView;
import com.milavia.mobilealerts1.helper.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class RMSettingsPickerViewControllerOld extends Activity {

	private RMGlobalData GlobalData;
	private LinearLayout linearLayoutMain;
	private Button buttonReady;
	private TextView labelHeader;
	
	/**
	 * Placeholder values only; onCreate replaces all four with intent extras before they are used.
	 */
	String listName = "?";
	int itemCount = 1;
	int itemSelected = 0;
	int listType = 0;

	ArrayWheelAdapter<String> adapter;
	ArrayList<String> itemList;

	WheelView wheel = null;
	/**
	 * Set only by the scroll listener, true from the start to the end of a scroll gesture.
	 */
	private boolean scrolling = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application object must be an RMGlobalData, or this cast throws ClassCastException.
		GlobalData = ((RMGlobalData)getApplicationContext());
		GlobalData.setGlobalFontScale(this);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.rm_settings_picker_viewcontroller_old);
		
		GlobalData.setKeepScreenOn( this );
			
		linearLayoutMain= (LinearLayout) findViewById(R.id.RMSettingsPicker_Main_Layout);
		buttonReady = (Button) findViewById(R.id.RMSettingsPicker_button_Ready);
		labelHeader = (TextView) findViewById(R.id.RMSettingsPicker_label_Header);
		wheel = (WheelView) findViewById(R.id.RMSettingsPicker_wheel);
		
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false );
		linearLayoutMain= GlobalData.globalTheme.setViewControllerBackgroundImage( linearLayoutMain, this );
			
		Intent myIntent = getIntent(); // gets the previously created intent
		// getExtras() must not be null, and itemList must be present because its size is read
		// below. A missing int extra reads as 0, so a missing listType makes updateSettings do
		// nothing.
		listName = myIntent.getExtras().getString("listName");
		itemList = (ArrayList<String>) myIntent.getExtras().getSerializable("itemList");
		itemCount = myIntent.getExtras().getInt("itemCount");
		itemSelected = myIntent.getExtras().getInt("itemSelected");
		listType = myIntent.getExtras().getInt("listType");
			
		buttonReady.setBackgroundResource( R.drawable.rm_button_grey_grey_black );
		buttonReady.setText(this.NSLocalizedString(R.string.Ready));
		GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonReady);
		int textColor = GlobalData.globalTheme.getTextColor( GlobalData.globalTextColor );
		labelHeader.setTextColor( textColor );
		
		labelHeader.setText( listName );
		
		// The wheel shows itemCount rows at once, and setApdaterParameter splits the wheel's
		// height by the same count.
		wheel.setVisibleItems(itemCount);
			
			// set item list
		int listItemsCount = itemList.size();
		// ArrayWheelAdapter takes an array, so the list is copied in order and wheel index i
		// matches itemList index i.
		String listItems[] = new String[listItemsCount];
		for (int i = 0; i < listItemsCount; i = i + 1) {
			listItems[i] = itemList.get(i);
		}
		adapter = new ArrayWheelAdapter<String>(this, listItems);
		
		adapter.setTextSize(18);
		
		// listType 2 is the font list; updateSettings case 2 reads the font name from itemList at
		// the wheel index.
		if( listType == 2)
		{
			adapter.setUseTextAsFont(true);
		} 
		// With a scale of 1.0, the row height in setApdaterParameter is just the wheel height
		// divided by itemCount.
		wheel.scaleHeight = 1.0f;
			
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(itemSelected);
			
			
		// getHeight() is 0 until the view has been laid out, so row sizing waits for the first
		// global layout.
		ViewTreeObserver vto = wheel.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{ 
		    @SuppressWarnings("deprecation")
		    @Override 
		    public void onGlobalLayout() 
		    { 
				// Removed first so the adapter is reset once, not on every later layout pass.
				wheel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        setApdaterParameter();
		    } 
		});	
			
			
		wheel.addChangingListener( new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if ( !scrolling ) {
				
				}
			}	
		});
		
		wheel.addScrollingListener( new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		
		buttonReady.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Settings are applied before finish so the tab host is already refreshed when
				// this screen closes.
				updateSettings();
				finish();
			}
		});
		
		
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts( linearLayoutMain );
	}
	
	/**
	 * Row height is the wheel height divided by itemCount times scaleHeight; for example, 300 px
	 * over 5 rows gives 60. With itemCount 0 the division is skipped and one row takes the full
	 * height. The adapter and selection are set again so the new height is used.
	 */
	void setApdaterParameter( ) {
		
		float itemHeight = wheel.getHeight();
		if ( itemCount != 0 ) {
			itemHeight = itemHeight/(itemCount*wheel.scaleHeight);
		}
		
		adapter.setItemHeight( (int) itemHeight);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(itemSelected);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Marks this screen as the active one in the shared global data each time it comes to the
		// front.
		GlobalData.activeViewController = this;
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true );
	}
	
	void updateSettings() {
		int currentItem;
		
		// Only listType 1 and 2 change anything; any other value leaves the settings untouched.
		switch ( listType ) {
			case 1:
				currentItem = wheel.getCurrentItem();
				// The wheel index becomes the theme number, so the list order must match the theme
				// numbering.
				GlobalData.globalTheme.themeNr = currentItem;
				GlobalData.updateSettingCells = true;
				GlobalData.globalTheme.fontBuffer = null;
				GlobalData.storeSettings();
				GlobalData.setBackgroundAlertColors();
				GlobalData.predefinedBitmaps();
				
				// The tab host is rebuilt, then tab 0 and then tab 1 are selected, which leaves
				// tab 1 showing.
				GlobalData.tabhostController.reInitTabHost();
		
				GlobalData.tabhostController.setTab( 0 );
				GlobalData.tabhostController.setTab( 1 );
				
				break;
				
			case 2:
				currentItem = wheel.getCurrentItem();
				String fontTextName = itemList.get( currentItem );
				GlobalData.globalTheme.fontName = fontTextName;
				// fontNr is looked up from the chosen name, and the font buffer is cleared so the
				// new font is loaded.
				GlobalData.globalTheme.fontNr = GlobalData.globalTheme.getFontNr( GlobalData.globalTheme.fontName );
				GlobalData.globalTheme.clearFontBuffer();
				
				GlobalData.updateSettingCells = true;
				GlobalData.setBackgroundAlertColors();
				GlobalData.storeSettings();
				GlobalData.tabhostController.setTab( 0 );
				GlobalData.tabhostController.setTab( 1 );
				break;
		}
		
	}	
	
	void restartApp() {

		// Starts the package's launch activity with CLEAR_TOP, which drops the activities above it
		// if it is already in the task.
		Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}
	
	private String NSLocalizedString( int resourceID ) {
		return getResources().getString( resourceID );
	}
	
}
