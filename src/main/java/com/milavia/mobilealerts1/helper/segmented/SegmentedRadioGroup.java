package com.milavia.mobilealerts1.helper.segmented;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

//
// RadioGroup drawn as a row of segments (rounded outer corners).
// Classic mode: dark segments, the checked one light.
// Tinted mode: segments framed with tintColor; the checked one is filled with tintColor
// (useInvertedColor) or with a light tint of it.
// The backgrounds follow the checked state; text colors are set by updateTextColors().
//
public class SegmentedRadioGroup extends RadioGroup
{
	private static final int CLASSIC_COLOR = Color.rgb(64, 64, 64);
	private static final int CLASSIC_CHECKED_COLOR = Color.rgb(230, 230, 230);

	public int tintColor = Color.WHITE;
	/**
	 * The drawables are built by changeButtonsImages, so changes to these fields show only after
	 * it runs again.
	 */
	public boolean forceClassicMode = true;
	public boolean useInvertedColor = false;

	public SegmentedRadioGroup(Context context)
	{
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Only buttons that exist at inflation get segments; buttons added later need their own
		// changeButtonsImages call.
		changeButtonsImages(false);
	}

	// Sets the segment backgrounds of all radio buttons; with updateTexts the text colors too.
	public void changeButtonsImages(boolean updateTexts)
	{
		int count = getChildCount();
		// 5 dp corner radius, e.g. 10 px at density 2.
		float radius = 5 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton))
				continue;
			RadioButton button = (RadioButton) child;
			// i counts all children, so the rounding goes to the first and last child even when
			// that child is not a RadioButton.
			float left = (i == 0) ? radius : 0;
			float right = (i == count - 1) ? radius : 0;
			// GradientDrawable order: x,y pairs for top-left, top-right, bottom-right and
			// bottom-left.
			float[] radii = { left, left, right, right, right, right, left, left };

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_checked }, segmentDrawable(radii, true));
			// The empty state set matches every state, so it must be added after the checked one.
			states.addState(new int[] {}, segmentDrawable(radii, false));
			button.setBackground(states);
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
		}
		if (updateTexts)
			updateTextColors();
	}

	// Colors the text of the checked segment and of the others to match the backgrounds.
	public void updateTextColors()
	{
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton))
				continue;
			RadioButton button = (RadioButton) child;
			// Text colors do not follow the checked state by themselves; call this again after
			// every check change.
			if (forceClassicMode)
				button.setTextColor(button.isChecked() ? Color.BLACK : Color.WHITE);
			else if (button.isChecked() && useInvertedColor)
				button.setTextColor(contrastColor(tintColor));
			else
				button.setTextColor(tintColor);
		}
	}

	private GradientDrawable segmentDrawable(float[] radii, boolean checked)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadii(radii);
		// At least 1 px; density is truncated, so 2.75 gives 2.
		int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
		if (forceClassicMode) {
			drawable.setColor(checked ? CLASSIC_CHECKED_COLOR : CLASSIC_COLOR);
			drawable.setStroke(stroke, Color.GRAY);
		} else {
			if (checked)
				drawable.setColor(useInvertedColor ? tintColor : (tintColor & 0x00ffffff) | 0x40000000);
			else
				drawable.setColor(Color.TRANSPARENT);
			drawable.setStroke(stroke, tintColor);
		}
		return drawable;
	}

	// Black or white, whichever reads better on the given color.
	private static int contrastColor(int color)
	{
		// Weighted sum out of 1000. White gives 255, so the text is black; pure blue gives 29, so
		// the text is white.
		int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		return luminance > 128 ? Color.BLACK : Color.WHITE;
	}
}
