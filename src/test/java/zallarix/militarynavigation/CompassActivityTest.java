/*
 * Drives CompassActivity under Robolectric through shadow services. The first test checks the
 * one-time seeding and the two navigation buttons. The second feeds an orientation event, switches
 * the units through the real Settings screen, simulates a GPS fix and saves it. Stored locations
 * are read back with loadMGRSList rather than from the screen, so the checks cover what was
 * persisted.
 */
package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    @Test
    public void firstStartSeedsOnceAndButtonsOpenTheScreens() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // 39 is the number of built-in locations, and "SP 1" comes first.
        ArrayList<MGRS> list = new MethodResource().loadMGRSList(compass, null);
        assertEquals(39, list.size());
        assertEquals("SP 1", list.get(0).getName());

        // A second start must not seed again, so the count stays 39.
        Robolectric.buildActivity(CompassActivity.class).setup();
        assertEquals(39, new MethodResource().loadMGRSList(compass, null).size());

        compass.findViewById(R.id.savedLocationBtn).performClick();
        // getNextStartedActivity takes each started intent off the queue, so the second call sees
        // only the Settings intent.
        Intent intent = shadowOf(compass).getNextStartedActivity();
        assertEquals(SavedLocation.class.getName(), intent.getComponent().getClassName());
        compass.findViewById(R.id.settingsBtn).performClick();
        intent = shadowOf(compass).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void compassShowsTheHeadingInTheStoredUnitsAndSavesTheGpsFix() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        SensorManager sensors = compass.getSystemService(SensorManager.class);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // Built again after the sensor is added, so this activity's onResume finds it and
        // registers; events are still sent through the same SensorManager.
        compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Under the default units, 90 degrees from north gives 90 × 6400 / 360 = 1600 mils.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        assertEquals("1600 mils", ((TextView) compass.findViewById(R.id.headingTV)).getText().toString());

        compass.findViewById(R.id.settingsBtn).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(compass).getNextStartedActivity()).setup().get();
        ((Spinner) settings.findViewById(R.id.compassUnitsSpinner)).setSelection(1);
        settings.findViewById(R.id.updateBtn).performClick();
        compass = Robolectric.buildActivity(CompassActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        assertEquals("90°", ((TextView) compass.findViewById(R.id.headingTV)).getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3766);
        fix.setLongitude(103.81);
        fix.setAccuracy(5);
        shadowOf(compass.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The simulated fix is delivered on the main looper, so idling it runs onLocationChanged
        // before positionTV is read.
        shadowOf(Looper.getMainLooper()).idle();
        String position = ((TextView) compass.findViewById(R.id.positionTV)).getText().toString();
        // The default ref 3168 is projected, so the text starts with "MGR: " and then the grid.
        assertTrue(position, position.startsWith("MGR: " + new MethodResource().convertGrid(103.81, 1.3766, 3168) + "\n"));
        assertTrue(compass.findViewById(R.id.saveLocationBtn).isEnabled());

        compass.findViewById(R.id.saveLocationBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No name has been typed yet, so the save is refused and the dialog stays open.
        dialog.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please provide a valid location name!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.locationNameET)).setText("Camp");
        dialog.findViewById(R.id.saveBtn).performClick();
        ArrayList<MGRS> list = new MethodResource().loadMGRSList(compass, null);
        assertEquals(40, list.size());
        // The new location comes after the 39 built-in ones and carries the fix's latitude,
        // longitude and accuracy.
        MGRS camp = list.get(39);
        assertEquals("Camp", camp.getName());
        assertEquals(1.3766, camp.getLat(), 0);
        assertEquals(103.81, camp.getLng(), 0);
        assertEquals(5, camp.getAcc(), 0);
    }
}
