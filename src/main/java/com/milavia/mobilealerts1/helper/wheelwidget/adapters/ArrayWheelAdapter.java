/*
 * Turns each array element into a one-line centered TextView. The text size, the fixed height and
 * the font choice are applied every time a view is handed out. Elements outside the array get
 * null, and empty rows get the same styling with no text. Data set observers are only collected in
 * a list.
 */
package com.milavia.mobilealerts1.helper.wheelwidget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter that shows each array item as a centered text row.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	/**
	 * The array is used as passed in, and its length is the item count.
	 */
	private final T items[];
	private int textSize = 18;				// sp
	private int itemHeight = 0;				// px, 0 = as high as the text
	private boolean useTextAsFont = false;	// draw each item in the font file it names
	private final ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T items[]) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setUseTextAsFont(boolean useTextAsFont) {
		this.useTextAsFont = useTextAsFont;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// WheelView adds no row for a null result.
		if (index < 0 || index >= items.length)
			return null;
		TextView view = getTextView(convertView);
		// A null element throws NullPointerException at toString.
		String text = items[index].toString();
		view.setText(text);
		if (useTextAsFont) {
			// Font names are file names in the system fonts directory, as in the list picker.
			try {
				// The element text is appended to the fonts directory path. A missing or
				// unreadable file makes createFromFile throw, and the catch falls back to the
				// default typeface.
				view.setTypeface(Typeface.createFromFile("/system/fonts/" + text));
			} catch (Exception e) {
				view.setTypeface(Typeface.DEFAULT);
			}
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// The blank text keeps the item styling, so empty rows have the same height as filled
		// ones.
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private TextView getTextView(View convertView) {
		// Only a TextView convertView is reused. The styling below is applied again each time, so
		// a reused view takes on the current settings.
		TextView view = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
		// With itemHeight 0 the height is left to the text. Setters affect only views styled after
		// they are called.
		if (itemHeight > 0)
			view.setHeight(itemHeight);
		return view;
	}
}
