/*
 * The host platform's internal power profile keeps its values in a static map. setUp clears and
 * fills that map before MainActivity is built, so every value the app can read is known. The tests
 * pick groups through the spinner and read the six row cells, or call PowerProfile directly.
 * Values are expected rounded to the nearest whole number and shown as "12.0 mA", and a value that
 * rounds to zero reads "not supported", like a missing key.
 */
package com.talbevo.charger.amperemeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The device profile's values are set here through the host's own power profile. */
@RunWith(RobolectricTestRunner.class)
public class PowerProfileTest {
    private HashMap<String, Double> deviceProfile;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        deviceProfile = ReflectionHelpers.getStaticField(
                Class.forName("com.android.internal.os.PowerProfile"), "sPowerItemMap");
        // Clearing first removes any default entries, so a key left out, such as cpu.active, is
        // truly missing.
        deviceProfile.clear();
        deviceProfile.put("cpu.idle", 11.6);
        deviceProfile.put("cpu.awake", 0.4); // cpu.active is left out
        deviceProfile.put("wifi.on", 2.0);
        deviceProfile.put("wifi.active", 3.0);
        deviceProfile.put("wifi.scan", 4.0);
        deviceProfile.put("gps.on", 50.0);
        // The activity is built after the map is filled, since onCreate already shows group 0 from
        // these values.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void clearDeviceProfile() {
        // The map is static, so clearing it keeps these values out of later tests that read it.
        deviceProfile.clear();
    }

    @Test
    public void groupShowsLabelsWithRoundedValuesOrNotSupported() {
        select(0);
        // Here 11.6 rounds to 12.0, while 0.4 rounds to 0 and must read "not supported", the same
        // as the missing cpu.active.
        assertRows("CPU idle", "12.0 mA", "CPU awake", "not supported", "CPU active",
                "not supported");
    }

    @Test
    public void oneRowGroupEmptiesOtherRowsAndUnknownNumberChangesNothing() {
        select(2);
        assertRows("Wi-Fi on", "2.0 mA", "Wi-Fi active", "3.0 mA", "Wi-Fi scanning", "4.0 mA");
        select(6);
        // GPS is a one-row group, so rows 2 and 3 must be emptied rather than left with Wi-Fi
        // text.
        assertRows("GPS on", "50.0 mA", "", "", "", "");

        // Position 7 matches no group, so the rows must stay as the GPS selection left them.
        new PowerProfile(main).show(7);
        assertRows("GPS on", "50.0 mA", "", "", "", "");
    }

    @Test
    public void getBatteryCapacityReadsDeviceProfileAndZeroForMissingKey() {
        PowerProfile powerProfile = new PowerProfile(main);
        // The raw map value comes back unrounded, and a missing key gives 0.0 rather than an
        // exception.
        assertEquals(11.6, powerProfile.getBatteryCapacity("cpu.idle"), 0.0);
        assertEquals(0.0, powerProfile.getBatteryCapacity("cpu.active"), 0.0);
    }

    private void select(int group) {
        ((Spinner) main.findViewById(R.id.group_spinner)).setSelection(group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRows(String... cells) {
        // Cells are passed row by row, left then right, and fewer than six arguments throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.left_1, R.id.right_1, R.id.left_2, R.id.right_2, R.id.left_3,
                R.id.right_3};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(cells[i], ((TextView) main.findViewById(ids[i])).getText().toString());
        }
    }
}
