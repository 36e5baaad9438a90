/*
 * Spinner that keeps an item-click listener of its own and calls it when an entry is chosen from
 * the dialog-style popup, after Spinner has applied that choice. A private abstract helper can
 * register itself as touch and selection listener on a spinner, treating a finger lift as opening
 * and any selection callback as closing.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

//
// Spinner that forwards the selection made in its dialog
// to an OnItemClickListener.
//
public class RMSpinner extends Spinner
{
	private boolean 							mOpenInitiated 	= false;
	private OnOpenListener 						mListener;
	private AdapterView.OnItemClickListener 	onItemClickListener;
	
    public RMSpinner(Context context)
    {
		super(context);
	}
    
	public RMSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RMSpinner(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    // Only stores the listener; Spinner itself does not accept one.
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Spinner's own handling sets the selection and dismisses the dialog first, so
        // getSelectedView and getSelectedItemId below already refer to the tapped entry.
        super.onClick(dialog, which);

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, getSelectedView(), which, getSelectedItemId());
        }
    }


    private abstract class OnOpenListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

        public OnOpenListener(Spinner spinner){
            // Registering replaces any touch or selection listener already set on that spinner.
            spinner.setOnTouchListener(this);
            spinner.setOnItemSelectedListener(this);
        }

        public abstract void onClose();
        public abstract void onOpen();

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onOpen();
            }
            // Returning false leaves the touch unconsumed, so the spinner still opens its popup.
            return false;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onClose();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            onClose();
        }
    }
}
