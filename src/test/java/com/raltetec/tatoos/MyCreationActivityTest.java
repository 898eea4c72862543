/*
 * Checks that My creations lists only the app-name bucket, newest DATE_ADDED first, and that a tap
 * starts the slider with the tapped index. It also checks that with no media provider registered
 * the list is empty rather than null.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.raltetec.animalfacemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void listsTheAppsImagesNewestFirstAndATapOpensTheSlider() throws Exception {
        TestHost.registerProviders();
        String bucket = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        Uri older = TestHost.addImage(bucket, 100);
        // The Camera image has the newest date (300) but another bucket, so it must not be listed.
        TestHost.addImage("Camera", 300);
        Uri newer = TestHost.addImage(bucket, 200);

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();

        // newer (200) comes before older (100), which matches the DESC order on DATE_ADDED.
        assertEquals(Arrays.asList(newer, older), AnimalPhotoEditorApplication.savedImageUris);
        assertEquals(2, TestHost.grid(activity).getAdapter().getCount());
        Intent started = TestHost.tap(activity, 1);
        assertEquals(ImageSliderView.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a real index.
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void withoutAMediaStoreTheListIsEmpty() {
        // No providers are registered, so the query returns no cursor.
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        assertTrue(AnimalPhotoEditorApplication.savedImageUris.isEmpty());
    }
}
