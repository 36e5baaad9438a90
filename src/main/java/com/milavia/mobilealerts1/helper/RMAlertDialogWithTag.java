/*
 * AlertDialog subclass that adds a long tag, read and written through getTag and setTag. The
 * constructors pass straight to AlertDialog, and the tag is 0 until set.
 */
package com.milavia.mobilealerts1.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RMAlertDialogWithTag extends  AlertDialog{

    private long tag;

    public RMAlertDialogWithTag(Context context) {
        super(context);
    }

    public RMAlertDialogWithTag(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RMAlertDialogWithTag(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }
}
