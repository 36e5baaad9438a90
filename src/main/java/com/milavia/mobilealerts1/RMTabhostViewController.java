/*
 * This activity hosts three tabs (dashboard, settings and the info web view), each running its own
 * activity inside a TabHost, and tints the tab icons to show which tab is pressed or selected.
 * onCreate runs onCreateTabHost, which takes the application object as shared global data, sets
 * the layout and builds the main register. It then calls reInitTabHost to prepare two tinted
 * bitmaps per tab, and only then createTabHost, because the touch listeners and updateTabs read
 * those bitmaps and colors. updateTabs repaints every tab on each tab change. The static helpers
 * recolor bitmaps, either pixel by pixel or with a single canvas fill in SRC_IN mode.
 */
package com.milavia.mobilealerts1;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.info.RMWebViewController;
import com.milavia.mobilealerts1.settings.RMSettingsViewController;

import java.util.Locale;

public class RMTabhostViewController extends TabActivity {

	/**
	 * The application object cast to RMGlobalData, assigned in onCreateTabHost; anything that
	 * reads it must run after that call.
	 */
	RMGlobalData GlobalData;

	/**
	 * Set at the start of onCreate; reInitTabHost reads the display metrics from it.
	 */
	public static Resources mResources;
	public TabHost mTabHost;

	/**
	 * The base colors paint unselected tabs and the selected colors paint the pressed or current
	 * tab; reInitTabHost sets them according to the theme.
	 */
	int baseColorImage;
	int baseColorText;
	int selectedColorImage;
	int selectedColorText;
	
	/**
	 * Each tab has a pair: the _inverted bitmap is tinted with baseColorImage and the _red bitmap
	 * with selectedColorImage, which is white when themeNr is not 0.
	 */
	Bitmap fa_tachometer_48_inverted;
	Bitmap fa_gears_48_inverted;
	Bitmap fa_info_48_inverted;
	Bitmap fa_tachometer_48_red;
	Bitmap fa_gears_48_red;
	Bitmap fa_info_48_red;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mResources = getResources();
        
        // This sets GlobalData, which the next line depends on.
        onCreateTabHost();
        
        GlobalData.setKeepScreenOn(this);
        GlobalData.applicationWasInBackground = true;
    }

    public void onCreateTabHost() {
    	// Android requires window features to be requested before setContentView.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );
    	
    	GlobalData = ((RMGlobalData)this.getApplicationContext());
		GlobalData.setGlobalFontScale(this);

    	
		setContentView( R.layout.rm_main_tabhost );
		GlobalData.setKeepScreenOn(this);
		FirebaseApp.initializeApp( this );

		GlobalData.globalMainRegister = new RMMainRegister( RMTabhostViewController.this, this );
		FirebaseCrashlytics.getInstance().log( "RMTabhostViewController RMMainRegister() done" );

		// Must come before createTabHost, whose updateTabs call assigns these bitmaps to the
		// icons.
		reInitTabHost();

		createTabHost();

		// The check only chooses which breadcrumb is logged to Crashlytics.
		if (GlobalData.globalTheme == null) {
			FirebaseCrashlytics.getInstance().log( "RMTabhostViewController RMMainRegister() GlobalData.globalTheme null" );
		} else {
			FirebaseCrashlytics.getInstance().log( "RMTabhostViewController RMMainRegister() createTabHost done" );
		}
    }   

    public void reInitTabHost() {
		// Theme 0 uses gray icons, white labels, a red selected icon and the global blue for the
		// selected label; other themes turn labels gray and the selected icon and label white.
		baseColorImage = Color.argb(255, 155, 155, 155);
		baseColorText = Color.WHITE;
		selectedColorImage = Color.argb(255, 255, 0, 0);
		selectedColorText = GlobalData.globalBlueColor;

		if (GlobalData.globalTheme.themeNr != 0) {
			baseColorImage = Color.argb(255, 155, 155, 155);
			baseColorText = Color.argb(255, 155, 155, 155);
			selectedColorImage = Color.WHITE;
			selectedColorText = Color.WHITE;
		}

		Bitmap temp;
		int dpValue = 36;
		// d is pixels per dp, so at density 2.0 the 36 dp icon becomes imageSize 72 px.
		float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				mResources.getDisplayMetrics());
		int imageSize = (int) (dpValue * d);

		// With DEBUG_FAST_START set, no icon bitmaps are built and the fields keep their previous
		// values.
		if (!RMGlobalData.DEBUG_FAST_START) {

			temp = GlobalData.globalTheme.getSymbolForDashboard(48);

			if (GlobalData.globalTheme.themeNr != 0) {
				temp = Bitmap.createScaledBitmap(temp, imageSize, imageSize,
						false);
			} else {
				// Theme 0 keeps the aspect ratio by fixing the height: a 96×48 symbol with
				// imageSize 72 becomes 144×72. Integer division truncates any fractional width.
				temp = Bitmap.createScaledBitmap(temp, (imageSize * temp.getWidth()) / temp.getHeight(), imageSize, false);
			}

			// Both tints come from the same scaled bitmap; colorImageFast draws into a copy, so
			// temp stays untinted for the second call.
			fa_tachometer_48_inverted = colorImageFast(temp, baseColorImage);
			fa_tachometer_48_red = colorImageFast(temp, selectedColorImage);
			temp = null;

			temp = GlobalData.globalTheme.getSymbolForConfiguration(48);

			if (GlobalData.globalTheme.themeNr != 0) {
				temp = Bitmap.createScaledBitmap(temp, imageSize, imageSize,
						false);
			} else {
				temp = Bitmap.createScaledBitmap(temp, (imageSize * temp.getWidth()) / temp.getHeight(), imageSize, false);
			}

			fa_gears_48_inverted = colorImageFast(temp, baseColorImage);
			fa_gears_48_red = colorImageFast(temp, selectedColorImage);
			temp = null;

			temp = GlobalData.globalTheme.getSymbolForInfo(48);

			if (GlobalData.globalTheme.themeNr != 0) {
				temp = Bitmap.createScaledBitmap(temp, imageSize, imageSize,
						false);
			} else {
				temp = Bitmap.createScaledBitmap(temp, (imageSize * temp.getWidth()) / temp.getHeight(), imageSize, false);
			}

			fa_info_48_inverted = colorImageFast(temp, baseColorImage);
			fa_info_48_red = colorImageFast(temp, selectedColorImage);
			temp = null;
		}
    }
    
    void createTabHost() {       
        Intent intent;
        TabHost.TabSpec spec;

        // TabActivity finds the TabHost in the layout just set by setContentView.
        mTabHost = getTabHost();
        final TabWidget tabWidget = mTabHost.getTabWidget();

        mTabHost.setBackgroundColor( Color.YELLOW  );
        
        // dashboard TAB 0
        intent = new Intent().setClass(this, RMDashBoardViewController.class);
        // The localized label serves as both the tab tag and the indicator text.
        String tabb = NSLocalizedString(R.string.Tab_Dash);
        spec = mTabHost.newTabSpec(tabb).setIndicator(tabb, getResources().getDrawable(R.drawable.fa_tachometer_32) ).setContent(intent);
        mTabHost.addTab(spec);
        // Child 0 is the dashboard indicator because tabs are added in order. ACTION_DOWN shows
        // the selected tint, and ACTION_UP restores the base tint only if this tab is not
        // selected. Returning false lets the TabHost still handle the touch as a tab click.
        tabWidget.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView image = ((ImageView)mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    image.setImageBitmap(fa_tachometer_48_red);
                }
                if(event.getAction() == MotionEvent.ACTION_UP && !v.isSelected()) {
                    image.setImageBitmap(fa_tachometer_48_inverted);
                }
                return false;
            }
        });      

        
        // settings TAB 1
        intent = new Intent().setClass(this, RMSettingsViewController.class);
        tabb = NSLocalizedString(R.string.Tab_Setting);
        spec = mTabHost.newTabSpec(tabb).setIndicator(tabb, getResources().getDrawable(R.drawable.fa_gears_32) ).setContent(intent);
        mTabHost.addTab(spec);
        tabWidget.getChildAt(1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView image = ((ImageView)mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon));
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    image.setImageBitmap(fa_gears_48_red);
	                }
	                if(event.getAction() == MotionEvent.ACTION_UP && !v.isSelected()) {
	                    image.setImageBitmap(fa_gears_48_inverted);
	                }
                return false;
            }
        }); 

        // WebView TAB 2
        intent = new Intent().setClass(this, RMWebViewController.class);
        tabb = NSLocalizedString(R.string.Tab_Info);
        spec = mTabHost.newTabSpec(tabb).setIndicator(tabb, getResources().getDrawable(R.drawable.fa_info_32) ).setContent(intent);
        mTabHost.addTab(spec);
        tabWidget.getChildAt(2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView image = ((ImageView)mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon));
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    image.setImageBitmap(fa_info_48_red);
	                }
	                if(event.getAction() == MotionEvent.ACTION_UP && !v.isSelected()) {
	                    image.setImageBitmap(fa_info_48_inverted);
	                }
                return false;
            }
        }); 

    	// This replaces the yellow set above with the theme's footer color.
    	mTabHost.setBackgroundColor( GlobalData.globalTheme.getFooterColor()  );

    	// Every tab switch, whether from touch or from setTab, repaints all indicators.
    	mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
    	    @Override
    	    public void onTabChanged(String tabId) {
                updateTabs(mTabHost);
    	    }
    	});
        // This line make the border of the child VIEW disappear
    	mTabHost.getTabWidget().setStripEnabled(false);
    	
        // Switching through every tab makes the TabHost create each tab's content activity once at
        // startup, and it finishes back on the dashboard.
        mTabHost.setCurrentTab( 0 );
        mTabHost.setCurrentTab( 1 );
        mTabHost.setCurrentTab( 2 );
        mTabHost.setCurrentTab( 0 );

        // Applies the colors and icons explicitly, in case no tab change fired the listener.
        updateTabs(mTabHost);
     	// Publishes this controller through the global data, so other code can reach setTab and
     	// setTabWidgetVisibility.
     	GlobalData.tabhostController = this;
    }
    
    
    public void setTab(int p) {
    	// An index at or beyond the tab count is ignored.
    	if (p<mTabHost.getTabWidget().getChildCount()) {
    		mTabHost.setCurrentTab(p);
    	}
    }
    
    
    /**
     * Works in two passes. First every indicator gets the base background and label color and the
     * theme font. Then the current tab's icon, label and background are overridden. The icon
     * indices 0 to 2 are fixed to the three tabs added in createTabHost.
     */
    void updateTabs(TabHost tabHost)
    {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			if (GlobalData.globalTheme.themeNr == 0) {
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor( getResources().getColor(R.color.HK_COLOR_BLACK));
			} else {
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor( GlobalData.globalTheme.getFooterColor());
			}
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(baseColorText);
			tv.setTypeface(GlobalData.globalTheme.getSelectedFont());
		}
		// Tabs that are not current get their base icon; the current tab's icon is set by the
		// switch below.
		if (tabHost.getCurrentTab()!=0) ((ImageView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageBitmap(fa_tachometer_48_inverted);
		if (tabHost.getCurrentTab()!=1) ((ImageView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon)).setImageBitmap(fa_gears_48_inverted);
		if (tabHost.getCurrentTab()!=2) ((ImageView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon)).setImageBitmap(fa_info_48_inverted);
		ImageView image = ((ImageView)tabHost.getTabWidget().getChildAt( tabHost.getCurrentTab() ).findViewById(android.R.id.icon));
		switch (tabHost.getCurrentTab()) {
		case 0:image.setImageBitmap(fa_tachometer_48_red);break;
		case 1:image.setImageBitmap(fa_gears_48_red);break;
		case 2:image.setImageBitmap(fa_info_48_red);break;
		}
		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
		tv.setTextColor(selectedColorText);
		// The selected indicator uses Color.BLACK in theme 0 and the footer color otherwise.
		if (GlobalData.globalTheme.themeNr == 0) {
			tabHost.getTabWidget().getChildAt( tabHost.getCurrentTab() ).setBackgroundColor( Color.BLACK );
		} else {
			tabHost.getTabWidget().getChildAt( tabHost.getCurrentTab() ).setBackgroundColor( GlobalData.globalTheme.getFooterColor() );
		}
    }


	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    
    @Override
    public void onResume() {
       	super.onResume();     
    }
   
    @Override
    public void onPause () {
       	super.onPause();     
        // This sets the slide animation used for the transition that is pausing this activity.
        this.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    public void setTabWidgetVisibility (int v) {
    	mTabHost.getTabWidget ().setVisibility(v);
    }
    
	private String NSLocalizedString(int res_id)
	{
		// Returns the string resource for the current locale.
		return getResources().getString(res_id);
	}

    // *** color changing

    // invert the RGB channels, keep alpha
    public static Bitmap invertBitmap(Bitmap bitmapIn){
         // Reads and writes one pixel at a time; for example, RGB (10, 20, 30) becomes (245, 235,
         // 225), and the alpha stays the same.
         Bitmap invertedBitmap = Bitmap.createBitmap(bitmapIn.getWidth(), bitmapIn.getHeight(), bitmapIn.getConfig());
         int heightBitmap = bitmapIn.getHeight();
         int widthBitmap = bitmapIn.getWidth();
         for(int i = 0; i < heightBitmap; ++i){
             for(int j = 0; j < widthBitmap; ++j){
                 int pixelColor = bitmapIn.getPixel(j, i);
                 int pixelAlpha = Color.alpha(pixelColor);
                 int pixelRed = Color.red(pixelColor);
                 int pixelGreen = Color.green(pixelColor);
                 int pixelBlue = Color.blue(pixelColor);
                 pixelRed = 255 - pixelRed;
                 pixelGreen = 255 - pixelGreen;
                 pixelBlue = 255 - pixelBlue;
                 int pixelColorNegative = Color.argb(pixelAlpha, pixelRed, pixelGreen, pixelBlue);
                 invertedBitmap.setPixel(j, i, pixelColorNegative);
             }
         }
         //return inverted Bitmap
         return invertedBitmap;
    }    

    /**
     * Subtracts each RGB channel from the single value color while keeping alpha; for example,
     * with color 200, a red value of 50 becomes 150.
     */
    public static Bitmap negativeImage(Bitmap bmpOriginal, int color) {
        Bitmap bmpInverted = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), bmpOriginal.getConfig());
        int heightBitmap = bmpOriginal.getHeight();
        int widthBitmap = bmpOriginal.getWidth();
        for(int i = 0; i < heightBitmap; ++i){
            for(int j = 0; j < widthBitmap; ++j){
                int pixelColor = bmpOriginal.getPixel(j, i);
                int pixelAlpha = Color.alpha(pixelColor);
                int pixelRed = Color.red(pixelColor);
                int pixelGreen = Color.green(pixelColor);
                int pixelBlue = Color.blue(pixelColor);
                pixelRed = color - pixelRed;
                pixelGreen = color - pixelGreen;
                pixelBlue = color - pixelBlue;
                int pixelColorNegative = Color.argb(pixelAlpha, pixelRed, pixelGreen, pixelBlue);
                bmpInverted.setPixel(j, i, pixelColorNegative);
            }
        }
        return bmpInverted;
    }
	    
    /**
     * SRC_IN keeps each pixel's existing alpha and replaces its color with c, so transparent areas
     * stay transparent and the icon's shape turns solid c. Edge pixels keep their partial alpha.
     * The copy is mutable, so the caller's bitmap is not changed. The time logged is the elapsed
     * milliseconds for the copy and fill.
     */
    public static Bitmap colorImageFast(Bitmap image, int c) {
    	long du;
    	long st=System.currentTimeMillis();
        Bitmap overlay = image.copy(image.getConfig(),true);
        Canvas canvas = new Canvas(overlay);
        canvas.drawColor(c, PorterDuff.Mode.SRC_IN);
        
    	du= System.currentTimeMillis();
    	int width = overlay.getWidth();
    	int height = overlay.getHeight();
		RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "colorImage %5d*%5d=%5d: %5d", width,height,width*height,(du-st) ));
    	
        return overlay;
    }

    public static Bitmap colorBitmapFast(Bitmap bmp, int red, int green, int blue) {
    	// Packs the channels as 0x00RRGGBB, so (255, 0, 0) becomes 0x00FF0000, with no alpha bits
    	// set.
    	int r = red<<16; 	
    	int g = green<<8; 	
    	
    	return colorImageFast(bmp, r|g|blue);
    }
    
    public static Bitmap colorImageOld(Bitmap image, int c) {
    	long du;
    	long st=System.currentTimeMillis();

    	// Splits c into its RGB bytes (0xFFFF0000 gives 255, 0, 0) and drops c's alpha.
    	Bitmap bmp = colorBitmapOld(image, 255 & (c >> 16), 255 & (c >> 8), 255 & (c >> 0));

    	du= System.currentTimeMillis();	    	
    	int width = bmp.getWidth();
    	int height = bmp.getHeight();
		RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "colorImage %5d*%5d=%5d: %5d", width,height,width*height,(du-st) ));

    	return bmp;
    }
	
   	public static Bitmap colorBitmapOld2(Bitmap bitmap, int red, int green, int blue) {
       // Copies to a mutable bitmap, reads all pixels into one array, recolors the array and
       // writes it back in bulk rather than calling setPixel per pixel.
       Bitmap bmpMonochrome = bitmap.copy(bitmap.getConfig(), true);

       int width = bitmap.getWidth();
       int height = bitmap.getHeight();
       int wigth2=width;

       int [] pixels = new int [width * height];
       // The stride is width and the region covers the full bitmap, so the array is filled row by
       // row.
       bmpMonochrome.getPixels ( pixels, 0, width, 0,0,wigth2, height);
       int[] productsAllChan = changeColorOld(Color.argb(0, red, green, blue),pixels);


       bmpMonochrome.setPixels(productsAllChan, 0, width, 0, 0,
               wigth2, height);
       return bmpMonochrome;
   }
    /**
     * Changes the array in place and returns the same array. Each pixel with any alpha keeps its
     * alpha byte and takes the RGB of color; for example, 0x80123456 with color 0x00FF0000 becomes
     * 0x80FF0000. Fully transparent pixels are left untouched.
     */
    public static int[] changeColorOld( int color, int[] p) {

    	for (int i = 0; i < p.length; i++) {
    		if ((p[i] & 0xFF000000) != 0) p[i] = (p[i] & 0xFF000000) | (0xFFFFFF&color);		
    	}

    	return p;
    }	
	
	/**
	 * Every pixel, transparent ones included, gets the given RGB with its own alpha, so alpha 0
	 * areas stay invisible.
	 */
	public static Bitmap colorBitmapOld(Bitmap bitmapIn, int red, int green, int blue){
        Bitmap coloredBitmap = Bitmap.createBitmap(bitmapIn.getWidth(), bitmapIn.getHeight(), bitmapIn.getConfig());
        int heightBitmap = bitmapIn.getHeight();
        int widthBitmap = bitmapIn.getWidth();
        for(int i = 0; i < heightBitmap; ++i){
            for(int j = 0; j < widthBitmap; ++j){
                int pixelColor = bitmapIn.getPixel(j, i);
                int pixelAlpha = Color.alpha(pixelColor);
                int pixelColorColored = Color.argb(pixelAlpha, red, green, blue);
                coloredBitmap.setPixel(j, i, pixelColorColored);
            }
        }
        //return colored Bitmap
        return coloredBitmap;
    }	
	
	
}
