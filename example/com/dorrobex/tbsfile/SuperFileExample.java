/*
 * Drives SuperFile from a plain text script under Robolectric and prints what each call does. It
 * builds an activity whose content is a RelativeLayout holding one UZWebView, and makes one
 * SuperFile on that web view. Each non-blank line of the file named by the "calls" system property
 * is then invoked by reflection as the matching jsmethod_ method, with a fresh context. After each
 * call it prints any toast, any started activity with its view tree, and the window's view tree,
 * giving a transcript of effects per call.
 */
package com.dorrobex.tbsfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the APICloud engine's part under Robolectric: makes SuperFile on a web view in a window and
 * calls it with the script calls in the file named by -Dcalls, one "name {json}" a line.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperFileExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout window = new RelativeLayout(activity);
        UZWebView webView = new UZWebView(activity);
        window.addView(webView);
        activity.setContentView(window);
        SuperFile module = new SuperFile(webView);

        // If the "calls" property is unset, Paths.get receives null and the run fails before any
        // call.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // A limit of 2 keeps the JSON whole even when it holds spaces: "open {\"path\":\"a
            // b\"}" gives "open" and the full object. A bare name gets "{}" as its arguments.
            String[] call = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            JSONObject args = new JSONObject(call.length > 1 ? call[1] : "{}");
            UZModuleContext context = new UZModuleContext(args,
                    (result, flag) -> System.out.println("  callback " + result + " " + flag));
            // An unknown name makes getMethod throw NoSuchMethodException, and an exception inside
            // the method arrives wrapped in InvocationTargetException. Either one ends the whole
            // run.
            SuperFile.class.getMethod("jsmethod_" + call[0], UZModuleContext.class).invoke(module, context);
            // Runs work posted to the main looper, so toasts and view changes from the call are in
            // place before printing.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
                // Clearing the toast keeps the next line from printing the same toast again.
                ShadowToast.reset();
            }
            // getNextStartedActivity consumes the intent, so each started screen is printed once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("  started " + started.getComponent().getShortClassName()
                        + " path=" + started.getStringExtra("path"));
                // Built from the same intent, so the screen reads the same "path" extra the module
                // passed.
                Activity screen = Robolectric.buildActivity(FileDisplayActivity.class, started).setup().get();
                print(screen.findViewById(android.R.id.content), "    ");
            }
            System.out.println("  window:");
            print(window, "    ");
        }
    }

    private static void print(View view, String indent) {
        String text = indent + view.getClass().getSimpleName() + " "
                + (view.getVisibility() == View.VISIBLE ? "VISIBLE" : view.getVisibility() == View.GONE ? "GONE" : "INVISIBLE");
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT print as their raw negative values, -1 and -2.
            text += " size=" + params.width + "x" + params.height + " margins=" + params.leftMargin + "," + params.topMargin;
        }
        System.out.println(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
