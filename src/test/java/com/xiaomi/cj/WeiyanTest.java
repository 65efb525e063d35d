/*
 * Tests the weiyan flows: update check, notices and the card-key dialog, against a local server
 * built per test with chosen version and update values. serve must run before the app or dialog
 * starts, since it sets the server URL the requests go to. Dialogs are located by a text they
 * contain and driven by tapping their buttons; app exits are caught through a temporary
 * SecurityManager.
 */
package com.xiaomi.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cardkey.CardKeyServer;

import java.security.Permission;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiyanTest {

    private static final String URL = "https://example.com/ba-9.9.apk";
    private CardKeyServer server;

    /**
     * must is the forced-update flag, "y" or "n"; a version above the app's triggers the update
     * dialog.
     */
    private void serve(String version, String must) throws Exception {
        Properties values = new Properties();
        values.setProperty("version", version);
        values.setProperty("app_update_show", "新增功能");
        values.setProperty("app_update_url", URL);
        values.setProperty("app_update_must", must);
        values.setProperty("app_gg", "今日公告");
        server = new CardKeyServer(weiyan.WY_RC4KEY, values);
        weiyan.wy_url = server.url();
    }

    @After
    public void stop() {
        // Tests that never call serve leave server null.
        if (server != null) server.stop();
    }

    private MainActivity startApp() throws Exception {
        // Overlay permission is granted first so the start-up permission request is skipped.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        return activity;
    }

    private static View view(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static void assertExits(View root, String button) {
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            Screen.tap(root, button);
            fail("the app did not exit");
        } catch (SecurityException e) {
            // Expects exit status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aNewVersionOffersAnOptionalUpdate() throws Exception {
        serve("9.9", "n");
        MainActivity activity = startApp();
        Dialog update = Screen.dialogWith("发现新版本 v9.9");
        assertNotNull(update);
        // The dialog text joins the version line and the update description with a newline.
        assertTrue(Screen.texts(view(update)).contains("发现新版本 v9.9\n新增功能"));
        assertTrue(shadowOf(update).isCancelable());
        Screen.tap(view(update), "取消");
        assertFalse(update.isShowing());
        // Cancelling starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Runs the update check again so the OK path can be tested on a fresh dialog.
        weiyan.更新(activity);
        Screen.settle();
        update = Screen.dialogWith("发现新版本 v9.9");
        Screen.tap(view(update), "OK");
        assertFalse(update.isShowing());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // OK opens the server's update URL with ACTION_VIEW.
        assertEquals(URL, open.getDataString());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndExits() throws Exception {
        serve("9.9", "y");
        MainActivity activity = startApp();
        Dialog update = Screen.dialogWith("发现新版本 v9.9");
        assertFalse(shadowOf(update).isCancelable());
        // A forced update offers no cancel button and cannot be dismissed.
        assertNull(Screen.find(view(update), "取消"));
        assertExits(view(update), "✕");
        assertExits(view(update), "OK");
        // The update link was still opened with ACTION_VIEW before the exit.
        assertEquals(URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNoticeShowsTheServersTextAndCloses() throws Exception {
        serve(weiyan.currentVersion, "n");
        startApp();
        // With the app's own version the update dialog never shows.
        assertNull(Screen.dialogWith("发现新版本"));
        Dialog notice = Screen.dialogWith("今日公告");
        assertTrue(Screen.texts(view(notice)).contains("通知"));
        Screen.tap(view(notice), "OK");
        assertFalse(notice.isShowing());

        // After the first one closes another showing notice is still found, so the start shows at
        // least two.
        notice = Screen.dialogWith("今日公告");
        Screen.tap(view(notice), "✕");
        assertFalse(notice.isShowing());
    }

    @Test
    public void theFraudNoticeClosesFromItsCross() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The runnable is run directly on a plain Activity, without the main screen.
        new weiyan().new FraudNoticeRunnable(activity).run();
        Dialog notice = Screen.dialogWith("加群获取公益卡密");
        Screen.tap(view(notice), "✕");
        assertFalse(notice.isShowing());
    }

    @Test
    public void theCardKeyDialogLogsInAndUnbindsWithTheSavedKey() throws Exception {
        serve("9.9", "n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The saved key lives under saved_kami in ba_credentials and is read when the card-key
        // dialog opens.
        activity.getSharedPreferences("ba_credentials", Context.MODE_PRIVATE).edit().putString("saved_kami", "SAVED-1").commit();
        weiyan.Start(activity);
        Screen.settle();
        assertNotNull("Start checks for updates", Screen.dialogWith("发现新版本 v9.9"));

        // The card-key dialog is found by its unbind button.
        Dialog login = Screen.dialogWith("解绑");
        View root = view(login);
        assertTrue(Screen.texts(root).contains("通知"));
        assertNotNull("key filled from the saved one", Screen.find(root, "SAVED-1"));
        Screen.tap(root, "OK");
        Screen.settle();
        // The login refusal comes from the server's answer.
        assertEquals("卡密无效，授权未通过", ShadowToast.getTextOfLatestToast());
        Screen.tap(root, "解绑");
        Screen.settle();
        assertEquals("卡密无效，无法解绑", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardKeyDialogRefusesEmptyKeysAndCloses() throws Exception {
        serve(weiyan.currentVersion, "n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        weiyan.Login(activity);
        Dialog login = Screen.dialogWith("解绑");
        View root = view(login);
        // The key field is the first child of the OK button's grandparent and starts empty when no
        // key is saved.
        assertEquals("", ((EditText) ((ViewGroup) Screen.find(root, "OK").getParent().getParent()).getChildAt(0)).getText().toString());
        Screen.tap(root, "OK");
        assertEquals("⚠️ 认证卡密不能为空", ShadowToast.getTextOfLatestToast());
        Screen.tap(root, "解绑");
        // Unbind with an empty key shows a format message instead of the empty-key one.
        assertEquals("⚠️ 请输入正确的卡密格式", ShadowToast.getTextOfLatestToast());
        Screen.tap(root, "✕");
        assertFalse(login.isShowing());
    }

    @Test
    public void rc4GivesBackWhatItEncrypted() throws Exception {
        String text = "{\"msg\":\"卡密 ABC-123\"}";
        String hex = RC4Util.encryRC4String(text, "key-1", "UTF-8");
        // The output is lowercase hex only.
        assertTrue(hex.matches("[0-9a-f]+"));
        assertFalse(hex.equals(RC4Util.encryRC4String(text, "key-2", "UTF-8")));
        // Decrypting with the same key restores the original text, Chinese characters included.
        assertEquals(text, RC4Util.decryRC4(hex, "key-1", "UTF-8"));
    }
}
