/*
 * Drives the self-registration form end to end under Robolectric. registrationIntent walks from
 * app launch through the login screen's menu to the intent that opens the form, with the login
 * screen's server URL set to the test server's service URL first. fill writes the six text fields,
 * and send clicks the send button and waits until the latest dialog shows the expected text. One
 * test registers and checks that the form finishes once the success dialog is confirmed. The other
 * runs a table of invalid inputs, each answered by its own error dialog, then shows the server
 * refusing the same panel and then the same e-mail again.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Self-registration from the login screen: the form, its checks, the result. */
public class RegistrationTest extends AppTestBase {

    /**
     * The valid panel id has fifteen digits; the case table shows a fourteen-digit id refused with
     * the enter_panel_id message.
     */
    private static final String PANEL_ID = "123456789012345";

    /** The texts of the dialog on screen. */
    private static List<String> dialog() {
        // Reads the texts under the latest dialog's decor view through LoginTest.texts; with no
        // dialog shown yet getLatestDialog gives null, which is why send checks for null before
        // calling this.
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** From the app's start to the registration form, whose service URL is the stand-in's. */
    private Intent registrationIntent() {
        // The app is launched and its login activity taken first, because the registration form is
        // opened from that screen's menu.
        launch();
        LoginActivity login = next(LoginActivity.class);
        // The server URL is set before the menu click, so the form that opens talks to the test
        // server's service URL.
        setServerUrl(login, server.serviceUrl());
        shadowOf(login).clickMenuItem(R.id.registration_item);
        // The click only records the start; the intent is read back from the application's shadow,
        // checked to target RegistrationActivity, and returned so the caller can build the
        // activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * First and last name are fixed, so each call varies only e-mail, password, confirmation and
     * panel id; the terms check box is not touched here and callers tick it themselves.
     */
    static void fill(Activity form, String email, String password, String confirm, String panelId) {
        ((EditText) form.findViewById(R.id.emailRegistration)).setText(email);
        ((EditText) form.findViewById(R.id.firstNameRegistration)).setText("Noa");
        ((EditText) form.findViewById(R.id.lastNameRegistration)).setText("Cohen");
        ((EditText) form.findViewById(R.id.passwordRegistration)).setText(password);
        ((EditText) form.findViewById(R.id.confirmPasswordRegistration)).setText(confirm);
        ((EditText) form.findViewById(R.id.panelIDRegistration)).setText(panelId);
    }

    /** Sends the form and returns the texts of the dialog that answers. */
    static List<String> send(Activity form, String expected) {
        // The answer dialog may appear only after queued work, so the wait first checks that any
        // dialog exists and then that its texts include expected, which also serves as the wait's
        // label.
        form.findViewById(R.id.sendRegistration).performClick();
        await(expected, () -> ShadowDialog.getLatestDialog() != null && dialog().contains(expected));
        return dialog();
    }

    @Test
    public void registerFromLoginScreen() {
        // setup runs the activity through create, start and resume, so the form's views exist
        // before fill writes to them.
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, registrationIntent()).setup().get();
        fill(form, "noa@example.com", "secret7", "secret7", PANEL_ID);
        ((CheckBox) form.findViewById(R.id.checkBoxRegistration)).setChecked(true);
        send(form, form.getString(R.string.registration_succeeded));

        // Confirming the success dialog and then running the main looper's queued tasks lets the
        // finish that the click triggers happen before isFinishing is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void registrationRefusesBadFormAndTakenPanelOrEmail() {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, registrationIntent()).setup().get();
        // All rows run in order on the same form with the terms box never ticked, so the last row,
        // valid in every field, is refused only for the terms; the three password rows refuse a
        // four-character password, one of letters only and one of digits only, while secret7
        // passes.
        String[][] cases = {  // email, password, confirm, panel id, the error shown
            {"noa@", "secret7", "secret7", PANEL_ID, form.getString(R.string.invalid_email_address)},
            {"noa@example.com", "sec7", "sec7", PANEL_ID, form.getString(R.string.bad_password)},
            {"noa@example.com", "secrets", "secrets", PANEL_ID, form.getString(R.string.bad_password)},
            {"noa@example.com", "1234567", "1234567", PANEL_ID, form.getString(R.string.bad_password)},
            {"noa@example.com", "secret7", "secret8", PANEL_ID, form.getString(R.string.password_match_error)},
            {"noa@example.com", "secret7", "secret7", "12345678901234", form.getString(R.string.enter_panel_id)},
            {"noa@example.com", "secret7", "secret7", PANEL_ID, form.getString(R.string.accept_terms_and_conditions)},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            send(form, c[4]);
        }
        ((CheckBox) form.findViewById(R.id.checkBoxRegistration)).setChecked(true);
        // Ticking the box makes the last row's data succeed; the next send, with no new fill,
        // resubmits the same panel id and e-mail, and the panel is the one reported.
        send(form, form.getString(R.string.registration_succeeded));
        // the stand-in keeps the registration: the same panel, then the same e-mail, are refused
        send(form, form.getString(R.string.panel_already_registered));
        // A new panel id isolates the e-mail check; the upper-case local part is still refused as
        // in use, so the e-mail comparison ignores case.
        fill(form, "NOA@example.com", "secret7", "secret7", "543210987654321");
        send(form, form.getString(R.string.email_in_use));
    }
}
