/*
 * Shows one server image full screen and lets the user pinch to scale it between 1x and 5x. The
 * "~" in the "image" extra is replaced by SERVER_URL_IMAGE to form the URL that Picasso loads.
 * ic_no_image is shown while the image loads and if it fails.
 */
package com.belladex.kikuubo;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_IMAGE;

/**
 * Shows the item image of the "image" extra (a server path starting with "~"), zoomed by pinching.
 */
public class ImageZoomActivity extends AppCompatActivity {
    private ImageView imageView;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * The current zoom, carried from one gesture to the next and always kept between 1 and 5.
     */
    private float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        Picasso.with(this).load(getIntent().getStringExtra("image").replace("~", SERVER_URL_IMAGE))
                .placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).fit().centerInside().into(imageView);
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the zoom and clamps it: 4.5 × 1.2 = 5.4 becomes 5, and 1 ×
                // 0.8 = 0.8 becomes 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the scale detector; no pan or other gesture is
        // handled.
        return scaleGestureDetector.onTouchEvent(event);
    }
}
