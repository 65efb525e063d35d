/*
 * Swaps the typeface of every TextView in a view tree for one cached sans-serif face while keeping
 * each view's own style, so bold labels stay bold. A lazily made singleton holds the cached face,
 * and applyFont walks the tree recursively from whatever root it is given.
 */
package com.xiaomi.cj;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// 全局字体：整棵视图树的文字换成同一字体，各自保留粗细样式
public class GlobalFontManager {

	private static GlobalFontManager instance;
	private Typeface defaultTypeface;

	public static synchronized GlobalFontManager getInstance() {
		if (instance == null) {
			instance = new GlobalFontManager();
		}
		return instance;
	}

	/**
	 * The context argument is unused; the face is built once and the same instance is returned
	 * afterwards, so callers can compare it by equality.
	 */
	public Typeface getDefaultTypeface(Context context) {
		if (defaultTypeface == null) {
			defaultTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
		}
		return defaultTypeface;
	}

	public void applyFont(View view) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			Typeface own = tv.getTypeface();
			// A view with no typeface falls back to NORMAL; otherwise its style, such as BOLD, is
			// carried over to the shared face.
			tv.setTypeface(getDefaultTypeface(view.getContext()), own == null ? Typeface.NORMAL : own.getStyle());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Recurses into every child; views that are neither TextView nor ViewGroup are left as
			// they are.
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(group.getChildAt(i));
			}
		}
	}
}
