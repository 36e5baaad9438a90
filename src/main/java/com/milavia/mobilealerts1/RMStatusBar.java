/*
 * Builds the title bar placed at the top of each screen. The constructor inflates
 * R.layout.rm_statusbar, inserts it into the given parent at a chosen index with a height derived
 * from the zoom scale or screen density, and looks up the title, back, delete and refresh views,
 * which it exposes as public fields. When a global theme exists, reinit applies its header image,
 * text colors, fonts and icon sizes, then hides or shows the back controls depending on the theme
 * number and the type of the owning activity. reinit can be called again later to reapply the
 * theme to the same views.
 */
package com.milavia.mobilealerts1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.configurator.RMSearchViewController;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewController;
import com.milavia.mobilealerts1.info.RMWebViewController;
import com.milavia.mobilealerts1.settings.RMSettingsViewController;

public class RMStatusBar {

	RMGlobalData	GlobalData;
	/**
	 * The owning activity; reinit checks its type to decide which back control is shown.
	 */
	Activity		statusBarContext;

	public LinearLayout	layoutStatusBar;
	public TextView		title;
	public TextView		leftButton;				// back label
	public ImageView	imageLeftButton;		// image
	public LinearLayout	leftButton2;			// shows delete-button
	public LinearLayout	layoutBack;				// layout
	public ImageView	imageBack;				// image
	public TextView		rightButton2;
	public LinearLayout	rightButtonLayout;		// show refresh
	public ImageView	rightButton;			// image

	//----------------------------------------------------------------------------------------------------------------
	//	constructor
	//----------------------------------------------------------------------------------------------------------------
	public RMStatusBar( Activity context, View parent, int myIndex) {
		
		statusBarContext = context;
				
		GlobalData = (RMGlobalData) context.getApplicationContext();
		
		LayoutInflater 	inflater = (LayoutInflater) statusBarContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View 			view;
		
		// Inflated without a parent so the height set below is applied when it is added.
		view = inflater.inflate( R.layout.rm_statusbar, null ); 	
		
		float zoom = GlobalData.getMagicZoomScale( context );
		// Height in pixels from the zoom scale, e.g. zoom 2.0 gives 50 px.
		int   height = (int)( 100.0f / zoom );
		
		if( zoom == 1.0f ) {
	      
			float density = statusBarContext.getResources().getDisplayMetrics().density;
			// At zoom 1.0 the density is truncated and floored at 1 before multiplying: density
			// 2.75 gives 2 * 50 = 100 px, density 0.75 gives 50 px.
			height = ((int)((density)<1?1:density)) * 50;
	    }
	    
	    // Full width of the parent, fixed height computed above.
	    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		
		((ViewGroup)parent).addView( view, myIndex, new ViewGroup.LayoutParams(params2) );
		
		layoutStatusBar 		= (LinearLayout) view.findViewById(R.id.RMDashboardStatusbar);
		title 					= (TextView) view.findViewById(R.id.RMDashboardStatusbar_Label_Title);

		leftButton 				= (TextView) view.findViewById(R.id.RMDashboardStatusbar_Label_Left);
		leftButton2 			= (LinearLayout) view.findViewById(R.id.RMDashboardStatusbar_Layout_Delete);
		imageLeftButton       	= (ImageView) view.findViewById(R.id.RMDashboardStatusbar_Image_Delete);

		layoutBack              = (LinearLayout) view.findViewById(R.id.RMDashboardStatusbar_Layout_Back);
		imageBack               = (ImageView) view.findViewById(R.id.RMDashboardStatusbar_Image_Back);

		rightButton2 			= (TextView) view.findViewById(R.id.RMDashboardStatusbar_Label_Right2);
		rightButtonLayout 		= (LinearLayout) view.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh);
		rightButton     		= (ImageView) view.findViewById(R.id.RMDashboardStatusbar_Image_Refresh);
				
		try {
		
			// Exceptions are ignored, so construction goes on when the theme is missing; reinit
			// applies fonts again when a theme exists.
			GlobalData.globalTheme.setSubviewFonts(layoutStatusBar);
						
		} catch (Exception e) {
		}

		layoutStatusBar.setTag( layoutStatusBar );
		
		//------------------------------------------------------------------------------------------------------------------------------
		//	Theme
		//------------------------------------------------------------------------------------------------------------------------------
		if( GlobalData.globalTheme != null ) {
		
			title.setTextColor( GlobalData.globalTheme.getTextColor( Color.WHITE ) );			
		}

		//---------------------------------------------------------------------------------------------------------
		//	set labels
		//---------------------------------------------------------------------------------------------------------
		leftButton.setText( NSLocalizedString( R.string.Back ) );
		
		if( GlobalData.globalTheme != null ) {

			// reinit dereferences globalTheme without checking, so it is only called when a theme
			// is set.
			reinit();
		}

		// The delete button starts hidden.
		leftButton2.setVisibility( View.GONE );
		
		rightButton2.setVisibility( View.VISIBLE );

		rightButton2.setText( NSLocalizedString( R.string.SEARCH_02 ) );

		if( GlobalData.globalTheme != null ){
			
			rightButton2.setTextColor( GlobalData.globalTheme.getTextColor( Color.RED ) );		
		}
				
		// The search label is set up and colored but ends hidden.
		rightButton2.setVisibility( View.GONE );

		// The delete image is always the red bitmap from global data, whatever the theme.
		imageLeftButton.setImageBitmap( GlobalData.bitmapDeleteRed );
		
		return;
	}
	
	//----------------------------------------------------------------------------------------
	//	reinit
	//----------------------------------------------------------------------------------------
	public void reinit() {

		// The header image is wrapped in a drawable using the activity's resources so it scales
		// for the display.
		Bitmap 			bitmap = GlobalData.globalTheme.getHeaderImage(statusBarContext);
		BitmapDrawable	background = new BitmapDrawable(statusBarContext.getResources(), bitmap);
		
		layoutStatusBar.setBackgroundDrawable(background);
		leftButton.setTextColor( GlobalData.globalTheme.getTextColor( Color.RED ) );
		title.setTextColor( GlobalData.globalTheme.getTextColor( Color.WHITE ) );
		
		// One color, the theme's text color with red as fallback, tints both symbols and the back
		// label.
		int	barButtonTextColor = GlobalData.globalTheme.getTextColor( Color.RED );
		// prepare top-back bitmap
		Bitmap bitmapSymbolBack = RMTabhostViewController.colorImageFast( GlobalData.globalTheme.getSymbolForBack(), barButtonTextColor );
		imageBack.setImageBitmap( bitmapSymbolBack );
		
		// prepare top-refresh bitmap
		Bitmap bitmapSymbolRefresh = RMTabhostViewController.colorImageFast( GlobalData.globalTheme.getSymbolForRefresh(), barButtonTextColor );
		
		// Pixels per dp, e.g. density 3.0 makes the 20 dp icon 60 px.
		float newScale = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1, statusBarContext.getResources().getDisplayMetrics() );
		
		// Theme 0 uses the predefined red refresh bitmap at 20 dp; other themes use the tinted
		// theme symbol at 32 dp.
		if( GlobalData.globalTheme.themeNr == 0 ) {
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
			layoutParams.width = layoutParams.height = (int) ( 20.0f * newScale);
			rightButton.setLayoutParams( layoutParams );
			
			rightButton.setImageBitmap( GlobalData.bitmapRefreshRed );
		
		} else {
		
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
			layoutParams.width = layoutParams.height = (int) ( 32.0f * newScale);
			rightButton.setLayoutParams( layoutParams );
			
			rightButton.setImageBitmap( bitmapSymbolRefresh );
		
		}
			
		GlobalData.globalTheme.setSubviewFonts( layoutStatusBar );
		
		// Theme 0 shows the text back label, other themes show the arrow layout.
		if( GlobalData.globalTheme.themeNr == 0 ) {
		
			layoutBack.setVisibility( View.GONE );
			leftButton.setVisibility( View.VISIBLE );
			
		} else {
		
			layoutBack.setVisibility( View.VISIBLE );
			leftButton.setVisibility( View.GONE );
		
		}
		
		// These checks run after the theme choice so they override it: settings and web screens
		// show no back control.
		if( statusBarContext instanceof RMSettingsViewController || statusBarContext instanceof RMWebViewController ) {
			
			layoutBack.setVisibility( View.GONE );
			leftButton.setVisibility( View.GONE );
		}

		// The dashboard always shows the text label and hides the arrow.
		if( statusBarContext instanceof RMDashBoardViewController ) {
			
			layoutBack.setVisibility( View.GONE );
			leftButton.setVisibility( View.VISIBLE );
		}
		
		if( statusBarContext instanceof RMSearchViewController ) {
		}		
	}
		
	// strings
    //-------------------------------------------------------------------------
    //    NSLocalizedString()
    //-------------------------------------------------------------------------

    private String NSLocalizedString(int	id ) {

        // Resolves the string through the activity's resources, so the current locale is used.
        return statusBarContext.getResources().getString( id );

    }
}
