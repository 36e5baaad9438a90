/*
 * Keeps a TextView's text inside its box by shrinking the font at layout time. The setters and the
 * size and text change hooks only raise mNeedsResize; onLayout then measures the free area and
 * resizeText lays the text out with StaticLayout at falling sizes until it fits. mTextSize stays
 * the wanted size, so the text can grow back when it gets shorter or the view gets larger.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

//
// TextView that shrinks its text until it fits its bounds
// (never larger than the text size and the maximum text size).
//
public class AutoResizeTextView extends TextView
{
	private static final float MIN_TEXT_SIZE = 8.0f;	// px

	/**
	 * Kept in px by getTextSize; only setTextSize changes it, so shrinking never lowers it.
	 */
	private float mTextSize;				// wanted text size in px
	private float mMaxTextSize = 0;			// upper bound in px, 0 = none
	private boolean mNeedsResize = false;

	public AutoResizeTextView(Context context)
	{
		super(context);
		mTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mTextSize = getTextSize();
	}

	// Upper bound for the text size in pixels.
	public void setMaxTextSize(float maxTextSize)
	{
		mMaxTextSize = maxTextSize;
		mNeedsResize = true;
		requestLayout();
		invalidate();
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);
		// getTextSize returns px whatever unit was given, e.g. 12sp at a scaled density of 2 gives
		// 24px.
		mTextSize = getTextSize();
		mNeedsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		mNeedsResize = true;
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh)
			mNeedsResize = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (changed || mNeedsResize) {
			// Compound padding covers padding plus any compound drawables, so this is the area
			// left for the text itself.
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
			resizeText(width, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	// Steps the text size down from the wanted size until the text fits width x height.
	private void resizeText(int width, int height)
	{
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0)
			return;
		// Cleared only past the guard, so an empty text or a zero-sized view is tried again at the
		// next layout.
		mNeedsResize = false;

		float size = mTextSize;
		if (mMaxTextSize > 0 && size > mMaxTextSize)
			size = mMaxTextSize;

		TextPaint paint = new TextPaint(getPaint());
		int maxLines = getMaxLines();
		// Example: wanted 40px with a bound of 30px tries 30, 29, 28 and so on, stopping at the
		// first size whose height and line count fit; if none fits it ends at 8px.
		while (size > MIN_TEXT_SIZE) {
			paint.setTextSize(size);
			StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL)
					.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
					.setIncludePad(getIncludeFontPadding())
					.build();
			if (layout.getHeight() <= height && (maxLines <= 0 || layout.getLineCount() <= maxLines))
				break;
			size -= 1.0f;
		}
		if (size < MIN_TEXT_SIZE)
			size = MIN_TEXT_SIZE;
		// Calls super so that mTextSize keeps the wanted size; this.setTextSize would overwrite it
		// with the shrunk one.
		if (size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
