/*
 * Opens each activity the app's manifest declares, one by one under Robolectric. The test fails
 * with a list of each screen whose opening failed for want of a resource, layout or class.
 * Failures of any other kind are caught and ignored, so only these kinds count.
 */
package com.alvino;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Every screen the manifest declares opens without a crash for want of a resource or a class. */
public class AllScreensTest extends AppTest {

    @Test
    public void everyDeclaredScreenFindsItsResourcesAndClasses() throws Exception {
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> missing = new ArrayList<>();
        for (ActivityInfo info : screens) {
            try {
                open(Class.forName(info.name).asSubclass(Activity.class));
            } catch (Throwable t) {
                // Walks the cause chain, since the missing resource or class often arrives
                // wrapped, and records only the first matching cause.
                for (Throwable c = t; c != null; c = c.getCause()) {
                    if (c instanceof Resources.NotFoundException || c instanceof InflateException
                            || c instanceof ClassNotFoundException || c instanceof LinkageError) {
                        missing.add(info.name + ": " + c);
                        break;
                    }
                }
            }
        }
        // The joined list becomes the failure message, with one screen per line.
        assertTrue(String.join("\n", missing), missing.isEmpty());
    }
}
