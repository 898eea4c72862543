/*
 * Robolectric tests of the application class. They check that the manifest-created application is
 * the object getInstance returns. They check that the bitmap cache returns what was stored, gives
 * null on a miss and evicts the oldest entry once it is over budget. They check that the colour
 * palette holds 23 colours in a fixed order. Every test reaches the application through the static
 * instance, so all of them rely on Robolectric creating it from the manifest first.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimalPhotoEditorApplicationTest {

    @Test
    public void startsFromTheManifestAsTheInstance() {
        AnimalPhotoEditorApplication app = (AnimalPhotoEditorApplication) RuntimeEnvironment.getApplication();
        // assertSame checks identity, so a second application object would fail even if it were
        // equal.
        assertSame(app, AnimalPhotoEditorApplication.getInstance());
    }

    @Test
    public void bitmapCacheGivesBackWhatWasPutAndNullOnAMiss() {
        AnimalPhotoEditorApplication app = AnimalPhotoEditorApplication.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        app.putBitmap("/photos/a.png", bitmap);
        assertSame(bitmap, app.getBitmap("/photos/a.png"));
        assertNull(app.getBitmap("/photos/b.png"));
    }

    @Test
    public void bitmapCacheEvictsTheOldestOnceItsBytesPassAnEighthOfTheHeap() {
        AnimalPhotoEditorApplication app = AnimalPhotoEditorApplication.getInstance();
        // Each bitmap takes six tenths of the cache, so the second pushes the first out.
        int side = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / 8 * 6 / 10 / 4);
        // For example, with a 512 MiB heap the cache is 67108864 bytes. 6/10 of that is 40265318,
        // /4 bytes per ARGB_8888 pixel is 10066329, and the square root gives side 3172. So each
        // bitmap is about 40 MB.
        app.putBitmap("/photos/a.png", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        app.putBitmap("/photos/b.png", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        // Together the two bitmaps need about 1.2 times the cache, so the older key a is evicted,
        // while b alone still fits.
        assertNull(app.getBitmap("/photos/a.png"));
        assertNotNull(app.getBitmap("/photos/b.png"));
    }

    @Test
    public void colorPaletteHasTheTwentyThreeColoursInOrder() {
        List<Integer> colors = AnimalPhotoEditorApplication.getInstance().getColorPalette();
        assertEquals(23, colors.size());
        // Indices 0, 3 and 22 spot-check the order, and index 22 is the last of the 23.
        assertEquals(Color.WHITE, (int) colors.get(0));
        assertEquals(Color.parseColor("#007CF9"), (int) colors.get(3));
        assertEquals(Color.parseColor("#6D0230"), (int) colors.get(22));
    }
}
