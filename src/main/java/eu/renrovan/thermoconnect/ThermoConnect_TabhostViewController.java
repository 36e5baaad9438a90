/*
 * Sets the shared app name to "Thermo Connect" before the base tab host controller's onCreate
 * runs, so the value is already in place while the base setup runs.
 */
package eu.renrovan.thermoconnect;

import android.os.Bundle;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;

public class ThermoConnect_TabhostViewController extends RMTabhostViewController {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        RMGlobalData glob = (RMGlobalData)getApplicationContext();
        glob.stringAppName = "Thermo Connect";
        super.onCreate(savedInstanceState);

    }

}
