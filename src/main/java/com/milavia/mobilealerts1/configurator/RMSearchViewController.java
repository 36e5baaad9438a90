/*
 * Searches the local Wi-Fi network for modules by UDP broadcast on port 8003 and lists the ones
 * that reply. On each resume a background task binds the port, broadcasts a fixed 10-byte request
 * and keeps receiving. Each reply is copied and handed to the main thread, where UDPProcessData
 * decodes a 186-byte record into an entry of the static config_modules list, matched by MAC. A 250
 * ms Handler timer rebuilds the list when marker_update_table is set, counts down the progress bar
 * and, with cyclic search on, asks for a new broadcast every 20 ticks. Pause stops both the
 * receive loop and the timer, while sorting, clearing and row taps all work on the same shared
 * list.
 */
package com.milavia.mobilealerts1.configurator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Also serves as the listener for the sort segment, so onCheckedChanged receives its changes.
 */
public class RMSearchViewController extends Activity implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Index of the last tapped row, or -1 for none. It is reset whenever the timer rebuilds the
     * list or the list is cleared, and read through GetSelectedRow.
     */
    static int selectedRow = -1;
    /**
     * Static, so the static accessors below can reach it without an instance. onCreate replaces it
     * with an empty list, so results never carry over into a new instance of this screen.
     */
    static ArrayList<RMApplicationConfigDataStruct> config_modules = new ArrayList<RMApplicationConfigDataStruct>();
    /**
     * Cap of 260 entries: a new MAC is counted only while modules_cnt is below 259.
     */
    static int MAX_MODULES = 254 + 6;
    /**
     * Sort key chosen by the segment: 0 by IP, 1 by name, 2 by MAC. It is written into each
     * entry's compType before sorting.
     */
    static int sorting = 0;

    RMGlobalData GlobalData;
    private View currentSelectedView;
    public RMSearchItemAdapter offersAdapter = null;
    ListView modulesFoundTable;
    LinearLayout layoutHeader;

    TextView labelLeft;
    TextView labelRight;
    TextView labelInfoLAN;
    TextView infoTxt;
    TextView labelSorting;
    ProgressBar progBar;
    SegmentedRadioGroup segmentSorting;
    RadioButton radio1;
    RadioButton radio2;
    RadioButton radio3;
    /**
     * Timer ticks left before the progress bar hides. The start value 2 hides it after 500 ms, and
     * a search sets 4, which is about one second.
     */
    int searchSteps = 2;
    int timerCnt = 0;

    /**
     * With 250 ms ticks, 20 ticks give one cyclic search every 5 seconds.
     */
    int CYCLE_TIME_IN_STEP = 20;
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    boolean cyclicSearch;
    RMStatusBar statusBar;
    public LinearLayout linearLayoutMain;
    /**
     * Number of entries that UPDConfigFindMAC scans. It is also the index a new entry gets, so it
     * must stay equal to config_modules.size(); actionClear resets both together.
     */
    int modules_cnt = 0;
    /**
     * Set to 1 when a received packet adds a module or changes a shown field. The timer on the
     * main thread rebuilds the list and then resets it to 0.
     */
    int marker_update_table = 0;
    int modules_cnt_scb = 0;
    /**
     * The same port is bound for receiving and used as the destination of every broadcast.
     */
    private int SERVER_PORT = 8003;
    private InetAddress BROADCAST_ADRDRESS = null;
    UDP_Server UDPServer = null;
    UDP_Client UDPClient = null;

    Handler timerHandler;
    final int UPDATE_RATE = 250; // 250 ms
    /**
     * Runs on the main thread, because the Handler is created in onCreate. This lets it touch the
     * list and views that UDPProcessData also changes.
     */
    private final Runnable timerRunnable = new Runnable()
    {
        @Override public void run()
        {
            cyclicUpdateTimer();

            if( marker_update_table == 1 )
            {
                marker_update_table = 0;
                // setAdapter resets the scroll position, so it is saved here and restored after
                // the rebuild.
                Parcelable state= modulesFoundTable.onSaveInstanceState();
                selectedRow = -1;
                // resortModule already rebuilds when the list is not empty. The build that follows
                // covers the empty case and leaves the adapter matching the sorted order.
                resortModule(sorting);
                buildAdapter();
                updateListView();
                modulesFoundTable.onRestoreInstanceState(state);
            }

            // Counts down only after a search has set a positive value. The bar hides exactly on
            // the tick that reaches 0.
            if( searchSteps > 0 )
            {
                searchSteps--;
                if( searchSteps == 0 )
                {
                    stopAnimator();
                }
            }
            timerCnt++;
            if( timerCnt >= CYCLE_TIME_IN_STEP )
            {
                timerCnt = 0;
                if( cyclicSearch == true )
                {
                    UDPSearchModulesSCB9xxx();
                }
            }

            // Reschedules itself. onPause and onDestroy remove it, and onResume posts it again.
            timerHandler.postDelayed(this, UPDATE_RATE);
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale( this );

        // Starts every new instance with an empty module list.
        config_modules = new ArrayList<RMApplicationConfigDataStruct>();

        setContentView( R.layout.rm_search_viewcontroller );

        GlobalData.setKeepScreenOn( this );

        View parentLayout = findViewById( R.id.DeviLANSearch_Main_Layout );
        statusBar = new RMStatusBar( this, parentLayout, 0 );
        linearLayoutMain = (LinearLayout) findViewById( R.id.DeviLANSearch_Main_Layout );
        GlobalData.setMagicScreenScaler( this, linearLayoutMain, false, false );

        if( GlobalData.globalTheme.themeNr == 0 )
        {
            linearLayoutMain.setBackgroundColor( Color.WHITE );
        }
        else
        {
            linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage( linearLayoutMain, this );
        }
        // -----------------------------------------------------------------------------------------
        modulesFoundTable = (ListView) findViewById( R.id.DeviLANSearch_List );

        LinearLayout mainLayout = (LinearLayout) findViewById( R.id.DeviLANSearch_layoutLayout3 );

        layoutHeader = (LinearLayout) findViewById( R.id.DeviLANSearch_layoutButton2 );

        labelLeft = (TextView) findViewById( R.id.DeviLANSearch_labelLeft );
        labelRight = (TextView) findViewById( R.id.DeviLANSearch_labelRight );
        infoTxt = (TextView) findViewById( R.id.DeviLANSearch_labelInfo );
        progBar = (ProgressBar) findViewById( R.id.DeviLANSearch_ProgressBar );
        segmentSorting = (SegmentedRadioGroup) findViewById( R.id.DeviLANSearch_segmentText );
        labelInfoLAN = (TextView) findViewById( R.id.DeviLANSearch_labelInfoLAN );

        RadioButton buttonIp = (RadioButton) findViewById( R.id.button_one );
        RadioButton buttonName = (RadioButton) findViewById( R.id.button_two );
        RadioButton buttonMac = (RadioButton) findViewById( R.id.button_three );

        if( GlobalData.globalTheme.themeNr != 0 )
        {
            segmentSorting.forceClassicMode = false;
            segmentSorting.changeButtonsImages( true );
        }

        // -----------------------------------------------------------------------------------------
        BackListener = new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        };
        // -----------------------------------------------------------------------------------------
        statusBar.leftButton.setOnClickListener( BackListener );
        statusBar.layoutBack.setOnClickListener( BackListener );

        // -----------------------------------------------------------------------------------------
        statusBar.leftButton2.setVisibility( View.VISIBLE );
        statusBar.leftButton2.setOnClickListener( actionClear );
        statusBar.rightButton2.setVisibility( View.VISIBLE );
        statusBar.rightButton2.setText( NSLocalizedString( R.string.SEARCH_02 ) );
        statusBar.rightButton2.setOnClickListener( actionCyclic );
        // The right button layout starts one search, while rightButton2 toggles cyclic search.
        statusBar.rightButtonLayout.setOnClickListener( actionSearch );

        modulesFoundTable.setDivider( null );
        modulesFoundTable.setDividerHeight( 0 );
        modulesFoundTable.setScrollingCacheEnabled(false);
        modulesFoundTable.setCacheColorHint(0);

        modulesFoundTable.setChoiceMode( AbsListView.CHOICE_MODE_NONE );
        modulesFoundTable.setSelector( R.drawable.rm_list_selector_none );

        modulesFoundTable.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> a, View v, int position, long id )
            {
                ClickShow( v, position );
            }
        } );

        // -----------------------------------------------------------------------------------------
        modulesFoundTable = GlobalData.globalTheme.getTableBackgroundImage( modulesFoundTable, this );

        // -----------------------------------------------------------------------------------------
        int fontColor = GlobalData.globalTheme.getTextColor( GlobalData.globalSettingsTextColor );
        int backgroundColorGray = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel( GlobalData.globalSettingsBackgroundColor );

        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews( linearLayoutMain, fontColor );
        layoutHeader.setBackgroundColor( backgroundColorGray );

        labelInfoLAN.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell( Color.WHITE ) );  // Hintergrund unter Tabelle

        if( GlobalData.globalTheme.themeNr == 0 )
        {
            labelLeft.setBackgroundColor( GlobalData.globalFrameColor );
            labelRight.setBackgroundColor( GlobalData.globalFrameColor );
        }
        else
        {
            labelLeft.setBackgroundColor( Color.TRANSPARENT );
            labelRight.setBackgroundColor( Color.TRANSPARENT );
        }

        // -----------------------------------------------------------------------------------------
        int colorBack = Color.argb( 175, 255, 255, 255 );
        if( GlobalData.globalTheme.themeNr == 0 )
        {
            colorBack = getResources().getColor( R.color.HK_COLOR_DARK_GRAY );
        }

        float cornerRadius = GlobalData.globalTheme.getCellRadiusSmall();
        infoTxt = (TextView) GlobalData.globalTheme.setCornerRadiusBackground2( infoTxt, 255, colorBack, cornerRadius );

        infoTxt.setText( "Start ..." );
        progBar.setVisibility( View.INVISIBLE );

        // Cyclic search stays off until actionCyclic toggles it.
        cyclicSearch = false;

        segmentSorting.setOnCheckedChangeListener( this );

        // Localisation
        buttonIp.setText( NSLocalizedString( R.string.NETWORK_03 ) );
        buttonName.setText( NSLocalizedString( R.string.NETWORK_02 ) );
        buttonMac.setText( NSLocalizedString( R.string.NETWORK_10 ) );

        labelInfoLAN.setText( NSLocalizedString( R.string.SEARCH_09 ) );

        labelSorting = (TextView) findViewById( R.id.DeviLANSearch_labelSort );
        labelSorting.setTextColor( GlobalData.globalSettingsTextColor );
        labelSorting.setText( NSLocalizedString( R.string.SEARCH_01 ) );
        // -----------------------------------------------------------------------------------------
        try
        {
            BROADCAST_ADRDRESS = InetAddress.getByName("0.0.0.0");
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts( linearLayoutMain );

        // Timer for cyclic updates and the progress animation.
        timerHandler = new Handler();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        statusBar.title.setText( NSLocalizedString( R.string.SEARCH_03 ) );
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops the receive loop if onPause did not already do so.
        if( UDPServer != null )
        {
            UDPServer.stop_UDP_Server();
            UDPServer = null;
        }
        timerHandler.removeCallbacks( timerRunnable );
    }
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();

        GlobalData.activeViewController = this;
        GlobalData.FALogScreenName( this, "NetworkSearch" );

        this.setTitle( GlobalData.stringAppName + ": Search" );
        if( getParent() != null )
        {
            getParent().setTitle( GlobalData.stringAppName + ": Search" );
        }

        // Rebuilds from config_modules, which may have been re-sorted or cleared while this screen
        // was hidden, and keeps the scroll position.
        Parcelable state = modulesFoundTable.onSaveInstanceState();
        buildAdapter();
        updateListView();
        modulesFoundTable.onRestoreInstanceState( state );

        // onPause sets the field to null, so every resume starts a fresh server task and socket.
        if( UDPServer == null )
        {
            UDPServer = new UDP_Server();
            UDPServer.runUdpServer();
        }

        // Start timer
        timerHandler.postDelayed(timerRunnable, UPDATE_RATE);

        // After a return from the background with the dashboard setting on, the server is stopped
        // and the screen closes. Otherwise the flag is cleared so this check runs only once.
        if( GlobalData.applicationWasInBackground == true )
        {
            if( GlobalData.setting_always_start_with_dashboard == true )
            {
                if( UDPServer != null )
                {
                    UDPServer.stop_UDP_Server();
                }
                finish();
            }
            else
            {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stop timer.
        timerHandler.removeCallbacks( timerRunnable );

        if( UDPServer != null )
        {
            // This only sets the loop flag. The task leaves its loop after the current receive
            // returns, within about the 100 ms receive timeout, and then closes the socket.
            UDPServer.stop_UDP_Server();
            UDPServer = null;
        }
    }

    /**
     * Moves the highlight from the previously tapped row view to v, then opens the settings screen
     * for the module at that position. position indexes config_modules directly, so the list order
     * must match the order shown.
     */
    void ClickShow( View v, int position )
    {
        RMDbgLog.i( "RMINFO", "Search: onItemClick, selected: " + position );

        // Restores the white and milk-glass look of the row that was tapped before, unless the
        // same view is tapped again.
        if( currentSelectedView != null && currentSelectedView != v )
        {
            currentSelectedView.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell( Color.WHITE ) );
            RMSearchItemAdapter.ViewHolder holder = (RMSearchItemAdapter.ViewHolder) currentSelectedView.getTag();

            holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground( holder.layoutContent, 255, Color.WHITE );
        }
        selectedRow = position;
        currentSelectedView = v;
        currentSelectedView.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell( Color.GRAY ) );

        RMSearchItemAdapter.ViewHolder holder = (RMSearchItemAdapter.ViewHolder) currentSelectedView.getTag();
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground( holder.layoutContent, 255, Color.GRAY );

        modulesFoundTable.invalidateViews();

        Intent myIntent = new Intent( this, RMNetworkSettingsViewController.class );
        // Passes the entry in its current sorted position to the settings screen.
        myIntent.putExtra( "configData", config_modules.get( selectedRow ) );
        startActivity( myIntent );
        overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
    }
    // ---------------------------------------------------------------------------------------------------
    public void buildAdapter()
    {
        int iMax = config_modules.size();
        String[] zeilen = new String[iMax];

        for( int i = 0; i < iMax; i++ )
        {
            zeilen[i] = Integer.toString( i + 1 );
        }
        // Now create an instance of the adapter and store it
        offersAdapter = new RMSearchItemAdapter( this, R.layout.rm_search_cell, zeilen );
    }

    /**
     * Attaches the adapter last built by buildAdapter, so buildAdapter must run first.
     */
    void updateListView()
    {
        RMDbgLog.i( "RMINFO", "Search: DeviLANSearchViewController, updateListView" );
        modulesFoundTable.setAdapter( offersAdapter );

        // The localized format takes the port and the module count, for example 8003 and 5.
        String text = String.format( NSLocalizedString( R.string.SEARCH_05 ), SERVER_PORT, config_modules.size() );

        infoTxt.setText( text );
    }

    /**
     * Ids at or above the list size do not throw. They log and return a new default entry instead.
     */
    public static RMApplicationConfigDataStruct GetbyId( int id )
    {
        if( id < config_modules.size() )
        {
            return config_modules.get( id );
        }
        RMDbgLog.i( "RMINFO", "Search: GetbyId id out of range " + id );
        return new RMApplicationConfigDataStruct();
    }

    public static int GetSelectedSorting()
    {
        return sorting;
    }

    public static int GetSelectedRow()
    {
        return selectedRow;
    }

    // ---------------------------------------------------------------------------------------------------
    // Cyclic Update-Timer
    // ---------------------------------------------------------------------------------------------------
    void cyclicUpdateTimer()
    {
        if( GlobalData.activeViewController == this )
        {
            GlobalData.verifyPushMessages( this );
        }
    }

    void startAnimator()
    {
        // Fades the bar in over 400 ms. stopAnimator clears the animation and hides the bar again.
        Animation anim = new AlphaAnimation( 0.0f, 1.0f );
        anim.setDuration( 400 );
        progBar.startAnimation( anim );
        progBar.bringToFront();
        progBar.setVisibility( ProgressBar.VISIBLE );
    }

    void stopAnimator()
    {
        if( progBar != null )
        {
            progBar.clearAnimation();
            progBar.setVisibility( ProgressBar.INVISIBLE );
        }
    }

    //
    // Returns the index of the module whose MAC matches the packet, or -1.
    //
    int UPDConfigFindMAC( byte[] buffer )
    {
        // 0 means every MAC byte matched so far, and 1 means a mismatch. The first entry with no
        // mismatch is returned.
        int gefunden = 0;

        for( int i = 0; i < modules_cnt; i++ )
        {
            gefunden = 0;
            for( int j = 0; j < 6; j++ )
            {
                // The reply carries its MAC in bytes 2 to 7.
                if( ( config_modules.get( i ) ).mac[j] != buffer[2 + j] )
                {
                    gefunden = 1;
                    break;
                }
            }

            if( gefunden == 0 )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decodes a module reply and merges it into config_modules by MAC. It sets marker_update_table
     * when a new module appears or a shown field changes. It runs on the main thread and reads
     * only the first len bytes.
     */
    void UDPProcessData( byte[] inbuffer, int len )
    {
        if( len < 10 )  // Dont forget to check if data is long enough!!
        {
            return;
        }

        // Only packets starting with bytes 0 and 3 are decoded. Anything else of 10 bytes or more
        // is ignored.
        if( inbuffer[0] == 0 && inbuffer[1] == 3 )
        {
            String strMac = String.format( Locale.getDefault(), "%02X %02X %02X %02X %02X %02X", inbuffer[2], inbuffer[3], inbuffer[4], inbuffer[5], inbuffer[6], inbuffer[7] );
            int data_offset = 8;

            // The big-endian size field sits in bytes 8 and 9. For example, 0x00 and 0xBA give
            // 186.
            int size_of_data = ( ( inbuffer[data_offset] & 0xFF ) << 8 ) + ( inbuffer[data_offset + 1] & 0xFF );
            // data_offset becomes 11, where the record fields begin.
            data_offset += 3; // skip the size field and the byte after it

            // The size field and the received length must both be 186, which is exactly the end of
            // the DNS field read from bytes 182 to 185.
            if( size_of_data != 186 || len != 186 )
            {
                return;
            }
            // Extract content and dump into config structure.
            String strActualIp;
            String strDHCP;
            String strSCBIP;
            String strSCBNM;
            String strSCBGW;
            String strSCBDNS1;
            String strSCBNAME;
            String strSCBDATASERVER;
            String strSCBUSEPROXY;
            String strSCBPROXYSERVER;
            String strSCBPROXYPORT;
            long tmpProxyPort;

            // Actual IP from bytes 11 to 14, zero-padded to three digits per octet.
            strActualIp = String.format( Locale.getDefault(), "%03d.%03d.%03d.%03d", inbuffer[data_offset] & 0xFF, inbuffer[data_offset + 1] & 0xFF, inbuffer[data_offset + 2] & 0xFF, inbuffer[data_offset + 3] & 0xFF );
            data_offset += 4;

            strDHCP = String.format( Locale.getDefault(), "%d", inbuffer[data_offset] );
            data_offset += 1;

            strSCBIP = String.format( Locale.getDefault(), "%03d.%03d.%03d.%03d", inbuffer[data_offset] & 0xFF, inbuffer[data_offset + 1] & 0xFF, inbuffer[data_offset + 2] & 0xFF, inbuffer[data_offset + 3] & 0xFF );
            data_offset += 4;

            strSCBNM = String.format( Locale.getDefault(), "%d.%d.%d.%d", inbuffer[data_offset] & 0xFF, inbuffer[data_offset + 1] & 0xFF, inbuffer[data_offset + 2] & 0xFF, inbuffer[data_offset + 3] & 0xFF );
            data_offset += 4;

            strSCBGW = String.format( Locale.getDefault(), "%d.%d.%d.%d", inbuffer[data_offset] & 0xFF, inbuffer[data_offset + 1] & 0xFF, inbuffer[data_offset + 2] & 0xFF, inbuffer[data_offset + 3] & 0xFF );
            data_offset += 4;

            strSCBDNS1 = "";
            strSCBNAME = "";
            strSCBDATASERVER = "";
            strSCBPROXYSERVER = "";

            // Name from bytes 28 to 48. Reading stops at the first zero byte or after 21 bytes.
            byte[] tmpName = new byte[21];
            System.arraycopy( inbuffer, data_offset, tmpName, 0, 21 );
            data_offset += 21;
            strSCBNAME = "";
            for( int i = 0; i < 21; i++ )
            {
                if( tmpName[i] == 0 )
                {
                    break;
                }
                strSCBNAME += (char) tmpName[i];
            }

            // Data server from bytes 49 to 113, with the same stop at zero.
            byte[] tmpBuffer = new byte[65];
            System.arraycopy( inbuffer, data_offset, tmpBuffer, 0, 65 );
            data_offset += 65;
            strSCBDATASERVER = "";
            for( int i = 0; i < 65; i++ )
            {
                if( tmpBuffer[i] == 0 )
                {
                    break;
                }
                strSCBDATASERVER += (char) tmpBuffer[i];
            }

            // Proxy flag byte 114, which is read again below as proxy.
            strSCBUSEPROXY = String.format( Locale.getDefault(), "%d", inbuffer[data_offset] );
            data_offset += 1;

            // Proxy server from bytes 115 to 179.
            byte[] tmpProxy = new byte[65];
            System.arraycopy( inbuffer, data_offset, tmpProxy, 0, 65 );
            data_offset += 65;

            strSCBPROXYSERVER = "";
            for( int i = 0; i < 65; i++ )
            {
                if( tmpProxy[i] == 0 )
                {
                    break;
                }
                strSCBPROXYSERVER += (char) tmpProxy[i];
            }
            // Big-endian proxy port from bytes 180 and 181. For example, 0x1F and 0x90 give 8080.
            tmpProxyPort = ( ( inbuffer[data_offset] & 0xFF ) << 8 ) + ( inbuffer[data_offset + 1] & 0xFF );
            data_offset += 2;
            strSCBPROXYPORT = String.format( "%d", tmpProxyPort );

            strSCBDNS1 = String.format( Locale.getDefault(), "%03d.%03d.%03d.%03d", inbuffer[data_offset] & 0xFF, inbuffer[data_offset + 1] & 0xFF, inbuffer[data_offset + 2] & 0xFF, inbuffer[data_offset + 4] & 0xFF );

            // An unknown MAC gets a new entry appended at index modules_cnt. This is the end of
            // the list as long as both counts match.
            int foundIndex = UPDConfigFindMAC( inbuffer );
            int index = foundIndex;
            if( foundIndex < 0 )
            {
                index = modules_cnt;
                RMApplicationConfigDataStruct tmp = new RMApplicationConfigDataStruct();
                RMSearchViewController.config_modules.add( tmp );
            }
            // Store the MAC address.
            for( int i = 0; i < 6; i++ )
            {
                config_modules.get( index ).mac[i] = inbuffer[2 + i];
            }
            // The stored fields are read again from fixed offsets that match the parse above,
            // packed with the first byte in the top bits.
            long actualIp = ( ( inbuffer[11] & 0xFF ) << 24 ) | ( ( inbuffer[12] & 0xFF ) << 16 ) | ( ( inbuffer[13] & 0xFF ) << 8 ) | ( ( inbuffer[14] & 0xFF ) << 0 );
            if( actualIp != config_modules.get( index ).actual_ip )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).actual_ip = actualIp;

            // DHCP flag byte 15.
            if( config_modules.get( index ).dhcp != inbuffer[15] )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).dhcp = (char) inbuffer[15];

            // Module IP from bytes 16 to 19.
            long ip = ( ( inbuffer[16] & 0xFF ) << 24 ) | ( ( inbuffer[17] & 0xFF ) << 16 ) | ( ( inbuffer[18] & 0xFF ) << 8 ) | ( ( inbuffer[19] & 0xFF ) << 0 );
            if( ip != config_modules.get( index ).ip )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).ip = ip;
            // Changes is used for gui switching, dont reload if not changed, bad performance.
            long netmask = ( ( inbuffer[20] & 0xFF ) << 24 ) | ( ( inbuffer[21] & 0xFF ) << 16 ) | ( ( inbuffer[22] & 0xFF ) << 8 ) | ( ( inbuffer[23] & 0xFF ) << 0 );
            if( netmask != config_modules.get( index ).netmask )
            {
                config_modules.get( index ).netmask = netmask;
            }
            // Gateway from bytes 24 to 27.
            long gateway = ( ( inbuffer[24] & 0xFF ) << 24 ) | ( ( inbuffer[25] & 0xFF ) << 16 ) | ( ( inbuffer[26] & 0xFF ) << 8 ) | ( ( inbuffer[27] & 0xFF ) << 0 );
            config_modules.get( index ).gateway = gateway;
            if( gateway != config_modules.get( index ).gateway )
            {
                marker_update_table = 1;
            }
            if( !( config_modules.get( index ).name.equals( strSCBNAME ) ) )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).name = strSCBNAME;

            if( !( config_modules.get( index ).data_server.equals( strSCBDATASERVER ) ) )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).data_server = strSCBDATASERVER;

            // Proxy flag from byte 114, kept as an unsigned value from 0 to 255.
            char proxy = (char) ( inbuffer[114] & 0xFF );
            if( config_modules.get( index ).proxy != proxy )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).proxy = proxy;

            if( !( config_modules.get( index ).proxy_server.equals( strSCBPROXYSERVER ) ) )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).proxy_server = strSCBPROXYSERVER;

            if( config_modules.get( index ).proxy_port != tmpProxyPort )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).proxy_port = (int) tmpProxyPort;

            // DNS address from bytes 182 to 185, the last four bytes of the 186-byte record.
            long dnsIp = ( ( inbuffer[182] & 0xFF ) << 24 ) | ( ( inbuffer[183] & 0xFF ) << 16 ) | ( ( inbuffer[184] & 0xFF ) << 8 ) | ( ( inbuffer[185] & 0xFF ) << 0 );
            config_modules.get( index ).dns_ip = dnsIp;

            if( dnsIp != config_modules.get( index ).dns_ip )
            {
                marker_update_table = 1;
            }
            config_modules.get( index ).dns_ip = dnsIp;

            // The counters grow only for a MAC not seen before and while under the cap. The marker
            // makes the next timer tick re-sort and redraw the list.
            if( foundIndex == -1 && modules_cnt < ( MAX_MODULES - 1 ) )
            {
                RMDbgLog.i( "RMINFO", "Search: Insert IP: " + strSCBIP + " in list" );

                modules_cnt++;
                modules_cnt_scb++;
                marker_update_table = 1;
            }
        }
    }

    /**
     * Owns the bound socket used to send requests and to receive replies. Its loop is the only
     * place requests are sent, so other threads only set markerSend and replace Message.
     */
    public class UDP_Server
    {
        private AsyncTask<Void, Void, Void> async;
        /**
         * Loop condition, cleared by stop_UDP_Server.
         */
        private boolean Server_aktiv = true;
        /**
         * Polled by the loop after each receive or timeout. When true, the loop sends Message once
         * and clears the flag.
         */
        public boolean markerSend = true;
        private DatagramSocket ds = null;
        // Search request sent as UDP broadcast.
        public byte[] Message = new byte[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0x0A};

        public void runUdpServer()
        {
            async = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground( Void... params )
                {
                    // UDP Server Socket

                    byte[] lMsg = new byte[4096];
                    // One packet and buffer serve every receive. Replies longer than 4096 bytes
                    // are cut short, and UDPProcessData then drops them by length.
                    DatagramPacket dp = new DatagramPacket( lMsg, lMsg.length );
                    try
                    {
                        try
                        {
                            // The socket of the previous resume can hold the port for up to one
                            // receive timeout after a pause, so the port is bound for reuse.
                            ds = new DatagramSocket( null );
                            ds.setReuseAddress( true );
                            ds.bind( new InetSocketAddress( SERVER_PORT ) );
                            // The 100 ms timeout keeps receive from blocking forever, so the loop
                            // regularly rechecks Server_aktiv and markerSend.
                            ds.setSoTimeout( 100 );  // in milliseconds
                        }
                        catch( SocketException e )
                        {
                            RMDbgLog.e( "RMINFO", "Search: DatagramSocket Error " + e.getMessage() );
                        }

                        // The first broadcast goes out right after binding, so replies can reach
                        // this socket.
                        SendMessage();

                        while( Server_aktiv )
                        {
                            // Receive data
                            try
                            {
                                // A timeout throws an IOException, which is caught below and
                                // ignored, and the loop continues.
                                ds.receive( dp );
                                InetAddress inetAddress = dp.getAddress();
                                int remotePort = dp.getPort();
                                RMDbgLog.i( "RMINFO", "Search: UDP_Server, Received UDP message : " + dp.getLength() + " Bytes from: " + inetAddress.getHostAddress() + "Port: " + remotePort );
                                // The packet reuses the same 4096-byte buffer each time, so only
                                // the first len bytes belong to this reply. The buffer is copied
                                // and parsed on the main thread, where the module list is also
                                // sorted and cleared.
                                final byte[] Buffer_int = dp.getData().clone();
                                final int len = dp.getLength();
                                runOnUiThread( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        UDPProcessData( Buffer_int, len );
                                    }
                                } );
                            }
                            catch( IOException ex )
                            {
                            }

                            if( markerSend == true )
                            {
                                SendMessage();  // DatagramPacket with predefined message.
                                markerSend = false;
                            }
                        }
                    }
                    catch( Exception e )
                    {
                        RMDbgLog.e( "RMINFO", "Search: DatagramSocket Error " + e.getMessage() );
                    }
                    finally
                    {
                        // Closing releases the port for the next resume.
                        if( ds != null )
                        {
                            ds.close();
                        }
                    }
                    return null;
                }
            };
            // From API 11 the task runs on the thread pool. Its endless loop would otherwise block
            // other AsyncTasks on the default serial executor.
            if( Build.VERSION.SDK_INT >= 11 )
            {
                async.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{} );
            }
            else
            {
                async.execute( new Void[]{} );
            }
        }

        public void stop_UDP_Server()
        {
            // Takes effect only when the loop next checks its condition, after the current receive
            // returns.
            Server_aktiv = false;
        }

        /**
         * Sends from the socket bound to SERVER_PORT, so the request's source port is also 8003.
         * It fails with a logged error if the bind failed and ds is null or unbound.
         */
        public void SendMessage()
        {
            try
            {
                // Send data in the predefined Message.
                DatagramPacket p = new DatagramPacket( Message, Message.length, getBroadcastAddress(), SERVER_PORT );
                ds.setBroadcast( true );
                ds.send( p );  // send the packet
            }
            catch( Exception e )
            {
                RMDbgLog.e( "RMINFO", "RMINFO: Datagram Send Error " + e.getMessage() );
            }
        }
    }

    // Sends the message as a UDP broadcast from its own socket.
    public class UDP_Client
    {
        private AsyncTask<Void, Void, Void> async_cient;
        public byte[] Message;

        /**
         * Each call starts a new task. Message must be set before the call, because the task reads
         * it on its own thread.
         */
        public void SendMessage()
        {
            async_cient = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground( Void... params )
                {
                    DatagramSocket ds = null;
                    try
                    {
                        // An unbound socket on a port the system picks, closed in finally whether
                        // or not the send succeeds.
                        ds = new DatagramSocket();
                        DatagramPacket dp = new DatagramPacket( Message, Message.length, getBroadcastAddress(), SERVER_PORT );
                        ds.setBroadcast( true );
                        ds.send( dp );  // send the packet
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if( ds != null )
                        {
                            ds.close();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute( Void result )
                {
                    super.onPostExecute( result );
                }
            };
            if( Build.VERSION.SDK_INT >= 11 )
            {
                async_cient.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{} );
            }
            else
            {
                async_cient.execute( new Void[]{} );
            }
        }
    }

    /**
     * Asks the running server loop to broadcast again and shows progress for 4 ticks, about one
     * second. Without Wi-Fi it only shows a toast, and without a server it does nothing.
     */
    public void UDPSearchModulesSCB9xxx()
    {
        checkDataConnection();

        // Only the Wi-Fi flag set by checkDataConnection decides here. A mobile-only connection
        // also gets the toast.
        if( wifiConnected == false )
        {
            Toast.makeText( this, R.string.lost_connection, Toast.LENGTH_SHORT ).show();
        }
        else
        {
            if( UDPServer != null )
            {
                UDPServer.Message = new byte[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0x0A};
                // The background loop picks this up after its current receive, within about 100
                // ms.
                UDPServer.markerSend = true;
                searchSteps = 4; // Fortschrittsanzeige
                startAnimator();
            }
        }
    }

    View.OnClickListener BackListener;
    View.OnClickListener actionSearch = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            UDPSearchModulesSCB9xxx();
        }
    };

    /**
     * Empties the list and both counters together, keeping modules_cnt equal to the list size.
     * Modules that reply later are added again as new entries.
     */
    View.OnClickListener actionClear = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            modules_cnt = 0;
            modules_cnt_scb = 0;
            selectedRow = -1;
            config_modules.clear();

            buildAdapter();
            updateListView();
        }
    };

    /**
     * Only flips the flag and the button text. The timer sends the requests every 20 ticks while
     * the flag is set.
     */
    View.OnClickListener actionCyclic = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            cyclicSearch = ( cyclicSearch == true ) ? false : true;
            if( cyclicSearch == true )
            {
                statusBar.rightButton2.setText( NSLocalizedString( R.string.SEARCH_04 ) );
            }
            else
            {
                statusBar.rightButton2.setText( NSLocalizedString( R.string.SEARCH_02 ) );
            }
        }
    };

    /**
     * Maps the three segment buttons to sort keys 0, 1 and 2 and re-sorts at once. Text colors are
     * refreshed only for themed layouts.
     */
    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId )
    {
        if( segmentSorting == group )
        {
            if( checkedId == R.id.button_one )
            {
                RMDbgLog.i( "RMINFO", "Search: onCheckedChanged, RadioGroup IP" );
                sorting = 0;
                resortModule( sorting );
            }
            else if( checkedId == R.id.button_two )
            {
                RMDbgLog.i( "RMINFO", "Search: onCheckedChanged, RadioGroup Name" );
                sorting = 1;
                resortModule( sorting );
            }
            else if( checkedId == R.id.button_three )
            {
                RMDbgLog.i( "RMINFO", "Search: onCheckedChanged, RadioGroup MAC" );
                sorting = 2;
                resortModule( sorting );
            }
            if( GlobalData.globalTheme.themeNr != 0 )
            {
                segmentSorting.updateTextColors();
            }
        }
    }

    /**
     * Writes the key into every entry's compType, which the entries' comparison uses, then sorts
     * the shared list in place and redraws. An empty list is left as it is, without a redraw.
     */
    void resortModule( int sorting )
    {
        if( config_modules.size() > 0 )
        {
            Iterator<RMApplicationConfigDataStruct> sortit = config_modules.iterator();
            while( sortit.hasNext() )
            {
                ( sortit.next() ).compType = sorting;
            }
            // Sorting changes indexes, but UPDConfigFindMAC looks up by MAC, so later replies
            // still find their entries.
            Collections.sort( config_modules );
            buildAdapter();
            updateListView();
        }
    }

    // ---------------------------------------------------------------------------------------------

    boolean checkDataConnection()
    {
        // Returns true for a connected Wi-Fi or mobile network and updates both static flags. With
        // no active network both flags keep their earlier values and the result is false.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if( activeNetwork != null )
        {
            if( activeNetwork.isConnected() )
            {
                wifiConnected = ( activeNetwork.getType() == ConnectivityManager.TYPE_WIFI );
                mobileConnected = ( activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE );
                result = ( wifiConnected | mobileConnected );
            }
            else
            {
                wifiConnected = false;
                mobileConnected = false;
            }
        }
        return result;
    }

    private String NSLocalizedString( int nr )
    {
        // Resolves a string resource in the current locale.
        Resources resource = this.getResources();
        return resource.getString( nr );
    }

    /**
     * Builds the subnet broadcast address from the Wi-Fi DHCP IP and netmask.
     */
    InetAddress getBroadcastAddress() throws IOException
    {
        WifiManager myWifiManager = (WifiManager) getApplicationContext().getSystemService( WIFI_SERVICE );
        DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
        int broadcast = ( myDhcpInfo.ipAddress & myDhcpInfo.netmask ) | ~myDhcpInfo.netmask;
        byte[] quads = new byte[4];
        for( int k = 0; k < 4; k++ )
        {
            // Takes the lowest byte first as the first octet, so it expects the DHCP ints to hold
            // the first octet in their low byte.
            quads[k] = (byte) ( ( broadcast >> k * 8 ) & 0xFF );
        }
        return InetAddress.getByAddress( quads );
    }

}
