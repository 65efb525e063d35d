/*
 * Puts one small label with the activity title at the top centre of the activity's content frame.
 * A view tag marks the label, so a repeated call finds the existing one and returns without adding
 * a second.
 */
package com.xiaomi.cj;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// 在界面内容上方显示一行文字（应用名），重复调用只显示一次
public class TextDrawer {

	private static final String TAG = "TextDrawer";

	public static void autoShowText(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Returns when there is no content frame yet or the tagged label is already present, which
		// keeps the title on screen once.
		if (content == null || content.findViewWithTag(TAG) != null) {
			return;
		}
		TextView text = new TextView(activity);
		text.setTag(TAG);
		text.setText(activity.getTitle());
		text.setTextColor(Color.parseColor("#1C2434"));
		text.setTextSize(12);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		content.addView(text, lp);
	}
}
