package com.belladex.kikuubo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;

/**
 * Shown instead of a request when there is no network; "Try again" goes back once online.
 */
public class InternetErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);
        findViewById(R.id.btnTryAgain).setOnClickListener(v -> {
            // Finishing uncovers the screen underneath. While still offline, this screen stays up
            // with a message.
            if (Utils.isOnline(this)) {
                finish();
            } else {
                Toast.displayError(this, "No Network Available...!Try Later");
            }
        });
    }
}
