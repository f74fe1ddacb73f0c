/*
 * Exercises the settings screen under Robolectric. It seeds the "Settings" preferences, opens the
 * screen from the compass activity's button, and checks that the three spinners show the stored
 * values. It then changes two spinners, presses update, and checks the stored values, the MGRS
 * entries, the toast and the return to the compass. The back button must also lead to the compass.
 */
package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void spinnersShowTheStoredSettingsAndUpdateStampsTheNewFormat() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        SharedPreferences s = compass.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are stored before Settings reads them during
        // setup.
        s.edit().putString("posFormat", "32648").putString("posMapType", "3").putString("compassUnits", "1").commit();
        compass.findViewById(R.id.settingsBtn).performClick();
        // Settings is built from the intent the button started, so it opens as it would from the
        // compass.
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(compass).getNextStartedActivity()).setup().get();

        Spinner format = settings.findViewById(R.id.formatSpinner);
        assertEquals("UTM zone 48N (WGS 84)", format.getSelectedItem());
        assertEquals("Terrain", ((Spinner) settings.findViewById(R.id.mapSpinner)).getSelectedItem());
        assertEquals("Degrees", ((Spinner) settings.findViewById(R.id.compassUnitsSpinner)).getSelectedItem());

        format.setSelection(1);
        ((Spinner) settings.findViewById(R.id.mapSpinner)).setSelection(2);
        settings.findViewById(R.id.updateBtn).performClick();
        assertEquals("4326", s.getString("posFormat", null));
        assertEquals("2", s.getString("posMapType", null));
        assertEquals("1", s.getString("compassUnits", null));
        // Each MGRS entry loaded after the update must carry 4326, the code just stored as
        // posFormat.
        for (MGRS mgrs : new MethodResource().loadMGRSList(settings, null))
            assertEquals(4326, mgrs.getRef());
        assertEquals("Settings Updated!", ShadowToast.getTextOfLatestToast());
        assertEquals(CompassActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.backBtn).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
