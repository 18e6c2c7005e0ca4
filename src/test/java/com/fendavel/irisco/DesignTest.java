/*
 * Checks how the app's look follows BuildConfig.DESIGN: the static field is replaced by reflection
 * before the app starts, and the @After method puts back the value saved when the test instance
 * was built. Colours are read from the frame container's background and from private fields of the
 * action bar, so both must be ColorDrawables. One test gets its design files from the server
 * during login, another walks the Falck design's good-advice screens to a video.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListView;

import com.fendavel.irisco.fregments.GoodAdvicesVideosFragment;
import com.fendavel.irisco.youtube.FullscreenDemoActivity;
import com.fendavel.iriscomodulelib.module.RGColorMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The designs chosen by BuildConfig.DESIGN, which a build of that design sets (-Ddesign=...); those
 * chosen by the app's package name are in PackagesTest.
 */
public class DesignTest extends AppTestBase {

    /**
     * Read when JUnit builds the test instance, before any test body changes the field, so
     * buildDesign can restore it.
     */
    private final String buildDesign = BuildConfig.DESIGN;

    /** The design the app reads from BuildConfig at its start, as a build of that design has it. */
    private static void design(String design) {
        // Tests call this before launch or startAndLogin, so the app sees the design from its
        // start.
        ReflectionHelpers.setStaticField(BuildConfig.class, "DESIGN", design);
    }

    @After
    public void buildDesign() {
        design(buildDesign);
    }

    static int color(Drawable drawable) {
        // A background that is not a plain colour throws ClassCastException here and fails the
        // test.
        return ((ColorDrawable) drawable).getColor();
    }

    static int actionBarColor(Activity activity) {
        // The action bar keeps its container in the private field mContainerView and the colour in
        // that container's mBackground; reflection reads them without a public getter.
        Object container = ReflectionHelpers.getField(activity.getActionBar(), "mContainerView");
        return color(ReflectionHelpers.getField(container, "mBackground"));
    }

    private static Drawable actionBarIcon(Activity activity) {
        // The icon is held in the decor toolbar's private mIcon field.
        Object bar = ReflectionHelpers.getField(activity.getActionBar(), "mDecorToolbar");
        return ReflectionHelpers.getField(bar, "mIcon");
    }

    static void openDrawerItem(MainScreen main, String title) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // Takes the title as text, not a resource id, and runs the main looper once instead of
        // awaiting.
        int position = LoginTest.menu(main).indexOf(title);
        drawer.performItemClick(null, position, drawer.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultDesignColoursMainScreen() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        assertEquals(main.getResources().getColor(R.color.screen_background), color(main.findViewById(R.id.frame_container).getBackground()));
        assertEquals(main.getResources().getColor(R.color.navigation_bar), actionBarColor(main));
    }

    @Test
    public void unifiedDesignTakesFilesFromService() {
        design("unified");
        launch();
        // Goes through the login screen by hand so the server URL can point at the test server
        // before logging in.
        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        enterLogin(login, USER, PASSWORD, PIN);
        // the files come while the login goes on; the main screen takes what has come when it opens
        File logo = new File(login.getFilesDir(), "risco_small_logo.png");
        // Both are polled: the logo file in the login's files folder and navigationBarColor in the
        // RGColorMap singleton.
        await("design files", () -> logo.exists() && RGColorMap.getInstance().getColor("navigationBarColor") != null);
        MainScreen main = next(MainScreen.class);

        // These colours come from the design files the server sent, not from the app's resources.
        assertEquals(0xFFE0F2F1, color(main.findViewById(R.id.frame_container).getBackground()));
        assertEquals(0xFF00695C, actionBarColor(main));
        // the stand-in's 96 x 48 logo, at half size
        BitmapDrawable icon = (BitmapDrawable) actionBarIcon(main);
        assertEquals(48, icon.getBitmap().getWidth());
        assertEquals(24, icon.getBitmap().getHeight());
    }

    @Test
    public void goodAdviceAndVideosInFalckDesign() {
        design("falck");
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        assertEquals(0xFFD32F2F, actionBarColor(main));

        openDrawerItem(main, main.getString(R.string.good_advices));
        row(main, R.id.recycler_view, main.getString(R.string.good_advice_title_1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first advice entry opens its text inside the frame container.
        assertTrue(LoginTest.texts(main.findViewById(R.id.frame_container)).contains(main.getString(R.string.good_advice_text_1)));

        // popBackStackImmediate returns to the advice list at once, without a looper run.
        main.getSupportFragmentManager().popBackStackImmediate();
        row(main, R.id.recycler_view, main.getString(R.string.good_advice_title_7)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 7 leads to a list of videos, where the named row starts FullscreenDemoActivity.
        row(main, R.id.recycler_view, "Using the cameras").performClick();
        FullscreenDemoActivity video = next(FullscreenDemoActivity.class);
        // The intent extra carries only the video's short name; the VideoView's URI is built from
        // it.
        assertEquals("cameras", video.getIntent().getStringExtra(GoodAdvicesVideosFragment.YOUTUBE_VIDEO_ADDRESS));
        assertEquals("https://video.example.com/watch/cameras",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }
}
