/*
 * Lays out a DatePickerDialog's buttons according to the style flag
 * RMGlobalData.DASHBOARD_FULL_BG_COLOR. When the flag is true, the positive and negative buttons
 * are given equal shares of the button row; otherwise the TFA method leaves the dialog as it is.
 * getButton returns null until the dialog has been created, and the null checks then skip the
 * change, so callers apply this after show.
 */
package com.milavia.mobilealerts1.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.RMGlobalData;

public class RMDatePickerBuilder {

    public void setRMDatePickerButtonGUI(Context context, DatePickerDialog alertDialog)
    {
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            setRMDatePickerButtonGUIMA(context,alertDialog);
        } else {
            setRMDatePickerButtonGUITFA(context,alertDialog);
        }
    }

    public void setRMDatePickerButtonGUIMA(Context context, DatePickerDialog alertDialog)
    {
        LinearLayout.LayoutParams layoutParams;

        Button posText = alertDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
        if (posText != null) {
            layoutParams = (LinearLayout.LayoutParams) posText.getLayoutParams();
            // Width 0 with weight 1 on both buttons splits the row evenly; the cast requires the
            // buttons' parent to be a LinearLayout.
            layoutParams.width = 0;
            layoutParams.weight = 1;
            posText.setLayoutParams(layoutParams);
        }
        Button negText = alertDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        if (negText != null) {
            layoutParams = (LinearLayout.LayoutParams) negText.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            negText.setLayoutParams(layoutParams);
        }
    }

    public void setRMDatePickerButtonGUITFA(Context context, DatePickerDialog alertDialog)
    {
    }

}
