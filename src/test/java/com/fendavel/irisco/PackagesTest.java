package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.fendavel.irisco.fregments.SettingsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The screens that only other application packages reach. Each test runs in a build of its package
 * (-Dapp.package=..., README), not in the default build.
 */
public class PackagesTest extends AppTestBase {

    /**
     * com.homeguard: the registration form continues to the second page, which sends the
     * registration with the marketing choice and then opens the login screen afresh.
     */
    @Test
    public void registerOnSecondPage() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        shadowOf(login).clickMenuItem(R.id.registration_item);
        RegistrationActivity form = next(RegistrationActivity.class);
        RegistrationTest.fill(form, "noa@example.com", "secret7", "secret7", "123456789012345");
        form.findViewById(R.id.sendRegistration).performClick();

        RegistrationSecondActivity second = next(RegistrationSecondActivity.class);
        assertEquals("123456789012345", second.getIntent().getStringExtra("panelID"));
        assertEquals(List.of("Yes", "No"), LoginTest.texts((View) second.findViewById(R.id.radio_button_no).getParent()));
        RegistrationTest.send(second, second.getString(R.string.accept_terms_and_conditions));
        ((CheckBox) second.findViewById(R.id.check_box_read_instruction_part0)).setChecked(true);
        RegistrationTest.send(second, second.getString(R.string.registration_succeeded));

        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent loginAgain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginAgain.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                loginAgain.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(second.isFinishing());
    }

    /** com.fendavel.feenstra: the coloured design with its packaged colour map, and its own drawer. */
    @Test
    public void feenstraDrawer() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        assertEquals(List.of(main.getString(R.string.nav_drawer_items), main.getString(R.string.nav_drawer_items_1),
                main.getString(R.string.nav_drawer_items_2), main.getString(R.string.home_automation),
                main.getString(R.string.nav_drawer_items_4), main.getString(R.string.nav_drawer_items_6),
                main.getString(R.string.nav_drawer_items_7)), LoginTest.menu(main));
        assertEquals(0xFFFFF3E0, DesignTest.color(main.findViewById(R.id.frame_container).getBackground()));
        assertEquals(0xFF4E342E, DesignTest.actionBarColor(main));

        // the detector list's partition headers and its filter row take the colour map's section-header colour
        DesignTest.openDrawerItem(main, main.getString(R.string.nav_drawer_items_2));
        View header = DetectorsTest.header((RecyclerView) main.findViewById(R.id.recycler_view), 0);
        assertEquals(0xFFD7CCC8, DesignTest.color(header.getBackground()));
        assertEquals(0xFFD7CCC8, DesignTest.color(main.findViewById(R.id.detectors_sort_spinner_container).getBackground()));

        DesignTest.openDrawerItem(main, main.getString(R.string.nav_drawer_items_6));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
    }
}
