/*
 * Sets the text typeface on construction from a font file in the assets fonts folder, using the
 * Arabic font for right-to-left or listed languages and the Latin font otherwise. The focus
 * methods make the view report focus at all times and ignore losing it.
 */
package com.norvatec.arabdesigner.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norvatec.arabdesigner.utils.Logger;

public class TypefaceTextView extends TextView {

	final String arabicFontName = "NotoKufiArabicRegular.ttf";
	final String latinFontName = "RobotoSlab-Regular.ttf";

	public TypefaceTextView(Context context) {
		super(context);
		applyFont(null);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(attrs);
	}

	/**
	 * attrs is not read; the font is loaded from assets each time a view is built.
	 */
	private void applyFont(AttributeSet attrs) {
		final String fontPath = "fonts/" + (isArabicLocale() ? arabicFontName
				: latinFontName);
		Logger.logInfo("ISArabic::", isArabicLocale() + "");
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
	}

	private boolean isArabicLocale() {
		// True for a right-to-left locale on API 17 and up, or for any of the listed language
		// codes on any level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& TextUtils.getLayoutDirectionFromLocale(getResources()
						.getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL) {
			return true;
		}
		String language = getResources().getConfiguration().locale.getLanguage();
		return "ar".equals(language) || "fa".equals(language)
				|| "iw".equals(language) || "he".equals(language);
	}

	@Override
	public boolean isFocused() {
		// Any code that asks this view whether it is focused is told yes, whatever the real focus
		// state.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Focus loss is not passed to TextView, so its handling for losing focus never runs.
		if (focused) {
			super.onFocusChanged(true, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing window focus is likewise dropped; only gaining it reaches TextView.
		if (hasWindowFocus) {
			super.onWindowFocusChanged(true);
		}
	}

}
