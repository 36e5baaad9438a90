package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class RMVirtualDeviceStartViewController extends Activity implements
		View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

	public RMGlobalData GlobalData;
	public RMUnits Units;

	private static int SCREEN_WIDTH_HOUR = 60 * 60;
	private static int SCREEN_WIDTH_DAY = 60 * 60 * 24;
	private static int SCREEN_WIDTH_WEEK = 60 * 60 * 24 * 7;

	private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45;
	private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65;
	private static Context ownContext;

	public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

	private long utcSeconds;
	private long utcSecondsStop;
	private long utcSecondsStopFirstInit;
	private int startMeasurementIndex;

	public boolean showOutdoorValues = true;

	private float yScaleFactor;

	private RMMultiDrawView multiDraw = null;

	ScaleGestureDetector SGD;

	private float scalePanHandler = 1.0f;

	private float arrayYOffsets[] = new float[10];
	private int arrayShowMeasurementsVirtualDevice[] = new int[10];
	private boolean multiDrawVisible = false;
	private boolean multiDrawUpdate = false;
	private float multidrawScale = 1.0f;

	private int screenWidthInSeconds;
	private int scaleMode;
	private int fadeoutCounter;
	private int nFilter;

	private SeekBar sliderDrawView;

	public void shootSound() {

		AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		// The shutter sound plays only when the notification volume is not muted.
		if (volume != 0) {
			MediaPlayer _shootMP = MediaPlayer.create(this,
					Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (_shootMP != null) {
				_shootMP.start();
			}
		}
	}
	 
	/**
	 * The view is measured and laid out at the full display size before drawing, so a view not yet
	 * attached still renders.
	 */
	public static Bitmap loadBitmapFromView(Context context, View v) {

		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		v.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
				v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);

		return bitmap;
	}

	public void takeScreenShootAndStore(View v) {
		Bitmap b = loadBitmapFromView(RMVirtualDeviceStartViewController.this,
				v);

		String mPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "screen_" + System.currentTimeMillis()
				+ ".jpeg";
		File imageFile = new File(mPath);

		OutputStream fout = null;
		try {
			fout = new FileOutputStream(imageFile);
			b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();

			// The call to sync is intended to flush the written JPEG to storage before it is
			// looked for.
			RunCmd("sync", true);

		} catch (FileNotFoundException e) {

			RMDbgLog.e("RMINFO", "VirtualDevice: FileNotFoundException " + e);
			GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);

		} catch (IOException e) {
			RMDbgLog.e("RMINFO", "VirtualDevice: IOException " + e);
			GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);
		}
	}
	
	/**
	 * Returns the exit value when wait is true, otherwise -1; -1 also signals that the command
	 * failed to start or was interrupted.
	 */
	public int RunCmd(String cmd, boolean wait)
	{
	    try
	    {
	        Process p = Runtime.getRuntime().exec(cmd);
	        int res = -1;
	        if (wait)
	        {
	            res = p.waitFor();
	        }
            RMDbgLog.i("RMINFO", "cmd: " + cmd + " exitVal = " + res);
	        return res;
	    }
	    catch (IOException e)
	    {
	        RMDbgLog.e("RMINFO", e.getLocalizedMessage());
	    }
	    catch (InterruptedException e)
	    {
	        RMDbgLog.e("RMINFO", e.getLocalizedMessage());
	    }
	    return -1;
	}
	
	void actionScaleMultidraw(int scaleMode) {
		this.scaleMode = scaleMode;
		fadeoutCounter = 1;

		long utcSecondsStopLastInit = utcSecondsStop;
		// The new window keeps the centre of the current window; for example a day centred on noon
		// becomes the hour from 11:30 to 12:30.
		long utcSecondMiddle = utcSecondsStopLastInit - ((utcSecondsStopLastInit - utcSeconds) / 2);

		switch (scaleMode) {
		case 0:
			screenWidthInSeconds = SCREEN_WIDTH_WEEK;
			utcSeconds = utcSecondMiddle - SCREEN_WIDTH_WEEK / 2;
			utcSecondsStop = utcSeconds + SCREEN_WIDTH_WEEK;
			break;
		case 1:
			screenWidthInSeconds = SCREEN_WIDTH_DAY;
			utcSeconds = utcSecondMiddle - SCREEN_WIDTH_DAY / 2;
			utcSecondsStop = utcSeconds + SCREEN_WIDTH_DAY;
			break;
		case 2:
			screenWidthInSeconds = SCREEN_WIDTH_HOUR;
			utcSeconds = utcSecondMiddle - SCREEN_WIDTH_HOUR / 2;
			utcSecondsStop = utcSeconds + SCREEN_WIDTH_HOUR;
			break;
		}

		// scaleMode values above 2 still reinit with the width unchanged; negative values change
		// nothing.
		if (scaleMode >= 0) {
			initMultiDraw(false, "actionScaleMultidraw");
		}
	}

	void initMultiDraw(boolean firstInit, String initFrom) {
		float magicDrawScale = GlobalData.getMagicDrawScale(this);
		multiDrawUpdate = true;
		long lastTime = System.currentTimeMillis();

		RMDbgLog.i("RMINFO", "VirtualDevice: init multidraw start " + firstInit + " " + initFrom);
		
		if (multiDraw != null) {
			multiDraw.setVisibility(View.VISIBLE);
		}

		int nrOfMeasurements = GlobalData
			.deviceGetNrOfMeasuremnts(sensorType);
		
		// The views, layers, menu and listeners are created only once; later calls just rescale
		// the existing layers.
		if (firstInit && !multiDrawVisible) {

			multiDraw = new RMMultiDrawView(this);

			RelativeLayout mainRelativeLayout = ((RelativeLayout)findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout));
			LinearLayout linearLayout = new LinearLayout(this);
			
			RelativeLayout.LayoutParams parameter2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			parameter2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parameter2.addRule(RelativeLayout.CENTER_VERTICAL);
			linearLayout.setLayoutParams(parameter2);

			linearLayout.setOrientation(LinearLayout.VERTICAL);

			linearLayout.addView(multiDraw);
			
			mainRelativeLayout.addView(linearLayout);

			RMTableBackgroundBuilder TBB = new RMTableBackgroundBuilder();
			TBB.activity = this;

			int metricsWidth = TBB.getMetricsWidth();
			int metricsHeight = TBB.getMetricsHeight();

			int statusBarHeight = getStatusBarHeight();
			int actionBarHeight = getActionBarHeight();

			int widthOfGrafik = metricsWidth - actionBarHeight;
			int heightOfGrafik = metricsHeight - statusBarHeight;

			RMDbgLog.e("RMINFO", "VirtualDevice: Grafik: width = " + widthOfGrafik + ", height = " + heightOfGrafik);

			// The graphic is always laid out in landscape, so the longer side becomes the width.
			if (widthOfGrafik < heightOfGrafik) {
				int swap = widthOfGrafik;
				widthOfGrafik = heightOfGrafik;
				heightOfGrafik = swap;
			}

			scalePanHandler = multidrawScale;

			int drawWidth = (int) (scalePanHandler * (float) widthOfGrafik);
			int drawHeight = (int) (scalePanHandler * (float) heightOfGrafik);

			scaleMode = 1;

			// Y-Werte initialisieren

			for (int layer = 0; layer < nrOfMeasurements; layer++) {
				arrayYOffsets[layer] = 0.0f;
			}

			// The first view ends at the current time and spans screenWidthInSeconds back.
			utcSecondsStop = (new Date()).getTime() / 1000;
			utcSeconds = utcSecondsStop - screenWidthInSeconds;
			utcSecondsStopFirstInit = utcSecondsStop;

			startMeasurementIndex = 0;

			// Hintergrundfarbe
			multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));
			multiDraw.RMMultiDrawViewInit(drawWidth, drawHeight, false);
			multiDraw.initDone = true;

			RMDbgLog.i("RMINFO","VirtualDevice: time for first init       : " + (System.currentTimeMillis() - lastTime) + " ms");
		}

		RMDbgLog.i("RMINFO","VirtualDevice: utcSeconds " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));

		// The margin in seconds matches the left and right frame in pixels; for example a day of
		// 86400 s, a frame of 45 px and a frame width of 1000 px give 86400*45/910, about 4272 s
		// on each side.
		int rand = (int) ((utcSecondsStop - utcSeconds) * (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * magicDrawScale
						/ (multiDraw.drawFrameWidth - (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * 2 * magicDrawScale))));

		ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayMeasurementUnit = GlobalData
				.deviceGetMeasurementUnitArray(sensorType);

		if (!showOutdoorValues) {
			arrayMeasurementUnit.set(4, RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
			arrayMeasurementUnit.set(5, RMGlobalData.UNIT_ENUM_TYPE.UNIT_PERCENT);
		}

		startMeasurementIndex = 0;

		// The search steps through the records in blocks of 100 and starts one block before the
		// first block whose timestamp reaches utcSeconds, so no record inside the window is
		// skipped; lists of 100 or fewer records always start at index 0.
		for (int nSearchStartIndex = 0; nSearchStartIndex < arrayPseudoMeasurementsRising
				.size() - 100; nSearchStartIndex += 100) {
			RMVirtualDeviceMeasurementRecord mr = arrayPseudoMeasurementsRising
					.get(nSearchStartIndex);
			if (mr.ts < utcSeconds) {
				continue;
			}
			startMeasurementIndex = nSearchStartIndex - 100;
			if (startMeasurementIndex < 0)
				startMeasurementIndex = 0;
			break;
		}

		long rainTime = System.currentTimeMillis();
		createRainMeasurements(60, startMeasurementIndex);

		RMDbgLog.i("RMINFO","VirtualDevice: time for createRainMeasurements: " + (System.currentTimeMillis() - rainTime) + " ms");

		boolean firstGraphicInit = true;
		boolean startIndexFound = false;

		int xOffset;
		float yBottom = 0, yTop = 1;
		float yMin = 0;
		float yMax = 1;
		boolean yValueInit = false;
		RMGlobalData.UNIT_ENUM_TYPE unitType = null;

		for (xOffset = 0; xOffset < nrOfMeasurements; xOffset++) {

			int nMeasurementIdx = swapPositionForType(xOffset);

			unitType = arrayMeasurementUnit.get(nMeasurementIdx);

			if (arrayShowMeasurementsVirtualDevice[xOffset] > 0) {
				yValueInit = false;
				for (int i = startMeasurementIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
					RMVirtualDeviceMeasurementRecord mr = arrayPseudoMeasurementsRising.get(i);

					if (mr.ts >= utcSeconds && mr.ts <= utcSecondsStop) {
						float val = getValueForPosition(nMeasurementIdx,mr);
						
						if (nMeasurementIdx == 0 && startIndexFound == false) {
							startMeasurementIndex = i;
							RMDbgLog.i("RMINFO", "VirtualDevice: time for startindex       : " + (System.currentTimeMillis() - lastTime)	+ " ms");
							startIndexFound = true;
						}

						// These two constants and MISSING_FLOAT_VALUE are skipped, so they never
						// widen or seed the value range.
						if (val == 43530.0f || val == 65295.0f || val == MISSING_FLOAT_VALUE) {
							continue;
						}
						if (yValueInit == false) {
							yValueInit = true;
							yMin = val;
							yMax = val;
						} else {
							if (val < yMin)
								yMin = val;
							if (val > yMax)
								yMax = val;
						}
					}
					if (mr.ts > utcSecondsStop)
						break;
				}
			}
			else {
				yValueInit = false;
			}

			// include the other shown measurements with the same unit in the range
			for (int i = 0; i < nrOfMeasurements; i++) {
				int nMeasurementIdx2 = swapPositionForType(i);

				RMGlobalData.UNIT_ENUM_TYPE unitType2 = arrayMeasurementUnit.get(nMeasurementIdx2);

				if (nMeasurementIdx == nMeasurementIdx2)
					continue;

				if (unitType2 != unitType)
					continue;
				if (arrayShowMeasurementsVirtualDevice[i] <= 0)
					continue;

				for (int j = startMeasurementIndex; j < arrayPseudoMeasurementsRising.size(); j++) {
					RMVirtualDeviceMeasurementRecord mr = arrayPseudoMeasurementsRising
							.get(j);
					if (mr.ts > utcSecondsStop)
						break;
					if (mr.ts < utcSeconds)
						continue;
					float val2 = getValueForPosition(nMeasurementIdx2,mr);

					if (val2 == 43530.0f || val2 == 65295.0f || val2 == MISSING_FLOAT_VALUE) {
						continue;
					}
					if (yValueInit == false) {
						yValueInit = true;
						yMin = val2;
						yMax = val2;
					} else {
						if (val2 < yMin)
							yMin = val2;
						if (val2 > yMax)
							yMax = val2;
					}
				}
			}

			// alle Rohdaten sind bekannt, dann Bereich festlegen
			if (yMin == yMax) {
				yMax = yMax + 1;
			}

			// Values are scaled by yScaleFactor and truncated, then padded by 2 on top and 1
			// below; for example yMax 21.6 with factor 1 gives a top of 23.
			yTop = (int) (yMax * yScaleFactor) + 2;

			yBottom = (int) (yMin * yScaleFactor) - 1;

			// Layers 4 and 5 are never drawn below zero.
			if ((xOffset == 4 || xOffset == 5) && yBottom < 0) {
				yBottom = 0;
			}
			// Layer 3 ignores the data and always uses a fixed range from -1 to 16.
			if (xOffset == 3) {
				yBottom = -1;
				yTop = 16;
			}

			// Layer 2 uses a fixed, very wide range, converted to inches when millimetres are not
			// selected.
			if (xOffset == 2) {
				yBottom = -100;
				yTop = 100000000;

				if (GlobalData.setting_Units_use_mm == false) {
					yBottom = Units.getInchFromMM(yBottom);
				}
				if (GlobalData.setting_Units_use_mm == false) {
					yTop = Units.getInchFromMM(yTop);
				}
			}

			// Danach Wertebereich um den Offset verschieben
			yBottom = yBottom - arrayYOffsets[xOffset];
			yTop = yTop - arrayYOffsets[xOffset];

			// the shifted range is carried over into the next layer
			yMin = yBottom;
			yMax = yTop;

			// widen the value range so that header and footer do not cover the curve
			float masterScale = getMasterScale();
			float headerHeight = 30 * masterScale * magicDrawScale;
			float footerSize = 1.4f;
			if (xOffset == 2) {
				footerSize = 1;
			}
			if (xOffset == 3) {
				footerSize = 2;
			}
			float footerHeight = footerSize * DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * masterScale * magicDrawScale;

			// Extra value space above and below is proportional to the pixel share of header and
			// footer; for example with a range of 100, a frame height of 600, header 30 and footer
			// 91, the top gains 100*30/479, about 6.3.
			float yRange = yTop - yBottom;
			float yTempTop = headerHeight * yRange
					/ (multiDraw.drawFrameHeight - (headerHeight + footerHeight));
			float yTempBottom = yRange * footerHeight
					/ (multiDraw.drawFrameHeight - (headerHeight + footerHeight));

			if (firstInit && !multiDrawVisible) {

				int rgb = Color.WHITE;

				switch (xOffset) {
				case 0: //orange
					rgb = Color.rgb(255, 128, 0);
					break;
				case 1: //yellow
					rgb = Color.YELLOW;
					break;
				case 2: //blue
					rgb = GlobalData.globalBlueColor;
					break;
				case 3: //white
					rgb = Color.WHITE;
					break;
				case 4: //dark green
					rgb = Color.rgb(0, 153, 0);
					break;
				case 5: //green
					rgb = Color.GREEN;
					break;
				}

				String layerName = "Layer " + xOffset;
				boolean graphAdded = multiDraw.addDrawView(utcSeconds - rand,
						utcSecondsStop + rand, yBottom - yTempBottom, yTop + yTempTop, rgb, layerName);

				// Only layer 0 clears its bitmap, so the other layers draw over it.
				if (xOffset != 0) {
					multiDraw.arrayGraphs.get(xOffset).clearBitmapAlways = 0;
				}
				
				if (!graphAdded)
					firstGraphicInit = false;

				multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE;

			} else {
				multiDraw.arrayGraphs.get(xOffset).xLeft = utcSeconds - rand;
				multiDraw.arrayGraphs.get(xOffset).xRight = utcSecondsStop
						+ rand;

				multiDraw.arrayGraphs.get(xOffset).yBottom = yBottom - yTempBottom;
				multiDraw.arrayGraphs.get(xOffset).yTop = yTop + yTempTop;

				multiDraw.arrayGraphs.get(xOffset).updateScaleXY();

				multiDraw.arrayGraphs.get(xOffset).draw_frame_footer = footerHeight;
			}

		}

		if (firstInit && !multiDrawVisible) {

			float layerLeft = utcSeconds - rand;
			float layerRight = utcSecondsStop + rand;
			// Footer and info layers use the range of the last layer, widened by 10 percent.
			float layerBottom = yBottom * 0.9f;
			float layerTop = yTop * 1.1f;

			boolean footerAdded = multiDraw.addFooterLayer(layerLeft, layerRight,
					layerBottom, layerTop);
			multiDraw.footerLayer.drawDircectly = 0;

			if (!footerAdded)
				firstGraphicInit = false;

			boolean infoAdded = multiDraw.addInfoLayer(utcSeconds - rand,
					utcSecondsStop + rand, layerBottom, layerTop);
			multiDraw.infoLayer.drawDircectly = 0;

			if (!infoAdded)
				firstGraphicInit = false;

			multiDraw.draw_frame_top = 30 * magicDrawScale;
			multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * magicDrawScale;

			if (firstGraphicInit)
				SGD = new ScaleGestureDetector(this, new ScaleListener());

			RMDbgLog.i("RMINFO","VirtualDevice: time for add info        : " + (System.currentTimeMillis() - lastTime) + " ms");
		} else {
			multiDraw.infoLayer.xLeft = utcSeconds - rand;
			multiDraw.infoLayer.xRight = utcSecondsStop + rand;

			multiDraw.infoLayer.yBottom = 0.9f * yBottom;
			multiDraw.infoLayer.yTop = 1.1f * yTop;

			multiDraw.infoLayer.updateScaleXY();
		}

		// The menu is only built when all layers were added; otherwise multidrawScale shrinks by
		// 20 percent for the next attempt.
		if (firstInit && !multiDrawVisible && firstGraphicInit) {

			float posx = multiDraw.drawFrameWidth;
			multiDraw.addMenu(posx, GlobalData.URL_INFO_GRAPHIC2);
			
			multiDraw.buttonMenuLayout.setOnClickListener(actionShowHideMenu);
			multiDraw.buttonSnapshotLayout.setOnClickListener(actionCaptureMultidraw);
			multiDraw.buttonShowValuesLayout.setOnClickListener(actionChangeScroll);
			multiDraw.buttonAverageLayout.setOnClickListener(actionChangeAverage);
			multiDraw.buttonInfoLayout.setOnClickListener(actionShowHideInfo);
			int checkedId = multiDraw.segmentButton2.getId();
			multiDraw.segmentTimeScale.check(checkedId);
			
			multiDraw.segmentTimeScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(RadioGroup group , int checkedId)
				{
					// Checks made while the menu is hidden are ignored.
					if(multiDraw.menuHidden == true)
					{
						return;
					}
					for (int i = 0; i < group.getChildCount(); i++) 
					{
						if (group.getChildAt(i).getId() == checkedId) 
						{
							RMDbgLog.i("RMINFO", "VirtualDevice: Radio check index " + i + " checkedId: " + checkedId);
							actionScaleMultidraw(i);
							break;
						}
					}
				}
			});
			
			
			multiDraw.buttonCloseLayout.setOnClickListener(actionShowHideInfo);
			
			multiDraw.menuHidden = false;
			multiDraw.fadeMenu();
			
			// Starting from -1, the increment sets the first filter state.
			nFilter = -1;
			incrementFilter();
			
			if(sliderDrawView == null)
			{
				addSlider(0, 0);
			}

			RMDbgLog.i("RMINFO","VirtualDevice: time for set action  : " + (System.currentTimeMillis() - lastTime) + " ms");
		}

		RMDbgLog.i("RMINFO","VirtualDevice: time for init layers      : " + (System.currentTimeMillis() - lastTime)	+ " ms");

		for (xOffset = 0; xOffset < nrOfMeasurements; xOffset++) {
			updateMultidrawLayer(xOffset, startMeasurementIndex);
		}

		if (firstInit) {
			multiDrawVisible = true;
		}

		findViewById(R.id.RMVirtualDeviceStart_Main_Layout2)
				.setVisibility(View.GONE);
		multiDraw.footerLayer.insertElementByString("u" + ";");

		RMDbgLog.i("RMINFO","VirtualDevice: time for redraw layers    : " + (System.currentTimeMillis() - lastTime) + " ms");

		multiDraw.invalidate();
		multiDrawUpdate = false;
		if (!firstGraphicInit) {
			multidrawScale *= 0.8f;
		}
	}

    View.OnClickListener actionShowHideMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          multiDraw.fadeMenu();
        }
      };
      
      View.OnClickListener actionChangeAverage = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  incrementFilter();
          }
        };
      
	View.OnClickListener actionCaptureMultidraw = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideMenuTakeScreenshot();
		}
	};

	View.OnClickListener actionChangeScroll = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			actionChangeScroll();
		}
	};
}
