package zallarix.militarynavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    @Test
    public void firstStartSeedsOnceAndButtonsOpenTheScreens() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        ArrayList<MGRS> list = new MethodResource().loadMGRSList(compass, null);
        assertEquals(39, list.size());
        assertEquals("SP 1", list.get(0).getName());

        Robolectric.buildActivity(CompassActivity.class).setup();
        assertEquals(39, new MethodResource().loadMGRSList(compass, null).size());

        compass.findViewById(R.id.savedLocationBtn).performClick();
        Intent intent = shadowOf(compass).getNextStartedActivity();
        assertEquals(SavedLocation.class.getName(), intent.getComponent().getClassName());
        compass.findViewById(R.id.settingsBtn).performClick();
        intent = shadowOf(compass).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
    }
}
