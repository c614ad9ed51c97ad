/*
 * Lets the user confirm a latitude and longitude as text and returns them to the caller. The
 * fields start from the Latitude and Longitude extras, or 0 when those are absent. The
 * current-location button can overwrite them with GPSTracker's values. Done parses both fields and
 * returns them as doubles with RESULT_OK.
 */
package com.belladex.kikuubo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belladex.kikuubo.utils.GPSTracker;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;

/**
 * Confirms the delivery point: the given Latitude/Longitude, typed over or replaced by the
 * device's last location, go back as the result.
 */
public class MapsActivity extends AppCompatActivity {
    private EditText edtLatitude, edtLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        edtLatitude = findViewById(R.id.edtLatitude);
        edtLongitude = findViewById(R.id.edtLongitude);
        setLocation(getIntent().getDoubleExtra("Latitude", 0), getIntent().getDoubleExtra("Longitude", 0));

        findViewById(R.id.btnCurrentLocation).setOnClickListener(v -> {
            GPSTracker gpsTracker = new GPSTracker(this);
            // When no location can be had, the fields keep their current values.
            if (gpsTracker.canGetLocation()) {
                setLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            } else {
                Toast.displayError(this, "Location not available");
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            String latitude = edtLatitude.getText().toString();
            String longitude = edtLongitude.getText().toString();
            // Done only checks that both fields are non-empty before parsing them.
            if (Utils.isEmpty(latitude) || Utils.isEmpty(longitude)) {
                Toast.displayError(this, "Enter latitude and longitude");
            } else {
                // The results use the same extra names as the input, so a caller can pass them
                // straight back in to reopen this screen.
                setResult(RESULT_OK, new Intent().putExtra("Latitude", Double.parseDouble(latitude))
                        .putExtra("Longitude", Double.parseDouble(longitude)));
                finish();
            }
        });
    }

    private void setLocation(double latitude, double longitude) {
        // String.valueOf always writes a decimal part, so a missing extra shows as "0.0".
        edtLatitude.setText(String.valueOf(latitude));
        edtLongitude.setText(String.valueOf(longitude));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with pop_exit.
        overridePendingTransition(R.anim.no_anim, R.anim.pop_exit);
    }
}
