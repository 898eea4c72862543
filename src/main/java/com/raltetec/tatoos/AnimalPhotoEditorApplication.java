/*
 * Holds process-wide state for the app: a static list of saved image URIs that ImageSliderView
 * pages through and deletes from, ad-display flags read by AppOpenManager, and a static bitmap LRU
 * cache keyed by path. onCreate sets the singleton, builds the cache and creates the
 * AppOpenManager, so getInstance, putBitmap and getBitmap depend on onCreate having run first.
 */
package com.raltetec.tatoos;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AnimalPhotoEditorApplication extends Application {
    /**
     * Null until some code assigns it; ImageSliderView checks for null and empty before building
     * its pager, then indexes and removes entries by pager position.
     */
    public static ArrayList<Uri> savedImageUris;
    public static boolean adShowing = false;
    private static LruCache<String, Bitmap> bitmapCache;
    private static AnimalPhotoEditorApplication instance;
    public static boolean showAdOnStart = true;
    /**
     * AppOpenManager shows its ad only when this and showAdOnStart are both true; when this is
     * false, one foreground ad is skipped and the flag is set back to true.
     */
    public static boolean allowAdShow = true;
    public AppOpenManager appOpenManager;
    int pendingCount = 0;
    int processedCount = 0;
    int totalCount = 0;

    static {
        // Runs once at class load, before any activity exists, so vector drawables referenced from
        // resources can be used through AppCompat everywhere in the app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns null until onCreate has stored the running Application.
     */
    public static AnimalPhotoEditorApplication getInstance() {
        return instance;
    }

    /**
     * LruCache rejects a null key or value with NullPointerException; the same path replaces the
     * old entry, and going over the size cap evicts least recently used bitmaps.
     */
    public void putBitmap(String photoPath, Bitmap filteredbitmap) {
        bitmapCache.put(photoPath, filteredbitmap);
    }

    /**
     * Builds a fresh mutable list of 23 colors on every call, so a caller may change its copy
     * without affecting others.
     */
    public ArrayList<Integer> getColorPalette() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#FFFFFF")); //white
        colors.add(Color.parseColor("#5D5D5D")); //grey
        colors.add(Color.parseColor("#000000")); //black
        colors.add(Color.parseColor("#007CF9")); //blue
        colors.add(Color.parseColor("#00C04E")); //green
        colors.add(Color.parseColor("#ffC939")); //yellow
        colors.add(Color.parseColor("#ff7527")); //orange
        colors.add(Color.parseColor("#EC1A25")); //red
        colors.add(Color.parseColor("#FF127A")); //pink
        colors.add(Color.parseColor("#C800F6")); //purple
        colors.add(Color.parseColor("#DDACFA")); //voilet 1
        colors.add(Color.parseColor("#FF8BC1")); //pink1
        colors.add(Color.parseColor("#FF9499")); //pink2
        colors.add(Color.parseColor("#FFC08F")); //orange1
        colors.add(Color.parseColor("#FFDE6F")); //yellow1
        colors.add(Color.parseColor("#5AFFC1")); //cyan
        colors.add(Color.parseColor("#8EC9FC")); //blue1
        colors.add(Color.parseColor("#00458A")); //blue3
        colors.add(Color.parseColor("#006333")); //green2
        colors.add(Color.parseColor("#614D12")); //yellow2
        colors.add(Color.parseColor("#823A0F")); //oroange2
        colors.add(Color.parseColor("#690509")); //red3
        colors.add(Color.parseColor("#6D0230")); //pink3


        return colors;
    }

    /**
     * Returns null on a miss or after eviction; a hit marks the entry as most recently used.
     */
    public Bitmap getBitmap(String imagePath) {

        return bitmapCache.get(imagePath);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is looked up by name and invoked with a null receiver because it is
                // static; any lookup or call failure is only logged and startup continues.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // One eighth of the maximum heap in KB, for example 262144 KB / 8 = 32768. sizeOf counts
        // each bitmap in KB too, so this caps the bitmaps' bytes.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        // If construction fails here, bitmapCache stays null and later putBitmap or getBitmap
        // calls throw.
        try {
            // Set up the ImageCache
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Kept in KB to match cacheSize; for example, a 1000x1000 ARGB_8888 bitmap is
                    // 4,000,000 bytes, so it counts as 3906, while a bitmap under 1 KB counts as
                    // 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OpenManager app open ad
        appOpenManager = new AppOpenManager(this);

    }

}
