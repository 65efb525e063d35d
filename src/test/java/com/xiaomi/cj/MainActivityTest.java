/*
 * Tests the main activity's screens against a local card-key server whose version matches the app,
 * so no update dialog gets in the way. Each test starts from a fresh activity built in start and
 * finds views through Screen by their exact text, relying on fixed layout positions for unnamed
 * views such as the key field, logo, tab pill and background. Server answers arrive on background
 * threads, so tests call Screen.settle before checking toasts. The login success path is reached
 * by calling the success callback directly, since the server refuses every key.
 */
package com.xiaomi.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cardkey.CardKeyServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced in the parse-error test, so stop always closes whichever server is current.
     */
    private CardKeyServer server;
    private MainActivity activity;
    /**
     * The window's decor view, the root for every text lookup.
     */
    private View root;

    @Before
    public void start() throws Exception {
        Properties values = new Properties();
        // Matching the app's own version keeps the update dialog from showing.
        values.setProperty("version", weiyan.currentVersion);
        values.setProperty("app_gg", "今日公告");
        server = new CardKeyServer(weiyan.WY_RC4KEY, values);
        // The URL is set before the activity is built because the activity contacts the server
        // during setup.
        weiyan.wy_url = server.url();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        Screen.settle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Only the most recent toast is checked, so a test must assert right after the action that
     * shows it.
     */
    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private EditText keyField() {
        // The key field is the first child of the row that holds the "▼" arrow; a change in that
        // row's order breaks the cast.
        return (EditText) ((ViewGroup) Screen.find(root, "▼").getParent()).getChildAt(0);
    }

    @Test
    public void startScreenShowsTheMainPageLandscapeAndFullscreen() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
        List<String> texts = Screen.texts(root);
        for (String s : new String[]{"进入游戏", "解绑当前卡密", "一键启动游戏", "加入官方群聊", "主界面", "软件设置"}) {
            assertTrue(s, texts.contains(s));
        }
        // The footer line is matched by its prefix only.
        assertTrue(texts.stream().anyMatch(s -> s.startsWith("2026 ©")));
        // Screen.texts skips invisible views, so the settings page is absent while the home tab is
        // active.
        assertFalse("settings page hidden", texts.contains("选择相册图片"));
        assertEquals("输入授权卡密", keyField().getHint().toString());

        // The logo is the first child of the key row's parent and must have been decoded into a
        // bitmap.
        ImageView logo = (ImageView) ((ViewGroup) keyField().getParent().getParent()).getChildAt(0);
        assertNotNull("logo from assets", ((BitmapDrawable) logo.getDrawable()).getBitmap());

        TextView arrow = (TextView) Screen.find(root, "▼");
        // Equality with the cached face shows GlobalFontManager's typeface reached the arrow.
        assertEquals(GlobalFontManager.getInstance().getDefaultTypeface(activity), arrow.getTypeface());
        // applyFont keeps each view's own style, so the bold tab label keeps BOLD.
        assertEquals("bold labels stay bold", Typeface.BOLD, ((TextView) Screen.find(root, "主界面")).getTypeface().getStyle());

        // On start the activity asks for the overlay permission with request code 1001.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(1001, ask.requestCode);
    }

    @Test
    public void tabsSwitchPagesPillAndColours() {
        TextView home = (TextView) Screen.find(root, "主界面");
        TextView settings = (TextView) Screen.find(root, "软件设置");
        // Colours are captured from the start state, with the home tab active, and then expected
        // to swap on each switch.
        int active = home.getCurrentTextColor();
        int inactive = settings.getCurrentTextColor();
        // The pill is the first child of the frame two levels above the home tab; its horizontal
        // gravity marks the active tab.
        View pill = ((FrameLayout) home.getParent().getParent()).getChildAt(0);

        settings.performClick();
        assertTrue(Screen.texts(root).contains("选择相册图片"));
        assertFalse(Screen.texts(root).contains("进入游戏"));
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) pill.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(active, settings.getCurrentTextColor());
        assertEquals(inactive, home.getCurrentTextColor());

        home.performClick();
        assertTrue(Screen.texts(root).contains("进入游戏"));
        assertFalse(Screen.texts(root).contains("选择相册图片"));
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) pill.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(active, home.getCurrentTextColor());
    }

    @Test
    public void loginSendsTheKeyAndShowsTheServersRefusal() throws Exception {
        keyField().setText("ABC-123");
        Screen.tap(root, "进入游戏");
        Screen.settle();
        // The server refuses every key, so this toast is its refusal message passed through.
        assertToast("卡密无效，授权未通过");
    }

    @Test
    public void loginWithEmptyKeyAsksForOneAndFocusesTheField() throws Exception {
        // A key of only spaces counts as empty; no request is sent, so no settle is needed.
        keyField().setText("  ");
        Screen.tap(root, "进入游戏");
        assertToast("请输入卡密");
        assertTrue(keyField().isFocused());
    }

    @Test
    public void loginWithAnUnreadableAnswerReportsAParseError() throws Exception {
        server.stop();
        // A server using a different RC4 key sends answers the app cannot decrypt into JSON, which
        // triggers its parse-error toast.
        server = new CardKeyServer("another key", new Properties());
        weiyan.wy_url = server.url();
        keyField().setText("ABC-123");
        Screen.tap(root, "进入游戏");
        Screen.settle();
        assertToast("数据解析异常");
    }

    private void passLogin() {
        // Calls the login callback's success directly, reaching the post-login flow that the
        // refusing server never allows.
        activity.new LoginAndOverlayListener(keyField()).new LoginAndOverlayCallback().onSuccess();
    }

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Reads the views added to the application's WindowManager from Robolectric's shadow,
        // where the overlay ball is added.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private int balls() {
        int n = 0;
        // Counts overlay views whose text is the ball label set by FloatingWindowSystem.
        for (View v : windowViews()) if (v instanceof TextView && "悬浮球".contentEquals(((TextView) v).getText())) n++;
        return n;
    }

    @Test
    public void behindTheLoginTheAnimationPlaysThenTheBallAppearsOnce() {
        ShadowSettings.setCanDrawOverlays(true);
        passLogin();
        // At 500 ms the loading animation is still showing and no ball exists yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Screen.texts(root).contains("Sample Studio"));
        assertTrue(Screen.texts(root).contains("变强工具加载中..."));
        assertEquals(0, balls());

        // Three more seconds pass the end of the animation, after which the title line from
        // TextDrawer and exactly one ball appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("animation removed", Screen.texts(root).contains("Sample Studio"));
        assertTrue("TextDrawer's line", Screen.texts(root).contains(activity.getTitle().toString()));
        assertEquals(1, balls());

        // A second login still leaves one ball and one title line, from showBall's existing-ball
        // check and TextDrawer's tag check.
        passLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, balls());
        assertEquals(1, Screen.texts(root).stream().filter(activity.getTitle().toString()::equals).count());
    }

    @Test
    public void behindTheLoginWithoutOverlayPermissionTheBallWaitsForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        // Drains the start-up permission request so the next one read comes from the login.
        shadowOf(activity).getNextStartedActivityForResult();
        passLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(0, balls());

        ShadowSettings.setCanDrawOverlays(true);
        // The same result is delivered twice to show that a repeated grant does not add a second
        // ball.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(1, balls());
    }

    @Test
    public void unbindSendsTheKeyAndShowsTheServersAnswer() throws Exception {
        keyField().setText("ABC-123");
        Screen.tap(root, "解绑当前卡密");
        // The waiting toast shows before the request finishes; after settle the server's refusal
        // replaces it.
        assertToast("正在解绑，请稍候...");
        Screen.settle();
        assertToast("卡密无效，无法解绑");
    }

    @Test
    public void unbindWithEmptyKeyAsksForOne() {
        keyField().setText("");
        Screen.tap(root, "解绑当前卡密");
        assertToast("请输入需要解绑的卡密");
    }

    @Test
    public void launchStartsTheSavedGameOrSaysItIsMissing() {
        Screen.tap(root, "一键启动游戏");
        // No launchable activity exists for the saved package yet, so the missing-game toast
        // shows.
        assertToast("❌ 未找到目标游戏，请进入“软件设置”切换包名！");

        String pkg = "com.RoamingStar.BlueArchive";
        ComponentName game = new ComponentName(pkg, pkg + ".Main");
        // Registers a launcher activity for the saved package in the shadow package manager, so
        // the next tap starts it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        Screen.tap(root, "一键启动游戏");
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void joinGroupOpensTheGroupLink() {
        Screen.tap(root, "加入官方群聊");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("qun.qq.com", view.getData().getHost());
    }

    @Test
    public void choosingAGameSavesItAndTheNextStartShowsIt() {
        Screen.tap(root, "软件设置");
        // The game row's text is the name and package on two lines and must match exactly.
        Screen.tap(root, "蔚蓝档案 (官服)\n[com.RoamingStar.BlueArchive]");
        // The picker is taken as the last showing dialog.
        AlertDialog pick = (AlertDialog) Screen.showingDialogs().get(Screen.showingDialogs().size() - 1);
        assertEquals("请选择目标游戏", shadowOf(pick).getTitle().toString());
        assertEquals(2, shadowOf(pick).getItems().length);
        // Choosing the second item switches to the other listed package.
        shadowOf(pick).clickOnItem(1);

        String chosen = "蔚蓝档案 (B服)\n[com.RoamingStar.BlueArchive.bilibili]";
        assertNotNull(Screen.find(root, chosen));
        assertToast("已切换为：蔚蓝档案 (B服)");
        // The choice is stored under game_package_name in game_settings, which the next activity
        // reads to show the same row.
        assertEquals("com.RoamingStar.BlueArchive.bilibili",
                activity.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getString("game_package_name", null));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        View nextRoot = next.getWindow().getDecorView();
        Screen.tap(nextRoot, "软件设置");
        assertNotNull(Screen.find(nextRoot, chosen));
    }

    private ImageView background() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The background image is the first child of the first child of the content frame.
        return (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private Bitmap backgroundBitmap() {
        return ((BitmapDrawable) background().getDrawable()).getBitmap();
    }

    private void pick(Uri uri) {
        Screen.tap(root, "软件设置");
        Screen.tap(root, "选择相册图片");
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ask.intent.getAction());
        assertEquals("image/*", ask.intent.getType());
        assertEquals(2002, ask.requestCode);
        // Delivers the picked URI as a successful result for request code 2002.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aPickedBackgroundIsSavedAndShownAndRestoreForgetsIt() throws Exception {
        Uri uri = Uri.parse("content://media/picked/1");
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/xm.png"));
        // The URI serves the app's own PNG asset, giving the activity a decodable image.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        pick(uri);
        assertToast("切换成功");
        // The picked URI is saved under custom_bg_uri so it can be loaded again later.
        assertEquals(uri.toString(), activity.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getString("custom_bg_uri", null));
        assertNotNull(backgroundBitmap());

        Screen.tap(root, "恢复默认背景");
        assertToast("已恢复默认背景");
        // Restoring clears the bitmap, sets a plain colour background and removes the saved key.
        assertNull(backgroundBitmap());
        assertTrue(background().getBackground() instanceof ColorDrawable);
        assertFalse(activity.getSharedPreferences("game_settings", Context.MODE_PRIVATE).contains("custom_bg_uri"));
    }

    @Test
    public void anUnreadableBackgroundFallsBackToThePlainColour() {
        // No stream is registered for this URI, so loading fails and the plain colour stays.
        pick(Uri.parse("content://media/gone/2"));
        assertNull(backgroundBitmap());
        assertTrue(background().getBackground() instanceof ColorDrawable);
    }
}
