/*
 * Builds a background BitmapDrawable for tables from an app-specific drawable resource.
 * buildDefaultTableBackground picks the resource and alpha from the application name, then either
 * wraps the bitmap directly or passes it to createDrawable. createDrawable scales the bitmap to
 * the real screen size, centres it and caches it in a static field. It also stores the activity
 * that getMetricsWidth and getMetricsHeight read, so it must run before them; failures yield a red
 * bitmap from drawErrorImage.
 */
package com.milavia.mobilealerts1.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;

import java.lang.reflect.Method;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.RMGlobalData;

// 
// Provides methods for creating a background bitmap to be used within a table view.
// 
public class RMTableBackgroundBuilder
{
	/**
	 * Static cache shared by every instance; once filled, createDrawable returns it whatever
	 * bitmap or alpha it is given.
	 */
	static BitmapDrawable globalBitmapDrawable;
	/**
	 * Set by createDrawable and read by getMetricsWidth and getMetricsHeight, which throw
	 * NullPointerException if called on a fresh instance before createDrawable.
	 */
	public Activity activity;
	
	/**
	 * Divides the screen-fit scale, so 2.0 yields an image half as wide.
	 */
	public float masterScale = 1.0f;
	
	// ============================================================================================
	public BitmapDrawable createDrawable(Activity activityParam, Bitmap myBitmap, int alpha)
	{
		activity 	= activityParam;
		int	w 		= myBitmap.getWidth();
		int	h		= myBitmap.getHeight();
	
		// Get display width and height
		int	fw 		= this.getMetricsWidth();
		int fh 		= this.getMetricsHeight();
		float scale = 0.0f;
		
	    // Fits the bitmap width to the shorter screen side: a 1080x1920 screen and a 1024-wide
	    // bitmap give scale 1080/1024, about 1.05, so width 1080.
	    if (fw > fh)
	       scale = ((float) fh / (float)w) / masterScale;
	    else
	       scale = ((float) fw / (float)w) / masterScale;
	    
	    int stretchedWidth  = (int) ((float)myBitmap.getWidth() * scale);
	    int stretchedHeight = (int) ((float)myBitmap.getHeight() * scale);
	    
	    // The pixel size is then treated as dp and multiplied by the display density; at density 3
	    // the 1080 becomes 3240.
	    stretchedWidth  = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, stretchedWidth, activity.getResources().getDisplayMetrics()));
	    stretchedHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, stretchedHeight, activity.getResources().getDisplayMetrics()));
	    
		// If the bitmap would need more than 50000000 bytes (4 bytes per pixel) use a bitmap half the size.
		if (stretchedWidth * stretchedHeight * 4 > 50000000)
		{
			FirebaseCrashlytics.getInstance().log("RMTableBackgroundBuilder createDrawable() w = " + stretchedWidth + ", h = " + stretchedHeight);
		
			// Halving both sides cuts the memory to a quarter.
			stretchedWidth = stretchedWidth / 2;
			stretchedHeight = stretchedHeight / 2;
		}

		// Only a successfully built drawable is cached; error images are returned without caching.
		BitmapDrawable resultDrawable = globalBitmapDrawable;
		// The if covers the whole try statement, so a cache hit skips scaling and both error
		// paths.
		if (resultDrawable == null)
	    try
	    {
			// There is a one-tenth margin around the bitmap.
			Bitmap globalBitmap = Bitmap.createScaledBitmap(myBitmap, stretchedWidth*8/10, stretchedHeight*8/10, true);
		
			resultDrawable = new BitmapDrawable(globalBitmap);
			
			resultDrawable.setGravity(Gravity.CENTER);
			resultDrawable.setAlpha(alpha); // 0 .. 255
			globalBitmapDrawable = resultDrawable;
	    }
	    catch (OutOfMemoryError e)
	    {
			RMDbgLog.e("RMINFO", "createDrawable error: " + e.toString());
			// The error image keeps the source bitmap's aspect ratio, not the stretched size.
			Bitmap bitmap = drawErrorImage(w, h, e.toString());
			resultDrawable = new BitmapDrawable(bitmap);
	    }
		catch (Exception e)
	    {
			RMDbgLog.e("RMINFO", "createDrawable exception: " + e.toString());
			Bitmap bitmap = drawErrorImage(w, h, e.toString());
			resultDrawable = new BitmapDrawable(bitmap);
	    }
	    return resultDrawable;
	}
	// ==========================================================================================
	public BitmapDrawable buildDefaultTableBackground(Activity activityParam)
	{
		// Requires the application object to be RMGlobalData; otherwise the cast throws
		// ClassCastException.
		RMGlobalData	GlobalData = (RMGlobalData) activityParam.getApplicationContext();	

		String			imageName	= "";
		int				alpha		= 50;

		// At most one name can match; for any other name imageName stays empty.
		if (GlobalData.stringAppName.equals("Mobile Alerts"))
		{
			imageName 	= "ma_appstart_640x1136_alpha";
			alpha 		= 255;
		}
		if (GlobalData.stringAppName.equals("ELV Alerts"))
		{
			imageName 	= "elv_icon_1024";
		}
		if (GlobalData.stringAppName.equals("Thermo Connect"))
		{
			imageName 	= "thermoconnect_icon_1024";
		}
		if (GlobalData.stringAppName.equals("WeatherHub"))
		{
			imageName 	= "tfa_icon_1024";
		}
		
		int         imgRes = activityParam.getResources().getIdentifier(imageName, "drawable", activityParam.getPackageName());
		Bitmap      bitmap = BitmapFactory.decodeResource(activityParam.getResources(), imgRes);	

		// directly use imported bitmaps
		if (GlobalData.stringAppName.equals("Mobile Alerts"))
			return new BitmapDrawable(bitmap);
		else
			return this.createDrawable(activityParam, bitmap, alpha);
	}
// ==========================================================================================
	Bitmap drawErrorImage(float w, float h, String text)
	{
		float ratio =  w / h;
		// Height is fixed at 300 and width follows the ratio: a 640x1136 source gives a 169x300
		// image.
		int width = (int)(ratio * 300.0f);
		int height = (int)300.0f;

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    
		Canvas tempCanvas = new Canvas(result);

    	Paint paint2 = new Paint();
    
    	tempCanvas.drawColor(Color.RED);
    
    	// Sets color
    	paint2.setColor(Color.BLACK);


	    text = "Graphic Error:\n" + text;
	    
	    // Text is cut into 60-character lines, at most 10, drawn 20 pixels apart from y 150; a
	    // 130-character message gives lines at 150, 170 and 190, and anything past 600 characters
	    // is dropped.
	    int wrapLen = 60;
	    for (int i = 0; i < 10; i++)
	    {
		    int from = i * wrapLen;
		    int to = from + wrapLen;
		    
		    if (to > text.length())
		    {
			    tempCanvas.drawText(text.substring(from, text.length()), 20.0f, 150.0f + i * 20, paint2);
			    break;
		    }
		    else
		    {
		    	tempCanvas.drawText(text.substring(from, to), 20.0f, 150.0f + i * 20, paint2);
		    }
	    }
	    // Only asks the runtime for a collection; it may be ignored.
	    System.gc();
	    
	    return result;
	}
	// ==========================================================================================
	public int getMetricsWidth()
    {
    	Display display = activity.getWindowManager().getDefaultDisplay();
    	
    	int screenWidth  = 0;
    	
    	DisplayMetrics 	dm 		= new DisplayMetrics();
    	
    	display.getMetrics(dm);
    	
    	// Starting value from DisplayMetrics; each later step that succeeds overrides it, so
    	// getRealSize wins when present.
    	screenWidth  = dm.widthPixels;
    	
    	   try 
           {
    		  // includes window decorations (statusbar bar/menu bar)
        	  Method mGetRawW = Display.class.getMethod("getRawWidth");
              // Looked up by reflection so that a Display without this method falls through to the
              // catch and keeps the earlier value.
              screenWidth = (Integer) mGetRawW.invoke(display);
           } catch (Exception ignored) 
           {
           }        
    	  try 
          {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            screenWidth = realSize.x;
          } catch (Exception ignored) 
          {
          }
     
    	  return screenWidth;

    }
    // ======================================================================================	
	public int getMetricsHeight()
    {
		Display display = activity.getWindowManager().getDefaultDisplay();
    	
    	int screenHeight  = 0;
    	
    	DisplayMetrics 	dm 		= new DisplayMetrics();
    	
    	display.getMetrics(dm);
    	
    	// Same chain as getMetricsWidth: DisplayMetrics, then getRawHeight, then getRealSize, the
    	// last success deciding.
    	screenHeight  = dm.heightPixels;
    	
    	   try 
           {
    		  // includes window decorations (statusbar bar/menu bar)
        	  Method mGetRawH = Display.class.getMethod("getRawHeight");
              screenHeight = (Integer) mGetRawH.invoke(display);
           } catch (Exception ignored) 
           {
           }        
    	  try 
          {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            screenHeight = realSize.y;
          } catch (Exception ignored) 
          {
          }
     
    	  return screenHeight;
    }
	    
	
}
