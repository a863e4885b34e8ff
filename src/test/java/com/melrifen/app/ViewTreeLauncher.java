/*
 * Builds one intent from system properties and hands it to Screens. It then prints
 * Screens.describe() once after the start and once after every step, so the output is a run of
 * screen dumps separated by "-- step" lines.
 */
package com.melrifen.app;

import android.content.ComponentName;
import android.content.Intent;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the start command's launcher (its name matches none of surefire's includes, so
 * `mvn test` skips it). Robolectric is the host: it starts JXSGMainApplication and the launcher
 * activity, or the activity named by -Dlaunch.activity with the extras of -Dlaunch.extras, follows
 * the activities the app starts, prints the screen, then applies -Dlaunch.steps in order and
 * prints the screen after each. Extras and steps are separated by newlines (see ./start).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTreeLauncher {
    @Test
    public void launch() {
        Screens screens = new Screens();
        // An empty or unset property means the package's launcher intent is used.
        String activity = System.getProperty("launch.activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            intent = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        } else {
            // A name with a dot is taken as a full class name; otherwise find() resolves it, so
            // "LoginActivity" becomes the first manifest activity whose name ends in
            // ".LoginActivity".
            intent = new Intent().setComponent(new ComponentName(Screens.app(),
                    activity.contains(".") ? activity : find(activity)));
        }
        for (String kv : lines("launch.extras")) {
            // Splits at the first '=' only, so a value may itself contain '='; a line with no '='
            // gives -1 here and the substring call throws.
            int i = kv.indexOf('=');
            String k = kv.substring(0, i);
            String v = kv.substring(i + 1);
            // A two-letter prefix picks the extra's type: "n=i:3" puts the int 3, "l:" a long and
            // "b:" a boolean (parseBoolean is false for anything but "true", case ignored);
            // without a prefix the whole value goes in as a String.
            if (v.startsWith("i:")) {
                intent.putExtra(k, Integer.parseInt(v.substring(2)));
            } else if (v.startsWith("l:")) {
                intent.putExtra(k, Long.parseLong(v.substring(2)));
            } else if (v.startsWith("b:")) {
                intent.putExtra(k, Boolean.parseBoolean(v.substring(2)));
            } else {
                intent.putExtra(k, v);
            }
        }
        screens.start(intent);
        System.out.print(screens.describe());
        for (String step : lines("launch.steps")) {
            System.out.println("-- " + step);
            // Steps match by prefix: "click " passes the rest as the view name, and "type id=text"
            // splits at the first '='. Any other step is only echoed and followed by another dump.
            if (step.startsWith("click ")) {
                screens.click(step.substring(6));
            } else if (step.startsWith("type ")) {
                int i = step.indexOf('=');
                screens.type(step.substring(5, i), step.substring(i + 1));
            } else if (step.equals("back")) {
                screens.back();
            }
            System.out.print(screens.describe());
        }
    }

    /**
     * An unset or empty property gives no lines, so the loops above run zero times.
     */
    private static String[] lines(String property) {
        String v = System.getProperty(property, "");
        return v.isEmpty() ? new String[0] : v.split("\n");
    }

    /** A simple activity name is looked up among the manifest's activities. */
    private static String find(String simpleName) {
        try {
            android.content.pm.PackageInfo info = Screens.app().getPackageManager().getPackageInfo(
                    Screens.app().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES);
            // The first match in manifest order wins when two activities share a simple name.
            for (android.content.pm.ActivityInfo a : info.activities) {
                if (a.name.endsWith("." + simpleName)) {
                    return a.name;
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no manifest activity ends with the given simple name.
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }
}
