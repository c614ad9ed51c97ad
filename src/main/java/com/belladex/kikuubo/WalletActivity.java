/*
 * Hosts one fragment container and shows PersonalWalletFragment on first creation; after
 * recreation the FragmentManager restores the existing fragment instead. addFragment swaps the
 * container's content, and results returned to this activity are passed on when the shown fragment
 * is a CategoryFragment.
 */
package com.belladex.kikuubo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belladex.kikuubo.fragments.CategoryFragment;
import com.belladex.kikuubo.fragments.PersonalWalletFragment;

public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menulist_content);

        if (savedInstanceState == null) {
            addFragment(new PersonalWalletFragment(), false);
        }

    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace() drops the fragment in the container; with addToBackStack true, Back undoes the
        // swap through an unnamed back-stack entry.
        fragmentTransaction.replace(R.id.fragment_container_menu_list, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default Back handling so the closing screen uses pop_exit.
        overridePendingTransition(R.anim.no_anim, R.anim.pop_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_menu_list);
        // Missing extras default to 0 for the IDs and null for the name.
        if (fragment instanceof CategoryFragment && data != null) {
            ((CategoryFragment) fragment).setMyData(data.getIntExtra("categoryId", 0), data.getIntExtra("MasterCategoryId", 0),
                    data.getStringExtra("MasterCategoryName"));
        }
    }

    /**
     * Uses the top back-stack entry's name as the tag to search for; the back stack must hold at
     * least one entry, because index -1 throws.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(
                fragmentManager.getBackStackEntryAt(
                        fragmentManager.getBackStackEntryCount() - 1).getName());
    }
}
