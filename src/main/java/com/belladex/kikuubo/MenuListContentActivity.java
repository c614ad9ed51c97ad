package com.belladex.kikuubo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belladex.kikuubo.fragments.MenuListFragment;

/**
 * Hosts one fragment in activity_menulist_content; the screens that only show a fragment extend
 * it and name theirs in newFragment. Its own fragment is the item list of the category in the
 * extras (id, index, MainCategoryID), and updateData opens the list of a category row.
 */
public class MenuListContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menulist_content);

        // On recreation the fragment manager restores the fragment; adding another would put a
        // second one over it.
        if (savedInstanceState == null) {
            addFragment(newFragment(), false);
        }
    }

    /**
     * Subclasses override this; the default item list takes the activity's extras as its
     * arguments.
     */
    protected Fragment newFragment() {
        return menuList(getIntent().getExtras());
    }

    private Fragment menuList(Bundle arguments) {
        MenuListFragment fragment = new MenuListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The new list gets only id and MainCategoryID. It goes on the back stack, so back returns to
     * the list before it.
     */
    public void updateData(int categoryId, int masterCategoryId, String categoryName) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", categoryId);
        arguments.putInt("MainCategoryID", masterCategoryId);
        addFragment(menuList(arguments), true);
    }

    /**
     * Replace keeps at most one fragment in the container.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_menu_list, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container_menu_list);
    }

    /**
     * Static so MenuListActivity can share it. The listener sits on the action view because a
     * custom action view's clicks do not reach onOptionsItemSelected.
     */
    static boolean cartMenu(AppCompatActivity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_cart, menu);
        menu.findItem(R.id.action_cart).getActionView().setOnClickListener(v ->
                activity.startActivity(new Intent(activity, CartActivity.class)));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Runs after super finishes the activity or pops a fragment.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.pop_exit);
    }

    // The search screen is started by the activity (request 100), so its result is passed on to
    // the fragment (CategoryFragment, MenuListFragment) that handles it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    // Utils.callToNumber asks for the call permission on the activity with request code 0.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
