package com.xiaomi.cj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class weiyan
{
	static AlertDialog.Builder dialog;
	Canvas canvas;
	SurfaceHolder holder;
	 public Intent intent;
	static AlertDialog alertDialogs;
	static AlertDialog alertDialogss;
	static AlertDialog alertDialogs1;
	static String cardKey;
	static boolean isReloginPending;
	static boolean isReloginWarnSuppressed;

	// ========== 贝壳 BlueArchive UI 风格常量 ==========
	private static final int COLOR_BA_BG = Color.WHITE; // 主界面主背景
	private static final int COLOR_BA_YELLOW = 0xFFE9C440; // 标题栏主强调色 (经典金)
	private static final int COLOR_BA_BLUE = 0xFF56C8FF; // 按钮主蓝色：用于确定/主要按钮的主色
	private static final int COLOR_BA_BLUE_PRESSED = 0xFF3AAED9; // 主按钮按下时的深蓝色
	private static final int COLOR_BA_TEXT_MAIN = 0xFF2B3A4A; // 主标题文字颜色
	private static final int COLOR_BA_TEXT_SUB = 0xFF7A8A9A; // 小文字/副标题文字颜色
	private static final int COLOR_BA_INPUT_BG = 0xFFF1F5F9; // 输入框/内容区域浅色背景
	private static final int COLOR_BA_LINE = 0xFFE2E8F0; // 控件分隔线颜色

	// 密钥存储键
	private static final String KEY_KAMI = "saved_kami";
	private static final String SP_NAME = "ba_credentials";


	
	
	public static void Start(Context mContext) {
		更新(mContext); // 检查更新
		Login(mContext);
	}
	
	// ========== 自定义 贝壳（BlueArchive）风格按钮 ==========
	private static Button createBAButton(Context context, String text, boolean isPrimary) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setTextSize(15);
		btn.setGravity(Gravity.CENTER);
		btn.setIncludeFontPadding(false);
		btn.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		
		int paddingH = dpToPx(context, 24);
		int paddingV = dpToPx(context, 10);
		btn.setPadding(paddingH, paddingV, paddingH, paddingV);
		
		int radius = dpToPx(context, 6);
		
		StateListDrawable drawable = new StateListDrawable();
		if (isPrimary) {
			btn.setTextColor(0xFF1E293B);
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setColor(COLOR_BA_BLUE);
			normalBg.setCornerRadius(radius);
			
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setColor(COLOR_BA_BLUE_PRESSED);
			pressedBg.setCornerRadius(radius);
			
			drawable.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
			drawable.addState(new int[]{}, normalBg);
		} else {
			btn.setTextColor(COLOR_BA_TEXT_SUB);
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setColor(COLOR_BA_LINE);
			normalBg.setCornerRadius(radius);
			
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setColor(0xFFCBD5E1);
			pressedBg.setCornerRadius(radius);
			
			drawable.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
			drawable.addState(new int[]{}, normalBg);
		}
		btn.setBackground(drawable);
		
		return btn;
	}
	
	// ========== 设置 Dialog 窗口样式 ==========
	private static void stylizeDialogWindow(AlertDialog dialog) {
		if (dialog == null || dialog.getWindow() == null) return;
		Window win = dialog.getWindow();
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		win.getDecorView().setPadding(0, 0, 0, 0);
	}
	
	// ========== 封装 贝壳 通用竖版标题栏（只保留标题+右侧关闭叉号，无左侧返回箭头） ==========
	private static LinearLayout createBATitleBar(Context context, String titleText, Runnable onCloseAction) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.VERTICAL);
		
		// 标题栏容器（相对布局实现居中）
		RelativeLayout topRow = new RelativeLayout(context);
		topRow.setPadding(dpToPx(context, 20), dpToPx(context, 20), dpToPx(context, 20), dpToPx(context, 12));
		
		// 中间居中的标题文本组（标题和下划线）
		LinearLayout centerGroup = new LinearLayout(context);
		centerGroup.setOrientation(LinearLayout.VERTICAL);
		centerGroup.setGravity(Gravity.CENTER_HORIZONTAL); // 文字和下划线水平居中
		
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextColor(COLOR_BA_TEXT_MAIN);
		title.setTextSize(18);
		title.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		title.setGravity(Gravity.CENTER); // 文本对齐
		centerGroup.addView(title);
		
		// 绘制标志性的 贝壳 黄色短下划线
		View underline = new View(context);
		underline.setBackgroundColor(COLOR_BA_YELLOW);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(dpToPx(context, 35), dpToPx(context, 3));
		lineParams.topMargin = dpToPx(context, 6);
		centerGroup.addView(underline, lineParams);
		
		topRow.addView(centerGroup, centerParams);
		
		// 右侧常规关闭叉号图标绑定（×）
		TextView closeIcon = new TextView(context);
		closeIcon.setText("✕");
		closeIcon.setTextColor(COLOR_BA_TEXT_SUB);
		closeIcon.setTextSize(20);
		closeIcon.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		closeIcon.setPadding(dpToPx(context, 10), dpToPx(context, 5), dpToPx(context, 10), dpToPx(context, 5));
		
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		closeIcon.setTag("closeX");
		topRow.addView(closeIcon, closeParams);
		
		closeIcon.setOnClickListener(new CloseActionListener(onCloseAction));
		
		bar.addView(topRow);
		
		// 标题栏底部的暗浅色分界线
		View line = new View(context);
		line.setBackgroundColor(COLOR_BA_LINE);
		LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1.2f));
		lineParams2.setMargins(dpToPx(context, 15), 0, dpToPx(context, 15), 0);
		bar.addView(line, lineParams2);
		
		return bar;
	}

	// ========== 带副标题的弹窗标题栏 ==========
	private static LinearLayout createDialogHeader(Context context, String titleText, String subtitleText) {
		LinearLayout bar = createBATitleBar(context, titleText, null);
		TextView subtitle = new TextView(context);
		subtitle.setText(subtitleText);
		subtitle.setTextColor(COLOR_BA_TEXT_SUB);
		subtitle.setTextSize(13);
		subtitle.setGravity(Gravity.CENTER);
		subtitle.setPadding(0, 0, 0, dpToPx(context, 10));
		bar.addView(subtitle, 1);
		return bar;
	}

	// ========== 关闭叉号交给点击监听的弹窗标题栏 ==========
	private static LinearLayout createDialogHeader(Context context, String titleText, View.OnClickListener onClose) {
		return createBATitleBar(context, titleText, new ClickRunnable(onClose));
	}

	static class ClickRunnable implements Runnable {
		private final View.OnClickListener listener;
		ClickRunnable(View.OnClickListener listener) {
			this.listener = listener;
		}
		@Override
		public void run() {
			listener.onClick(null);
		}
	}

	// 取 JSON 中某键的文本值，JSON 或键缺失时为空串
	static String getJsonValue(String json, String key) {
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static void Login(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		int paddingStandard = dpToPx(context, 24);
		int inputPadding = dpToPx(context, 18);

		LinearLayout setview = new LinearLayout(context);
		setview.setOrientation(LinearLayout.VERTICAL);
		
		// 外层容器背景圆角矩形
		GradientDrawable mainBg = new GradientDrawable();
		mainBg.setColor(COLOR_BA_BG);
		mainBg.setCornerRadius(dpToPx(context, 12));
		setview.setBackground(mainBg);

		// 顶部 贝壳 风格竖版标题栏（无返回箭头逻辑）
		setview.addView(createBATitleBar(context, "通知", new DismissAlertRunnable()));

		// 中层输入界面
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(paddingStandard, paddingStandard, paddingStandard, paddingStandard);

		EditText editText = new EditText(context);
		editText.setHint("请输入验证卡密");
		editText.setHintTextColor(COLOR_BA_TEXT_SUB);
		
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String savedKami = sp.getString(KEY_KAMI, "");
		editText.setText(savedKami);

		editText.setTextColor(COLOR_BA_TEXT_MAIN);
		editText.setTextSize(15);
		editText.setGravity(Gravity.CENTER);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);

		GradientDrawable editBackground = new GradientDrawable();
		editBackground.setColor(COLOR_BA_INPUT_BG);
		editBackground.setCornerRadius(dpToPx(context, 6));
		editText.setBackground(editBackground);

		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputParams.bottomMargin = paddingStandard;
		contentLayout.addView(editText, inputParams);

		// 底部按钮并排组件区
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER);

		int uniformButtonWidth = dpToPx(context, 100); 

		Button btnUnbind = createBAButton(context, "解绑", false);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
			uniformButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelParams.rightMargin = dpToPx(context, 16);
		buttonRow.addView(btnUnbind, cancelParams);

		Button btnOk = createBAButton(context, "OK", true);
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
			uniformButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonRow.addView(btnOk, okParams);

		contentLayout.addView(buttonRow);
		setview.addView(contentLayout);

		// 按钮回调绑定
		btnOk.setOnClickListener(new LoginClickListener(editText, context));
		btnUnbind.setOnClickListener(new UnbindLoginClickListener(editText, context));

		builder.setCancelable(false);
		builder.setView(setview);
		alertDialogss = builder.create();
		stylizeDialogWindow(alertDialogss); // 应用透明圆角
		alertDialogss.show();
	}

	private static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	class LoginRequestRunnable implements Runnable {

		private final LoginCallback callback;
		private final String cardKey;
		private final Context context;

		LoginRequestRunnable(Context context, String cardKey, LoginCallback callback) {
			this.context = context;
			this.cardKey = cardKey;
			this.callback = callback;
		}

		@Override
		public void run() {
			String WY_URL = wy_url + "/api/?id=kmlogin";
			String markcode = 获取机器码(context);
			String key = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;
			long t = System.currentTimeMillis() / 1000;

			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			String params = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;

			String url = WY_URL + params;
			try {
				String dataen = RC4Util.encryRC4String(params, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + key;

				String reponse = UrlPost(url + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				JSONObject loginJSONObject = new JSONObject(decodedResponse);
				String code = loginJSONObject.getString("bf5fafa5ef8a70d997cf8e07964472917");
				String msg = loginJSONObject.getString("z2fe453f6d9f9fedad96e711f4273a88b");
				String source_1 = loginJSONObject.optString("a23da37cb1034e65084ce89e993535df3");
				Long stime = loginJSONObject.optLong("had435d03bae3895f0e5ecd4f60e9e6f3");

				if (code.equals("59706")) {
					if (!source_1.equals(encodeMD5(stime.toString() + WY_APPKEY + key))) {
						((Activity) context).runOnUiThread(new LoginRequestRunnableNoop(callback));
						return;
					}

					if (Math.abs(stime - t) > 30) {
						((Activity) context).runOnUiThread(new ExpiredCallback(callback));
						return;
					}

					JSONObject d = new JSONObject(msg);
					Long daoqi_1 = d.optLong("o249424c380b59c4d833d131ff5c41fc5");
					GregorianCalendar c = new GregorianCalendar();
					c.setTimeInMillis(daoqi_1 * 1000);
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					String formattedExpireTime = f.format(c.getTime());

					((Activity) context).runOnUiThread(new LoginSuccessToastRunnable(context, formattedExpireTime, cardKey, callback));
				} else {
					((Activity) context).runOnUiThread(new LoginFailureRunnable(callback, msg));
				}

			} catch (JSONException e) {
				((Activity) context).runOnUiThread(new ParseErrorCallback(callback));
			} catch (Exception e) {
				((Activity) context).runOnUiThread(new ConnectErrorCallback(callback));
			}
		}

		class LoginRequestRunnableNoop implements Runnable {

			private final LoginCallback callback;

			LoginRequestRunnableNoop(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("非法操作");
			}
		}

		class ExpiredCallback implements Runnable {

			private final LoginCallback callback;

			ExpiredCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据过期");
			}
		}

		class LoginSuccessToastRunnable implements Runnable {

			private final Context context;
			private final String expireTimeStr;
			private final String cardKey;
			private final LoginCallback callback;

			LoginSuccessToastRunnable(Context context, String expireTimeStr, String cardKey, LoginCallback callback) {
				this.context = context;
				this.expireTimeStr = expireTimeStr;
				this.cardKey = cardKey;
				this.callback = callback;
			}

			@Override
			public void run() {
				Toast.makeText(context, "✨ 终端接入成功\n有效期至:" + expireTimeStr, Toast.LENGTH_LONG).show();

				// 保存卡密
				SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				sp.edit().putString(KEY_KAMI, cardKey).apply();

				if (alertDialogss != null && alertDialogss.isShowing()) {
					alertDialogss.dismiss();
				}
				callback.onSuccess();
			}
		}

		class LoginFailureRunnable implements Runnable {

			private final LoginCallback callback;
			private final String failureMsg;

			LoginFailureRunnable(LoginCallback callback, String failureMsg) {
				this.callback = callback;
				this.failureMsg = failureMsg;
			}

			@Override
			public void run() {
				callback.onFailure(failureMsg);
			}
		}

		class ParseErrorCallback implements Runnable {

			private final LoginCallback callback;

			ParseErrorCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据解析异常");
			}
		}

		class ConnectErrorCallback implements Runnable {

			private final LoginCallback callback;

			ConnectErrorCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("夏莱终端连接失败");
			}
		}
	}

	class LoginRequestRunnable2 implements Runnable {

		private final LoginCallback callback;
		private final String cardKey;
		private final Context context;

		LoginRequestRunnable2(Context context, String cardKey, LoginCallback callback) {
			this.context = context;
			this.cardKey = cardKey;
			this.callback = callback;
		}

		@Override
		public void run() {
			String WY_URL = wy_url + "/api/?id=kmlogin";
			String markcode = 获取机器码(context);
			String key = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;
			long t = System.currentTimeMillis() / 1000;

			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			String params = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;

			String url = WY_URL + params;
			try {
				String dataen = RC4Util.encryRC4String(params, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + key;

				String reponse = UrlPost(url + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				JSONObject loginJSONObject = new JSONObject(decodedResponse);
				String code = loginJSONObject.getString("bf5fafa5ef8a70d997cf8e07964472917");
				String msg = loginJSONObject.getString("z2fe453f6d9f9fedad96e711f4273a88b");
				String source_1 = loginJSONObject.optString("a23da37cb1034e65084ce89e993535df3");
				Long stime = loginJSONObject.optLong("had435d03bae3895f0e5ecd4f60e9e6f3");

				if (code.equals("59706")) {
					if (!source_1.equals(encodeMD5(stime.toString() + WY_APPKEY + key))) {
						((Activity) context).runOnUiThread(new IllegalOpCallback3(callback));
						return;
					}

					if (Math.abs(stime - t) > 30) {
						((Activity) context).runOnUiThread(new ExpiredCallback3(callback));
						return;
					}

					JSONObject d = new JSONObject(msg);
					Long daoqi_1 = d.optLong("o249424c380b59c4d833d131ff5c41fc5");
					GregorianCalendar c = new GregorianCalendar();
					c.setTimeInMillis(daoqi_1 * 1000);
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					String formattedExpireTime = f.format(c.getTime());

					((Activity) context).runOnUiThread(new LoginSuccessToastRunnable3(context, formattedExpireTime, cardKey, callback));
				} else {
					((Activity) context).runOnUiThread(new LoginFailureRunnable2(callback, msg));
				}

			} catch (JSONException e) {
				((Activity) context).runOnUiThread(new ParseErrorCallback3(callback));
			} catch (Exception e) {
				((Activity) context).runOnUiThread(new ConnectErrorCallback3(callback));
			}
		}

		class IllegalOpCallback3 implements Runnable {

			private final LoginCallback callback;

			IllegalOpCallback3(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("非法操作");
			}
		}

		class ExpiredCallback3 implements Runnable {

			private final LoginCallback callback;

			ExpiredCallback3(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据过期");
			}
		}

		class LoginSuccessToastRunnable3 implements Runnable {

			private final Context context;
			private final String expireTimeStr;
			private final String cardKey;
			private final LoginCallback callback;

			LoginSuccessToastRunnable3(Context context, String expireTimeStr, String cardKey, LoginCallback callback) {
				this.context = context;
				this.expireTimeStr = expireTimeStr;
				this.cardKey = cardKey;
				this.callback = callback;
			}

			@Override
			public void run() {
				Toast.makeText(context, "✨ 接入成功\n有效期至:" + expireTimeStr, Toast.LENGTH_LONG).show();

				SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				sp.edit().putString(KEY_KAMI, cardKey).apply();

				if (alertDialogss != null && alertDialogss.isShowing()) {
					alertDialogss.dismiss();
				}
				callback.onSuccess();
			}
		}

		class LoginFailureRunnable2 implements Runnable {

			private final LoginCallback callback;
			private final String failureMsg;

			LoginFailureRunnable2(LoginCallback callback, String failureMsg) {
				this.callback = callback;
				this.failureMsg = failureMsg;
			}

			@Override
			public void run() {
				callback.onFailure(failureMsg);
			}
		}

		class ParseErrorCallback3 implements Runnable {

			private final LoginCallback callback;

			ParseErrorCallback3(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据解析异常");
			}
		}

		class ConnectErrorCallback3 implements Runnable {

			private final LoginCallback callback;

			ConnectErrorCallback3(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("连接失败");
			}
		}
	}

	static String WY_APPID = "YOUR_APP_ID";
	static String WY_APPKEY = "YOUR_APP_KEY"; 
	static String WY_RC4KEY = "YOUR_RC4_KEY";

	static String wy_url = "https://wy.llua.cn";
	static String currentVersion = "2.8";

	public static void 登录(String cardKey, Context context, LoginCallback callback) {
		new Thread(new LoginRequestRunnable3(context, cardKey, callback)).start();
	}

	public static void 解绑(String cardKey, Context context) {
		new Thread(new UnbindRequestRunnable4(context, cardKey)).start();
	}

	static class LoginRequestRunnable3 implements Runnable {

		private final LoginCallback callback;
		private final String cardKey;
		private final Context context;

		LoginRequestRunnable3(Context context, String cardKey, LoginCallback callback) {
			this.context = context;
			this.cardKey = cardKey;
			this.callback = callback;
		}

		@Override
		public void run() {
			String WY_URL = wy_url + "/api/?id=kmlogin";
			String markcode = 获取机器码(context);
			String key = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;
			long t = System.currentTimeMillis() / 1000;

			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			String params = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;

			String url = WY_URL + params;
			try {
				String dataen = RC4Util.encryRC4String(params, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + key;

				String reponse = UrlPost(url + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				JSONObject loginJSONObject = new JSONObject(decodedResponse);
				String code = loginJSONObject.getString("v01496e7506b45a5b9b7efaa3d8629da3");
				String msg = loginJSONObject.getString("y136852cd98ea009c40af7bf83e03f60c");
				String source_1 = loginJSONObject.optString("f9e78d91001e41c1c73368ab13a327911");
				Long stime = loginJSONObject.optLong("uf1299a6d44655daa8b5aab7ae6700344");

				if (code.equals("59706")) {
					if (!source_1.equals(encodeMD5(stime.toString() + WY_APPKEY + key))) {
						((Activity) context).runOnUiThread(new IllegalOpCallback5(callback));
						return;
					}

					if (Math.abs(stime - t) > 30) {
						((Activity) context).runOnUiThread(new ExpiredCallback5(callback));
						return;
					}

					JSONObject d = new JSONObject(msg);
					Long daoqi_1 = d.optLong("j04bab085759ba877042158021571dad8");
					GregorianCalendar c = new GregorianCalendar();
					c.setTimeInMillis(daoqi_1 * 1000);
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					String formattedExpireTime = f.format(c.getTime());

					((Activity) context).runOnUiThread(new LoginSuccessToastRunnable5(context, formattedExpireTime, cardKey, callback));
				} else {
					((Activity) context).runOnUiThread(new LoginFailureRunnable3(callback, msg));
				}
			} catch (JSONException e) {
				((Activity) context).runOnUiThread(new ParseErrorCallback5(callback));
			} catch (Exception e) {
				((Activity) context).runOnUiThread(new ConnectErrorCallback5(callback));
			}
		}

		class IllegalOpCallback5 implements Runnable {

			private final LoginCallback callback;

			IllegalOpCallback5(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("非法操作");
			}
		}

		class ExpiredCallback5 implements Runnable {

			private final LoginCallback callback;

			ExpiredCallback5(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据过期");
			}
		}

		class LoginSuccessToastRunnable5 implements Runnable {

			private final Context context;
			private final String expireTimeStr;
			private final String cardKey;
			private final LoginCallback callback;

			LoginSuccessToastRunnable5(Context context, String expireTimeStr, String cardKey, LoginCallback callback) {
				this.context = context;
				this.expireTimeStr = expireTimeStr;
				this.cardKey = cardKey;
				this.callback = callback;
			}

			@Override
			public void run() {
				Toast.makeText(context, "Nova登录成功\n有效期至:" + expireTimeStr, Toast.LENGTH_LONG).show();

				SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				sp.edit().putString(KEY_KAMI, cardKey).apply();

				if (alertDialogss != null && alertDialogss.isShowing()) {
					alertDialogss.dismiss();
				}
				callback.onSuccess();
			}
		}

		class LoginFailureRunnable3 implements Runnable {

			private final LoginCallback callback;
			private final String failureMsg;

			LoginFailureRunnable3(LoginCallback callback, String failureMsg) {
				this.callback = callback;
				this.failureMsg = failureMsg;
			}

			@Override
			public void run() {
				callback.onFailure(failureMsg);
			}
		}

		class ParseErrorCallback5 implements Runnable {

			private final LoginCallback callback;

			ParseErrorCallback5(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据解析异常");
			}
		}

		class ConnectErrorCallback5 implements Runnable {

			private final LoginCallback callback;

			ConnectErrorCallback5(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("服务器连接失败");
			}
		}
	}

	static class UnbindRequestRunnable4 implements Runnable {

		private final String cardKey;
		private final Context context;

		UnbindRequestRunnable4(Context context, String cardKey) {
			this.context = context;
			this.cardKey = cardKey;
		}

		@Override
		public void run() {
			String url = wy_url + "/api/?id=kmdismiss";
			String markcode = 获取机器码(context);
			String key = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;
			long t = System.currentTimeMillis() / 1000;

			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);
			String params = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;
			String fullUrl = url + params;

			try {
				String dataen = RC4Util.encryRC4String(params, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + key;

				String response = UrlPost(fullUrl + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(response, WY_RC4KEY, "UTF-8");

				JSONObject jsonObject = new JSONObject(decodedResponse);
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");

				if (code.equals("200")) {
					JSONObject dataObj = new JSONObject(msg);
					String num = dataObj.getString("num");
					Looper.prepare();
					Toast.makeText(context, "解绑成功\n当前卡密解绑次数剩余 " + num + " 次", Toast.LENGTH_LONG).show();
					Looper.loop();
				} else {
					Looper.prepare();
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			} catch (JSONException e) {
				Looper.prepare();
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
				Looper.loop();

			} catch (Exception e) {
				Looper.prepare();
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}

		class UnbindResultRunnable implements Runnable {

			private final String code;
			private final String message;
			private final Context context;

			UnbindResultRunnable(String code, String message, Context context) {
				this.code = code;
				this.message = message;
				this.context = context;
			}

			@Override
			public void run() {
				if (code.equals("200")) {
					try {
						JSONObject dataObj = new JSONObject(message);
						String num = dataObj.getString("num");
						Toast.makeText(context, "解绑成功\n当前卡密解绑次数剩余 " + num + " 次", Toast.LENGTH_LONG).show();

						// 清除保存的卡密
						SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
						sp.edit().remove(KEY_KAMI).apply();

					} catch (JSONException e) {
						Toast.makeText(context, "解绑成功，但解析剩余次数失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}
		}

		class UnbindFailToastRunnable implements Runnable {

			private final Context context;

			UnbindFailToastRunnable(Context context) {
				this.context = context;
			}

			@Override
			public void run() {
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	public interface LoginCallback {

		void onSuccess();

		void onFailure(String cause);
	}

	static class CloseActionListener implements View.OnClickListener {
		private final Runnable action;
		CloseActionListener(Runnable action) {
			this.action = action;
		}
		@Override
		public void onClick(View v) {
			if (action != null) action.run();
		}
	}

	static class DismissAlertRunnable implements Runnable {
		@Override
		public void run() {
			if (alertDialogss != null) {
				alertDialogss.dismiss();
			}
		}

		class DismissToastCallback implements LoginCallback {
			private final Context context;
			DismissToastCallback(Context context) {
				this.context = context;
			}
			@Override
			public void onSuccess() {}
			@Override
			public void onFailure(String cause) {
				Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class LoginClickListener implements View.OnClickListener {
		private final EditText editText;
		private final Context context;
		LoginClickListener(EditText editText, Context context) {
			this.editText = editText;
			this.context = context;
		}
		@Override
		public void onClick(View v) {
			// 检测到 VPN 时直接退出
			if (isVpnUsed()) {
				System.exit(0);
			}
			cardKey = editText.getText().toString().trim();
			if (cardKey.length() == 0) {
				Toast.makeText(context, "⚠️ 认证卡密不能为空", Toast.LENGTH_SHORT).show();
			} else {
				登录(cardKey, context, new ToastCallback(context));
			}
		}

		class VpnLoginClickListener implements View.OnClickListener {
			private final EditText editText;
			private final Context context;
			VpnLoginClickListener(EditText editText, Context context) {
				this.editText = editText;
				this.context = context;
			}
			@Override
			public void onClick(View v) {
				if (isVpnUsed()) {
					System.exit(0);
				}
				cardKey = editText.getText().toString().trim();
				if (cardKey.length() == 0) {
					Toast.makeText(context, "请输入正确卡密格式", Toast.LENGTH_SHORT).show();
				} else {
					登录(cardKey, context, new SaveKeyCallback(context));
				}
			}

			class SaveKeyCallback implements LoginCallback {
				private final Context context;
				SaveKeyCallback(Context context) {
					this.context = context;
				}
				@Override
				public void onSuccess() {
					写入("/storage/emulated/0/km", cardKey);
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					if (alertDialogss != null) {
						alertDialogss.dismiss();
					}
				}
				@Override
				public void onFailure(String cause) {
					Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	static class UnbindLoginClickListener implements View.OnClickListener {
		private final EditText editText;
		private final Context context;
		UnbindLoginClickListener(EditText editText, Context context) {
			this.editText = editText;
			this.context = context;
		}
		@Override
		public void onClick(View v) {
			cardKey = editText.getText().toString().trim();
			if (cardKey.length() == 0) {
				Toast.makeText(context, "⚠️ 请输入正确的卡密格式", Toast.LENGTH_SHORT).show();
			} else {
				解绑(cardKey, context);
			}
		}

		class PromptLoginClickListener implements View.OnClickListener {
			private final EditText inputEdit;
			private final Context context;
			PromptLoginClickListener(EditText inputEdit, Context context) {
				this.inputEdit = inputEdit;
				this.context = context;
			}
			@Override
			public void onClick(View v) {
				if (isVpnUsed()) {
					System.exit(0);
				}
				cardKey = inputEdit.getText().toString().trim();
				if (cardKey.length() == 0) {
					Toast.makeText(context, "请先输入卡密", Toast.LENGTH_SHORT).show();
				} else {
					登录(cardKey, context, new PromptLoginCallback(context));
				}
			}

			class PromptLoginCallback implements LoginCallback {
				private final Context context;
				PromptLoginCallback(Context context) {
					this.context = context;
				}
				@Override
				public void onSuccess() {
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					写入("/storage/emulated/0/km", cardKey);
					isReloginWarnSuppressed = false;
					if (alertDialogss != null) {
						alertDialogss.dismiss();
					}
				}
				@Override
				public void onFailure(String cause) {
					Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
				}
			}
		}

		class PromptUnbindClickListener implements View.OnClickListener {
			private final EditText inputEdit;
			private final Context context;
			PromptUnbindClickListener(EditText inputEdit, Context context) {
				this.inputEdit = inputEdit;
				this.context = context;
			}
			@Override
			public void onClick(View v) {
				cardKey = inputEdit.getText().toString().trim();
				if (cardKey.length() == 0) {
					Toast.makeText(context, "请输入需要解绑的卡密", Toast.LENGTH_SHORT).show();
				} else {
					解绑(cardKey, context);
				}
			}
		}

		class EmptyRunnable implements Runnable {
			@Override
			public void run() {
			}
		}
	}

	static class ToastCallback implements LoginCallback {
		private final Context context;
		ToastCallback(Context context) {
			this.context = context;
		}
		@Override
		public void onSuccess() {}
		@Override
		public void onFailure(String cause) {
			Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
		}
	}

	public static void 写入(final String path, final String data) {
		try {
			FileWriter fileWriter = new FileWriter(path);
			fileWriter.write(data);
			fileWriter.close();
		} catch (IOException e) {
		}
	}

	public static String UrlPost(String url, String postData) {
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setReadTimeout(9000);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			OutputStream writer = httpURLConnection.getOutputStream();
			writer.write(postData.getBytes());
			writer.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			StringBuffer sb = new StringBuffer();
			while (true) {
				String temp = reader.readLine();
				if (temp == null)
					break;
				sb.append(temp);
			}
			writer.close();
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			if (httpURLConnection != null) httpURLConnection.disconnect();
		}
	}

	public static String 读取文件(String path) {
		String str = "";
		try {
			File file = new File(path);
			if (!file.exists()) {
				return "";
			}
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			while (true) {
				String line = br.readLine();
				if (line == null) {
					br.close();
					isr.close();
					return str;
				}
				str = str + line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String 获取机器码(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	public static String encodeMD5(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes("UTF-8"));
			byte[] md = md5.digest();
			StringBuilder hex = new StringBuilder();
			for (int b : md) {
				hex.append(String.format("%02X", (byte) b));
			}
			return hex.toString().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isVpnUsed() {
		try {
			List<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());
			if (niList != null) {
				for (NetworkInterface intf : niList) {
					if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
						continue;
					}
					if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	class UpdateCheckRunnable implements Runnable {

		private final Context context;

		UpdateCheckRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String lastUrl = "/api/?app=" + WY_APPID + "&id=ini";
			try {
				String s = UrlPost(wy_url + lastUrl, "");
				s = RC4Util.decryRC4(s, WY_RC4KEY, "UTF-8");
				JSONObject infoObject = new JSONObject(s);
				String info = infoObject.getString("msg");
				infoObject = new JSONObject(info);
				String version = infoObject.getString("version");
				String app_update_show = infoObject.getString("app_update_show"); // 更新日志
				String app_update_url = infoObject.getString("app_update_url"); // 下载链接
				String app_update_must = infoObject.getString("app_update_must"); // y=强制

				if (!version.equals(currentVersion)) {
					// 弹出自定义更新界面
					((Activity) context).runOnUiThread(new UpdateDialogRunnable(context, version, app_update_show, app_update_must, app_update_url));
				} else {
					公告(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class UpdateCheckSuccessCallback implements Runnable {

			private final LoginCallback callback;

			UpdateCheckSuccessCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class BoundFailureCallback implements Runnable {

			private final LoginCallback callback;

			BoundFailureCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("卡密验证未通过或已被绑定");
			}
		}

		class UpdateDialogRunnable implements Runnable {

			private final Context context;
			private final String version;
			private final String app_update_show;
			private final String app_update_must;
			private final String app_update_url;
			UpdateDialogRunnable(Context context, String version, String app_update_show, String app_update_must, String app_update_url) {
				this.context = context;
				this.version = version;
				this.app_update_show = app_update_show;
				this.app_update_must = app_update_must;
				this.app_update_url = app_update_url;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(0xFFFFFFFF);
				bg.setStroke(dpToPx(context, 2.5f), 0xFFB9E2FF); // 浅蓝色边框
				bg.setCornerRadius(dpToPx(context, 14));
				mainLayout.setBackground(bg);

				LinearLayout topBar = createDialogHeader(context, "PATCH DOWNLOAD DETECTED", "发现新的资源更新 v" + version);
				mainLayout.addView(topBar);

				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				// 更新说明框
				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 160));
				svParams.bottomMargin = gap;
				sv.setLayoutParams(svParams);

				TextView tvUpdateMsg = new TextView(context);
				tvUpdateMsg.setText(app_update_show);
				tvUpdateMsg.setTextSize(14);
				tvUpdateMsg.setTextColor(0xFF0F172A);

				tvUpdateMsg.setLineSpacing(dpToPx(context, 5), 1.15f);
				tvUpdateMsg.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				sv.addView(tvUpdateMsg);
				contentLayout.addView(sv);

				// 底部按钮分割线
				View line = new View(context);
				line.setBackgroundColor(COLOR_BA_LINE);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1.2f));
				lineParams.bottomMargin = gap;
				contentLayout.addView(line, lineParams);

				// 操作按钮栏（靠右对齐）
				LinearLayout buttonRow = new LinearLayout(context);
				buttonRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonRow.setGravity(Gravity.END);

				if (!app_update_must.equals("y")) {
					// 取消按钮
					Button btnCancel = createBAButton(context, "CANCEL / 取消", false);
					LinearLayout.LayoutParams pCancel = new LinearLayout.LayoutParams(
						dpToPx(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT);
					pCancel.rightMargin = dpToPx(context, 12);
					btnCancel.setLayoutParams(pCancel);
					btnCancel.setOnClickListener(new DismissHolderListener(dialogHolder));
					buttonRow.addView(btnCancel);
				}

				// 立即更新下载按钮
				Button btnDownload = createBAButton(context, "▶ UPDATE / 下载", true);
				btnDownload.setLayoutParams(new LinearLayout.LayoutParams(
					dpToPx(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT));

				btnDownload.setOnClickListener(new UpdateDownloadListener(dialogHolder, context, app_update_url, app_update_must));

				buttonRow.addView(btnDownload);
				contentLayout.addView(buttonRow);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(!app_update_must.equals("y"));

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs); // 透明圆角化
				alertDialogs.show();
			}

			class DismissHolderListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				DismissHolderListener(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
				}
			}

			class UpdateDownloadListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				private final String app_update_url;
				private final String app_update_must;
				UpdateDownloadListener(AlertDialog[] dialogHolder, Context context, String app_update_url, String app_update_must) {
					this.dialogHolder = dialogHolder;
					this.context = context;
					this.app_update_url = app_update_url;
					this.app_update_must = app_update_must;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_update_url)));
					if (app_update_must.equals("y")) {
						System.exit(0);
					}
				}
			}
		}
	}

	class UpdateDialogCheckRunnable implements Runnable {

		private final Context context;

		UpdateDialogCheckRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String lastUrl = "/api/?app=" + WY_APPID + "&id=ini";
			try {
				String s = UrlPost(wy_url + lastUrl, "");
				s = RC4Util.decryRC4(s, WY_RC4KEY, "UTF-8");
				JSONObject infoObject = new JSONObject(s);
				String info = infoObject.getString("msg");
				infoObject = new JSONObject(info);
				String version = infoObject.getString("version");
				String app_update_show = infoObject.getString("app_update_show"); // 更新日志
				String app_update_url = infoObject.getString("app_update_url"); // 下载链接
				String app_update_must = infoObject.getString("app_update_must"); // 强制更新提示

				if (!version.equals(currentVersion)) {
					// 弹出自定义更新界面
					((Activity) context).runOnUiThread(new UpdateShowDialogRunnable(context, app_update_must, app_update_show, app_update_url));
				} else {
					公告(context);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		class UpdateShowDialogRunnable implements Runnable {

			private final Context context;
			private final String app_update_must;
			private final String app_update_show;
			private final String app_update_url;
			UpdateShowDialogRunnable(Context context, String app_update_must, String app_update_show, String app_update_url) {
				this.context = context;
				this.app_update_must = app_update_must;
				this.app_update_show = app_update_show;
				this.app_update_url = app_update_url;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(COLOR_BA_BG);
				bg.setCornerRadius(dpToPx(context, 16));
				mainLayout.setBackground(bg);

				LinearLayout topBar = createDialogHeader(context, "发现新版本", new UpdateCloseListener(app_update_must, dialogHolder));
				mainLayout.addView(topBar);

				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 160));
				svParams.bottomMargin = gap;
				sv.setLayoutParams(svParams);

				TextView tvUpdateMsg = new TextView(context);
				tvUpdateMsg.setText(app_update_show);
				tvUpdateMsg.setTextSize(15);
				tvUpdateMsg.setTextColor(0xFF1E293B);
				tvUpdateMsg.setLineSpacing(dpToPx(context, 5), 1.15f);
				tvUpdateMsg.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				sv.addView(tvUpdateMsg);
				contentLayout.addView(sv);

				// 底部按钮分割线
				View line = new View(context);
				line.setBackgroundColor(COLOR_BA_INPUT_BG);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1.2f));
				lineParams.bottomMargin = gap;
				contentLayout.addView(line, lineParams);

				LinearLayout buttonRow = new LinearLayout(context);
				buttonRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonRow.setGravity(Gravity.CENTER);

				if (!app_update_must.equals("y")) {
					Button btnCancel = createBAButton(context, "取消", false);
					LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
						dpToPx(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT);
					cancelParams.rightMargin = dpToPx(context, 16);
					btnCancel.setLayoutParams(cancelParams);
					btnCancel.setOnClickListener(new CancelDismissListener(dialogHolder));
					buttonRow.addView(btnCancel);
				}

				Button btnDownload = createBAButton(context, "立即更新", true);
				btnDownload.setLayoutParams(new LinearLayout.LayoutParams(
					dpToPx(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT));

				btnDownload.setOnClickListener(new UpdateNowListener(dialogHolder, context, app_update_url, app_update_must));

				buttonRow.addView(btnDownload);
				contentLayout.addView(buttonRow);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(!app_update_must.equals("y"));

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs); // 应用透明圆角
				alertDialogs.show();
			}

			class UpdateCloseListener implements View.OnClickListener {
				private final String app_update_must;
				private final AlertDialog[] dialogHolder;
				UpdateCloseListener(String app_update_must, AlertDialog[] dialogHolder) {
					this.app_update_must = app_update_must;
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					if (!app_update_must.equals("y")) {
						AlertDialog ad = dialogHolder[0];
						if (ad != null) ad.dismiss();
					}
				}
			}

			class CancelDismissListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				CancelDismissListener(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
				}
			}

			class UpdateNowListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				private final String app_update_url;
				private final String app_update_must;
				UpdateNowListener(AlertDialog[] dialogHolder, Context context, String app_update_url, String app_update_must) {
					this.dialogHolder = dialogHolder;
					this.context = context;
					this.app_update_url = app_update_url;
					this.app_update_must = app_update_must;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_update_url)));
					if (app_update_must.equals("y")) {
						System.exit(0);
					}
				}
			}
		}
	}

	class LoginNoticeRunnable implements Runnable {

		private final Context context;

		LoginNoticeRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Login(context);
		}
		class ShowNoticeDialogRunnable implements Runnable {

			private final Context context;
			private final String notice;

			ShowNoticeDialogRunnable(Context context, String notice) {
				this.context = context;
				this.notice = notice;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 20);
				int radius = dpToPx(context, 14);

				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.WHITE);
				bg.setStroke(dpToPx(context, 2), 0xFF00A6FF); // 亮蓝色边缘线
				bg.setCornerRadius(radius);
				mainLayout.setBackground(bg);

				// 顶部深色标题栏，白色文字
				LinearLayout topBar = new LinearLayout(context);
				topBar.setPadding(pad, gap, pad, gap);
				topBar.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable barBg = new GradientDrawable();
				barBg.setColor(0xFF1E293B);
				barBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
				topBar.setBackground(barBg);

				TextView head = new TextView(context);
				head.setText("KIVOTOS ACADEMY NOTICE");
				head.setTextColor(0xFF00A6FF); // 反差文本色使用亮蓝
				head.setTextSize(13);
				head.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
				topBar.addView(head);

				TextView title = new TextView(context);
				title.setText("夏莱特别连络网 · 学院公告");
				title.setTextColor(Color.WHITE);
				title.setTextSize(19);
				title.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
				topBar.addView(title);
				mainLayout.addView(topBar);

				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 190));
				svParams.bottomMargin = gap;
				sv.setLayoutParams(svParams);

				TextView tvContent = new TextView(context);
				tvContent.setText(notice);
				tvContent.setTextSize(15);
				tvContent.setTextColor(0xFF0F172A);
				tvContent.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
				tvContent.setLineSpacing(dpToPx(context, 5), 1.15f);
				sv.addView(tvContent);
				contentLayout.addView(sv);

				View line = new View(context);
				line.setBackgroundColor(0xFFE2E8F0);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1.5f));
				lineParams.bottomMargin = gap;
				contentLayout.addView(line, lineParams);

				Button ackButton = createBAButton(context, "▶ ACKNOWLEDGE / 确认公告", true);
				LinearLayout.LayoutParams ackParams = new LinearLayout.LayoutParams(
					dpToPx(context, 190), LinearLayout.LayoutParams.WRAP_CONTENT);
				ackParams.gravity = Gravity.END;
				ackButton.setLayoutParams(ackParams);

				ackButton.setOnClickListener(new ReloginButtonListener(dialogHolder, context));

				contentLayout.addView(ackButton);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(false);

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);
				alertDialogs.show();
			}

			class ReloginButtonListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				ReloginButtonListener(AlertDialog[] dialogHolder, Context context) {
					this.dialogHolder = dialogHolder;
					this.context = context;
				}
				@Override
				public void onClick(View view) {
					AlertDialog dialog1 = dialogHolder[0];
					if (dialog1 != null) {
						dialog1.dismiss();
					}
					Login(context);
				}
			}
		}

		class ReloginRunnable implements Runnable {

			private final Context context;

			ReloginRunnable(Context context) {
				this.context = context;
			}

			@Override
			public void run() {
				Login(context);
			}
			class ReloginDismissListener implements View.OnClickListener {
				private final Context context;
				ReloginDismissListener(Context context) {
					this.context = context;
				}
				@Override
				public void onClick(View view) {
					if (alertDialogs1 != null && alertDialogs1.isShowing()) {
						alertDialogs1.dismiss();
					}
					Login(context);
				}
			}
		}
	}

	class LoginRetryRunnable implements Runnable {

		private final Context context;

		LoginRetryRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Login(context); // 再次展开卡密登录页
		}
		class RetryNoticeListener implements View.OnClickListener {
			private final Context context;

			RetryNoticeListener(Context context) {
				this.context = context;
			}

			@Override
			public void onClick(View v) {
				if (alertDialogs != null && alertDialogs.isShowing()) {
					alertDialogs.dismiss();
				}
				公告(context);
			}
		}

		class RetryUpdateListener implements View.OnClickListener {
			private final String app_update_url;
			private final Context context;

			RetryUpdateListener(String app_update_url, Context context) {
				this.app_update_url = app_update_url;
				this.context = context;
			}

			@Override
			public void onClick(View v) {
				if (alertDialogs != null && alertDialogs.isShowing()) {
					alertDialogs.dismiss();
				}
				Uri uri = Uri.parse(app_update_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	}

	class UpdateFallbackRunnable implements Runnable {

		private final Context context;

		UpdateFallbackRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String lastUrl = "/api/?app=" + WY_APPID + "&id=ini";
			try {
				String s = UrlPost(wy_url + lastUrl, "");
				s = RC4Util.decryRC4(s, WY_RC4KEY, "UTF-8");
				JSONObject infoObject = new JSONObject(s);
				String info = infoObject.getString("msg");
				infoObject = new JSONObject(info);
				String version = infoObject.getString("version");
				String app_update_show = infoObject.getString("app_update_show"); // 更新日志
				String app_update_url = infoObject.getString("app_update_url"); // 下载链接
				String app_update_must = infoObject.getString("app_update_must"); // y=强制

				if (!version.equals(currentVersion)) {
					// 版本号不符时弹出更新窗口
					((Activity) context).runOnUiThread(new UpdateDialogWithNoticeRunnable(context, version, app_update_show, app_update_must, app_update_url));
				} else {
					公告(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new LoginRetryRunnable(context));
			}
		}
		class UpdateDialogWithNoticeRunnable implements Runnable {

			private final Context context;
			private final String version;
			private final String app_update_show;
			private final String app_update_must;
			private final String app_update_url;
			UpdateDialogWithNoticeRunnable(Context context, String version, String app_update_show, String app_update_must, String app_update_url) {
				this.context = context;
				this.version = version;
				this.app_update_show = app_update_show;
				this.app_update_must = app_update_must;
				this.app_update_url = app_update_url;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				// 容器
				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.WHITE);
				bg.setStroke(dpToPx(context, 2.5f), 0xFFB9E2FF);
				bg.setCornerRadius(dpToPx(context, 14));
				mainLayout.setBackground(bg);

				mainLayout.addView(createDialogHeader(context, "PATCH DOWNLOAD DETECTED", "发现新的资源更新 v" + version));

				// 内容区
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				// 滚动更新内容
				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 160));
				svParams.bottomMargin = gap;
				sv.setLayoutParams(svParams);

				TextView tvUpdateMsg = new TextView(context);
				tvUpdateMsg.setText(app_update_show);
				tvUpdateMsg.setTextSize(14);
				tvUpdateMsg.setTextColor(0xFF0F172A);
				tvUpdateMsg.setLineSpacing(dpToPx(context, 5), 1.15f);
				tvUpdateMsg.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				sv.addView(tvUpdateMsg);
				contentLayout.addView(sv);

				// 分隔线
				View line = new View(context);
				line.setBackgroundColor(COLOR_BA_LINE);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1.2f));
				lineParams.bottomMargin = gap;
				contentLayout.addView(line, lineParams);

				// 操作按钮栏
				LinearLayout buttonRow = new LinearLayout(context);
				buttonRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonRow.setGravity(Gravity.END);

				if (!app_update_must.equals("y")) {
					Button btnCancel = createBAButton(context, "CANCEL / 取消", false);
					LinearLayout.LayoutParams pCancel = new LinearLayout.LayoutParams(
						dpToPx(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT);
					pCancel.rightMargin = dpToPx(context, 12);
					btnCancel.setLayoutParams(pCancel);
					btnCancel.setOnClickListener(new CancelUpdateNoticeListener(dialogHolder, context));
					buttonRow.addView(btnCancel);
				}

				Button btnDownload = createBAButton(context, "▶ UPDATE / 下载", true);
				btnDownload.setLayoutParams(new LinearLayout.LayoutParams(
					dpToPx(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT));

				btnDownload.setOnClickListener(new UpdateDownloadListener2(dialogHolder, context, app_update_url, app_update_must));

				buttonRow.addView(btnDownload);
				contentLayout.addView(buttonRow);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(!app_update_must.equals("y"));

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);
				alertDialogs.show();
			}

			class CancelUpdateNoticeListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				CancelUpdateNoticeListener(AlertDialog[] dialogHolder, Context context) {
					this.dialogHolder = dialogHolder;
					this.context = context;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
					公告(context);
				}
			}

			class UpdateDownloadListener2 implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				private final String app_update_url;
				private final String app_update_must;
				UpdateDownloadListener2(AlertDialog[] dialogHolder, Context context, String app_update_url, String app_update_must) {
					this.dialogHolder = dialogHolder;
					this.context = context;
					this.app_update_url = app_update_url;
					this.app_update_must = app_update_must;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_update_url)));
					if (app_update_must.equals("y")) {
						System.exit(0);
					}
				}
			}
		}
	}

	public static void 公告(Context context) {
		new Thread(new NoticeFetchRunnable2(context)).start();
	}

	static class NoticeFetchRunnable2 implements Runnable {

		private final Context context;

		NoticeFetchRunnable2(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String lastUrl = "/api/?app=" + WY_APPID + "&id=notice";
			try {
				String response = UrlPost(wy_url + lastUrl, "");
				response = RC4Util.decryRC4(response, WY_RC4KEY, "UTF-8");
				JSONObject jsonObject = new JSONObject(response);
				String notice = jsonObject.getString("msg");
				jsonObject = new JSONObject(notice);
				notice = jsonObject.optString("app_gg");

				((Activity) context).runOnUiThread(new ShowNoticeRunnable3(context, notice));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class NoticeSuccessCallback2 implements Runnable {

			private final LoginCallback callback;

			NoticeSuccessCallback2(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class NoticeFailureCallback2 implements Runnable {

			private final LoginCallback callback;
			private final String finalMsg;

			NoticeFailureCallback2(LoginCallback callback, String finalMsg) {
				this.callback = callback;
				this.finalMsg = finalMsg;
			}

			@Override
			public void run() {
				callback.onFailure(finalMsg);
			}

			class ReloginDialogCloseListener implements View.OnClickListener {
				@Override
				public void onClick(View v) {
					if (alertDialogs1 != null && alertDialogs1.isShowing()) {
						alertDialogs1.dismiss();
					}
					isReloginPending = false;
				}
			}

			class ReloginDialogDismissListener implements DialogInterface.OnDismissListener {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					isReloginPending = false;
				}
			}
		}

		class ShowNoticeRunnable3 implements Runnable {

			private final Context context;
			private final String notice;

			ShowNoticeRunnable3(Context context, String notice) {
				this.context = context;
				this.notice = notice;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				// 弹窗容器
				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(0xFFFFFFFF);
				bg.setCornerRadius(dpToPx(context, 12));
				mainLayout.setBackground(bg);

				// 标题栏使用美化组件
				mainLayout.addView(createBATitleBar(context, "通知", new NoticeTitleBarListener(dialogHolder)));

				// 内容区
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				ScrollView scroll = new ScrollView(context);
				LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 160));
				scrollParams.bottomMargin = gap;
				scroll.setLayoutParams(scrollParams);

				TextView tvMsg = new TextView(context);
				tvMsg.setText(notice);
				tvMsg.setTextSize(14);
				tvMsg.setTextColor(COLOR_BA_TEXT_MAIN);
				tvMsg.setGravity(Gravity.CENTER);
				tvMsg.setLineSpacing(dpToPx(context, 4), 1.15f);
				scroll.addView(tvMsg);
				contentLayout.addView(scroll);

				// 操作区域
				Button okBtn = createBAButton(context, "OK", true);
				LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
					dpToPx(context, 140), LinearLayout.LayoutParams.WRAP_CONTENT);
				okParams.gravity = Gravity.CENTER_HORIZONTAL;
				okBtn.setLayoutParams(okParams);

				// 点击确认后关闭弹窗
				okBtn.setOnClickListener(new NoticeOkListener3(dialogHolder));

				contentLayout.addView(okBtn);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(false);

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);
				alertDialogs.show();
			}

			class NoticeTitleBarListener implements Runnable {
				private final AlertDialog[] dialogHolder;
				NoticeTitleBarListener(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void run() {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
				}
			}

			class NoticeOkListener3 implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				NoticeOkListener3(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
				}
			}
		}
	}

	public static void 更新(Context mContext) {
		new Thread(new UpdateVersionRunnable(mContext)).start();
	}

	static class UpdateVersionRunnable implements Runnable {

		private final Context context;

		UpdateVersionRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String lastUrl = "/api/?app=" + WY_APPID + "&id=ini";
			try {
				String s = UrlPost(wy_url + lastUrl, "");
				s = RC4Util.decryRC4(s, WY_RC4KEY, "UTF-8");
				JSONObject infoObject = new JSONObject(s);
				String info = infoObject.getString("msg");
				infoObject = new JSONObject(info);
				String version = infoObject.getString("version");
				String app_update_show = infoObject.getString("app_update_show"); // 更新日志
				String app_update_url = infoObject.getString("app_update_url"); // 下载链接
				String app_update_must = infoObject.getString("app_update_must"); // y=强制更新

				if (!version.equals(currentVersion)) {
					// 弹出自定义更新面板
					((Activity) context).runOnUiThread(new ForceUpdateDialogRunnable(context, app_update_must, version, app_update_show, app_update_url));
				} else {
					公告(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class UpdateSuccessCallback implements Runnable {

			private final LoginCallback callback;

			UpdateSuccessCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class ForceUpdateDialogRunnable implements Runnable {

			private final Context context;
			private final String app_update_must;
			private final String version;
			private final String app_update_show;
			private final String app_update_url;
			ForceUpdateDialogRunnable(Context context, String app_update_must, String version, String app_update_show, String app_update_url) {
				this.context = context;
				this.app_update_must = app_update_must;
				this.version = version;
				this.app_update_show = app_update_show;
				this.app_update_url = app_update_url;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				// 包含自定义标题栏的主布局
				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(COLOR_BA_BG);
				bg.setCornerRadius(dpToPx(context, 12));
				mainLayout.setBackground(bg);

				// 使用贝壳标题栏组件，右侧关闭叉号：强制更新时直接退出，否则关闭弹窗
				mainLayout.addView(createBATitleBar(context, "通知", new ForceUpdateExitListener(app_update_must, dialogHolder)));

				// 摘要内容区
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				// 滚动容器
				ScrollView scroll = new ScrollView(context);
				LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 140));
				scrollParams.bottomMargin = gap;
				scroll.setLayoutParams(scrollParams);

				// 展示更新提醒及公告
				TextView tvMsg = new TextView(context);
				tvMsg.setText("发现新版本 v" + version + "\n" + app_update_show);
				tvMsg.setTextSize(14);
				tvMsg.setTextColor(COLOR_BA_TEXT_MAIN);
				tvMsg.setGravity(Gravity.CENTER);
				tvMsg.setLineSpacing(dpToPx(context, 4), 1.15f);
				scroll.addView(tvMsg);
				contentLayout.addView(scroll);

				// 操作按钮区
				LinearLayout buttonRow = new LinearLayout(context);
				buttonRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonRow.setGravity(Gravity.CENTER);

				if (!app_update_must.equals("y")) {
					Button noBtn = createBAButton(context, "取消", false);
					LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(dpToPx(context, 100), LinearLayout.LayoutParams.WRAP_CONTENT);
					noParams.rightMargin = 16;
					noBtn.setLayoutParams(noParams);
					noBtn.setOnClickListener(new CancelUpdateListener(dialogHolder));
					buttonRow.addView(noBtn);
				}

				Button okBtn = createBAButton(context, "OK", true);
				LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(dpToPx(context, 100), LinearLayout.LayoutParams.WRAP_CONTENT);
				okBtn.setLayoutParams(okParams);
				okBtn.setOnClickListener(new StartUpdateListener(dialogHolder, context, app_update_url, app_update_must));
				buttonRow.addView(okBtn);

				contentLayout.addView(buttonRow);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(!app_update_must.equals("y"));

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);
				alertDialogs.show();
			}

			class ForceUpdateExitListener implements Runnable {
				private final String app_update_must;
				private final AlertDialog[] dialogHolder;
				ForceUpdateExitListener(String app_update_must, AlertDialog[] dialogHolder) {
					this.app_update_must = app_update_must;
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void run() {
					if (app_update_must.equals("y")) {
						System.exit(0);
					} else {
						AlertDialog ad = dialogHolder[0];
						if (ad != null) ad.dismiss();
					}
				}
			}

			class CancelUpdateListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				CancelUpdateListener(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
				}
			}

			class StartUpdateListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				private final String app_update_url;
				private final String app_update_must;
				StartUpdateListener(AlertDialog[] dialogHolder, Context context, String app_update_url, String app_update_must) {
					this.dialogHolder = dialogHolder;
					this.context = context;
					this.app_update_url = app_update_url;
					this.app_update_must = app_update_must;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_update_url)));
					if (app_update_must.equals("y")) {
						System.exit(0);
					}
				}
			}
		}
	}

	class NoticeFetchRunnable implements Runnable {

		private final Context context;

		NoticeFetchRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String lastUrl = "/api/?app=" + WY_APPID + "&id=notice";
			try {
				String response = UrlPost(wy_url + lastUrl, "");
				response = RC4Util.decryRC4(response, WY_RC4KEY, "UTF-8");
				JSONObject jsonObject = new JSONObject(response);
				String notice = jsonObject.getString("msg");
				jsonObject = new JSONObject(notice);
				notice = jsonObject.optString("app_gg");

				((Activity) context).runOnUiThread(new PlainNoticeRunnable(context, notice));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class NoticeSuccessCallback implements Runnable {

			private final LoginCallback callback;

			NoticeSuccessCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class NoticeFailureCallback implements Runnable {

			private final LoginCallback callback;
			private final String finalMsg;

			NoticeFailureCallback(LoginCallback callback, String finalMsg) {
				this.callback = callback;
				this.finalMsg = finalMsg;
			}

			@Override
			public void run() {
				callback.onFailure(finalMsg);
			}
		}

		class ShowNoticeRunnable implements Runnable {

			private final Context context;
			private final String notice;

			ShowNoticeRunnable(Context context, String notice) {
				this.context = context;
				this.notice = notice;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				// 主体容器
				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.WHITE);
				bg.setStroke(dpToPx(context, 2.5f), 0xFFB9E2FF);
				bg.setCornerRadius(dpToPx(context, 14));
				mainLayout.setBackground(bg);

				// 标题栏
				LinearLayout topBar = createDialogHeader(context, "KIVOTOS SYSTEM NOTICE", "夏莱特别连络网·学院公告");
				mainLayout.addView(topBar);

				// 内容区
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setPadding(pad, pad, pad, pad);

				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 190));
				svParams.bottomMargin = gap;
				sv.setLayoutParams(svParams);

				TextView tvContent = new TextView(context);
				tvContent.setText(notice);
				tvContent.setTextSize(14);
				tvContent.setTextColor(0xFF0F172A);
				tvContent.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				tvContent.setLineSpacing(dpToPx(context, 5), 1.15f);
				sv.addView(tvContent);
				contentLayout.addView(sv);

				View line = new View(context);
				line.setBackgroundColor(COLOR_BA_LINE);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1.2f));
				lineParams.bottomMargin = gap;
				contentLayout.addView(line, lineParams);

				Button ackButton = createBAButton(context, "▶ ACKNOWLEDGE / 确认", true);
				LinearLayout.LayoutParams ackParams = new LinearLayout.LayoutParams(
					dpToPx(context, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
				ackParams.gravity = Gravity.END;
				ackButton.setLayoutParams(ackParams);

				ackButton.setOnClickListener(new NoticeAckListener(dialogHolder, context));

				contentLayout.addView(ackButton);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(false);

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);
				alertDialogs.show();
			}

			class NoticeAckListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				private final Context context;
				NoticeAckListener(AlertDialog[] dialogHolder, Context context) {
					this.dialogHolder = dialogHolder;
					this.context = context;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
					Login(context);
				}
			}
		}

		class PlainNoticeRunnable implements Runnable {

			private final Context context;
			private final String notice;

			PlainNoticeRunnable(Context context, String notice) {
				this.context = context;
				this.notice = notice;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				PlainNoticeCloseListener closeListener = new PlainNoticeCloseListener(dialogHolder);

				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.WHITE);
				bg.setCornerRadius(dpToPx(context, 18));
				mainLayout.setBackground(bg);

				mainLayout.addView(createDialogHeader(context, "通知", closeListener));

				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				contentLayout.setPadding(pad, dpToPx(context, 14), pad, pad);

				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 180));
				svParams.bottomMargin = dpToPx(context, 24);
				sv.setLayoutParams(svParams);

				TextView tvContent = new TextView(context);
				tvContent.setText(notice);
				tvContent.setTextSize(16);
				tvContent.setTextColor(0xFF1E293B);
				tvContent.setLineSpacing(dpToPx(context, 5), 1.2f);
				tvContent.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				tvContent.setGravity(Gravity.CENTER);
				sv.addView(tvContent);
				contentLayout.addView(sv);

				Button okButton = createBAButton(context, "OK", true);
				LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
					dpToPx(context, 180), dpToPx(context, 44));
				okParams.gravity = Gravity.CENTER_HORIZONTAL;
				okParams.bottomMargin = dpToPx(context, 4);
				contentLayout.addView(okButton, okParams);
				okButton.setOnClickListener(closeListener);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
					.setView(mainLayout)
					.setCancelable(false);

				alertDialogs = dialog.create();
				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);
				alertDialogs.show();
			}

			class PlainNoticeCloseListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				PlainNoticeCloseListener(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null && ad.isShowing()) {
						ad.dismiss();
					}
				}
			}
		}
	}

	class FraudNoticeRunnable implements Runnable {

		private final Context context;

		FraudNoticeRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			String fraudNoticeText = "由于近期诈骗猖獗，由于近期诈骗猖獗，由于近期诈骗猖獗。\n由于近期诈骗猖獗，加群获取公益卡密\n群号：123456789\n该辅助为公益项目\n如任何人向你收取费用\n或者你是买来的\n请直接去平台投诉";

			((Activity) context).runOnUiThread(new ShowFraudNoticeRunnable(context, fraudNoticeText));
		}
		class ShowFraudNoticeRunnable implements Runnable {

			private final Context context;
			private final String fraudNoticeText;

			ShowFraudNoticeRunnable(Context context, String fraudNoticeText) {
				this.context = context;
				this.fraudNoticeText = fraudNoticeText;
			}

			@Override
			public void run() {
				final AlertDialog[] dialogHolder = new AlertDialog[1];

				int pad = dpToPx(context, 24);
				int gap = dpToPx(context, 15);

				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.WHITE);
				bg.setCornerRadius(dpToPx(context, 18));
				mainLayout.setBackground(bg);

				// 统一美化的标题栏组件
				mainLayout.addView(createBATitleBar(context, "通知", null));

				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				contentLayout.setPadding(pad, dpToPx(context, 12), pad, pad);

				ScrollView sv = new ScrollView(context);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 200));
				svParams.bottomMargin = dpToPx(context, 20);
				sv.setLayoutParams(svParams);

				TextView tvContent = new TextView(context);
				tvContent.setText(fraudNoticeText);
				tvContent.setTextSize(14);
				tvContent.setTextColor(Color.BLACK);
				tvContent.setLineSpacing(dpToPx(context, 5), 1.15f);
				tvContent.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				tvContent.setGravity(Gravity.CENTER);
				sv.addView(tvContent);
				contentLayout.addView(sv);

				Button okButton = createBAButton(context, "OK", true);
				LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
					dpToPx(context, 180), dpToPx(context, 46));
				okParams.gravity = Gravity.CENTER_HORIZONTAL;
				okParams.bottomMargin = dpToPx(context, 8);

				FraudOkListener clickListener = new FraudOkListener(dialogHolder);
				okButton.setOnClickListener(clickListener);

				contentLayout.addView(okButton, okParams);
				mainLayout.addView(contentLayout);

				dialog = new AlertDialog.Builder(context)
						.setView(mainLayout)
						.setCancelable(false);
				alertDialogs = dialog.create();

				dialogHolder[0] = alertDialogs;
				stylizeDialogWindow(alertDialogs);

				// 让标题栏的关闭叉号可点击
				View header = mainLayout.getChildAt(0);
				View closeX = header.findViewWithTag("closeX");
				closeX.setOnClickListener(clickListener);

				alertDialogs.show();
			}

			class FraudOkListener implements View.OnClickListener {
				private final AlertDialog[] dialogHolder;
				FraudOkListener(AlertDialog[] dialogHolder) {
					this.dialogHolder = dialogHolder;
				}
				@Override
				public void onClick(View v) {
					AlertDialog ad = dialogHolder[0];
					if (ad != null) ad.dismiss();
				}
			}
		}
	}

	class UnbindSuccessRunnable implements Runnable {

		private final Context context;

		UnbindSuccessRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Toast.makeText(context, "解绑成功", Toast.LENGTH_LONG).show();
		}
		class FraudRelogListener implements View.OnClickListener {
			private final Context context;
			FraudRelogListener(Context context) {
				this.context = context;
			}
			@Override
			public void onClick(View view) {
				if (alertDialogs1 != null && alertDialogs1.isShowing()) {
					alertDialogs1.dismiss();
				}
				isReloginPending = false;
				Login(context);
			}
		}
		class FraudDismissListener implements DialogInterface.OnDismissListener {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isReloginPending = false;
			}
		}
	}

	class UnbindJsonRunnable implements Runnable {

		private final String cardKey;
		private final Context context;

		UnbindJsonRunnable(Context context, String cardKey) {
			this.context = context;
			this.cardKey = cardKey;
		}

		public void run() {
			String baseUrl = wy_url + "/api/?id=kmdismiss";

			String markcode = 获取机器码(context);
			String requestKey = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;

			long t = System.currentTimeMillis() / 1000;
			// 构造 kmdismiss 接口的 sign 列表：kami + markcode + t
			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			final String reqParams = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;
			String fullUrl = baseUrl + reqParams;

			try {
				String dataen = RC4Util.encryRC4String(reqParams, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + requestKey;

				String reponse = UrlPost(fullUrl + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				JSONObject loginJSONObject = new JSONObject(decodedResponse);
				String code = loginJSONObject.getString("code");
				String msg = loginJSONObject.getString("msg");

				if (code.equals("200")) {
					JSONObject d = new JSONObject(msg);
					String num = d.getString("num");
					Looper.prepare();
					Toast.makeText(context, "解绑成功\n当前卡密解绑次数剩余 " + num + " 次", Toast.LENGTH_LONG).show();
					Looper.loop();

				} else {
					Looper.prepare();
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}

			} catch (JSONException e) {
				Looper.prepare();
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
				Looper.loop();
			} catch (Exception e) {

			}
		}

		class UnbindOkCallback implements Runnable {

			private final LoginCallback callback;

			UnbindOkCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class UnbindFailCallback implements Runnable {

			private final LoginCallback callback;
			private final String message;

			UnbindFailCallback(LoginCallback callback, String message) {
				this.callback = callback;
				this.message = message;
			}

			@Override
			public void run() {
				callback.onFailure(message);
			}
		}

		class UnbindOkCallback2 implements Runnable {

			private final LoginCallback callback;

			UnbindOkCallback2(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class UnbindErrorCallback implements Runnable {

			private final LoginCallback callback;

			UnbindErrorCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("");
			}
		}
	}

	class UnbindJsonRunnable2 implements Runnable {

		private final String cardKey;
		private final Context context;

		UnbindJsonRunnable2(Context context, String cardKey) {
			this.context = context;
			this.cardKey = cardKey;
		}

		public void run() {
			String baseUrl = wy_url + "/api/?id=kmdismiss";

			String markcode = 获取机器码(context);
			String requestKey = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;

			long t = System.currentTimeMillis() / 1000;
			// 构造 kmdismiss 接口的 sign 列表：kami + markcode + t
			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			final String reqParams = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;
			String fullUrl = baseUrl + reqParams;

			try {
				String dataen = RC4Util.encryRC4String(reqParams, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + requestKey;

				String reponse = UrlPost(fullUrl + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				JSONObject loginJSONObject = new JSONObject(decodedResponse);
				String code = loginJSONObject.getString("code");
				String msg = loginJSONObject.getString("msg");

				if (code.equals("200")) {
					JSONObject d = new JSONObject(msg);
					String num = d.getString("num");
					Looper.prepare();
					Toast.makeText(context, "解绑成功\n当前卡密解绑次数剩余 " + num + " 次", Toast.LENGTH_LONG).show();
					Looper.loop();

				} else {
					Looper.prepare();
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}

			} catch (JSONException e) {
				Looper.prepare();
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
				Looper.loop();
			} catch (Exception e) {

			}
		}

		class IllegalOpCallback2 implements Runnable {

			private final LoginCallback callback;

			IllegalOpCallback2(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("非法操作");
			}
		}

		class ExpiredCallback2 implements Runnable {

			private final LoginCallback callback;

			ExpiredCallback2(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据过期");
			}
		}

		class LoginSuccessToastRunnable2 implements Runnable {

			private final Context context;
			private final String expireTimeStr;
			private final String cardKey;
			private final LoginCallback callback;

			LoginSuccessToastRunnable2(Context context, String expireTimeStr, String cardKey, LoginCallback callback) {
				this.context = context;
				this.expireTimeStr = expireTimeStr;
				this.cardKey = cardKey;
				this.callback = callback;
			}

			@Override
			public void run() {
				Toast.makeText(context, "登录成功\n到期时间:\n" + expireTimeStr, Toast.LENGTH_LONG).show();

				写入("/storage/emulated/0/km", cardKey);

				if (alertDialogss != null && alertDialogss.isShowing()) {
					alertDialogss.dismiss();
				}

				callback.onSuccess();
			}
		}

		class FailureCallback2 implements Runnable {

			private final LoginCallback callback;
			private final String failureMsg;

			FailureCallback2(LoginCallback callback, String failureMsg) {
				this.callback = callback;
				this.failureMsg = failureMsg;
			}

			@Override
			public void run() {
				callback.onFailure(failureMsg);
			}
		}

		class ParseErrorCallback2 implements Runnable {

			private final LoginCallback callback;

			ParseErrorCallback2(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据解析异常");
			}
		}

		class ConnectErrorCallback2 implements Runnable {

			private final LoginCallback callback;

			ConnectErrorCallback2(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("连接验证服务器失败");
			}
		}
	}

	class UnbindJsonRunnable3 implements Runnable {

		private final String cardKey;
		private final Context context;

		UnbindJsonRunnable3(Context context, String cardKey) {
			this.context = context;
			this.cardKey = cardKey;
		}

		public void run() {
			String baseUrl = wy_url + "/api/?id=kmdismiss";

			String markcode = 获取机器码(context);
			String requestKey = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;

			long t = System.currentTimeMillis() / 1000;
			// 构造 kmdismiss 接口的 sign 列表：kami + markcode + t
			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			final String reqParams = "&app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;
			String fullUrl = baseUrl + reqParams;

			try {
				String dataen = RC4Util.encryRC4String(reqParams, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + requestKey;

				String reponse = UrlPost(fullUrl + "&app=" + WY_APPID, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				JSONObject loginJSONObject = new JSONObject(decodedResponse);
				String code = loginJSONObject.getString("code");
				String msg = loginJSONObject.getString("msg");

				if (code.equals("200")) {
					JSONObject d = new JSONObject(msg);
					String num = d.getString("num");
					Looper.prepare();
					Toast.makeText(context, "解绑成功\n当前卡密解绑次数剩余 " + num + " 次", Toast.LENGTH_LONG).show();
					Looper.loop();

				} else {
					Looper.prepare();
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}

			} catch (JSONException e) {
				Looper.prepare();
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
				Looper.loop();
			} catch (Exception e) {

			}
		}

		class IllegalOpCallback4 implements Runnable {

			private final LoginCallback callback;

			IllegalOpCallback4(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("非法操作");
			}
		}

		class ExpiredCallback4 implements Runnable {

			private final LoginCallback callback;

			ExpiredCallback4(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据过期");
			}
		}

		class LoginSuccessToastRunnable4 implements Runnable {

			private final Context context;
			private final String expireTimeStr;
			private final String cardKey;
			private final LoginCallback callback;

			LoginSuccessToastRunnable4(Context context, String expireTimeStr, String cardKey, LoginCallback callback) {
				this.context = context;
				this.expireTimeStr = expireTimeStr;
				this.cardKey = cardKey;
				this.callback = callback;
			}

			@Override
			public void run() {
				Toast.makeText(context, "✨ 终端接入成功\n有效期至:" + expireTimeStr, Toast.LENGTH_LONG).show();

				SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				sp.edit().putString(KEY_KAMI, cardKey).apply();

				if (alertDialogss != null && alertDialogss.isShowing()) {
					alertDialogss.dismiss();
				}
				callback.onSuccess();
			}
		}

		class FailureCallback4 implements Runnable {

			private final LoginCallback callback;
			private final String failureMsg;

			FailureCallback4(LoginCallback callback, String failureMsg) {
				this.callback = callback;
				this.failureMsg = failureMsg;
			}

			@Override
			public void run() {
				callback.onFailure(failureMsg);
			}
		}

		class ParseErrorCallback4 implements Runnable {

			private final LoginCallback callback;

			ParseErrorCallback4(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("数据解析异常");
			}
		}

		class ConnectErrorCallback4 implements Runnable {

			private final LoginCallback callback;

			ConnectErrorCallback4(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onFailure("夏莱终端连接失败");
			}
		}
	}

	class UnbindRequestRunnable implements Runnable {

		private final String cardKey;
		private final Context context;

		UnbindRequestRunnable(Context context, String cardKey) {
			this.context = context;
			this.cardKey = cardKey;
		}

		public void run() {
			String baseUrl = wy_url + "/api/?id=kmdismiss";

			String markcode = 获取机器码(context);
			String requestKey = UUID.randomUUID().toString().replace("-", "") + WY_APPKEY + markcode;

			long t = System.currentTimeMillis() / 1000;
			// 构造 kmdismiss 接口的 sign 列表：kami + markcode + t
			String rawSignStr = "kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&" + WY_APPKEY;
			String md5sign = encodeMD5(rawSignStr);

			final String reqParams = "app=" + WY_APPID + "&kami=" + cardKey + "&markcode=" + markcode + "&t=" + t + "&sign=" + md5sign;
			String fullUrl = baseUrl + "&" + reqParams;

			try {
				String dataen = RC4Util.encryRC4String(reqParams, WY_RC4KEY, "UTF-8");
				String value = "data=" + dataen + "&value=" + requestKey;

				String reponse = UrlPost(fullUrl, value);
				String decodedResponse = RC4Util.decryRC4(reponse, WY_RC4KEY, "UTF-8");

				String code = getJsonValue(decodedResponse, "code");
				String msg = getJsonValue(decodedResponse, "msg");

				if ("200".equals(code)) {
					String num = getJsonValue(msg, "num");
					String remaining = num.isEmpty() ? getJsonValue(decodedResponse, "num") : num;
					Looper.prepare();
					Toast.makeText(context, "解绑成功\n当前卡密解绑次数剩余 " + remaining + " 次", Toast.LENGTH_LONG).show();
					Looper.loop();

				} else {
					Looper.prepare();
					Toast.makeText(context, msg.isEmpty() ? "解绑失败" : msg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}

			} catch (Exception e) {
				Looper.prepare();
				Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}

		class UnbindSuccessCallback implements Runnable {

			private final LoginCallback callback;

			UnbindSuccessCallback(LoginCallback callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				callback.onSuccess();
			}
		}

		class UnbindMessageCallback implements Runnable {

			private final LoginCallback callback;
			private final String message;

			UnbindMessageCallback(LoginCallback callback, String message) {
				this.callback = callback;
				this.message = message;
			}

			@Override
			public void run() {
				callback.onFailure(message);
			}
		}

		class JsonErrorCallback implements Runnable {

			private final LoginCallback callback;
			private final JSONException e;

			JsonErrorCallback(LoginCallback callback, JSONException e) {
				this.callback = callback;
				this.e = e;
			}

			@Override
			public void run() {
				callback.onFailure("JSON解析错误: " + e.getMessage());
			}
		}

		class NetworkErrorCallback implements Runnable {

			private final LoginCallback callback;
			private final Exception e;

			NetworkErrorCallback(LoginCallback callback, Exception e) {
				this.callback = callback;
				this.e = e;
			}

			@Override
			public void run() {
				callback.onFailure("网络错误: " + e.getMessage());
			}
		}
	}

	class UnbindClickListener implements View.OnClickListener {

		private final EditText editText;
		private final Context context;

		UnbindClickListener(EditText editText, Context context) {
			this.editText = editText;
			this.context = context;
		}

		@Override
		public void onClick(View view) {
			cardKey = editText.getText().toString().trim();
			if (cardKey.length() == 0) {
				Toast.makeText(context, "⚠️ 请输入正确的卡密格式", Toast.LENGTH_SHORT).show();
			} else {
				解绑(cardKey, context);
			}
		}

		class UnbindToastCallback implements LoginCallback {

			private final Context context;

			UnbindToastCallback(Context context) {
				this.context = context;
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(String cause) {
				Toast.makeText(context, cause, Toast.LENGTH_SHORT).show();
			}
			class DismissDialogListener implements View.OnClickListener {
				@Override
				public void onClick(View view) {
					if (alertDialogs != null && alertDialogs.isShowing()) {
						alertDialogs.dismiss();
					}
				}
			}
		}
	}
}
