package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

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
        TestHost.addImage("Camera", 300);
        Uri newer = TestHost.addImage(bucket, 200);

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();

        assertEquals(Arrays.asList(newer, older), AnimalPhotoEditorApplication.savedImageUris);
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSliderView.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void withoutAMediaStoreTheListIsEmpty() {
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        assertTrue(AnimalPhotoEditorApplication.savedImageUris.isEmpty());
    }
}
