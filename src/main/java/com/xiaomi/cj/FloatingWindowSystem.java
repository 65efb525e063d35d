/*
 * Shows one round draggable-looking "悬浮球" label as an app overlay window, sized 56 dp and pinned
 * to the top-left corner. setup must run before showBall, since showBall reads the stored
 * application context without a null check. The ball field is the only guard against adding twice:
 * it is cleared only when setup sees a different application context, so repeated showBall calls
 * on the same context add the view once.
 */
package com.xiaomi.cj;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

// 登录后的悬浮球：应用悬浮窗（TYPE_APPLICATION_OVERLAY），始终只有一个
public class FloatingWindowSystem {

	private static Context appContext;
	private static TextView ball;

	/**
	 * Compares application contexts by identity; a new one drops the ball reference so the next
	 * showBall builds a view on the new context.
	 */
	public static void setup(Context context) {
		Context app = context.getApplicationContext();
		if (app != appContext) {
			appContext = app;
			ball = null;
		}
	}

	public static void showBall() {
		// Once a ball exists for the current context, later calls do nothing, which keeps at most
		// one overlay view per context.
		if (ball != null) {
			return;
		}
		// Converts 56 dp to pixels, for example density 2.75 gives (int) 154.0 = 154 px for both
		// width and height.
		int size = (int) (56 * appContext.getResources().getDisplayMetrics().density);
		ball = new TextView(appContext);
		ball.setText("悬浮球");
		ball.setTextColor(Color.WHITE);
		ball.setTextSize(11);
		ball.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.parseColor("#00A3FF"));
		ball.setBackground(circle);

		// TYPE_APPLICATION_OVERLAY needs the overlay permission on Android 8 and later;
		// FLAG_NOT_FOCUSABLE keeps key input with the window underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
			WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.START;
		((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(ball, lp);
	}
}
