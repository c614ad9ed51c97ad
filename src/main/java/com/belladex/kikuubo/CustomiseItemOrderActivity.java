/*
 * Shows CustomiseItemOrderFragment in the MenuListContentActivity host. The title comes from the
 * "name" extra, and the toolbar gets the shared cart action. A subclass can swap the fragment and
 * keep the title and menu.
 */
package com.belladex.kikuubo;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.fragments.CustomiseItemOrderFragment;

public class CustomiseItemOrderActivity extends MenuListContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
    }

    @Override
    protected Fragment newFragment() {
        return new CustomiseItemOrderFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return cartMenu(this, menu);
    }
}
