/*
 * Shows the network settings of one module as read-only label/value rows. onCreate takes the
 * RMApplicationConfigDataStruct from the "configData" extra and turns each field into text:
 * addresses through ipString, flags through onOffString and the MAC as six two-digit hex values.
 * Each addRow inflates one cell and appends it to layoutValues, so the sequence of addRow calls
 * sets the order on screen. Back only finishes the screen and sets no result.
 */
package com.milavia.mobilealerts1.configurator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;

import java.util.Locale;

/**
 * Shows the network configuration of one module as the search received it (extra "configData").
 * The values are only shown: the search protocol has no packet that writes a configuration back.
 */
public class RMNetworkSettingsViewController extends Activity
{
    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    public LinearLayout linearLayoutMain;
    /**
     * Container that addRow appends the value rows to.
     */
    LinearLayout layoutValues;

    RMApplicationConfigDataStruct configData;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );

        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale( this );

        setContentView( R.layout.rm_network_settings_viewcontroller );

        GlobalData.setKeepScreenOn( this );

        View parentLayout = findViewById( R.id.RMNetworkSettings_Main_Layout );
        statusBar = new RMStatusBar( this, parentLayout, 0 );
        linearLayoutMain = (LinearLayout) findViewById( R.id.RMNetworkSettings_Main_Layout );
        GlobalData.setMagicScreenScaler( this, linearLayoutMain, false, false );

        // Theme 0 gets a plain white background; every other theme gets its background image.
        if( GlobalData.globalTheme.themeNr == 0 )
        {
            linearLayoutMain.setBackgroundColor( Color.WHITE );
        }
        else
        {
            linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage( linearLayoutMain, this );
        }

        statusBar.rightButtonLayout.setVisibility( View.INVISIBLE );
        statusBar.leftButton.setOnClickListener( BackListener );
        statusBar.layoutBack.setOnClickListener( BackListener );

        layoutValues = (LinearLayout) findViewById( R.id.RMNetworkSettings_layoutValues );

        // The starter must put a configuration under "configData"; every row below reads from it.
        configData = (RMApplicationConfigDataStruct) getIntent().getSerializableExtra( "configData" );

        // -----------------------------------------------------------------------------------------
        String strMAC = String.format( Locale.getDefault(), "%02X:%02X:%02X:%02X:%02X:%02X",
                configData.mac[0], configData.mac[1], configData.mac[2], configData.mac[3], configData.mac[4], configData.mac[5] );

        // Rows appear in this order, each appended below the previous one.
        addRow( NSLocalizedString( R.string.NETWORK_02 ), configData.name );
        addRow( NSLocalizedString( R.string.NETWORK_10 ), strMAC );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_02 ), ipString( configData.actual_ip ) );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_03 ), onOffString( configData.dhcp ) );
        addRow( NSLocalizedString( R.string.NETWORK_03 ), ipString( configData.ip ) );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_04 ), ipString( configData.netmask ) );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_05 ), ipString( configData.gateway ) );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_06 ), ipString( configData.dns_ip ) );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_07 ), configData.data_server );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_08 ), onOffString( configData.proxy ) );
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_09 ), configData.proxy_server );
        // The port is shown as a plain decimal number.
        addRow( NSLocalizedString( R.string.NETWORK_SETTINGS_10 ), Integer.toString( configData.proxy_port ) );

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts( linearLayoutMain );
    }

    /**
     * Adds one label/value row to the list of values.
     */
    void addRow( String label, String value )
    {
        // The cell is inflated with layoutValues as its parent but not attached, so it gets that
        // parent's layout params and is added exactly once by the addView at the end.
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        LinearLayout cellView = (LinearLayout) inflater.inflate( R.layout.rm_network_settings_cell, layoutValues, false );

        TextView labelTopSeparator = (TextView) cellView.findViewById( R.id.RMNetworkSettingsCell_label_TopSeparator );
        LinearLayout layoutContent = (LinearLayout) cellView.findViewById( R.id.RMNetworkSettingsCell_layout_Content );
        TextView labelLeft = (TextView) cellView.findViewById( R.id.RMNetworkSettingsCell_labelLeft );
        TextView labelRight = (TextView) cellView.findViewById( R.id.RMNetworkSettingsCell_labelRight );

        labelLeft.setText( label );
        labelRight.setText( value );

        // Each cell takes its separator colour, background, content-area background and text
        // colour from the theme.
        labelTopSeparator.setBackgroundColor( GlobalData.globalTheme.getSeparatorFrameColor() );
        cellView.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell( Color.WHITE ) );
        layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground( layoutContent, 255, Color.WHITE );
        layoutContent = GlobalData.globalTheme.setTextColorForSubviews( layoutContent, GlobalData.globalTheme.getTextColor( Color.BLACK ) );

        layoutValues.addView( cellView );
    }

    // Addresses are stored with the first octet in bits 24-31.
    String ipString( long ip )
    {
        return String.format( Locale.getDefault(), "%d.%d.%d.%d", ( ip >> 24 ) & 0xff, ( ip >> 16 ) & 0xff, ( ip >> 8 ) & 0xff, ip & 0xff );
    }

    String onOffString( char flag )
    {
        // Any non-zero char selects NETWORK_SETTINGS_11, and zero selects NETWORK_SETTINGS_12.
        return NSLocalizedString( ( flag != 0 ) ? R.string.NETWORK_SETTINGS_11 : R.string.NETWORK_SETTINGS_12 );
    }

    View.OnClickListener BackListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            // Closes without setting a result, since nothing on this screen is edited.
            finish();
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();

        // The title is set on every start.
        statusBar.title.setText( NSLocalizedString( R.string.NETWORK_SETTINGS_01 ) );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registers this screen as the active one in GlobalData.
        GlobalData.activeViewController = this;
        GlobalData.FALogScreenName( this, "NetworkSettings" );

        // After a return from the background, the screen closes, leaving the flag set, when the
        // app should restart at the dashboard; otherwise it clears the flag and stays.
        if( GlobalData.applicationWasInBackground == true )
        {
            if( GlobalData.setting_always_start_with_dashboard == true )
            {
                finish();
            }
            else
            {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    private String NSLocalizedString( int nr )
    {
        Resources resource = this.getResources();
        return resource.getString( nr );
    }
}
