/*
 * Starts the app's shared state and push-token registration when one RMMainRegister is
 * constructed. The constructor stores the context and activity in static fields and asks
 * RMGlobalData to load settings, favorites, messages, sensor IDs, colors and bitmaps. It then
 * turns Firebase Analytics on or off from the tracking setting and calls requestDeviceToken. If
 * Play Services are available, that method starts a background RegisterTask whose completion
 * listener saves the Firebase token in private preferences, keyed to the app version code, and in
 * RMGlobalData.stringDeviceToken.
 */
package com.milavia.mobilealerts1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.concurrent.atomic.AtomicInteger;

public class RMMainRegister {
	
    /**
     * Token read back from preferences by requestDeviceToken; empty when none was saved or the app
     * version has changed since it was saved.
     */
    String                  registrationID;
    /**
     * Static, so each new instance overwrites the context that all instances and the token
     * callback use.
     */
    public static Context 	mContext;
    public static Activity 	mActivity;
    public static final     String EXTRA_MESSAGE = "message";
    public static final     String PROPERTY_REG_ID = "registration_id";
    private static final    String PROPERTY_APP_VERSION = "appVersion";
    AtomicInteger           msgId = new AtomicInteger();
    SharedPreferences 	    prefs;
    /**
     * Application context set by requestDeviceToken; RegisterTask's completion listener reads it,
     * so it must be assigned before registerInBackground runs.
     */
    Context 		   		context;
    String 					mDisplay;
    private FirebaseAnalytics mFirebaseAnalytics;
    
    public RMMainRegister( Context ctxt, Activity act ){
	
		mContext	= ctxt;
		mActivity	= act;
				
	    RMDbgLog.i("RMINFO", "Main: BuildConfig release mode");

		//-----------------------------------------------------------------------------------------------------------------------------
		// init
		//-----------------------------------------------------------------------------------------------------------------------------
	    RMGlobalData globalData = (RMGlobalData)mContext.getApplicationContext();

	    // Init runs first; the load calls after it go through the global data object, so this
	    // order is kept.
	    globalData.Init( mContext );
	    
	    globalData.loadSettings();
	    
	    globalData.loadFavoritesFromUserDefaults();
	    
	    globalData.loadMessagesFromUserDefaults();
	    
	    globalData.loadSensorIDsFromUserDefaults();
	    
	    globalData.setBackgroundAlertColors();
	    
		globalData.predefinedBitmaps();
		
		// setup firebase analytics
		setupFirebaseAnalytics();

		// get firebase notification token (will call back later)
		requestDeviceToken();
		
    }

	//======================================================================================================================================
	//	Firebase Core
	//======================================================================================================================================
    boolean requestDeviceToken() {
    
        boolean         status = false;

		// Assigned here, before registerInBackground, because the asynchronous token callback
		// reads this field.
		context = mContext.getApplicationContext();
                
		RMDbgLog.i("RMINFO", "Main: requestDeviceToken()");
		
        if( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( context ) == ConnectionResult.SUCCESS ) {
                    
        	// The stored token is only read into registrationID; a fresh token is requested below
        	// in every case.
        	registrationID = loadRegistrationId( context );

        	// Returns at once; the token comes later in RegisterTask's completion listener.
        	registerInBackground();
                                        
            try {
            
                // update the security provider if needed
                ProviderInstaller.installIfNeeded( context );
                
            } catch ( Exception e ) {
            
                // A failed provider update is only logged, and status below still becomes true.
                RMDbgLog.e("RMINFO", "Main: ProviderInstaller() error = '" + e + "'" );
            }
                                                                
           	status = true;
                    
        } else {
        
       		// Without Play Services no token is requested and the method returns false.
       		RMDbgLog.e("RMINFO", "Main: No valid Google Play Services APK found." );
		}
                        
        return status;
    }
    
    
    //======================================================================================================================================
	//	loadRegistrationId()
	//======================================================================================================================================
    private String loadRegistrationId(Context context )
    {
        // Reads the same preference file that storeRegistrationId writes.
        final SharedPreferences prefs = getGCMPreferences(context);

        // Stored under PROPERTY_REG_ID; the empty-string default means "never saved".
        String registrationId = prefs.getString( PROPERTY_REG_ID, "");

        if( registrationId.isEmpty() )
        {
            RMDbgLog.i("RMINFO", "Main: Registration not found.");
            return "";
        }

        // a stored registration is only used for the app version it was saved with
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // If no version was saved, the Integer.MIN_VALUE default cannot equal a real versionCode,
        // so the check below returns "" (for example saved 12, current 13 also gives "").
        int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion)
        {
            RMDbgLog.i("RMINFO", "Main: App version changed.");

            return "";
        }

        return registrationId;

    }

    //======================================================================================================================================
	//	storeRegistrationId()
	//======================================================================================================================================
    public void storeRegistrationId(Context context, String regId)
    {
        // Writes the token and the current versionCode together, so loadRegistrationId can reject
        // it after an update.
        final SharedPreferences prefs = getGCMPreferences(context);

        int appVersion = getAppVersion(context);

        RMDbgLog.i("RMINFO", "Main: Saving device token on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);

        // commit writes synchronously, so the values are on disk before the global token field is
        // set.
        editor.commit();

        ((RMGlobalData)mContext.getApplicationContext()).stringDeviceToken = regId;

    }

    //======================================================================================================================================
	//	getGCMPreferences()
	//======================================================================================================================================
    private SharedPreferences getGCMPreferences(Context context)
    {

        // The preference file is named after RMTabhostViewController's simple class name and
        // opened through the static mContext.
        return mContext.getSharedPreferences( RMTabhostViewController.class.getSimpleName(),

                Context.MODE_PRIVATE);
    }

    //======================================================================================================================================
	//	getAppVersion()
	//======================================================================================================================================
    private static int getAppVersion(Context context)
    {

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // versionCode is the value stored with the token and compared in loadRegistrationId.
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            // A missing own package is turned into an unchecked exception, which propagates to
            // storeRegistrationId or loadRegistrationId.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    //======================================================================================================================================
  	//	registerInBackground()
  	//======================================================================================================================================
    public void registerInBackground()
    {
        // A new task each time, since an AsyncTask instance can be executed only once.
        new RegisterTask().execute();
    }
    
  	//======================================================================================================================================
  	//	setupFirebaseAnalytics()
  	//======================================================================================================================================
    public void setupFirebaseAnalytics() {
      // Obtain the FirebaseAnalytics instance.
        RMGlobalData globalData = (RMGlobalData)mContext.getApplicationContext();
      // Collection follows the user's tracking setting loaded earlier by loadSettings.
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
      boolean status = globalData.setting_allowTracking;
      mFirebaseAnalytics.setAnalyticsCollectionEnabled(status);
    }

    //======================================================================================================================================
  	//	getFirebaseAnalytics()
  	//======================================================================================================================================
    public FirebaseAnalytics getFirebaseAnalytics() {
      // Null until setupFirebaseAnalytics has run, which the constructor does.
      return mFirebaseAnalytics;
    }

    //======================================================================================================================================
  	//	RegisterTask()
  	//======================================================================================================================================
    private class RegisterTask extends AsyncTask<String, String, String>
    {
        /**
         * Only starts the token request; the listener runs after this method has returned, so msg
         * stays "" unless getInstance or getInstanceId throws synchronously.
         */
        @Override
        protected String doInBackground(String... params)
        {
            String msg = "";

            try {
          	  	
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                // A failed task is logged and nothing is stored, so the previous
                                // token in preferences stays.
                                if (!task.isSuccessful()) {
                                    RMDbgLog.e("RMINFO", "Main: getInstanceId() failed : " + task.getException());
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();

                                RMDbgLog.i("RMINFO", "Main: Device registered");

                                // Uses the context field set in requestDeviceToken.
                                RMGlobalData globalData = (RMGlobalData)context.getApplicationContext();
                                globalData.stringDeviceToken = token;

                                // Persists the token with the current app version and sets the
                                // global token field again.
                                storeRegistrationId(context, token);

                                sendRegistrationIdToBackend();
                            }
                        });

            }catch( Exception ex ) {
          	  
                msg = "Error :" + ex.getMessage();
                
                RMDbgLog.e("RMINFO", "Main: Registration Error: " + ex.getMessage());
            }

            return msg;
        }

        private void sendRegistrationIdToBackend() {
        }

        @Override
        protected void onPostExecute(String result)
        {

            // result is usually "" because the token arrives asynchronously, so the logged text
            // does not reflect whether registration succeeded.
            mDisplay = result + "\n" ;
            
            RMDbgLog.i("RMINFO", "Main: RegisterTask " + mDisplay) ;
            
            RMDbgLog.i("RMINFO", "Main: RegisterTask Ready") ;
        }
    }
    
	
}
