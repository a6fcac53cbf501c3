package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchingActivityTest {

    /** Starts the manifest's launcher activity the way Android starts the app. */
    private LaunchingActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LaunchingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchingActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnThemeChoiceContentImagesAndOurApps() {
        LaunchingActivity activity = launch();

        assertTrue(activity.findViewById(R.id.radioDayMode) instanceof RadioButton);
        assertTrue(activity.findViewById(R.id.radioDarkMode) instanceof RadioButton);
        for (int id : new int[]{R.id.listen, R.id.listenAndRead, R.id.athan}) {
            View image = activity.findViewById(id);
            assertTrue(image instanceof ImageView && image.isShown() && image.hasOnClickListeners());
        }
        Button ourApps = activity.findViewById(R.id.ourApps);
        assertEquals("Our apps", ourApps.getText().toString());
    }
}
