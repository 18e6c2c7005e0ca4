package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.THADevice;
import com.fendavel.irisco.fregments.AutomationFragment;
import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Utility outputs and door locks (AutomationFragment), from the drawer. */
public class AutomationTest extends AppTestBase {

    /** Opens a drawer entry by its title. */
    static void openMenu(MainScreen main, int title) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        int position = LoginTest.menu(main).indexOf(main.getString(title));
        drawer.performItemClick(null, position, drawer.getAdapter().getItemId(position));
        await("screen", () -> true);
    }

    /** Whether the panel reports the output on (GetCPState or the reply to a command). */
    private static boolean isOn(String name) {
        for (THADevice device : RGSystem.getInstance().getDevices()) {
            if (device.Name.equals(name)) {
                return device.LastCmd.code == TBool.TBoolCode.True;
            }
        }
        throw new AssertionError("no output " + name);
    }

    private int commands() {
        return Collections.frequency(server.operations(USER), "CPSetHADeviceStatus");
    }

    /** A control in the shown row of an output. */
    private static View control(MainScreen main, String output, int id) {
        return row(main, R.id.recycler_view, "\u200e" + output).findViewById(id);
    }

    /** The output names the list shows. */
    private static List<String> names(MainScreen main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.deviceName)).getText().toString());
        }
        return names;
    }

    /**
     * Switch an output on and off and pulse another. First, before any login, the screen's class
     * loads as when the system recreates the app with that screen on top (FragmentManager
     * instantiates it). The test has a sandbox of its own (another instrumentation configuration),
     * so the class loads afresh here whatever ran before.
     */
    @Test
    @Config(instrumentedPackages = "com.fendavel.irisco.fregments.AutomationFragment")
    public void utilityOutputsSwitchAndPulse() {
        Fragment.instantiate(RuntimeEnvironment.getApplication(), AutomationFragment.class.getName(), null);
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        openMenu(main, R.string.utility_outputs);
        assertEquals(List.of("\u200eGarden lights", "\u200eGarage gate"), names(main));

        assertFalse(((Switch) control(main, "Garden lights", R.id.deviceOnOffButton)).isChecked());
        control(main, "Garden lights", R.id.deviceOnOffButton).performClick();
        await("output switched on", () -> commands() == 1 && isOn("Garden lights"));
        assertTrue(((Switch) control(main, "Garden lights", R.id.deviceOnOffButton)).isChecked());
        control(main, "Garden lights", R.id.deviceOnOffButton).performClick();
        await("output switched off", () -> commands() == 2 && !isOn("Garden lights"));
        assertFalse(((Switch) control(main, "Garden lights", R.id.deviceOnOffButton)).isChecked());

        control(main, "Garage gate", R.id.devicePulseButton).performClick();
        await("output pulsed", () -> commands() == 3);
        assertFalse(isOn("Garage gate"));
    }

    /** Unlock and lock a door lock, from the drawer of the Falck design, whose menu offers them. */
    @Test
    public void doorLockUnlockAndLock() {
        String buildDesign = BuildConfig.DESIGN;
        ReflectionHelpers.setStaticField(BuildConfig.class, "DESIGN", "falck");     // the design whose menu has them
        try {
            MainScreen main = startAndLogin(USER, PASSWORD, PIN);
            openMenu(main, R.string.door_locks);
            await("door locks", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof AutomationFragment);
            assertEquals(List.of("\u200eFront door lock"), names(main));

            control(main, "Front door lock", R.id.buttonDoorUnLock).performClick();
            await("unlocked", () -> commands() == 1 && !isOn("Front door lock"));
            control(main, "Front door lock", R.id.buttonDoorLock).performClick();
            await("locked", () -> commands() == 2 && isOn("Front door lock"));
        } finally {
            ReflectionHelpers.setStaticField(BuildConfig.class, "DESIGN", buildDesign);
        }
    }
}
