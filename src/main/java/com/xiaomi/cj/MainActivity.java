package com.xiaomi.cj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class MainActivity extends Activity {

    private static final int REQUEST_OVERLAY_PERMISSION = 1001;
    private static int REQUEST_PICK_IMAGE = 2002;

    private ScrollView settingsPageScrollView;
    private ScrollView mainPageScrollView;

    private ImageView bgImageView;
    private FrameLayout rootLayout;

    private FrameLayout navigationTrack;
    private View activePillIndicator;
    private TextView tabHome;
    private TextView tabSettings;
    private SharedPreferences prefs;

    private String[] BACKEND_GAME_NAMES = {"蔚蓝档案 (官服)", "蔚蓝档案 (B服)"};
    private String[] BACKEND_GAME_PACKAGES = {"com.RoamingStar.BlueArchive", "com.RoamingStar.BlueArchive.bilibili"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        GlobalFontManager.getInstance().getDefaultTypeface(this);
        weiyan.更新(this);
        weiyan.公告(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = getSharedPreferences("game_settings", MODE_PRIVATE);

        // 获取当前机器精确宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int targetContentWidth = Math.min(dpToPx(380), (int)(screenWidth * 0.5));

        // 1. 最底层容器
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // 2. 背景图
        bgImageView = new ImageView(this);
        FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        bgImageView.setLayoutParams(bgLp);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(bgImageView);
        loadCustomBackground();

        // 3. 页面内容包裹层
        FrameLayout contentStack = new FrameLayout(this);
        contentStack.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        mainPageScrollView = createMainPageView(targetContentWidth);
        settingsPageScrollView = createSettingsPageView(targetContentWidth);
        settingsPageScrollView.setVisibility(View.GONE);

        contentStack.addView(mainPageScrollView);
        contentStack.addView(settingsPageScrollView);
        rootLayout.addView(contentStack);

        // 4. 底部胶囊切换器
        // 最外层的轨道
        navigationTrack = new FrameLayout(this);
        GradientDrawable outerTrackDrawable = createOuterTrackDrawable();
        navigationTrack.setBackground(outerTrackDrawable);
        navigationTrack.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));

        FrameLayout.LayoutParams navLp = new FrameLayout.LayoutParams(dpToPx(240), dpToPx(52));
        navLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        navLp.bottomMargin = dpToPx(15);
        navigationTrack.setLayoutParams(navLp);

        // 滑块
        activePillIndicator = new View(this);
        activePillIndicator.setBackground(createActivePillDrawable());
        FrameLayout.LayoutParams pillLp = new FrameLayout.LayoutParams(dpToPx(114), MATCH_PARENT);
        pillLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        activePillIndicator.setLayoutParams(pillLp);
        navigationTrack.addView(activePillIndicator);

        // 文字标签组层
        LinearLayout labelStack = new LinearLayout(this);
        labelStack.setOrientation(LinearLayout.HORIZONTAL);
        labelStack.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        tabHome = new TextView(this);
        tabHome.setText("主界面");
        tabHome.setTextColor(Color.parseColor("#1C2434"));
        tabHome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabHome.setTypeface(Typeface.DEFAULT_BOLD);
        tabHome.setGravity(Gravity.CENTER);
        tabHome.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
        tabHome.setOnClickListener(new HomeTabListener());

        tabSettings = new TextView(this);
        tabSettings.setText("软件设置");
        tabSettings.setTextColor(Color.parseColor("#7E8B9B"));
        tabSettings.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabSettings.setTypeface(Typeface.DEFAULT_BOLD);
        tabSettings.setGravity(Gravity.CENTER);
        tabSettings.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
        tabSettings.setOnClickListener(new SettingsTabListener());

        labelStack.addView(tabHome);
        labelStack.addView(tabSettings);
        navigationTrack.addView(labelStack);

        rootLayout.addView(navigationTrack);

        setContentView(rootLayout);

        GlobalFontManager.getInstance().applyFont(rootLayout);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
        }
    }

    // 页面切换
    private void switchPage(boolean toMain) {
        TransitionManager.beginDelayedTransition(navigationTrack);

        FrameLayout.LayoutParams pillLp = (FrameLayout.LayoutParams) activePillIndicator.getLayoutParams();
        if (toMain) {
            mainPageScrollView.setVisibility(View.VISIBLE);
            settingsPageScrollView.setVisibility(View.GONE);
            pillLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tabHome.setTextColor(Color.parseColor("#1C2434"));
            tabSettings.setTextColor(Color.parseColor("#7E8B9B"));
        } else {
            mainPageScrollView.setVisibility(View.GONE);
            settingsPageScrollView.setVisibility(View.VISIBLE);
            pillLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            tabHome.setTextColor(Color.parseColor("#7E8B9B"));
            tabSettings.setTextColor(Color.parseColor("#1C2434"));
        }
        activePillIndicator.setLayoutParams(pillLp);
    }

    // 构建主页面视图
    private ScrollView createMainPageView(int contentWidth) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        scrollView.setFillViewport(true);

        LinearLayout mainStack = new LinearLayout(this);
        mainStack.setOrientation(LinearLayout.VERTICAL);
        mainStack.setGravity(Gravity.CENTER);
        mainStack.setPadding(0, dpToPx(10), 0, dpToPx(80));

        // 登录卡片
        LinearLayout loginBox = new LinearLayout(this);
        loginBox.setOrientation(LinearLayout.VERTICAL);
        loginBox.setGravity(Gravity.CENTER_HORIZONTAL);

        GradientDrawable loginCard = new GradientDrawable();
        loginCard.setColor(Color.WHITE);
        loginCard.setCornerRadius(dpToPx(12));
        loginBox.setBackground(loginCard);

        loginBox.setPadding(dpToPx(35), dpToPx(25), dpToPx(35), dpToPx(25));
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
        loginBox.setLayoutParams(loginParams);

        ImageView logoView = new ImageView(this);

        try {
            InputStream is = getAssets().open("yostar_logo.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            logoView.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(dpToPx(140), dpToPx(45));
        logoParams.setMargins(0, 0, 0, dpToPx(18));
        logoView.setLayoutParams(logoParams);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loginBox.addView(logoView);

        LinearLayout inputContainer = new LinearLayout(this);
        inputContainer.setOrientation(LinearLayout.HORIZONTAL);
        inputContainer.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(Color.WHITE);
        inputBg.setCornerRadius(dpToPx(6));
        inputBg.setStroke(dpToPx(1), Color.parseColor("#E2E8F0")); // 浅灰描边
        inputContainer.setBackground(inputBg);
        inputContainer.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10));

        LinearLayout.LayoutParams inputConParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputConParams.setMargins(0, 0, 0, dpToPx(20));
        inputContainer.setLayoutParams(inputConParams);

        EditText keyInput = new EditText(this);
        keyInput.setHint("输入授权卡密");
        keyInput.setText(weiyan.读取文件("/storage/emulated/0/km"));
        keyInput.setTextColor(Color.parseColor("#1C2434"));
        keyInput.setHintTextColor(Color.parseColor("#A0AEC0"));
        keyInput.setBackgroundColor(Color.TRANSPARENT);
        keyInput.setPadding(0, 0, 0, 0);
        keyInput.setTypeface(Typeface.DEFAULT_BOLD);
        keyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        keyInput.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        inputContainer.addView(keyInput);

        TextView downArrow = new TextView(this);
        downArrow.setText("▼");
        downArrow.setTextColor(Color.parseColor("#BCC7D2"));
        downArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        downArrow.setPadding(dpToPx(4), 0, dpToPx(4), 0);
        inputContainer.addView(downArrow);
        loginBox.addView(inputContainer);

        // 进入游戏按钮
        Button loginBtn = new Button(this);
        loginBtn.setText("进入游戏");
        loginBtn.setTextColor(Color.parseColor("#FFD200"));
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loginBtn.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#000000"));
        btnBg.setCornerRadius(dpToPx(6));
        loginBtn.setBackground(btnBg);
        loginBtn.setPadding(0, dpToPx(12), 0, dpToPx(12));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(0, 0, 0, dpToPx(10));
        loginBtn.setLayoutParams(btnParams);
        loginBtn.setOnClickListener(new LoginAndOverlayListener(keyInput));
        loginBox.addView(loginBtn);

        TextView unbindTv = new TextView(this);
        unbindTv.setText("解绑当前卡密");
        unbindTv.setTextColor(Color.parseColor("#7E8B9B"));
        unbindTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        unbindTv.setPaintFlags(unbindTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        unbindTv.setPadding(0, dpToPx(8), 0, dpToPx(5));
        unbindTv.setOnClickListener(new UnbindListener(keyInput));
        loginBox.addView(unbindTv);

        mainStack.addView(loginBox);

        // 环境启动矩阵
        LinearLayout launchRow = new LinearLayout(this);
        launchRow.setOrientation(LinearLayout.HORIZONTAL);
        launchRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams launchParams = new LinearLayout.LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
        launchParams.setMargins(0, dpToPx(15), 0, 0);
        launchRow.setLayoutParams(launchParams);

        Button launchGameBtn = new Button(this);
        launchGameBtn.setText("一键启动游戏");
        launchGameBtn.setTextColor(Color.parseColor("#2B374A"));
        launchGameBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        launchGameBtn.setTypeface(Typeface.DEFAULT_BOLD);
        launchGameBtn.setBackground(createTranslucentButtonBackground());
        launchGameBtn.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
        LinearLayout.LayoutParams launchBtnParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        launchBtnParams.setMargins(0, 0, dpToPx(10), 0);
        launchGameBtn.setLayoutParams(launchBtnParams);
        launchGameBtn.setOnClickListener(new LaunchGameListener());
        launchRow.addView(launchGameBtn);

        Button qqGroupBtn = new Button(this);
        qqGroupBtn.setText("加入官方群聊");
        qqGroupBtn.setTextColor(Color.parseColor("#2B374A"));
        qqGroupBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        qqGroupBtn.setTypeface(Typeface.DEFAULT_BOLD);
        qqGroupBtn.setBackground(createTranslucentButtonBackground());
        qqGroupBtn.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8));
        qqGroupBtn.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        qqGroupBtn.setOnClickListener(new JoinGroupListener());
        launchRow.addView(qqGroupBtn);

        mainStack.addView(launchRow);

        TextView copyRightTv = new TextView(this);
        copyRightTv.setText("2026 © 示例作者 | 该辅助仅供测试请于24小时内删除");
        copyRightTv.setTextColor(Color.parseColor("#7E8B9B"));
        copyRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        copyRightTv.setGravity(Gravity.CENTER);
        copyRightTv.setPadding(0, dpToPx(20), 0, 0);
        copyRightTv.setTypeface(Typeface.DEFAULT_BOLD);
        mainStack.addView(copyRightTv);

        scrollView.addView(mainStack);
        return scrollView;
    }

    /**
     * 软件设置界面
     */
    private ScrollView createSettingsPageView(int contentWidth) {
        ScrollView setScroll = new ScrollView(this);
        setScroll.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        setScroll.setFillViewport(true);

        LinearLayout setStack = new LinearLayout(this);
        setStack.setOrientation(LinearLayout.VERTICAL);
        setStack.setGravity(Gravity.CENTER_HORIZONTAL);
        setStack.setPadding(0, dpToPx(20), 0, dpToPx(100));

        LinearLayout setBox = new LinearLayout(this);
        setBox.setOrientation(LinearLayout.VERTICAL);
        setBox.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(this);
        tv.setText("点击下方按钮切换目标游戏环境：");
        tv.setTextColor(Color.parseColor("#2B374A"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(0, 0, 0, dpToPx(8));
        setBox.addView(tv);

        Button selectGameBtn = new Button(this);
        String currentPkg = prefs.getString("game_package_name", "com.RoamingStar.BlueArchive");
        String currentName = "未配置 (点击选择)";
        for (int i = 0; i < BACKEND_GAME_PACKAGES.length; i++) {
            if (BACKEND_GAME_PACKAGES[i].equals(currentPkg)) {
                currentName = BACKEND_GAME_NAMES[i];
                break;
            }
        }

        selectGameBtn.setText(currentName + "\n[" + currentPkg + "]");
        selectGameBtn.setTextColor(Color.parseColor("#2B374A"));
        selectGameBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        selectGameBtn.setTypeface(Typeface.DEFAULT_BOLD);
        selectGameBtn.setBackground(createTranslucentButtonBackground());
        selectGameBtn.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));

        selectGameBtn.setOnClickListener(new SelectGameButtonListener(selectGameBtn));
        setBox.addView(selectGameBtn);

        // 分割线
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#4D1C2434")); // 半透明淡线
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
        lp.setMargins(0, dpToPx(24), 0, dpToPx(24));
        divider.setLayoutParams(lp);
        setBox.addView(divider);


        TextView bgTitleTv = new TextView(this);
        bgTitleTv.setText("自定义背景图");
        bgTitleTv.setTextColor(Color.parseColor("#2B374A"));
        bgTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bgTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
        bgTitleTv.setPadding(0, 0, 0, dpToPx(10));
        setBox.addView(bgTitleTv);

        LinearLayout setBgRow = new LinearLayout(this);
        setBgRow.setOrientation(LinearLayout.HORIZONTAL);

        Button pickBtn = new Button(this);
        pickBtn.setText("选择相册图片");
        pickBtn.setTextColor(Color.parseColor("#2B374A"));
        pickBtn.setTypeface(Typeface.DEFAULT_BOLD);
        pickBtn.setBackground(createTranslucentButtonBackground());
        LinearLayout.LayoutParams bgBtnLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        bgBtnLp.setMargins(0, 0, dpToPx(12), 0);
        pickBtn.setLayoutParams(bgBtnLp);
        pickBtn.setOnClickListener(new PickImageListener());
        setBgRow.addView(pickBtn);

        Button restoreBtn = new Button(this);
        restoreBtn.setText("恢复默认背景");
        restoreBtn.setTextColor(Color.parseColor("#2B374A"));
        restoreBtn.setTypeface(Typeface.DEFAULT_BOLD);
        restoreBtn.setBackground(createTranslucentButtonBackground());
        restoreBtn.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        restoreBtn.setOnClickListener(new RestoreBackgroundListener());
        setBgRow.addView(restoreBtn);

        setBox.addView(setBgRow);
        setStack.addView(setBox);
        setScroll.addView(setStack);
        return setScroll;
    }

    // 切换器外层轨道背景
    private GradientDrawable createOuterTrackDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 白色半透明轨道
        drawable.setColor(Color.parseColor("#EEFFFFFF"));
        drawable.setCornerRadius(dpToPx(26));
        drawable.setStroke(dpToPx(1.5f), Color.parseColor("#D4DCE5"));
        return drawable;
    }

    // 滑块背景
    private GradientDrawable createActivePillDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#E2E7ED"));
        drawable.setCornerRadius(dpToPx(22));
        return drawable;
    }

    // 其余辅助按钮背景
    private GradientDrawable createTranslucentButtonBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(dpToPx(10));
        shape.setColor(Color.parseColor("#D9FFFFFF")); // 白色，85%不透明度
        shape.setStroke(dpToPx(1.5f), Color.parseColor("#BCC7D2"));
        return shape;
    }

    private void loadCustomBackground() {
        String uriStr = prefs.getString("custom_bg_uri", "");
        if (!uriStr.isEmpty()) {
            try {
                Uri uri = Uri.parse(uriStr);
                InputStream is = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                if (bitmap != null) {
                    bgImageView.setImageBitmap(bitmap);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bgImageView.setImageBitmap(null);
        bgImageView.setBackgroundColor(Color.parseColor("#EBF0F5"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    FloatingWindowSystem.setup(this);
                    FloatingWindowSystem.showBall();
                }
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        final int takeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefs.edit().putString("custom_bg_uri", uri.toString()).apply();
                    loadCustomBackground();
                    showToast("切换成功");
                }
            }
        }
    }

    private int dpToPx(double dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    class HomeTabListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switchPage(true);
        }
    }

    class SettingsTabListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switchPage(false);
        }
    }

    class LoginAndOverlayListener implements View.OnClickListener {
        EditText inputEditText;

        public LoginAndOverlayListener(EditText inputEditText) {
            this.inputEditText = inputEditText;
        }

        @Override
        public void onClick(View v) {
            if (weiyan.isVpnUsed()) {
                showToast("请关闭VPN后重试");
                return;
            }
            String key = inputEditText.getText().toString().trim();
            if (key.isEmpty()) {
                showToast("请输入卡密");
                inputEditText.requestFocus();
            } else {
                weiyan.登录(key, MainActivity.this, new LoginAndOverlayCallback());
            }
        }

        class LoginAndOverlayCallback implements weiyan.LoginCallback {
            @Override public void onSuccess() {
                展示酷炫启动动画(new LaunchFloatingBallTask());
            }

            class LaunchFloatingBallTask implements Runnable {
                @Override public void run() {
                    加载悬浮球();
                }
            }

            @Override public void onFailure(String msg) {
                showToast(msg);
            }
        }
    }

    static class ExitCardAnimTask implements Runnable {
        FrameLayout centerCardContainer;
        LinearLayout bottomBanner;
        FrameLayout animOverlay;
        Runnable onComplete;
        Interpolator silkyEaseIn;
        MainActivity activity;

        public ExitCardAnimTask(MainActivity activity, FrameLayout centerCardContainer, Interpolator silkyEaseIn, LinearLayout bottomBanner, FrameLayout animOverlay, Runnable onComplete) {
            this.activity = activity;
            this.centerCardContainer = centerCardContainer;
            this.silkyEaseIn = silkyEaseIn;
            this.bottomBanner = bottomBanner;
            this.animOverlay = animOverlay;
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            centerCardContainer.animate().scaleX(0.92f).scaleY(0.92f).translationY(activity.dpToPx(15)).alpha(0.0f)
                    .setDuration(360).setInterpolator(silkyEaseIn).start();
            bottomBanner.animate().translationY(activity.dpToPx(30)).alpha(0.0f).setDuration(320).setInterpolator(silkyEaseIn).start();
            animOverlay.animate().alpha(0.0f).setDuration(420).setInterpolator(new LinearInterpolator()).setListener(new ExitCardEndListener()).start();
        }

        class ExitCardEndListener extends AnimatorListenerAdapter {
            @Override public void onAnimationEnd(Animator a) {
                activity.rootLayout.removeView(animOverlay);
                if (onComplete != null) onComplete.run();
            }
        }
    }

    class UnbindListener implements View.OnClickListener {
        EditText inputEditText;

        public UnbindListener(EditText inputEditText) {
            this.inputEditText = inputEditText;
        }

        @Override
        public void onClick(View v) {
            String key = inputEditText.getText().toString().trim();
            if (key.isEmpty()) {
                showToast("请输入需要解绑的卡密");
                inputEditText.requestFocus();
            } else {
                showToast("正在解绑，请稍候...");
                weiyan.解绑(key, MainActivity.this);
            }
        }
    }

    class LaunchGameListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String targetPkg = prefs.getString("game_package_name", "com.RoamingStar.BlueArchive");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(targetPkg);
            if (launchIntent != null) {
                startActivity(launchIntent);
            } else {
                showToast("❌ 未找到目标游戏，请进入“软件设置”切换包名！");
            }
        }
    }

    class JoinGroupListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                String url = "https://qun.qq.com/universal-share/share?ac=1&authKey=YOUR_AUTH_KEY&busi_data=YOUR_BUSI_DATA&data=YOUR_SHARE_DATA&svctype=4&tempid=h5_group_info";
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            } catch (Exception e) {
                showToast("无法打开链接");
            }
        }

        // 字符视图弹跳回原位
        class CharBounceTask implements Runnable {
            View charView;
            CharBounceTask(View cv) { charView = cv; }
            @Override public void run() {
                charView.animate()
                        .translationY(0)
                        .setDuration(260)
                        .setInterpolator(new BounceInterpolator())
                        .start();
            }
        }
    }

    class PickImageListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    class RestoreBackgroundListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            prefs.edit().remove("custom_bg_uri").apply();
            loadCustomBackground();
            showToast("已恢复默认背景");
        }
    }

    private void 加载悬浮球() {
        TextDrawer.autoShowText(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                return;
            }
        }
        FloatingWindowSystem.setup(this);
        FloatingWindowSystem.showBall();
    }


    private void 展示酷炫启动动画(Runnable actionAfterEnd) {
        if (rootLayout == null) {
            if (actionAfterEnd != null) actionAfterEnd.run();
            return;
        }

        int cyanTech = Color.parseColor("#00A3FF");
        int textNavy = Color.parseColor("#1C2434");

        FrameLayout overlayMask = new FrameLayout(this);
        overlayMask.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        overlayMask.setBackgroundColor(Color.parseColor("#EDF5FA"));
        overlayMask.setClickable(true);
        overlayMask.setFocusable(true);

        FrameLayout cardBox = new FrameLayout(this);
        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(dpToPx(280), dpToPx(190));
        cardLp.gravity = Gravity.CENTER;
        cardBox.setLayoutParams(cardLp);

        LinearLayout centerContent = new LinearLayout(this);
        centerContent.setOrientation(LinearLayout.VERTICAL);
        centerContent.setGravity(Gravity.CENTER);
        centerContent.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        GradientDrawable centerCornersBg = new GradientDrawable();
        centerCornersBg.setColor(Color.WHITE);
        centerCornersBg.setCornerRadius(dpToPx(14));
        centerCornersBg.setStroke(dpToPx(1.8f), cyanTech);
        centerContent.setBackground(centerCornersBg);

        ImageView appBrandIcon = new ImageView(this);

        try {
            InputStream is = getAssets().open("xm.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            appBrandIcon.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(dpToPx(62), dpToPx(62));
        logoLp.bottomMargin = dpToPx(10);
        appBrandIcon.setLayoutParams(logoLp);
        appBrandIcon.setClipToOutline(true);
        GradientDrawable logoFrame = new GradientDrawable();
        logoFrame.setCornerRadius(dpToPx(14));
        appBrandIcon.setBackground(logoFrame);
        centerContent.addView(appBrandIcon);

        TextView mainTitleTv = new TextView(this);
        mainTitleTv.setText("Sample Studio");
        mainTitleTv.setTextColor(textNavy);
        mainTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mainTitleTv.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        mainTitleTv.setGravity(Gravity.CENTER);
        centerContent.addView(mainTitleTv);

        TextView statusTv = new TextView(this);
        statusTv.setText("变强工具加载中...");
        statusTv.setTextColor(cyanTech);
        statusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        statusTv.setTypeface(Typeface.DEFAULT_BOLD);
        statusTv.setPadding(0, dpToPx(6), 0, 0);
        statusTv.setGravity(Gravity.CENTER);
        centerContent.addView(statusTv);

        cardBox.addView(centerContent);

        TextView dangerTag = new TextView(this);
        dangerTag.setText("该工具仅测试游戏使用请24小时内删除");
        dangerTag.setTextColor(Color.WHITE);
        dangerTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.5f);
        dangerTag.setTypeface(Typeface.DEFAULT_BOLD);
        dangerTag.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));

        GradientDrawable tagBg = new GradientDrawable();
        tagBg.setColor(cyanTech);
        tagBg.setCornerRadius(dpToPx(4));
        dangerTag.setBackground(tagBg);

        FrameLayout.LayoutParams tagLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLp.gravity = Gravity.TOP | Gravity.RIGHT;
        tagLp.topMargin = dpToPx(10);
        tagLp.rightMargin = dpToPx(10);
        dangerTag.setLayoutParams(tagLp);
        cardBox.addView(dangerTag);

        overlayMask.addView(cardBox);

        LinearLayout bottomBanner = new LinearLayout(this);
        bottomBanner.setOrientation(LinearLayout.VERTICAL);
        bottomBanner.setGravity(Gravity.CENTER);
        bottomBanner.setPadding(dpToPx(24), dpToPx(12), dpToPx(24), dpToPx(12));

        GradientDrawable bannerBg = new GradientDrawable();
        bannerBg.setColor(Color.WHITE);
        bannerBg.setCornerRadius(dpToPx(10));
        bannerBg.setStroke(dpToPx(1), Color.parseColor("#F0F4F7"));
        bottomBanner.setBackground(bannerBg);

        FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(dpToPx(240), LayoutParams.WRAP_CONTENT);
        bannerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerLp.bottomMargin = dpToPx(35);
        bottomBanner.setLayoutParams(bannerLp);

        overlayMask.addView(bottomBanner);
        rootLayout.addView(overlayMask);

        Interpolator springInterpolator = new OvershootInterpolator(1.16f);
        Interpolator elasticSlideIn = new PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f);
        Interpolator silkyEaseIn = new PathInterpolator(0.32f, 0.0f, 0.67f, 0.0f);

        overlayMask.setAlpha(0.0f);
        cardBox.setScaleX(0.82f);
        cardBox.setScaleY(0.82f);
        cardBox.setTranslationY(dpToPx(20));
        cardBox.setAlpha(0.0f);
        bottomBanner.setTranslationY(dpToPx(40));
        bottomBanner.setAlpha(0.0f);

        overlayMask.animate().alpha(1.0f).setDuration(350).setInterpolator(new LinearInterpolator()).start();
        cardBox.animate().scaleX(1.0f).scaleY(1.0f).translationY(0).alpha(1.0f)
                .setDuration(540).setInterpolator(springInterpolator).start();
        bottomBanner.animate().translationY(0).alpha(1.0f).setStartDelay(120).setDuration(500).setInterpolator(elasticSlideIn).start();

        overlayMask.postDelayed(new ExitCardAnimTask(this, cardBox, silkyEaseIn, bottomBanner, overlayMask, actionAfterEnd), 1800);
    }

    class WelcomeCryptoStartTask implements Runnable {
        ValueAnimator cryptoMatrixAnim;
        WelcomeCryptoStartTask(ValueAnimator cma) { cryptoMatrixAnim = cma; }
        @Override public void run() { cryptoMatrixAnim.start(); }
    }

    static class WhiteFlashTask implements Runnable {
        View whiteFlashOverlay;
        FrameLayout animOverlay;
        Runnable onComplete;
        MainActivity activity;

        public WhiteFlashTask(MainActivity activity, View whiteFlashOverlay, FrameLayout animOverlay, Runnable onComplete) {
            this.activity = activity;
            this.whiteFlashOverlay = whiteFlashOverlay;
            this.animOverlay = animOverlay;
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            whiteFlashOverlay.animate().alpha(1.0f).setDuration(220).setInterpolator(new AccelerateInterpolator())
                    .setListener(new WhiteFlashEndListener()).start();
        }

        class WhiteFlashEndListener extends AnimatorListenerAdapter {
            @Override public void onAnimationEnd(Animator a) {
                animOverlay.animate().alpha(0.0f).setDuration(400).setInterpolator(new DecelerateInterpolator())
                        .setListener(new OverlayFadeEndListener()).start();
            }
        }

        class OverlayFadeEndListener extends AnimatorListenerAdapter {
            @Override public void onAnimationEnd(Animator a) {
                activity.rootLayout.removeView(animOverlay);
                if (onComplete != null) onComplete.run();
            }
        }
    }

    static class HaloEndListener extends AnimatorListenerAdapter {
        ValueAnimator haloRotate;
        FrameLayout animOverlay;
        Runnable onComplete;
        MainActivity activity;

        public HaloEndListener(MainActivity activity, FrameLayout animOverlay, ValueAnimator haloRotate, Runnable onComplete) {
            this.activity = activity;
            this.animOverlay = animOverlay;
            this.haloRotate = haloRotate;
            this.onComplete = onComplete;
        }

        @Override
        public void onAnimationEnd(Animator a) {
            // 稳定停留
            // 随后整体淡出离开屏幕
            animOverlay.postDelayed(new HaloCancelTask(), 1300);
        }

        class HaloCancelTask implements Runnable {
            @Override public void run() {
                haloRotate.cancel(); // 停掉光环旋转
                animOverlay.animate().alpha(0.0f).scaleX(1.12f).scaleY(1.12f).setDuration(350).setInterpolator(new DecelerateInterpolator())
                        .setListener(new HaloFadeEndListener()).start();
            }
        }

        class HaloFadeEndListener extends AnimatorListenerAdapter {
            @Override public void onAnimationEnd(Animator a) {
                activity.rootLayout.removeView(animOverlay);
                if (onComplete != null) onComplete.run();
            }
        }
    }

    class SelectGameButtonListener implements View.OnClickListener {
        Button selectGameBtn;

        public SelectGameButtonListener(Button selectGameBtn) {
            this.selectGameBtn = selectGameBtn;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("请选择目标游戏")
                    .setItems(BACKEND_GAME_NAMES, new GameSelectDialogListener(selectGameBtn))
                    .show();
        }

        class GameSelectDialogListener implements DialogInterface.OnClickListener {
            Button selectGameBtn;

            GameSelectDialogListener(Button selectGameBtn) {
                this.selectGameBtn = selectGameBtn;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedName = BACKEND_GAME_NAMES[which];
                String selectedPkg = BACKEND_GAME_PACKAGES[which];

                prefs.edit().putString("game_package_name", selectedPkg).apply();
                selectGameBtn.setText(selectedName + "\n[" + selectedPkg + "]");
                showToast("已切换为：" + selectedName);
            }
        }
    }

    class SystemCryptoStartTask implements Runnable {
        ValueAnimator cryptoMatrixAnim;
        SystemCryptoStartTask(ValueAnimator cma) { cryptoMatrixAnim = cma; }
        @Override public void run() { cryptoMatrixAnim.start(); }
    }

    // 十字容器随动画值旋转，外环以 0.3 倍速反向旋转
    class CrossRotateListener implements ValueAnimator.AnimatorUpdateListener {
        FrameLayout crossContainer;
        View outerAronaRing;

        public CrossRotateListener(FrameLayout crossContainer, View outerAronaRing) {
            this.crossContainer = crossContainer;
            this.outerAronaRing = outerAronaRing;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator va) {
            float rotation = (Float) va.getAnimatedValue();
            crossContainer.setRotation(rotation);
            outerAronaRing.setRotation(-rotation * 0.3f);
        }
    }
}
