/*
 * Shows a wheel-style ListView from which the user picks one string of a list handed over in the
 * launching intent; Ready saves the choice into the global theme as the theme number (listType 1)
 * or the font name (listType 2) and closes the screen. The list is padded with itemOffset "-" rows
 * at each end, so the highlighted row, itemOffset rows below the first visible one, can hold the
 * first and last real entries. When scrolling stops, itemSelected becomes the first visible
 * position, which equals the highlighted entry's index in itemList. In font mode each real row is
 * drawn in the typeface it names.
 */
package com.milavia.mobilealerts1.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

public class RMSettingsPickerViewController extends Activity {

	private RMGlobalData GlobalData;
	
    private LinearLayout linearLayoutMain;
    private Button buttonReady;
    private TextView labelHeader;
    ListView pickerWheel;
    String listName = "?";
    ArrayList<String> itemList;
    ArrayList<Typeface> tfList;
    /**
     * Made odd in onCreate; half of it, rounded down, becomes itemOffset, the number of padding
     * rows at each end.
     */
    int itemCount = 1;
    /**
     * Index into the unpadded itemList; updated when the wheel comes to rest and read by
     * updateSettings.
     */
    int itemSelected = 0;
    int listType = 0; // 1 theme // 2 font
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalData = (RMGlobalData) getApplicationContext();
    	GlobalData.setGlobalFontScale(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.rm_settings_picker_viewcontroller);
        
        GlobalData.setKeepScreenOn(this);

        linearLayoutMain	= (LinearLayout) findViewById(R.id.RMSettingsPicker_Main_Layout);
        buttonReady 		= (Button) 		 findViewById(R.id.RMSettingsPicker_button_Ready);
        labelHeader 		= (TextView)	 findViewById(R.id.RMSettingsPicker_label_Header);
        
    	GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
  	
    	linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,this);

    	Intent intent = getIntent();
        // All five extras are read without checks; itemList must be a serialized ArrayList of
        // strings and itemSelected an index into it.
        listName = intent.getExtras().getString("listName");
        itemList = (ArrayList<String>) intent.getExtras().getSerializable("itemList");
        itemCount = intent.getExtras().getInt("itemCount");
        itemSelected = intent.getExtras().getInt("itemSelected");
        listType = intent.getExtras().getInt("listType");
        
        // For example 4 becomes 5 and gives itemOffset 2, while the default 1 gives itemOffset 0,
        // that is, no padding.
        if(itemCount % 2 == 0)
        	++itemCount;
        itemOffset = itemCount/2;
        
    	buttonReady.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
    	buttonReady.setText(NSLocalizedString(R.string.Ready));
        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonReady);
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        labelHeader.setTextColor(textColor);
        labelHeader.setText(listName);

    	pickerWheel = (ListView) findViewById(R.id.RMSettingsPicker_listView_Picker);
    	pickerWheel.setBackgroundResource(R.drawable.wheel_bg);
    	pickerWheel.setDivider(null);
    	pickerWheel.setDividerHeight(0);
        pickerWheel.setCacheColorHint(Color.TRANSPARENT);
    	pickerWheel.setChoiceMode(ListView.CHOICE_MODE_NONE);
    	pickerWheel.setClickable(false);
        pickerWheel.setSelector(R.drawable.rm_list_selector_none);
        pickerWheel.setVerticalScrollBarEnabled(false);
        pickerWheel.setHorizontalScrollBarEnabled(false);
        // Keine überscrollrand Darstellung
        pickerWheel.setOverScrollMode(View.OVER_SCROLL_NEVER);
    
    	// Order matters: buildTypeFaceList and setAdapterSelection both use pickerAdapter, which
    	// exists only once buildItemAdapter has run, and buildItemAdapter needs itemOffset from
    	// above.
    	buildItemAdapter();

    	buildTypeFaceList();

    	// The highlight is stored with the padding added, while setSelection puts padded row
    	// itemSelected at the top, which leaves real entry itemSelected exactly itemOffset rows
    	// lower, on the highlight.
    	setAdapterSelection(itemSelected);
    	// Listview scrollen.
    	pickerWheel.setSelection(itemSelected);
    	
        AbsListView.OnScrollListener ls = new AbsListView.OnScrollListener() {
        	public void onScroll(AbsListView view, int firtVisIt, int visCount, int totCount) {
        		// Moves the red highlight to the row itemOffset below the first visible one and
        		// redraws the rows.
        		if(firtVisIt != getAdapterSelection())
        		{
        			setAdapterSelection(firtVisIt);
        			pickerAdapter.notifyDataSetChanged();
        		}
        	}
        	
        	public void onScrollStateChanged(AbsListView view, int scrollState)
        	{
        		RMDbgLog.i("RMINFO","State: " + scrollState);
        		
        		// When the wheel stops, removing the padding from the highlight gives the first
        		// visible position, and scrolling it to the top again snaps the wheel to whole
        		// rows; with itemOffset 2 and first visible row 1, the highlight is padded row 3
        		// and itemSelected becomes 1.
        		if(scrollState == SCROLL_STATE_IDLE)
        		{
            		itemSelected = getAdapterSelection() - itemOffset;
            		pickerWheel.setSelection(itemSelected);
            		RMDbgLog.i("RMINFO","New selection: " + itemSelected);
        		}
        	}      	
        };
    	pickerWheel.setOnScrollListener(ls);

        buttonReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            	updateSettings();
            	finish();
            }
        });

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    @Override
    public void onResume() {
        super.onResume();

        GlobalData.FALogScreenName(this,"Picker");
        GlobalData.activeViewController = (Activity) this;
    }

    void updateSettings()
    {
        if(listType == 1)
        {
        	// The theme number is the row's position in itemList, so the list must be ordered by
        	// theme number starting at 0.
        	int themeNr = getSelection();
        	GlobalData.globalTheme.themeNr = themeNr;

      		// Symbole neu holen mit dem neuen Theme!
      		GlobalData.updateSettingCells = true;
      		GlobalData.globalTheme.fontBuffer = null;
      		GlobalData.storeSettings();

      		GlobalData.setBackgroundAlertColors();
      		GlobalData.predefinedBitmaps();

      		if(GlobalData.tabhostController != null)
      		{
      			// When the tab host exists it is rebuilt, then tab 0 and tab 1 are selected in
      			// turn, leaving tab 1 shown.
      			GlobalData.tabhostController.reInitTabHost();
      			GlobalData.tabhostController.setTab(0);
      	 		GlobalData.tabhostController.setTab(1);
      	 	}
        }
        else if(listType == 2)
        {
        	int fontNr = getSelection();
        	// The font name is the chosen list entry itself; fontNr is then looked up from that
        	// name with getFontNr.
        	String fontStr = itemList.get(fontNr);
       		GlobalData.globalTheme.fontName = fontStr;
       		GlobalData.globalTheme.fontNr = GlobalData.globalTheme.getFontNr(GlobalData.globalTheme.fontName);
      		// Buffer muss neu geholt werden!
      		GlobalData.globalTheme.clearFontBuffer();
      		// Symbole neu holen mit der neuen Schriftart!
      		GlobalData.updateSettingCells = true;
      		GlobalData.setBackgroundAlertColors();
      		GlobalData.storeSettings();
      		
      		if(GlobalData.tabhostController != null)
      		{
      	 		GlobalData.tabhostController.setTab(0);
      	 		GlobalData.tabhostController.setTab(1);
      	 	}
        }
    }
    
    void restartApp()
    {
        Intent i = getBaseContext().getPackageManager()
        .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private String NSLocalizedString(int strID)
    {
    	return this.getResources().getString(strID);
    }
    
    int itemOffset = 0;
    public RMPickerCell pickerAdapter = null;
    void buildItemAdapter() {
    	// With 3 entries and itemOffset 2 the array is 7 long: two "-", the three entries at
    	// positions 2 to 4, then two "-".
    	String[] fileNameArray = new String[itemList.size() + (2*itemOffset)];
    	int i;
    	for(i=0;i < itemOffset;++i)
    	{
    		fileNameArray[i] = "-";
    	}
    	for(;i < fileNameArray.length-itemOffset;++i)
    	{
    		fileNameArray[i] = (String) itemList.get(i-itemOffset);
    	}
    	for(;i < fileNameArray.length;++i)
    	{
    		fileNameArray[i] = "-";
    	}
    	pickerAdapter = new RMPickerCell(this, R.layout.rm_picker_cell, fileNameArray);
    	pickerWheel.setAdapter(pickerAdapter);
    }

    /**
     * Adapter for the wheel rows over the padded array; it reads itemOffset and tfList from the
     * enclosing activity.
     */
    public class RMPickerCell extends ArrayAdapter<String> {
    	private final Context context;
    	private final String[] Ids;
    	private final int rowResourceId;

    	public boolean useTextAsFont = false;
    	public int selectedIndex = -1;
    	public float fontSizeInDP = 30;

    	public RMPickerCell(Context cntxt, int resId, String[] items) {
    		super(cntxt, resId, items);
    		this.context = cntxt;
    		this.Ids = items;
    		this.rowResourceId = resId;
    	}

		/**
		 * If a row fails to build, the error is logged and reported, and the reused view or a
		 * fresh empty row is returned so the list keeps drawing.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try
	        	{
				view = getViewX(position,convertView,parent);
				}
				catch (final Exception e)
				{
					RMDbgLog.e("RMINFO", "Dashboard: "+position + "getView Exception: " + e.getMessage());
					GlobalData.showErrorPage(false,"Dashboard: "+position + " getView Exception: " + e.toString(),context);
					if(convertView == null) {
						LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(rowResourceId, parent, false);
					}
					else
						view = convertView;
				}
			return view;
		}

		public View getViewX(int position, View convertView, ViewGroup parent) {

    		View rowView = convertView;
    		// reuse views
    		ViewHolder viewHolder;

    		if (rowView == null) {
    			LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			rowView = inflater.inflate(rowResourceId, parent, false);
    			viewHolder = new ViewHolder();
    			viewHolder.textViewDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMPickerCell_TextDescription);
    			rowView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) rowView.getTag();
    		}
    		
    		// Schriftgröße in Pixel berechnen
    	    Resources r = context.getResources();
    	    // fontSizeInDP is truncated to int and scaled by display density, giving 60 at density
    	    // 2.0; that number is then passed to both setTextSize and setMaxTextSize.
    	    float px = TypedValue.applyDimension(
    	        TypedValue.COMPLEX_UNIT_DIP, 
    	        (int) fontSizeInDP, 
    	        r.getDisplayMetrics()
    	    );


    		String valueStr = (String) Ids[position];

    		// Only real entries get a visible color, red for the highlighted one and black for the
    		// rest; padding rows keep their "-" text but draw it transparent.
    		if(position >= itemOffset && position < Ids.length-itemOffset)
    		{
    			if(useTextAsFont == true)
    			{
    				Typeface tfTwo = (Typeface) tfList.get(position);
    				viewHolder.textViewDescription.setTypeface(tfTwo);
    			}

    			if(selectedIndex == position)
    				viewHolder.textViewDescription.setTextColor(Color.RED);
    			else
    				viewHolder.textViewDescription.setTextColor(Color.BLACK);
    		}
    		else
    			viewHolder.textViewDescription.setTextColor(Color.TRANSPARENT);

    		// AutoresizeTextview
    		viewHolder.textViewDescription.setLineSpacing(0, 1f);
    		viewHolder.textViewDescription.setGravity(Gravity.CENTER);
    		viewHolder.textViewDescription.setTextSize(px);
    		viewHolder.textViewDescription.setLines(1);
    		viewHolder.textViewDescription.setMaxTextSize(px);
    		viewHolder.textViewDescription.setText(" "+valueStr+" ");

    		return rowView;
    	}
    	class ViewHolder {
    		public AutoResizeTextView textViewDescription;
    	}
    }

    void buildTypeFaceList()
    {
    	// Only font lists get typefaces; for other lists tfList stays null and useTextAsFont stays
    	// false, so getViewX never reads it.
    	if(listType != 2)
    		return;

    	pickerAdapter.useTextAsFont = true;
    	
    	Typeface tfBase = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    	
    	tfList = new ArrayList<Typeface>();
    	// Default typefaces fill the padding slots so that tfList.get(position) lines up with the
    	// padded rows.
    	for(int i=0;i < itemOffset;++i)
    	{
    		tfList.add(tfBase);
    	}
    	
    	for (final String fontStr : itemList)
    	{
    		try
    		{
    			// Each entry is a file name under the system font folder; when loading throws, the
    			// default typeface is used instead so the list keeps one entry per row.
    			Typeface tfTemp = Typeface.createFromFile("/system/fonts/"+fontStr);
    			tfList.add(tfTemp);
    		}
    		catch(Exception e)
    		{
        		Typeface tfTemp = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                tfList.add(tfTemp);
                RMDbgLog.e("RMINFO","Exception buildTypeFaceList: " + e + " Name: " + fontStr);
    		}
    	}
    	
    	for(int i=0;i < itemOffset;++i)
    	{
    		tfList.add(tfBase);
    	}
    }

    void setAdapterSelection(int newSelection)
    {
    	// Converts an itemList index to a padded row position, for example 1 becomes 3 with
    	// itemOffset 2.
    	pickerAdapter.selectedIndex = newSelection + itemOffset;
    }

    int getAdapterSelection()
    {
    	return pickerAdapter.selectedIndex;
    }
    
    int getSelection()
    {
    	return itemSelected;
    }
}
