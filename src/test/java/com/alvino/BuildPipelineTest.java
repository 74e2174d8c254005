/*
 * Boots the app under Robolectric and checks that the runtime's application is the same object
 * MyApplication.getInstance returns, and that string resources resolve.
 */
package com.alvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alvino.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts, and the resources come from the aapt-built package. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void manifestApplicationStartsWithAaptResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertEquals("http://127.0.0.1:8080", app.getString(R.string.text_login_url));
        // The package manager reads the label from the manifest, so a match ties the manifest's
        // label to the app_name text.
        assertEquals(app.getString(R.string.app_name), app.getPackageManager()
                .getApplicationLabel(app.getApplicationInfo()).toString());
    }
}
