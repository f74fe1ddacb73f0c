package zallarix.militarynavigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher screen. Seeds the built-in locations on the first start and opens the Saved
 * Locations and Settings screens.
 */
public class CompassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        new Preload().checkIfLoad(this);
    }

    public void savedLocationClick(View view) {
        Intent intent = new Intent(this, SavedLocation.class);
        startActivity(intent);
    }

    public void settingsClick(View view) {
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
    }
}
