/*
 * Reads what the user sees for the tests and the launcher: it waits for background requests,
 * collects visible texts, lists showing dialogs and finds or taps views by exact text. settle
 * polls threads whose names start with "Thread-" and runs the main looper between polls, so
 * results those threads post to the UI get applied. Lookups walk the tree depth first and skip
 * anything not VISIBLE.
 */
package com.xiaomi.cj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

// What the user sees, for the tests and the start: settled background requests, shown texts, dialogs
final class Screen {

    /** Waits for the app's background requests (plain "Thread-N" threads), then runs the main looper. */
    static void settle() throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, before giving up with an AssertionError.
        for (int round = 0; round < 500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                Thread.State state = t.getState();
                // Only running or blocked threads count as busy; a waiting or finished thread does
                // not hold settle back.
                busy |= t.getName().startsWith("Thread-") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED);
            }
            if (!busy) {
                // One more idle runs whatever the finished threads posted last.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("background requests did not finish");
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views are skipped with their whole subtree, so hidden pages add no
        // texts.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, for example an unfilled field.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static List<Dialog> showingDialogs() {
        List<Dialog> out = new ArrayList<>();
        // The shadow keeps dialogs that were shown before, including dismissed ones, so only those
        // still showing are returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.add(d);
        return out;
    }

    /** The showing dialog whose texts include one containing {@code part}. */
    static Dialog dialogWith(String part) {
        for (Dialog d : showingDialogs()) {
            for (String s : texts(d.getWindow().getDecorView())) if (s.contains(part)) return d;
        }
        return null;
    }

    /** The visible view whose text is exactly {@code text}. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Needs the full text to match; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        // A missing view fails the test with its text instead of a null pointer.
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"");
        view.performClick();
    }
}
