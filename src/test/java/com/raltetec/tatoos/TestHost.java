package com.raltetec.tatoos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import mediastore.MediaStoreProvider;

/** The host's part that Android does on a phone, for the start and the tests. */
final class TestHost {
    private TestHost() {
    }

    /** Registers the media store stand-in and the manifest's startup provider. */
    static void registerProviders() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** Adds an image file to the media store in the given bucket, as the phone's scanner would. */
    static Uri addImage(File file, String bucket, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The grid that My creations shows. */
    static GridView grid(Activity creations) {
        return (GridView) ((ViewGroup) creations.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the picture at position in My creations and gives the Intent that it started. */
    static Intent tap(Activity creations, int position) {
        GridView grid = grid(creations);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(creations).getNextStartedActivity();
    }

    /** Adds a new small PNG file to the media store, for the tests. */
    static Uri addImage(String bucket, long dateAdded) throws IOException {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return addImage(file, bucket, dateAdded);
    }
}
