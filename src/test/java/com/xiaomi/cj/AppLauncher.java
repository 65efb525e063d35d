/*
 * Runs the app once under Robolectric against a local card-key server loaded from a properties
 * file and prints everything the user would see. It points the app at the server before the
 * activity is built, settles background requests, then prints the screen texts, each showing
 * dialog's texts and the latest toast.
 */
package com.xiaomi.cj;

import android.app.Dialog;

import cardkey.CardKeyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app on Robolectric against the card-key server stand-in and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The server values come from the properties file, so what the app shows depends on its
        // version, update and notice entries.
        CardKeyServer server = new CardKeyServer(weiyan.WY_RC4KEY, CardKeyServer.load("stubs/server.properties"));
        weiyan.wy_url = server.url();
        // setup() drives the activity to resumed, which starts the app's requests to the server;
        // settle then waits for them and runs their UI posts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        System.out.println("== screen ==");
        Screen.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
        for (Dialog dialog : Screen.showingDialogs()) {
            System.out.println("== dialog ==");
            Screen.texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
        }
        System.out.println("== latest toast ==\n" + ShadowToast.getTextOfLatestToast());
        // Stopped at the end so the server thread releases its local port.
        server.stop();
    }
}
