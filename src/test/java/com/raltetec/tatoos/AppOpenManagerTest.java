/*
 * Drives the application's app-open ad manager through the process lifecycle under Robolectric,
 * where the ads package shows each ad as a dialog. Setup registers the providers, starts
 * MyCreationActivity as the activity to show over, and idles the main looper so the posted ad load
 * completes. foreground() steps the process lifecycle, to which the manager is attached as an
 * observer. The field() helper reads and writes the manager's private state by reflection.
 * Teardown detaches the manager, dismisses every shown dialog and resets showAdOnStart, because
 * the lifecycle owner and these static flags carry over into the next test.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private AppOpenManager manager;
    private Activity activity;

    @Before
    public void startApp() {
        // The tests work on the manager the application itself built, not on a new one.
        manager = ((AnimalPhotoEditorApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        TestHost.registerProviders();
        activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The ad load posts its result to the main looper, so without this idle no ad would be
        // available at the first foreground.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopApp() {
        // The process lifecycle owner outlives the test's application, and isShowingAd is static.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager);
        // Dismissing a dialog fires its ad's dismiss callback, and the idle that follows runs
        // whatever that callback posts.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        shadowOf(Looper.getMainLooper()).idle();
        // allowAdShow needs no reset here, because the test that clears it sees the manager set it
        // back to true.
        AnimalPhotoEditorApplication.showAdOnStart = true;
    }

    /** The app comes to the foreground: the process lifecycle goes from CREATED to STARTED. */
    private static void foreground() {
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // LifecycleRegistry sends no event when the state does not change, so stepping down to
        // CREATED first makes every call yield ON_STOP and then ON_START.
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Field field(String name) throws NoSuchFieldException {
        Field field = AppOpenManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void showsTheLoadedAdOverTheCurrentActivityAndLoadsTheNextWhenDismissed() throws Exception {
        // The loaded ad object is kept so that a later check can prove a new load replaced it.
        Object shown = field("appOpenAd").get(manager);
        foreground();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad dialog is owned by the activity started in setup.
        assertSame(activity, ad.getOwnerActivity());

        ad.dismiss();
        // The idle lets the reload started on dismissal deliver its new ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        assertNotSame(shown, field("appOpenAd").get(manager));
    }

    @Test
    public void noSecondAdShowsWhileOneIsShowing() {
        foreground();
        foreground();
        // The first dialog is never dismissed, so the second start must find an ad already showing
        // and show nothing more.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aBlockedShowIsSkippedAndKeepsTheAdForTheNextStart() {
        // With the flag false, the first start is skipped. The assertion below shows the manager
        // then sets the flag back to true.
        AnimalPhotoEditorApplication.allowAdShow = false;
        foreground();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(AnimalPhotoEditorApplication.allowAdShow);

        // showAdOnStart false also suppresses the show, while the loaded ad is kept for the start
        // after it.
        AnimalPhotoEditorApplication.showAdOnStart = false;
        foreground();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        AnimalPhotoEditorApplication.showAdOnStart = true;
        foreground();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anAdLoadedOverFourHoursAgoIsMissingAndReplaced() throws Exception {
        // 4 * 3600000 ms is four hours, and the extra 1000 ms puts loadTime one second past that
        // limit.
        field("loadTime").setLong(manager, System.currentTimeMillis() - 4 * 3600000L - 1000);
        assertFalse(manager.isAdAvailable());

        foreground();
        // The stale ad is not shown. Instead a new one is loaded, and foreground's idle delivers
        // it, so an ad is available again.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(manager.isAdAvailable());
    }
}
