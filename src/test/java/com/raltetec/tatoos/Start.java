/*
 * main runs the single test through JUnitCore, which goes through the Robolectric runner, so the
 * Android environment exists. It prints each failure's trace and exits 0 only on success. The test
 * needs the system property "images" naming a folder: a null path makes new File throw, and a path
 * that is not a folder makes listFiles return null.
 */
package com.raltetec.tatoos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.raltetec.animalfacemaker.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The start: runs the app under Robolectric. It puts the image files of the folder named by
 * -Dimages into the media store stand-in, starts the manifest's launcher activity, prints the Uris
 * it lists, taps the first and prints the slider's page count and current page.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // runClasses honours @RunWith, so the test runs inside Robolectric's sandbox and not as
        // plain JUnit.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestHost.registerProviders();
        // The match is case-insensitive and covers the whole name. For example, PHOTO.JPG and
        // a.jpeg match, but a.tiff and a.png.bak do not.
        File[] files = new File(System.getProperty("images")).listFiles(
                file -> file.isFile() && file.getName().matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)"));
        // Sorting by path fixes the insertion order, and with it the row ids.
        Arrays.sort(files);
        for (File file : files) {
            // lastModified is in milliseconds while DATE_ADDED is in seconds, so the grid lists
            // the most recently modified file first.
            TestHost.addImage(file, context.getString(R.string.app_name), file.lastModified() / 1000);
        }
        // The manifest's launcher is started rather than a named class, so this runs whatever the
        // app declares as its entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity creations = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("My creations lists " + AnimalPhotoEditorApplication.savedImageUris.size()
                + " images:");
        AnimalPhotoEditorApplication.savedImageUris.forEach(System.out::println);
        // With no images there is no grid cell at position 0 to tap.
        if (AnimalPhotoEditorApplication.savedImageUris.isEmpty()) {
            return;
        }
        // Position 0 is the newest image, so the slider should open at page 0.
        Activity sliderView = Robolectric.buildActivity(ImageSliderView.class, TestHost.tap(creations, 0))
                .setup().get();
        ViewPager pager = sliderView.findViewById(R.id.pager);
        System.out.println("Tapped the first: the slider has " + pager.getAdapter().getCount()
                + " pages and shows page " + pager.getCurrentItem());
    }
}
