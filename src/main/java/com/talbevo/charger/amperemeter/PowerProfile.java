/*
 * Fills a six-cell grid in an Activity with average current figures read from the Android system
 * power profile. The grid has three label views on the left and three value views on the right.
 * getBatteryCapacity builds the internal com.android.internal.os.PowerProfile by reflection on
 * every call and asks it for getAveragePower of one key. show picks a component group by index,
 * blanks the grid through clearPower, then writes labels and rounded values, or a "not supported"
 * string where the figure is zero. All UI work goes through the constructor's context, which must
 * be an Activity whose current layout holds the six views.
 */
package com.talbevo.charger.amperemeter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class PowerProfile extends AppCompatActivity {
    /**
     * Passed to the reflective PowerProfile constructor and cast to Activity for every
     * findViewById, so a context that is not an Activity makes show and clearPower throw
     * ClassCastException.
     */
    private Context mainContext;

    /**
     * Only stores the context; nothing here uses this object's own Activity state, and every view
     * is looked up on the stored context.
     */
    public PowerProfile (Context context) {
        mainContext = context;
    }

    // Reads the average power of a component from the hidden system power profile via reflection;
    // returns 0.0 when the value cannot be obtained.
    public double getBatteryCapacity(String key) {
        // Stays null if construction fails; the later invoke on a null target then throws
        // NullPointerException, which the second catch absorbs, leaving power at 0.0.
        Object systemPowerProfile = null;
        double power = 0.0;
        // One class name serves both the constructor lookup and the method lookup, so the two
        // steps always target the same class.
        final String POWER_PROFILE_CLASS =
                "com.android.internal.os.PowerProfile";
        // A new profile object is built on each call, so case 0 of show, for example, constructs
        // it three times.
        try {
            systemPowerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(mainContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // invoke returns an Object that the cast unboxes to double; a null or non-Double
            // result throws inside the try and is swallowed like any other failure.
            power = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(systemPowerProfile, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero means either that the profile reports zero or that some reflective step failed;
        // callers cannot tell these apart, and show treats both as not supported.
        return power;
    }

    /**
     * Index 0 to 6 selects CPU, screen, Wi-Fi, Bluetooth, radio, camera or GPS, and each case
     * fills one row per key from the top down. Any other index reaches default and leaves the grid
     * as it was, not even cleared.
     */
    public void show(int select_case) {
        switch (select_case) {
            case 0:
                // Clearing first matters for groups with fewer than three keys: after case 0 fills
                // three rows, case 1 writes only two, and without the clear, row three would still
                // show the CPU label and value.
                clearPower();
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.cpu_idle));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_2))
                        .setText(mainContext.getText(R.string.cpu_awake));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_3))
                        .setText(mainContext.getText(R.string.cpu_active));
                // Math.round returns a long that widens to double, so the value prints with a
                // trailing ".0": a profile figure of 119.6 becomes 120 and then "120.0 mA". Any
                // figure below 0.5 rounds to 0 and is shown as not supported.
                double cpu_idle = Math.round(getBatteryCapacity("cpu.idle"));
                double cpu_awake = Math.round(getBatteryCapacity("cpu.awake"));
                double cpu_active = Math.round(getBatteryCapacity("cpu.active"));
                // The zero test covers both a failed lookup and a rounded-down small value; each
                // row decides on its own, so one row can show a value while the next shows not
                // supported.
                if (cpu_idle != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(cpu_idle) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (cpu_awake != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(Double.toString(cpu_awake) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (cpu_active != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_3))
                            .setText(Double.toString(cpu_active) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_3))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            case 1:
                clearPower();
                // Here values are read before the labels are written; the order does not matter
                // since clearPower has already run and neither step depends on the other.
                double screen_on = Math.round(getBatteryCapacity("screen.on"));
                double screen_full = Math.round(getBatteryCapacity("screen.full"));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.screen_on));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_2))
                        .setText(mainContext.getText(R.string.screen_full));
                if (screen_on != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(screen_on) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (screen_full != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(Double.toString(screen_full) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            case 2:
                clearPower();
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.wifi_on));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_2))
                        .setText(mainContext.getText(R.string.wifi_active));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_3))
                        .setText(mainContext.getText(R.string.wifi_scan));
                // Three Wi-Fi keys fill all three rows, so nothing blanked by clearPower stays
                // empty in this case.
                double wifi_on = Math.round(getBatteryCapacity("wifi.on"));
                double wifi_active = Math.round(getBatteryCapacity("wifi.active"));
                double wifi_scan = Math.round(getBatteryCapacity("wifi.scan"));
                if (wifi_on != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(wifi_on) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (wifi_active != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(Double.toString(wifi_active) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (wifi_scan != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_3))
                            .setText(Double.toString(wifi_scan) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_3))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            case 3:
                clearPower();
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.bluetooth_on));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_2))
                        .setText(mainContext.getText(R.string.bluetooth_active));
                // Only two Bluetooth keys are read, so row three keeps the blank text left by
                // clearPower.
                double bt_on = Math.round(getBatteryCapacity("bluetooth.on"));
                double bt_active = Math.round(getBatteryCapacity("bluetooth.active"));
                if (bt_on != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(bt_on) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (bt_active != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(Double.toString(bt_active) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            case 4:
                clearPower();
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.radio_on));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_2))
                        .setText(mainContext.getText(R.string.radio_scanning));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_3))
                        .setText(mainContext.getText(R.string.radio_active));
                // Three radio keys fill the rows labelled on, scanning and active, in that order.
                double radio_on = Math.round(getBatteryCapacity("radio.on"));
                double radio_scanning = Math.round(getBatteryCapacity("radio.scanning"));
                double radio_active = Math.round(getBatteryCapacity("radio.active"));
                if (radio_on != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(radio_on) +" mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (radio_scanning != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(Double.toString(radio_scanning) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (radio_active != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_3))
                            .setText(Double.toString(radio_active) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_3))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            case 5:
                clearPower();
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.camera_avg));
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_2))
                        .setText(mainContext.getText(R.string.camera_flash));
                double camera_avg = Math.round(getBatteryCapacity("camera.avg"));
                // The key read here is "camera.flashlight", while its row label comes from
                // R.string.camera_flash.
                double camera_flash = Math.round(getBatteryCapacity("camera.flashlight"));
                if (camera_avg != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(camera_avg) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                if (camera_flash != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(Double.toString(camera_flash) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_2))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            case 6:
                clearPower();
                ((TextView) ((Activity) mainContext).findViewById(R.id.left_1))
                        .setText(mainContext.getText(R.string.gps_on));
                // A single GPS key uses only row one; rows two and three stay blank from
                // clearPower.
                double gps_on = Math.round(getBatteryCapacity("gps.on"));
                if (gps_on != 0.0) {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(Double.toString(gps_on) + " mA");
                } else {
                    ((TextView) ((Activity) mainContext).findViewById(R.id.right_1))
                            .setText(mainContext.getText(R.string.not_supported));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blanks both columns of all three rows and runs at the start of each valid case of show; all
     * six view ids must exist in the stored Activity's layout, since findViewById returns null for
     * a missing one and setText then throws.
     */
    public void clearPower() {
        ((TextView) ((Activity) mainContext).findViewById(R.id.left_1)).setText("");
        ((TextView) ((Activity) mainContext).findViewById(R.id.right_1)).setText("");
        ((TextView) ((Activity) mainContext).findViewById(R.id.left_2)).setText("");
        ((TextView) ((Activity) mainContext).findViewById(R.id.right_2)).setText("");
        ((TextView) ((Activity) mainContext).findViewById(R.id.left_3)).setText("");
        ((TextView) ((Activity) mainContext).findViewById(R.id.right_3)).setText("");
    }
}
