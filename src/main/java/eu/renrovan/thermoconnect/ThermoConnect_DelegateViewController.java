/*
 * Sets the shared app name to "Thermo Connect" before the base delegate controller's onCreate
 * runs, so the value is already in place while the base setup runs.
 */
package eu.renrovan.thermoconnect;

import android.os.Bundle;

import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;

public class ThermoConnect_DelegateViewController extends RMDelegateViewController {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        RMGlobalData glob = (RMGlobalData)getApplicationContext();
        glob.stringAppName = "Thermo Connect";
        super.onCreate(savedInstanceState);

    }

}
