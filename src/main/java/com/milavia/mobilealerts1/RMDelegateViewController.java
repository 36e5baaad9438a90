/*
 * Hosts the app's root screen: a fresh create reads global settings, inflates a three-pane layout
 * and picks multiframe mode (tablet in landscape) or single-pane mode, and in both cases ends by
 * launching RMTabhostViewController as its own activity. Fragments are then loaded either into the
 * middle and right panes side by side, or stacked onto the left pane with back-stack entries. The
 * unload and back methods remove and pop fragments, then re-check the stack depth to restore the
 * dashboard flag and the allowed rotation. Between onResume and onPause a 50 ms timer polls push
 * messages on the UI thread. State is shared through the RMGlobalData application object, notably
 * delegateVC, activeViewController, dashBoardTopmostVC and updateDashBoard.
 */
package com.milavia.mobilealerts1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.info.RMWebViewController;
import com.milavia.mobilealerts1.sensor.RMSensorTabBarController;
import com.milavia.mobilealerts1.settings.RMSettingsViewController;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class RMDelegateViewController extends FragmentActivity {

    /**
     * Debug switch: when true, each determine method shows a toast naming the detected screen
     * size, density, device type or orientation; false keeps startup silent.
     */
    static boolean SHOW_INFO_TOASTS_ON_START = false;

    /**
     * The application object cast to RMGlobalData; assigned on both the fresh and the restored
     * path of onCreate, since onStart, onResume and the timer all read it.
     */
    RMGlobalData GlobalData = null;
    public RMStatusBar statusBar = null;

    public LinearLayout linearLayoutMain;

    public LinearLayout layoutLeft;
    public LinearLayout layoutMiddle;
    public LinearLayout layoutRight;
    /**
     * Built only in multiframe mode by insertFooterLeft and insertFooterRight; they stay null in
     * single-pane mode.
     */
    public RMSensorTabBarController footerLeft;
    public RMSensorTabBarController footerRight;

    public TextView infoTxt;

    /**
     * Fragments last placed into each pane. middleViewController and rightViewController are set
     * only in multiframe mode; leftViewController is not assigned in this class, and
     * updateMultiframe returns early in single-pane mode while it is null.
     */
    public Fragment leftViewController;
    public Fragment middleViewController;
    public Fragment rightViewController;
    public Fragment additionalViewController;

    /**
     * True while an additional fragment is shown; loadAdditionalViewController checks it to remove
     * the previous one first, and unloadAdditionalViewController does nothing while it is false.
     */
    public boolean addtionalVCVisible;
    /**
     * Recreated on every onResume and cancelled in onPause, so polling does not tick while the
     * activity is paused.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Set by the first cyclicTimer tick, so the requested orientation is applied only once per
     * instance.
     */
    public boolean firstStart = false;

    /**
     * Multiframe mode; onCreate sets it only for a tablet in landscape. Every load and unload
     * method branches on it: side-by-side panes when true, stacking onto the left pane with
     * back-stack entries when false.
     */
    public boolean useMF = false;

    /**
     * Attached to the right footer's alerts cell, which is relabelled as the info button; opens
     * the web info screen as a separate activity.
     */
    View.OnClickListener WebInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(RMDelegateViewController.this, RMWebViewController.class));
        }
    };

    /**
     * Attached to the right footer's history cell, which is relabelled as the settings button.
     */
    View.OnClickListener SettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(RMDelegateViewController.this, RMSettingsViewController.class));
        }
    };


    public RMDelegateViewController() {
    }

    /**
     * super is not called, so the fragment manager's own state is not written to the bundle; the
     * method only logs.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        RMDbgLog.i("RMINFO", "onSaveInstanceState");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored activity returns here before any view is set up, so statusBar stays
        // null (onStart checks for it). Only GlobalData is set first, because onResume needs it.
        if (savedInstanceState != null) {
            GlobalData = ((RMGlobalData) getApplicationContext());
            return;
        }

        // Must come before setContentView below, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData = ((RMGlobalData) getApplicationContext());

        // Font scale and keep-screen-on are applied from the global settings before any layout is
        // inflated.
        GlobalData.setGlobalFontScale(this);

        GlobalData.setKeepScreenOn(this);

        GlobalData.globalMainRegister = new RMMainRegister(this, this);

        // These determine calls only show debug toasts when SHOW_INFO_TOASTS_ON_START is set, and
        // their results are not stored; the tablet decision below reads GlobalData.isTablet.
        determineIsTablet();

        determineScreenSize();

        determineDensity();

        // The pane layout is chosen from this value further down.
        int orientation = determineScreenOrientation();

        addtionalVCVisible = false;

        orientation = determineScreenOrientation();

        // Publishes this instance so other code can reach its load and unload methods; restartApp
        // clears the reference again.
        GlobalData.delegateVC = this;

        setContentView(R.layout.rm_multiframe);

        linearLayoutMain = (LinearLayout)findViewById(R.id.RMMultiframe_Main_Layout);

        layoutLeft = (LinearLayout)findViewById(R.id.RMMultiframe_Layout_Left);
        layoutMiddle = (LinearLayout)findViewById(R.id.RMMultiframe_Layout_Middle);
        layoutRight = (LinearLayout)findViewById(R.id.RMMultiframe_Layout_Right);

        // The theme call returns the layout, so the field takes its result rather than keeping the
        // found view.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        // Side panes are made transparent so the themed background of the main layout shows
        // through them.
        layoutLeft.setBackgroundColor(Color.TRANSPARENT);
        layoutMiddle.setBackgroundColor(Color.TRANSPARENT);
        layoutRight.setBackgroundColor(Color.TRANSPARENT);

        View layoutStatusBar = findViewById(R.id.RMMultiframe_Main_Layout2);
        // Wraps the header view found above; its left button, right button area and back area are
        // hidden right after.
        statusBar = new RMStatusBar(this, layoutStatusBar, 1);

        // hide left and right button
        statusBar.leftButton.setVisibility(View.INVISIBLE);

        statusBar.rightButtonLayout.setVisibility(View.GONE);
        statusBar.layoutBack.setVisibility(View.INVISIBLE);

        infoTxt = (TextView) findViewById(R.id.RMMultiframe_TextInfo);
        // A light gray strip that shows "Start ..." until other code changes it, and is removed
        // entirely when the header setting is off.
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));

        infoTxt.setText("Start ...");

        if(GlobalData.setting_GUI_show_header == false) {
            infoTxt.setVisibility(View.GONE);
        }


        // Only a tablet in landscape gets multiframe. For example, a tablet in portrait or any
        // phone takes the tabhost path with useMF false. Both branches end in
        // startTabHostViewControllerActivity.
        if(GlobalData.isTablet) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // start dashboard
                useMF = true;
                loadDashBoardViewController();
            } else {
                // start portrait smartphone view tabhost
                startTabHostViewController();
            }
        } else {
            // start portrait smartphone view tabhost
            startTabHostViewController();
        }

        // Footers exist only in multiframe. In single-pane mode the middle and right panes and the
        // status bar are set to GONE, so the left pane takes the whole width.
        if(useMF) {
            insertFooterRight();
            insertFooterLeft();

        } else {
            layoutMiddle.setVisibility(View.GONE);
            layoutRight.setVisibility(View.GONE);
            statusBar.layoutStatusBar.setVisibility(View.GONE);
        }


        // set fonts
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }


    // ===========================================
    // Start Smartphone view
    // ===========================================

    void startTabHostViewController() {

        // Single-pane setup: forces useMF off and zeroes the left fragment container's margins so
        // it fills its pane. On tablets it also scales the left layout before the tabhost is
        // launched.
        useMF  = false;

        FrameLayout f = (FrameLayout)findViewById(R.id.RMMultiframe_Fragment_left);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) f.getLayoutParams();
        p.setMargins(0, 0, 0, 0); // left, top, right, bottom

        if( useMF == false && GlobalData.isTablet) {
            GlobalData.setMagicMultiFrameScaler(this, layoutLeft, false);
        }

        loadTabHostViewController();
    }

    /**
     * Launches RMTabhostViewController as a separate activity; both loadDashBoardViewController
     * and loadTabHostViewController end up here.
     */
    void startTabHostViewControllerActivity() {

        Intent startTabHostViewControllerIntent = null;
        startTabHostViewControllerIntent = new Intent(this, RMTabhostViewController.class);

        // also clears the back stack
        startTabHostViewControllerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(startTabHostViewControllerIntent);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (statusBar != null) {
            // Skipped after a restore, where statusBar is null; otherwise the title is the app
            // name with a fixed suffix.
            statusBar.title.setText(GlobalData.stringAppName + " (Tablet Demo-Version)");
        }
    }


    // ================================================================================
    //
    // Advanced screen size tests
    //
    // ================================================================================

    public void determineScreenSize() {

        // Masks the size bits out of screenLayout; for example, an xlarge screen yields
        // SCREENLAYOUT_SIZE_XLARGE. The value only selects a debug toast.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(this, "X Large screen", Toast.LENGTH_LONG).show();
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(this, "Large screen", Toast.LENGTH_LONG).show();
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(this, "Normal sized screen", Toast.LENGTH_LONG).show();
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(this, "Small sized screen", Toast.LENGTH_LONG).show();
                break;
            default:
                if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(this, "Screen size is neither x large, large, normal or small " + screenSize, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reads densityDpi from the default display and only selects a debug toast; no state changes.
     */
    public void determineDensity() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int density = metrics.densityDpi;

        if (density == DisplayMetrics.DENSITY_XHIGH) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "DENSITY_XHIGH... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "DENSITY_HIGH... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "DENSITY_MEDIUM... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "DENSITY_LOW... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
        } else {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Density is neither XHEIGHT, HIGH, MEDIUM OR LOW.  Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * A device whose telephony manager reports PHONE_TYPE_NONE counts as a tablet; any phone type
     * counts as a phone.
     */
    public boolean determineIsTablet() {

        boolean isTablet = true;

        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
        {
            isTablet = true;
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Tablet", Toast.LENGTH_LONG).show();
        }
        else
        {
            isTablet = false;
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Mobile", Toast.LENGTH_LONG).show();
        }

        return isTablet;
    }


    /**
     * Returns the configuration orientation unchanged; the checks below only choose a debug toast.
     */
    public int determineScreenOrientation() {

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Orientation undifined", Toast.LENGTH_LONG).show();
        } else if (orientation == Configuration.ORIENTATION_SQUARE) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Orientation square", Toast.LENGTH_LONG).show();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Orientation portrait", Toast.LENGTH_LONG).show();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(SHOW_INFO_TOASTS_ON_START) Toast.makeText(RMDelegateViewController.this, "Orientation landscape", Toast.LENGTH_LONG).show();
        }

        return orientation;
    }


    /**
     * Builds the right-pane toolbar: its first two cells are hidden, the alerts cell becomes an
     * info button and the history cell a settings button, each with a tinted icon and the global
     * text color.
     */
    void insertFooterRight() {

        View mainLayout = findViewById(R.id.RMMultiframe_Layout_Right);

        footerRight = new RMSensorTabBarController(getApplicationContext(), mainLayout, 1);

        LinearLayout l1 = (LinearLayout)footerRight.viewToolbar.findViewById(R.id.RMSensorToolbar_LinearLayout1);
        l1.setVisibility(View.GONE);

        LinearLayout l2 = (LinearLayout)footerRight.viewToolbar.findViewById(R.id.RMSensorToolbar_LinearLayout2);
        l2.setVisibility(View.GONE);

        // Opaque light gray, used to tint both footer icons.
        int bmpColor = Color.argb(255, 200, 200, 200);

        String signalInformationText = NSLocalizedString(R.string.Tab_Info);
        footerRight.labelAlerts.setText(signalInformationText);
        Bitmap signalInformationImg = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForInfo(48f), bmpColor);
        footerRight.imageAlerts.setImageBitmap(signalInformationImg);
        footerRight.layoutAlerts.setOnClickListener(WebInfoListener);

        String settingsText = NSLocalizedString(R.string.Tab_Setting);
        footerRight.labelHistory.setText(settingsText);
        footerRight.layoutHistory.setOnClickListener(SettingsListener);
        Bitmap settingsImg = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForConfiguration(32f), bmpColor);
        footerRight.imageHistory.setImageBitmap(settingsImg);

        footerRight.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footerRight.labelHistory.setTextColor(GlobalData.globalTextColor);
    }


    /**
     * Builds the left-pane toolbar with no handlers: cells 1 to 3 are removed from layout, cell 5
     * is hidden but keeps its space, and the other cells are left as inflated.
     */
    void insertFooterLeft() {

        View mainLayout = findViewById(R.id.RMMultiframe_Layout_Left);

        footerLeft = new RMSensorTabBarController(getApplicationContext(), mainLayout, 1);

        LinearLayout l1 = (LinearLayout)footerLeft.viewToolbar.findViewById(R.id.RMSensorToolbar_LinearLayout1);
        l1.setVisibility(View.GONE);

        LinearLayout l2 = (LinearLayout)footerLeft.viewToolbar.findViewById(R.id.RMSensorToolbar_LinearLayout2);
        l2.setVisibility(View.GONE);

        LinearLayout l3 = (LinearLayout)footerLeft.viewToolbar.findViewById(R.id.RMSensorToolbar_LinearLayout3);
        l3.setVisibility(View.GONE);

        LinearLayout l5 = (LinearLayout)footerLeft.viewToolbar.findViewById(R.id.RMSensorToolbar_LinearLayout5);
        l5.setVisibility(View.INVISIBLE);
    }


    /**
     * Attaches the arguments, then either replaces the middle pane (multiframe) or stacks the
     * fragment on the left pane as a new back-stack entry (single-pane). middleViewController is
     * updated only in the multiframe branch.
     */
    public void loadMiddleViewController(Fragment mViewController, Bundle arguments) {

        mViewController.setArguments(arguments);

        // load the middle view
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fade animations apply to this transaction in both modes.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        if(useMF) {

            if(middleViewController != null) {

                // call own onBackPressed implementation if available
                Method onBackPressed = getDeclaredMethod(middleViewController, "onBackPressed");

                if(onBackPressed != null) {

                    try {
                        onBackPressed.invoke(middleViewController);
                    } catch (Exception e) {
                        RMDbgLog.e("RMINFO", "loadMiddleViewControllert: " + e);
                    }
                }
            }

            ft.replace(R.id.RMMultiframe_Fragment_middle, mViewController);
            // Lets the change go through even after state has been saved, at the cost of losing it
            // if the activity is recreated.
            ft.commitAllowingStateLoss();

            middleViewController = mViewController;

        } else {

            // Requires a fragment already in the left container, because this log line
            // dereferences the lookup result.
            RMDbgLog.i("RMINFO", "stack before: " + fm.findFragmentById(R.id.RMMultiframe_Fragment_left).getClass().toString());

            // A pushed fragment now covers the dashboard; getStackSizeAndSetRotationRequest sets
            // the flag back once the stack drops to one entry.
            GlobalData.dashBoardTopmostVC = false;

            ft.add(R.id.RMMultiframe_Fragment_left, mViewController);

             // addToBackStack will allow the popping of this additional fragment
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

            RMDbgLog.i("RMINFO", "stack after : " + mViewController.getClass().toString());
        }
    }




    // hide middle viewcontroller
    public void unloadMiddleViewController() {

        // Removes whatever fragment occupies the middle container, pops one back-stack entry,
        // clears the field and re-checks the stack depth.
        if(middleViewController == null) {
            // nothing to remove
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fr = fm.findFragmentById(R.id.RMMultiframe_Fragment_middle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fr);
        ft.commitAllowingStateLoss();
        fm.popBackStack(); // allows the restored view to be pushed to the top!!!

        middleViewController = null;

        getStackSizeAndSetRotationRequest(fm);
    }


    /**
     * Same as loadMiddleViewController, but it targets the right pane and skips the onBackPressed
     * call on the previous fragment.
     */
    public void loadRightViewController(Fragment mViewController, Bundle arguments) {

        mViewController.setArguments(arguments);

        // load the right view
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        if(useMF) {
            ft.replace(R.id.RMMultiframe_Fragment_right, mViewController);
            ft.commitAllowingStateLoss();

            rightViewController = mViewController;
        } else {

            RMDbgLog.i("RMINFO", "stack before: " + fm.findFragmentById(R.id.RMMultiframe_Fragment_left).getClass().toString());

            GlobalData.dashBoardTopmostVC = false;

            ft.add(R.id.RMMultiframe_Fragment_left, mViewController);

            // addToBackStack will allow the popping of this additional fragment
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

            RMDbgLog.i("RMINFO", "stack after : " + mViewController.getClass().toString());
        }
    }


    /**
     * Only one additional fragment is tracked, so a visible one is unloaded first. In multiframe
     * the new one is added over the right pane with no back-stack entry; in single-pane mode it
     * goes onto the left pane with one.
     */
    public void loadAdditionalViewController(Fragment mViewController, Bundle arguments) {

        if(addtionalVCVisible == true) {
            // hide old instance first
            unloadAdditionalViewController();
        }

        addtionalVCVisible = true;

        mViewController.setArguments(arguments);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Slide animations set it apart from the fades used for the middle and right panes.
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        if(useMF) {
            ft.add(R.id.RMMultiframe_Fragment_right, mViewController);
        } else {
            GlobalData.dashBoardTopmostVC = false;

            ft.add(R.id.RMMultiframe_Fragment_left, mViewController);

            // addToBackStack will allow the popping of this additional fragment
            ft.addToBackStack(null);
        }

        ft.commitAllowingStateLoss();

        additionalViewController = mViewController;
    }

    // hide additional viewcontroller
    public void unloadAdditionalViewController() {

        // Removes the fragment that findFragmentById reports for the pane used by
        // loadAdditionalViewController: the right container in multiframe, the left one otherwise.
        if(addtionalVCVisible == true ) {

            FragmentManager fm = getSupportFragmentManager();
            Fragment fr;

            if(useMF) {
                fr = fm.findFragmentById(R.id.RMMultiframe_Fragment_right);
            } else {
                fr = fm.findFragmentById(R.id.RMMultiframe_Fragment_left);
            }

            FragmentTransaction ft = fm.beginTransaction();

            ft.remove(fr);
            ft.commitAllowingStateLoss();
            fm.popBackStack(); // allows the restored view to be pushed to the top!!!

            addtionalVCVisible = false;

            getStackSizeAndSetRotationRequest(fm);
        }
    }


    /**
     * Fragment back navigation for the left pane. With at least one back-stack entry it removes
     * the fragment now in the left container and pops one entry; with zero entries nothing is
     * removed, but the stack depth is still re-checked.
     */
    public void backPressed() {

        FragmentManager fm = getSupportFragmentManager();
        Fragment actualFragment = fm.findFragmentById(R.id.RMMultiframe_Fragment_left);

        if(actualFragment != null) {

            FragmentTransaction ft = null;

            int count = fm.getBackStackEntryCount();

            RMDbgLog.i("RMINFO", "backPressed  stack = " + count);

            if (count > 0) {
                ft = fm.beginTransaction();
                ft.remove(actualFragment);
                ft.commitAllowingStateLoss();
                fm.popBackStack(); // allows the restored view to be pushed to the top!
            }

            getStackSizeAndSetRotationRequest(fm);
        }
    }


    /**
     * When exactly one back-stack entry remains in single-pane mode, the dashboard is marked
     * topmost again and rotation is set by device type. For example, count 1 on a tablet gives
     * SCREEN_ORIENTATION_SENSOR, count 1 on a phone gives portrait, and count 2 changes nothing.
     */
    void getStackSizeAndSetRotationRequest(FragmentManager fm) {

        int count = fm.getBackStackEntryCount();

        RMDbgLog.i("RMINFO", "Stack : " + count);

        if(count == 1 && useMF == false) {
            GlobalData.dashBoardTopmostVC = true;

            if (GlobalData.isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Empty override: the system back key neither finishes this activity nor pops fragments.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onUserLeaveHint() {

        // Set when the user leaves by choice, for example with the Home key; this class never
        // resets it.
        GlobalData.applicationWasInBackground = true;
        super.onUserLeaveHint();
    }


    @Override
    protected void onResumeFragments() {

        super.onResumeFragments();
        Log.i("RMINFO", "RMDelegateViewController: onResumeFragments");
    }


    /**
     * Shorthand for reading a string resource by id.
     */
    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }


    @Override
    public void onPause(){
        // Stops further ticks; onResume builds a new timer and task on the next resume.
        if(timer != null) {
            timer.cancel();
        }

        super.onPause();
    }


    @Override
    public void onResume(){
        super.onResume();  // Always call the superclass method first

        // cyclicTimer polls only while this field points here, so another screen that sets itself
        // as active stops this activity's polling.
        GlobalData.activeViewController = this;

        // Created on the main thread, so each runnable posted from the timer's background thread
        // runs there.
        final Handler handler = new Handler();
        timer = new Timer(false);

        // TimerTask that runs cyclicTimer on the UI thread, on a non-daemon timer
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        cyclicTimer();
                    }
                });
            }
        };

        // First tick at once, then every 50 ms, which is about 20 polls per second.
        timer.schedule(timerTask, 0, 50);  // 50 ms

    }


    /**
     * Runs on the UI thread each tick. The first tick requests portrait in single-pane mode or
     * sensor rotation in multiframe. Every tick then checks the push message queue if this
     * activity is still active, and sets updateDashBoard when new messages arrived; this method
     * never clears that flag.
     */
    void cyclicTimer() {

        if (firstStart == false) {

            firstStart = true;

            if(useMF == false) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

        if(this == GlobalData.activeViewController) {
            // check if new data arrived on push messages queue
            boolean newNotifications = GlobalData.verifyPushMessages(this);
            if (newNotifications == true) {
                GlobalData.updateDashBoard = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RMDbgLog.i("RMINFO", "RMDelegateViewController: onConfigurationChanged = " + newConfig.orientation);

        // Only portrait needs action: a tablet in multiframe relaunches the app so that onCreate
        // runs again and can choose a layout for the new orientation.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){
            // nothing to do here
            RMDbgLog.i("RMINFO", "RMDelegateViewController: landscape");
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            RMDbgLog.i("RMINFO", "RMDelegateViewController: portrait");

            if(GlobalData.isTablet && useMF) {
                restartApp();
            }
        }
    }


    // restart the app through its launch intent
    void restartApp() {

        // delegateVC is cleared first, so global code no longer reaches this instance. The package
        // launch intent with CLEAR_TOP brings the launcher activity forward and removes any
        // activities above it in the task.
        Log.i("RMINFO", "RMDelegateViewController: Restart app!");

        GlobalData.delegateVC = null;

        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    // invoke a method of a fragment without knowing the fragment´s final type by name, if available
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes){

        // Looks up a method declared directly on the object's runtime class. A missing method or a
        // security failure is logged and returns null, which callers treat as "skip".
        try {
            return object.getClass().getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            RMDbgLog.e("RMINFO", "getDeclaredMethod NoSuchMethodException class '" + object.getClass().getName() + ". " + e);
            e.printStackTrace();
        } catch (SecurityException e) {
            RMDbgLog.e("RMINFO", "getDeclaredMethod SecurityException class '" + object.getClass().getName() + ". " + e);
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Asks the visible fragments to refresh by calling their own rightActionRefresh where one is
     * declared: the left container's current fragment in single-pane mode, or the middle and right
     * fragments in multiframe. Exceptions thrown by that call are logged, not rethrown.
     */
    public void updateMultiframe() {

        // check if update is required
        if(useMF == false) {

            // update on fragment change

            if (leftViewController == null) {
                return;
            }

            FragmentManager fm = getSupportFragmentManager();

            // The fragment now on top of the left container is the one refreshed;
            // leftViewController only decides whether the refresh happens.
            Fragment fragment = fm.findFragmentById(R.id.RMMultiframe_Fragment_left);

            // calls the right action Refresh if available
            Method rightActionRefresh = getDeclaredMethod(fragment, "rightActionRefresh");

            if(rightActionRefresh != null) {
                try {
                    rightActionRefresh.invoke(fragment);
                }catch (Exception e) {
                    RMDbgLog.e("RMINFO", "updateMultiframe left: "  + e);
                }
            }

        } else {

            //
            // check multiframe fragment
            //
            if(middleViewController != null) {
                Method rightActionRefresh= getDeclaredMethod(middleViewController, "rightActionRefresh");
                if(rightActionRefresh != null) {
                    try {
                        rightActionRefresh.invoke(middleViewController);
                    }catch (Exception e) {
                        RMDbgLog.e("RMINFO", "updateMultiframe middle: "  + e);
                    }
                }
            }
            if(rightViewController != null) {
                Method rightActionRefresh = getDeclaredMethod(rightViewController, "rightActionRefresh");
                if(rightActionRefresh != null) {
                    try {
                        rightActionRefresh.invoke(rightViewController);
                    }catch (Exception e) {
                        RMDbgLog.e("RMINFO", "updateMultiframe right: "  + e);
                    }
                }
            }
        }
    }


    public boolean isTopMostFragment(Fragment fragment) {

        FragmentManager fmanager = getSupportFragmentManager();
        Fragment leftFragment = fmanager.findFragmentById(R.id.RMMultiframe_Fragment_left);
        // Compares classes, not instances, so any fragment of the same class as the one in the
        // left container counts as topmost. Requires a fragment in the left container.
        if(fragment.getClass() == leftFragment.getClass()) {
            return true;
        }
        return false;
    }


    /**
     * Multiframe entry point; it launches the same tabhost activity as the single-pane path.
     */
    public void loadDashBoardViewController() {
        startTabHostViewControllerActivity();
    }


    // placeholder
    public void loadTabHostViewController() {
        startTabHostViewControllerActivity();
    }
}
