/*
 * Styles AlertDialogs in two looks chosen by RMGlobalData.DASHBOARD_FULL_BG_COLOR: the MA methods
 * when it is true, the TFA methods otherwise. Use comes in two stages. setRMDialogGUI fills an
 * AlertDialog.Builder with an inflated custom title and a scrolling HTML message view before the
 * dialog exists. setRMDialogButtonGUI then styles the window, icon, buttons and text views of the
 * created dialog. The second stage looks up views by the ids inflated in the first, so it expects
 * a dialog built through setRMDialogGUI and already shown.
 */
package com.milavia.mobilealerts1.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

public class RMDialogBuilder {

    public void setRMDialogGUI(Context context, AlertDialog.Builder alertDialog, String strTitle, String strMessage)
    {
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            setRMDialogGUIMA(context,alertDialog, strTitle, strMessage);
        } else {
            setRMDialogGUITFA(context,alertDialog, strTitle, strMessage);
        }
    }

    /**
     * Worked cases for the button colours. Both flags true: positive green, negative red.
     * bShowSecondButton true and bIconRed false: positive red, negative green. bShowSecondButton
     * false: positive green and negative hidden.
     */
    public void setRMDialogButtonGUI(Context context, AlertDialog alertDialog, boolean bShowSecondButton, boolean bIconRed)
    {
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            setRMDialogButtonGUIMA(context,alertDialog, bShowSecondButton, bIconRed);
        } else {
            setRMDialogButtonGUITFA(context,alertDialog, bShowSecondButton, bIconRed);
        }
    }


    public void setRMDialogGUIMA(Context context, AlertDialog.Builder alertDialog, String strTitle, String strMessage)
    {
        // Inflate the custom title layout
        LayoutInflater inflaterTitle = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the builder decides where the title view is placed.
        final View layoutTitle = inflaterTitle.inflate(R.layout.rm_dialog_title, null);
        layoutTitle.setBackgroundColor(context.getResources().getColor(R.color.LR_COLOR_WHITE));
        // Set the custom title text

        TextView titleTextView = (TextView) layoutTitle.findViewById(R.id.RMDialog_TextTitle);
        titleTextView.setText(strTitle);

        // Set the custom title of the dialog

        alertDialog.setCustomTitle(layoutTitle);



        LayoutInflater inflaterMessage = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContent = inflaterMessage.inflate(R.layout.rm_dialog_content, null);

        TextView contentTextView = (TextView) dialogContent.findViewById(R.id.RMDialog_TextMessage);
        // strMessage is rendered as HTML, so markup such as line-break tags takes effect in the
        // message.
        contentTextView.setText(Html.fromHtml(strMessage));


        contentTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A high line limit plus ScrollingMovementMethod lets a long message scroll inside the
        // text view instead of being cut off.
        contentTextView.setMaxLines(1000);
        contentTextView.setVerticalScrollBarEnabled(true);
        contentTextView.setMovementMethod(new ScrollingMovementMethod());


        // A transparent content background lets the dialog window show through, whereas the TFA
        // variant paints it white.
        dialogContent.setBackgroundColor(Color.TRANSPARENT);


        alertDialog.setView(dialogContent);

    }

    public void setRMDialogButtonGUIMA(Context context, AlertDialog alertDialog, boolean bShowSecondButton, boolean bIconRed)
    {

        // getAttributes is changed in place, and setAttributes is what applies it. A dimAmount of
        // 0.5 darkens the screen behind the dialog by half.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.buttonBrightness = (float) 1;
        lp.dimAmount=0.5f; // der Hintergrund ist nun abgedunkelt
        lp.alpha = (float) 1.0;
        alertDialog.getWindow().setAttributes(lp);

        // The icon is chosen to match the dialog type but hidden just after, so no title icon
        // shows in the MA look.
        ImageView iconAlert = (ImageView) alertDialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        if (bShowSecondButton){
            iconAlert.setImageResource(R.drawable.fa_question);
        } else {
            iconAlert.setImageResource(R.drawable.fa_exclamation_triangle);
        }
        iconAlert.setVisibility(View.GONE); //Damit ist das Symbol komplett entfernt

        LinearLayout.LayoutParams layoutParams;

        Button posText = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posText != null) {
            posText.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
            if ((bShowSecondButton)&&(!bIconRed)){
                posText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            } else {
                posText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
            }

            // Width 0 with weight 1 makes the visible buttons share the row equally; the cast
            // requires a LinearLayout parent.
            layoutParams = (LinearLayout.LayoutParams) posText.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            posText.setLayoutParams(layoutParams);
        }

        Button negText = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negText != null) {
            negText.setBackgroundResource(R.drawable.rm_button_transparent_transparent_white);
            if (bIconRed){
                negText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            } else {
                negText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
            }
            // GONE takes no space, so when the negative button is hidden the positive one fills
            // the whole row.
            if (!bShowSecondButton){

                negText.setVisibility(View.GONE);

            }
            layoutParams = (LinearLayout.LayoutParams) negText.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            negText.setLayoutParams(layoutParams);

        }
        // RMDialog_TextMessage and RMDialog_TextTitle come from the layouts inflated in
        // setRMDialogGUIMA.
        TextView MesageText = (TextView) alertDialog.getWindow().findViewById(R.id.RMDialog_TextMessage);
        MesageText.setGravity(Gravity.LEFT);
        MesageText.setBackgroundColor(Color.TRANSPARENT);


        // Wrap-content size with margins of 25 px left, 10 px top, 20 px right and 10 px bottom.
        // This replaces the MATCH_PARENT params set at build time, and the same object is reused
        // for the title below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(
                25,10,
                20,10);

        MesageText.setLayoutParams(params);


        TextView TitleText = (TextView) alertDialog.getWindow().findViewById(R.id.RMDialog_TextTitle);
        TitleText.setGravity(Gravity.LEFT);
        TitleText.setBackgroundColor(Color.TRANSPARENT);

        TitleText.setLayoutParams(params);

     }

    /**
     * Matches setRMDialogGUIMA except that the content view is painted white instead of
     * transparent.
     */
    public void setRMDialogGUITFA(Context context, AlertDialog.Builder alertDialog, String strTitle, String strMessage)
    {
        // Inflate the custom title layout
        LayoutInflater inflaterTitle = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutTitle = inflaterTitle.inflate(R.layout.rm_dialog_title, null);
        layoutTitle.setBackgroundColor(context.getResources().getColor(R.color.LR_COLOR_WHITE));
        // Set the custom title text

        TextView titleTextView = (TextView) layoutTitle.findViewById(R.id.RMDialog_TextTitle);
        titleTextView.setText(strTitle);

        // Set the custom title of the dialog

        alertDialog.setCustomTitle(layoutTitle);




        LayoutInflater inflaterMessage = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContent = inflaterMessage.inflate(R.layout.rm_dialog_content, null);

        TextView contentTextView = (TextView) dialogContent.findViewById(R.id.RMDialog_TextMessage);
        contentTextView.setText(Html.fromHtml(strMessage));


        contentTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentTextView.setMaxLines(1000);
        contentTextView.setVerticalScrollBarEnabled(true);
        contentTextView.setMovementMethod(new ScrollingMovementMethod());


        dialogContent.setBackgroundColor(context.getResources().getColor(R.color.LR_COLOR_WHITE));


        alertDialog.setView(dialogContent);

    }

    /**
     * Compared with the MA variant: the title icon stays visible, the buttons keep their layout
     * widths, and the window background is set transparent.
     */
    public void setRMDialogButtonGUITFA(Context context, AlertDialog alertDialog, boolean bShowSecondButton, boolean bIconRed)
    {

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.buttonBrightness = (float) 1;
        lp.dimAmount=0.5f; // der Hintergrund ist nun abgedunkelt
        lp.alpha = (float) 1.0;
        alertDialog.getWindow().setAttributes(lp);

        ImageView iconAlert = (ImageView) alertDialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        if (bShowSecondButton){
            iconAlert.setImageResource(R.drawable.fa_question);
        } else {
            iconAlert.setImageResource(R.drawable.fa_exclamation_triangle);
        }


        Button posText = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posText != null) {
            // Both buttons use the black-grey drawable, and their text colours follow the same
            // flag rules as in the MA variant.
            posText.setBackgroundResource(R.drawable.rm_button_black_grey_black);
            if ((bShowSecondButton)&&(!bIconRed)){
                posText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            } else {
                posText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
            }
        }
        Button negText = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negText != null) {
            negText.setBackgroundResource(R.drawable.rm_button_black_grey_black);
            if (bIconRed){
                negText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileRedBackgroundStartX));
            } else {
                negText.setTextColor(context.getResources().
                        getColor(R.color.RMCOLOR_tileGreenBackgroundStartX));
            }
            if (!bShowSecondButton){

                negText.setVisibility(View.GONE);

            }
        }

        // With the window background transparent, only the white title and content views inflated
        // by setRMDialogGUITFA form the visible dialog face.
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.RMCOLOR_TRANSPARENT);
    }

}
