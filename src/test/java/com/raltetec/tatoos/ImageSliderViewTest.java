/*
 * Robolectric tests of the picture slider, reached as a user reaches it. Images go into the test
 * media store, MyCreationActivity fills the shared list, and the Intent from a tapped grid cell
 * starts ImageSliderView. They cover page count and start page, Glide loading, the share icons and
 * their targets, the delete dialog and its effect on store, list and pager, and every way back to
 * My creations. The images field keeps the expected newest-first order, so it can be compared with
 * savedImageUris after a delete.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.raltetec.animalfacemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSliderViewTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<Uri> images = new ArrayList<>();
    private String bucket;

    @Before
    public void registerProviders() {
        TestHost.registerProviders();
        // The app name is the only bucket MyCreationActivity lists.
        bucket = RuntimeEnvironment.getApplication().getString(R.string.app_name);
    }

    @After
    public void forgetGlidesCache() {
        // Glide is static: a new media store gives its Uris to other files.
        Glide.tearDown();
    }

    /** Saves count new images of the app, opens My creations and taps the one at position. */
    private ImageSliderView openSlider(int count, int position) throws Exception {
        // Dates run from 1 to count, so each image is newer than the one before, and add(0) keeps
        // the newest first. For example, count 3 gives dates [3, 2, 1], the same order as the
        // activity's DESC query.
        for (int i = 1; i <= count; i++) {
            images.add(0, TestHost.addImage(bucket, i));
        }
        Activity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The slider gets exactly the Intent the grid tap produced, including its position extra.
        return Robolectric.buildActivity(ImageSliderView.class, TestHost.tap(creations, position)).setup().get();
    }

    private static ViewPager pager(Activity slider) {
        return slider.findViewById(R.id.pager);
    }

    private static void assertBackToMyCreations(Activity slider) {
        // Going back means this slider finishes and My creations is started again.
        assertTrue(slider.isFinishing());
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensAtThePositionWithEachPagesPictureLoadedByGlide() throws Exception {
        // The oldest row's file is missing, so Glide fails on the last page.
        TestHost.addImage(new File("missing.png"), bucket, 0);
        // Two new images (dates 1 and 2) plus the missing-file row (date 0) make three pages. The
        // missing file sorts last, at index 2, which is the page opened.
        ImageSliderView slider = openSlider(2, 2);
        ViewPager pager = pager(slider);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        int loaded = 0;
        // Only the pages the pager has created as children are checked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View spinner = pager.getChildAt(i).findViewById(R.id.progressbarReload);
            // This polls up to 500 times at 10 ms each, about 5 s, idling the main looper so
            // Glide's background result can arrive.
            for (int wait = 0; wait < 500 && spinner.getVisibility() != View.GONE; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, spinner.getVisibility());
            loaded += ((ImageView) pager.getChildAt(i).findViewById(R.id.imageView)).getDrawable() != null ? 1 : 0;
        }
        // The spinner must be gone for both pages, but only the page whose file exists has a
        // drawable.
        assertEquals(1, loaded);
        assertTrue((slider.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The banner shows "Ad" only after loadAd, so this proves an ad request was made.
        assertEquals("Ad", ((AdView) slider.findViewById(R.id.adView)).getText().toString());

        // Without a position extra the slider starts at page 0.
        assertEquals(0, pager(Robolectric.buildActivity(ImageSliderView.class).setup().get()).getCurrentItem());
    }

    @Test
    public void eachIconSharesTheCurrentPicture() throws Exception {
        // Position 1 of two is the older image, images.get(1).
        ImageSliderView slider = openSlider(2, 1);
        slider.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", shared.getType());
        assertEquals(images.get(1), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.raltetec.animalfacemaker"));

        // WhatsApp is expected with type image/gif and the other two apps with image/png. All
        // three carry the same stream.
        String[][] targets = {{"com.whatsapp", "image/gif"}, {"com.instagram.android", "image/png"},
                {"com.facebook.katana", "image/png"}};
        int[] icons = {R.id.iv_whatsapp, R.id.iv_insta, R.id.iv_facebook};
        for (int i = 0; i < icons.length; i++) {
            slider.findViewById(icons[i]).performClick();
            shared = shadowOf(slider).getNextStartedActivity();
            assertEquals(targets[i][0], shared.getPackage());
            assertEquals(targets[i][1], shared.getType());
            assertEquals(images.get(1), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // A click on anything else shares again to the previous target.
        slider.onClick(pager(slider));
        // A click on a view that is not an icon reuses the last target chosen, here the third one.
        assertEquals("com.facebook.katana", shadowOf(slider).getNextStartedActivity().getPackage());
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledToastsNoAppFound() throws Exception {
        ImageSliderView slider = openSlider(1, 0);
        // checkActivities(true) makes startActivity fail when no activity resolves the Intent, as
        // when the app is not installed, so each of the three clicks should toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int icon : new int[]{R.id.iv_whatsapp, R.id.iv_insta, R.id.iv_facebook}) {
            slider.findViewById(icon).performClick();
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("No App Found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the delete dialog from the menu, presses one of its buttons, then idles so the work
     * posted by the button runs.
     */
    private static void answerDelete(ImageSliderView slider, int button) {
        shadowOf(slider).clickMenuItem(R.id.nav_delete);
        assertTrue(slider.deleteDialog.isShowing());
        slider.deleteDialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteConfirmedRemovesTheCurrentPictureFromStoreListAndPager() throws Exception {
        // Deleting position 1 of three leaves [newest, oldest] in the list and two pages in the
        // pager.
        ImageSliderView slider = openSlider(3, 1);
        answerDelete(slider, DialogInterface.BUTTON_POSITIVE);
        Uri deleted = images.remove(1);
        assertEquals(images, AnimalPhotoEditorApplication.savedImageUris);
        assertEquals(2, pager(slider).getChildCount());
        assertEquals(slider.getString(R.string.deleted_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(slider.isFinishing());
        // The row is gone, so deleting its Uri again finds nothing.
        AnimalPhotoEditorApplication.savedImageUris.add(1, deleted);
        // With the row already gone, the delete shows filenotfound and the re-added Uri stays, so
        // the list keeps three entries.
        answerDelete(slider, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, AnimalPhotoEditorApplication.savedImageUris.size());
        assertEquals(slider.getString(R.string.filenotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastPictureGoesBackToMyCreations() throws Exception {
        ImageSliderView slider = openSlider(1, 0);
        // Deleting the only picture empties the list, and the slider returns instead of showing an
        // empty pager.
        answerDelete(slider, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AnimalPhotoEditorApplication.savedImageUris.isEmpty());
        assertBackToMyCreations(slider);
    }

    @Test
    public void noKeepsThePictureAndDeleteOutsideTheListGoesBack() throws Exception {
        ImageSliderView slider = openSlider(2, 1);
        // NEGATIVE closes the dialog and leaves both store and list untouched.
        answerDelete(slider, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(slider.deleteDialog.isShowing());
        assertEquals(images, AnimalPhotoEditorApplication.savedImageUris);

        // Shrinking the list behind the slider leaves the current position 1 past the end of a
        // one-entry list, so delete goes back.
        AnimalPhotoEditorApplication.savedImageUris.remove(1);
        shadowOf(slider).clickMenuItem(R.id.nav_delete);
        assertBackToMyCreations(slider);
    }

    @Test
    public void withNoListAfterTheProcessIsRecreatedShareToastsAndDeleteGoesBack() {
        // A null list stands for a recreated process in which My creations never ran.
        AnimalPhotoEditorApplication.savedImageUris = null;
        ImageSliderView slider = Robolectric.buildActivity(ImageSliderView.class).setup().get();
        slider.findViewById(R.id.iv_share).performClick();
        assertEquals("No App Found", ShadowToast.getTextOfLatestToast());
        shadowOf(slider).clickMenuItem(R.id.nav_delete);
        assertBackToMyCreations(slider);
    }

    @Test
    public void backAndTheUpArrowReturnToMyCreations() throws Exception {
        ImageSliderView slider = openSlider(1, 0);
        // The back key takes the same path as the up arrow checked below.
        slider.onBackPressed();
        assertBackToMyCreations(slider);

        // A slider built without extras still returns through the home (up) menu item.
        slider = Robolectric.buildActivity(ImageSliderView.class).setup().get();
        shadowOf(slider).clickMenuItem(android.R.id.home);
        assertBackToMyCreations(slider);
    }
}
