/*
 * Robolectric tests of the app's start. Each test builds or launches activities, drives them with
 * view clicks and dialog buttons, then checks the started activity, the texts shown, the drawer
 * titles and the operations the test server recorded for each user. The static helpers texts and
 * menu read the screen back as strings and are reused by the other test classes in this package.
 * Tests that need the main screen call startAndLogin. The others fill the login form themselves,
 * setting the server URL before any login is sent.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavel.irisco.model.NavigationDrawerItem;
import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start of the app: EULA, login, the panel choice after a failed login, server URL, logout. */
public class LoginTest extends AppTestBase {

    /** The texts of the TextViews under a view. */
    static List<String> texts(View view) {
        // Depth-first walk: a TextView adds its own text, a ViewGroup adds its children's texts in
        // child order, and any other view adds nothing. A tree with no TextViews gives an empty
        // list, never null.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the drawer titles in adapter order, taken from the NavigationDrawerItem at each
     * position. The tests compare this order, so a reordered drawer fails them.
     */
    static List<String> menu(MainScreen main) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((NavigationDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void startAsksEulaThenLogin() {
        // setup takes the launcher through creation and resume. The EULA dialog must hold it
        // there, so no activity may have started before the positive button is pressed.
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only accepting the EULA leads on to the login screen, and its PIN field must be visible
        // there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_password_code).getVisibility());
    }

    @Test
    public void declinedEulaClosesApp() {
        AppLaunchActivity launcher = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the negative button before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logInShowsPanelAndMenu() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // The panel screen's texts are joined into one string and also passed as the assertion
        // message, so a failure shows what the screen held.
        String screen = texts(main.findViewById(R.id.frame_container)).toString();
        assertTrue(screen, screen.contains("House") && screen.contains("Garage") && screen.contains("Office"));
        // Waits until all five operations are recorded for the user, in any order, instead of
        // asserting them at once.
        await("the login chain", () -> server.operations(USER).containsAll(List.of("GetCPState",
                "GetCustomerDetailsEx", "GetCPEventLogExWithPaging", "GetAlerts", "__GetELAllowedOptions")));
        // Expects exactly nine drawer entries in this order, including utility outputs and home
        // automation.
        assertEquals(List.of(main.getString(R.string.nav_drawer_items), main.getString(R.string.nav_drawer_items_1),
                main.getString(R.string.nav_drawer_items_2), main.getString(R.string.utility_outputs),
                main.getString(R.string.home_automation), main.getString(R.string.nav_drawer_items_4),
                main.getString(R.string.nav_drawer_items_5), main.getString(R.string.nav_drawer_items_6),
                main.getString(R.string.nav_drawer_items_7)), menu(main));
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        // An empty PIN is refused on the device: the dialog shows the PIN message and the server
        // has recorded no operation for the user.
        enterLogin(login, USER, PASSWORD, "");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.enter_correct_pincode)));
        assertTrue(server.operations(USER).isEmpty());

        // A wrong password does reach the server. The login screen taken next must then show the
        // re-login message, and the test waits for it.
        enterLogin(login, USER, "wrong", PIN);
        LoginActivity again = next(LoginActivity.class);
        await("error dialog", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(again.getString(R.string.please_re_login_to_verify_your_password)));
    }

    @Test
    public void failedLoginOffersOtherPanels() {
        startAndLogin(USER, PASSWORD, PIN);
        // A second panel stored the way the panel list adds one, then the stored password goes bad.
        addStoredPanel(RuntimeEnvironment.getApplication(), OTHER_USER, OTHER_PASSWORD, OTHER_PIN);
        RGUser.getInstance().setPassword("changed");

        // A relaunch with the current panel's login failing shows the stored panels. Tapping the
        // other panel's row and confirming logs in with that panel.
        launch();
        PanelsActivity panels = next(PanelsActivity.class);
        row(panels, R.id.recycler_view, OTHER_USER).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        MainScreen main = next(MainScreen.class);
        // The user singleton now holds the second panel's user name.
        assertEquals(OTHER_USER, RGUser.getInstance().getUserName());
        // the second panel's type offers perimeter arming, so its screen has the four buttons
        assertTrue(texts(main.findViewById(R.id.frame_container)).contains(main.getString(R.string.perimeter_arm)));
    }

    @Test
    public void serverUrlSetAndBackToDefault() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        // A URL that is set is stored in the system singleton unchanged.
        assertEquals(server.serviceUrl(), RGSystem.getInstance().getElasURL());
        // Passing null restores the elas_url string resource and sets the default flag.
        setServerUrl(login, null);
        assertEquals(login.getString(R.string.elas_url), RGSystem.getInstance().getElasURL());
        assertTrue(RGSystem.getInstance().isElasUrlDefault());
    }

    @Test
    public void logoutLogsOutEveryPanel() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // A second stored panel makes the logout cover a panel that is not the current one.
        addStoredPanel(main, OTHER_USER, OTHER_PASSWORD, OTHER_PIN);

        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // The logout entry is found by its title, not by a fixed position, so the click still hits
        // it if the drawer's entries change.
        int logout = menu(main).indexOf(main.getString(R.string.nav_drawer_items_7));
        drawer.performItemClick(null, logout, drawer.getAdapter().getItemId(logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        next(LoginActivity.class);
        // Both users must have sent LogoutEx. After that the user singleton can no longer log in,
        // and the stored panel list is empty.
        assertTrue(server.operations(OTHER_USER).contains("LogoutEx"));
        assertTrue(server.operations(USER).contains("LogoutEx"));
        assertFalse(RGUser.getInstance().canLogin());
        assertTrue(new MultiPanelManager(main).getAllPanels().isEmpty());
    }
}
