/*
 * Turns a sensor's virtual-device measurement rows into a private ZIP holding one CSV, then serves
 * that file over plain HTTP on port 8080 to other devices on the same Wi-Fi. A server thread
 * accepts connections and starts one response thread per client. A second thread repeatedly probes
 * every host of the Wi-Fi's /24 prefix while the server runs. Worker threads never touch views
 * directly: postMoreInfo and postServerInfo hand text to two Handlers created on the UI thread.
 * The shared serverRunning flag drives both background loops; onBackPressed clears it and finishes
 * after one second, and onDestroy closes the server socket.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Expects intent extras sensorDashboardIndex and scannedSensorRec, and optionally
 * markerSendCSVFile, all read in onCreate before initViewController runs.
 */
public class RMExportWebserverViewController extends Activity {

	/**
	 * Index into GlobalData.arrayDashBoard that selects sensorDeviceRec; a missing extra yields 0,
	 * the first dashboard entry.
	 */
	public int sensorDashboardIndex = 0;
	public RMSensorDeviceRecord sensorDeviceRec;
	public RMScannedSensorRecord scannedSensorRec;
    /**
     * Static, set from the scanned sensor's ID in initViewController; writeCSVFile uses it to look
     * up unit and format strings, so it must be set before the CSV is written.
     */
    static public RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    /**
     * Static so the server and response threads can reach the Activity; getWLANIPAddress reads the
     * WifiManager through it.
     */
    private static Context ownContext;
	RMGlobalData GlobalData = null;
    RMStatusBar statusBar;
    ProgressBar animatorLoadingData;
View insertPointStatusBar;
    View contentLayout;

public LinearLayout labelTopBackground;
public TextView labelMoreInfo;

    /**
     * Both Handlers are created in initViewController before any thread starts, so postMoreInfo
     * and postServerInfo never see null.
     */
    private Handler receiveHandlerLabelMoreInfo = null;
	private Handler receiveHandlerLabelServerInfo = null;

    /**
     * When true, the ZIP is rebuilt before the server starts; when false, requests are served
     * whatever fileName already holds, and an absent file ends in the IOException path of the
     * response thread.
     */
    public boolean markerSendCSVFile;

    public String pathDataLocalTmp = "/data/local/tmp/";

public ArrayList<RMVirtualDeviceMeasurementRecord> arrayProcessedPseudoMeasurements;
    /**
     * Used both as the stored file name and as the download path, so a request line containing
     * "GET /weatherstation_export.zip" gets the file.
     */
    String fileName = "weatherstation_export.zip";

	
	public boolean alertVisible = false;
	
	/**
	 * Loop condition for the server and ping threads; set true just before they start and cleared
	 * by onBackPressed.
	 */
	boolean serverRunning = false;
	ServerSocket httpServerSocket;
	HttpServerThread httpServerThread;
	String msgLog = "";
	/**
	 * Static and incremented once per pass of the accept loop, so the first client is reported as
	 * request 1.
	 */
	static int numberOfRequests = 0; 
	public TextView labelServerInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ownContext = this;
       	// No title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The cast holds only if the application class is RMGlobalData.
		GlobalData = (RMGlobalData) this.getApplicationContext();
		GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_sensor_export_webserver_viewcontroller);
		GlobalData.setKeepScreenOn(this);
        insertPointStatusBar = findViewById(R.id.RMExportWebserver_Main_Layout2);
        statusBar = new RMStatusBar(this,insertPointStatusBar ,0);
        LinearLayout allViews = (LinearLayout)findViewById(R.id.RMExportWebserver_Main_Layout);
        GlobalData.setMagicScreenScaler(this, allViews, false, false);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

		statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

		// Main Layout
		contentLayout = findViewById(R.id.RMExportWebserver_Main_Layout3);
		animatorLoadingData = (ProgressBar)findViewById(R.id.RMExportWebserver_ProgressBar);
        stopAnimator();

		labelServerInfo = (TextView)findViewById(R.id.RMExportWebserver_TextInfo);
		labelServerInfo.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		labelServerInfo.setText("Start ...");
        labelTopBackground = (LinearLayout) findViewById(R.id.RMExportWebserver_Main_LayoutEdit);
		labelMoreInfo = (TextView)findViewById(R.id.RMExportWebserver_label_MoreInfo);

        Intent intent = getIntent();
		// getExtras() must not be null here, otherwise onCreate throws.
		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");

        scannedSensorRec = (RMScannedSensorRecord)intent.getExtras().getSerializable("scannedSensorRec");
		markerSendCSVFile = intent.getBooleanExtra("markerSendCSVFile", false);

		// Throws if the index lies outside arrayDashBoard.
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        initViewController();
		
	}
	
	/**
	 * Sets up colors and label handlers and starts the web server and ping threads
	 */
	public void initViewController() {

        insertPointStatusBar.setBackgroundColor(GlobalData.globalFrameColor);
        contentLayout.setBackgroundColor(Color.WHITE);
        labelTopBackground.setBackgroundColor(Color.WHITE);

        labelMoreInfo.setTextColor(Color.BLACK);

        sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);

        receiveHandlerLabelMoreInfo = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String msgNetworkInfo = msg.getData().getString("message");

                if(msgNetworkInfo != null){
                    labelMoreInfo.setText(msgNetworkInfo);
                }
                return true;
            }
        });

		receiveHandlerLabelServerInfo = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				
				 String msgNetworkInfo = msg.getData().getString("message");
								
				    if(msgNetworkInfo != null){
					labelServerInfo.setText(msgNetworkInfo);
				} 
				return true;
			}
		});
		
		// The CSV is written synchronously on the UI thread before the server thread exists, so
		// the first download cannot see a half-written file.
		if (markerSendCSVFile) {
			// the rows the virtual device history showed
			arrayProcessedPseudoMeasurements = sensorDeviceRec.measurementsVirtualDevice;
			writeCSVFile();
		}

		httpServerThread = new HttpServerThread();
		// Set before start so the server's loop condition is true on its first check.
		serverRunning = true;
		httpServerThread.start();
								
		Thread tHttpPingThread = new HttpPingThread();
		tHttpPingThread.start();	   

		alertVisible = false;
	
	}
	
	/**
	 * Writes fileName into the app's files: a ZIP with one CSV, a line per row with the values the
	 * virtual device history table shows (time, temperature, humidity, wind direction, speed, gust, rain).
	 */
	void writeCSVFile() {
		// The header uses unit indexes 0 (temperature), 1 (humidity), 4 (wind speed), 5 (gust) and
		// 2 (rain), so the unit list for sensorType must hold at least six entries.
		ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		ArrayList<String> arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
		RMUnits MAUnits = new RMUnits();
		StringBuilder csv = new StringBuilder(String.format("Time;Temperature (%s);Humidity (%s);Wind direction;Wind speed (%s);Gust (%s);Rain (%s)\r\n",
				arrayUnitsStr.get(0), arrayUnitsStr.get(1), arrayUnitsStr.get(4), arrayUnitsStr.get(5), arrayUnitsStr.get(2)));
		for (RMVirtualDeviceMeasurementRecord record : arrayProcessedPseudoMeasurements) {
			// Rain is stored as a click count. For example, rf = 3 gives 3 ×
			// RAIN_SENSOR_CLICK_IN_MM millimetres, which is then converted to inches when the mm
			// setting is off.
			float rain = record.mesRecRain.rf * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
			if (!GlobalData.setting_Units_use_mm) {
				rain = MAUnits.getInchFromMM(rain);
			}
			// Locale.ENGLISH keeps the rain decimal point a dot (1.5, not 1,5). Fields are
			// separated by semicolons and lines end in CRLF. Gust uses format index 4, the same as
			// wind speed.
			csv.append(String.format(Locale.ENGLISH, "%s;%s;%s;%s;%s;%s;%.1f\r\n",
					GlobalData.RMgetTimeDateStringFromGlobalSettings(record.ts),
					GlobalData.getFormattedValueString(0, arrayFormatScrollStr, MAUnits.getConvertedTemperatue(record.mesRecTempOutdoor.t1)),
					GlobalData.getFormattedValueString(1, arrayFormatScrollStr, record.mesRecTempOutdoor.h),
					record.mesRecWind.getDirectionString(record.mesRecWind.wd),
					GlobalData.getFormattedValueString(4, arrayFormatScrollStr, MAUnits.getConvertedSpeedFromMeterPerSeconds(record.mesRecWind.ws)),
					GlobalData.getFormattedValueString(4, arrayFormatScrollStr, MAUnits.getConvertedSpeedFromMeterPerSeconds(record.mesRecWind.wg)),
					rain));
		}
		try {
			// MODE_PRIVATE overwrites any earlier export of the same name.
			ZipOutputStream zip = new ZipOutputStream(openFileOutput(fileName, MODE_PRIVATE));
			zip.putNextEntry(new ZipEntry("weatherstation_export.csv"));
			zip.write(csv.toString().getBytes("UTF-8"));
			// Closing finishes the entry and writes the ZIP's central directory; without it the
			// archive cannot be opened.
			zip.close();
		} catch (IOException e) {
			RMDbgLog.e("RMINFO", "Error: " + e.toString());
			// Safe to touch the view directly here because this method is only called from
			// initViewController on the UI thread.
			labelMoreInfo.setText("Error: " + e.toString());
		}
	}

	/**
	 * Returns the IpAddress (old school way ...)
	 * @return IpAddress
	 */
	private String getIpAddressOld() {

		String ip = "";
		try {
		    Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
			    .getNetworkInterfaces();
		    while (enumNetworkInterfaces.hasMoreElements()) {
		        NetworkInterface networkInterface = enumNetworkInterfaces
			        .nextElement();
		        Enumeration<InetAddress> enumInetAddress = networkInterface
			        .getInetAddresses();
		        while (enumInetAddress.hasMoreElements()) {
		            InetAddress inetAddress = enumInetAddress.nextElement();
		
		            if (inetAddress.isSiteLocalAddress()) {
		                ip += inetAddress.getHostAddress();
		            }
		        }
		    }
		} catch (SocketException e) {
			
			RMDbgLog.e("RMINFO", "Error: " + e.toString());
			labelMoreInfo.setText("Error: " + e.toString());
		}
		
		return ip;
	}
	
	/**
	 * Returns the WLANIPAddress (from WLAN Service)
	 * @return WLANIPAddress
	 */
	private String getWLANIPAddress() {

		String ip = "";

		try {
	        WifiManager wm = (WifiManager)ownContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        int ipAddress = 0;
	        ipAddress = wm.getConnectionInfo().getIpAddress();
	        ip = String.format(Locale.ENGLISH, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

		} catch (Exception e) {
			RMDbgLog.e("RMINFO", "Error: " + e.toString());
			labelMoreInfo.setText("Error: " + e.toString());
		}
        return ip;
    }
	
	/**
	 * Returns only the first three octets of the Wi-Fi address, for example "192.168.0";
	 * checkHosts appends ".1" to ".254" to it.
	 */
	private String getWLANIPNetmask() {

		String ip = "";

		try {
	        WifiManager wm = (WifiManager)ownContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        int ipAddress = 0;
	        ipAddress = wm.getConnectionInfo().getIpAddress();
	        ip = String.format(Locale.ENGLISH, "%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff));

		} catch (Exception e) {
			RMDbgLog.e("RMINFO", "Error: " + e.toString());
			labelMoreInfo.setText("Error: " + e.toString());
		}
        return ip;
    }

	// helpers
	void postMoreInfo(String msg) {
		// obtainMessage takes a pooled Message, and sendMessage queues it to the Handler's thread,
		// the UI thread, so any worker may call this.
		Message updateMsg = receiveHandlerLabelMoreInfo.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", msg);
		updateMsg.setData(bundle);
		receiveHandlerLabelMoreInfo.sendMessage(updateMsg);
	}

	void postServerInfo(String msg) {
		Message updateMsg = receiveHandlerLabelServerInfo.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", msg);
		updateMsg.setData(bundle);
		receiveHandlerLabelServerInfo.sendMessage(updateMsg);
	}
	
	
	private class HttpServerThread extends Thread {

	    /**
	     * If the port is already bound, the ServerSocket constructor throws, the error is posted,
	     * and the thread ends without serving.
	     */
	    static final int HttpServerPORT = 8080;

	    @Override
	    public void run() {
	        Socket socket = null;

	        try {
	        	RMDbgLog.i("RMINFO", "HttpServerThread(): running");
	        	
	           // Kept in a field so onDestroy can close it from the UI thread.
	           httpServerSocket = new ServerSocket(HttpServerPORT);

	           String strserverAddress = "http://" + getWLANIPAddress(); 
	           String msgUpdateServerInfo =
	        	   String.format(NSLocalizedString(R.string.EXPORT_30), strserverAddress, HttpServerPORT);

	               msgUpdateServerInfo =  msgUpdateServerInfo +
	                       String.format(NSLocalizedString(R.string.EXPORT_41));

	               msgUpdateServerInfo =  msgUpdateServerInfo + "\n\n";

	           msgUpdateServerInfo =  msgUpdateServerInfo + NSLocalizedString(R.string.EXPORT_31);
	           postMoreInfo(msgUpdateServerInfo);
	           
	           postServerInfo(NSLocalizedString(R.string.EXPORT_38));

	            // accept blocks, so clearing serverRunning alone takes effect only after one more
	            // connection. Closing the socket in onDestroy makes accept throw instead, which
	            // lands in the outer catch.
	            while (serverRunning) {
	                numberOfRequests ++;

	                socket = httpServerSocket.accept();
	                
	                HttpResponseThread httpResponseThread = new HttpResponseThread(socket, "Welcome", numberOfRequests, ownContext);
	                httpResponseThread.start();
	            }

                // Reached only when the loop ends by the flag rather than by an exception.
                if (httpServerSocket != null) {
                        try {
                                httpServerSocket.close();
                        } catch (IOException e) {
                        	RMDbgLog.e("RMINFO", "Error: " + e.toString());
                        	postMoreInfo("Error: " + e.toString());
                        }
                }

	            RMDbgLog.i("RMINFO", "HttpServerThread(): finished");
	            
	        } catch (IOException e) {
	        	RMDbgLog.e("RMINFO", "Error: " + e.toString());
	        	postMoreInfo("Error: " + e.toString());
	        }
	    }

	}
	
	private void checkHosts(String subnet) {
		// isReachable waits 5 ms per address, giving at least about 1.3 s per pass over 254
		// addresses when none answer.
		int timeout = 5;
		String strAddress = "";

	    try {
	    	// Probes .1 through .254, skipping the network (.0) and broadcast (.255) addresses.
	    	for (int i = 1; i < 255; i++) {

	    		strAddress = subnet + "." + i;

	    		InetAddress inetAddress = InetAddress.getByName(strAddress);

	    		// Reachable hosts are only logged, and nothing is kept. An IOException aborts the
	    		// rest of the pass, and HttpPingThread then starts a new one.
	    		if (inetAddress.isReachable(timeout)) {
	    			RMDbgLog.i("RMINFO", "HttpPingThread checkHosts: " + strAddress + " is reachable");
	    		}
	    	}
	    } catch (UnknownHostException e) {
	    	RMDbgLog.i("RMINFO", "HttpPingThread checkHosts: UnknownHostException e : " + e);
	    } catch (IOException e) {
	    	RMDbgLog.i("RMINFO", "HttpPingThread checkHosts(): IOException e : " + e);
	    }
	}

	private class HttpPingThread extends Thread {
		@Override
		public void run() {
			
			RMDbgLog.i("RMINFO", "HttpPingThread(): running");
			
			String subnet = "";
			// The prefix is read once, so a Wi-Fi change while the server runs is not picked up.
			subnet = getWLANIPNetmask();
			
			// Runs pass after pass with no pause until the flag is cleared.
			while (serverRunning) {
				checkHosts(subnet);
			}
			
			RMDbgLog.i("RMINFO", "HttpPingThread(): finished");
		}
	}

	private class HttpResponseThread extends Thread {

	    Socket socket;
	    int numberOfRequests;
	    String  userMessage;
	    Context context;

	    HttpResponseThread(Socket socket, String msg, int msgcount, Context c) {
	        this.socket = socket;
	        numberOfRequests = msgcount;
	        this.context = c;

	        // The page text is built from resources, followed by a link to fileName relative to
	        // the server root.
	        userMessage = NSLocalizedString(R.string.EXPORT_32);
            userMessage = userMessage + "<BR><BR><BR>";
            userMessage = userMessage + "<A href=\"" + fileName + "\">" + fileName + "</A>";
	    }

	    @Override
	    public void run() {
	        BufferedReader is;
	        PrintWriter os;
	        String request = null;

	        try {
	            is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	            // Only the request line is read; headers and any body are ignored.
	            request = is.readLine();
	            os = new PrintWriter(socket.getOutputStream(), true);

	            // A client that closes without sending a line gets no response.
	            if (request == null) {
	            return;
	            }

                // which file ?
                String hostAddress = socket.getInetAddress().toString();
                String strInfo = NSLocalizedString(R.string.EXPORT_33)+ " " + hostAddress;

                strInfo = strInfo + " (" + numberOfRequests + ")";
                postServerInfo(strInfo);


                boolean getDemoFile = false;

                String theFileName = "GET /";
                theFileName = theFileName + fileName;
                // Uses a substring match, so a query such as "GET /weatherstation_export.zip?x=1"
                // still downloads. Any other path gets the HTML page.
                if(request.contains(theFileName)){

                    getDemoFile = true;
                }

                if(!getDemoFile) {

                    // Show user some information.
                    String response =
                            "<html>" +
                                    "<head>" +
                                    "</head>" +
                                    "<body>" +
                                    "<br><br><br><center><B>"+
                                    userMessage +
                                    "</center></body></html>";

                    // Writes the status line and headers by hand, each ending in CRLF, with an
                    // empty line before the body.
                    os.print("HTTP/1.0 200" + "\r\n");
                    os.print("Content type: text/html" + "\r\n");
                    os.print("Content length: " + response.length() + "\r\n");
                    os.print("\r\n");
                    os.print(response + "\r\n");
                    os.flush();

                    socket.close();
                }
                else{

                    FileInputStream fis = openFileInput(fileName);
                    BufferedInputStream bis = new BufferedInputStream(fis);

                    // The channel size gives the file length used to size the buffer, so the file
                    // must fit in an int-sized array.
                    long dataLength = fis.getChannel().size();

                    postServerInfo(NSLocalizedString(R.string.EXPORT_34) + " " + dataLength + " Bytes..");

                    byte[] bdata = new byte[(int)dataLength];

                    bis.read(bdata, 0, (int) dataLength);

                    bis.close();

                    postServerInfo(NSLocalizedString(R.string.EXPORT_35));

                    // Bytes go out through the raw socket stream because the PrintWriter is only
                    // for text, so the ZIP is sent unchanged.
                    OutputStream ou = socket.getOutputStream();

                    os.print("HTTP/1.0 200" + "\r\n");
                    os.print("Content type: application/zip" + "\r\n");
                    os.print("Content length: " + dataLength + "\r\n");
                    os.print("\r\n");
                    // send the buffered header before the raw file data
                    os.flush();
                    ou.write(bdata,0 ,(int)dataLength);

                    ou.flush();

                    socket.close();

                    String strPercentualTime = "";

                    // EXPORT_36 is formatted with the file name and its byte count.
                    strPercentualTime =  String.format(NSLocalizedString(R.string.EXPORT_36), fileName, dataLength);


                    postServerInfo(strPercentualTime);

                }

	        } catch (UnknownHostException e) {
	        	RMDbgLog.e("RMINFO", "Error: " + e.toString());
	        	postMoreInfo("Error: " + e.toString());
	        } catch (IOException e) {
	        	RMDbgLog.e("RMINFO", "Error: " + e.toString());
	        	postMoreInfo("Error: " + e.toString());
	        }
	    }
	}

    // button actions
    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

	@Override
	public void onBackPressed() {

        // before we leave we shut down the threads, then go back after a short delay

        serverRunning = false;

        // Waits 1000 ms with ignored 250 ms ticks before finishing, giving the background threads
        // time to see the cleared flag.
        new CountDownTimer(1000, 250) {

            public void onTick(long msUntilFinished) {
            }

            public void onFinish() {

                finish();
            }
        }.start();
	}

    // Standard Activity calls !
    //
    // OnStart
    @Override
    public void onStart()
    {
        super.onStart();

        statusBar.title.setText(NSLocalizedString(R.string.EXPORT_04));
    }


    // OnResume
	@Override
	public void onResume() {
	    super.onResume();

        // Logs the screen name with the sensor ID, for example "Export" followed by the scanned
        // sensor's ID.
        String resumeStr = String.format("%s %s", "Export", scannedSensorRec.sensorID);
        GlobalData.FALogScreenName(this, resumeStr);

	    // Registered as the active screen before the background check, which may finish this
	    // Activity at once.
	    GlobalData.activeViewController = this;

        // On return from background, the Activity closes when the always-start-with-dashboard
        // setting is on; otherwise it only clears the flag and stays.
        if(GlobalData.applicationWasInBackground)
        {

            if(GlobalData.setting_always_start_with_dashboard == true)
            {
                finish();
            }
            else
            {
                GlobalData.applicationWasInBackground = false;
            }
        }
	}

    // Destroy
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Closing the socket unblocks a pending accept in the server thread, which then exits
        // through its IOException catch.
        if (httpServerSocket != null) {
            try {
                httpServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    // Pause
    @Override
    public void onPause() {
        super.onPause();

    }




    /**
     * Looks up a string resource for the current locale.
     */
    private String NSLocalizedString(int resourceID)
    {
        return getResources().getString(resourceID);
    }


    void startAnimator(){

        // The fade runs from alpha 0 to 1 over 400 ms while the spinner is shown in front of other
        // views.
        final Animation animation = new AlphaAnimation(0, 1); // Change alpha from invisible to fully visible
        animation.setDuration(400);

        animatorLoadingData.startAnimation(animation);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    void stopAnimator(){

        // The null check covers calls made before the ProgressBar lookup; onCreate calls this
        // right after the lookup to start with the spinner hidden.
        if(animatorLoadingData != null)
        {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }
}
