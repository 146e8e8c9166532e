/*
 * Builds the home screen. Four tabs drive showFragment, which replaces the fragment in the main
 * container on each selection. A navigation drawer holds an expandable list with a
 * blocked-contacts entry and a group of social links. The drawer toggle is synced in onPostCreate
 * and gets menu clicks first, so the action-bar home button opens and closes the drawer.
 */
package com.jalrizo.gloco;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.jalrizo.gloco.Adapter.NavigationExpandableListAdapter;
import com.jalrizo.gloco.Model.NavigationExpandableListModel;
import com.jalrizo.gloco.fragment.LookingFor;

import java.util.ArrayList;

// The home screen: tabs for the four fragments and the navigation drawer.
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ExpandableListView navigation_list;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar)));
        // Shows the home button where the drawer toggle draws its indicator once syncState runs.
        bar.setDisplayHomeAsUpEnabled(true);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }

        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        // Tab order must match showFragment's switch: positions 0 to 3 give Contact, Request,
        // LookingFor and My_Profile.
        tabLayout.addTab(tabLayout.newTab().setText("Contacts"));
        tabLayout.addTab(tabLayout.newTab().setText("Requests"));
        tabLayout.addTab(tabLayout.newTab().setText("Looking for"));
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        // Added after the tabs, so the automatic selection of the first tab does not reach it; the
        // first fragment is shown below instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After a recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            showFragment(0);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.main_drawer_open, R.string.main_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        // Child positions 0-3 are the links the adapter opens, in its order.
        ArrayList<NavigationExpandableListModel> follow_us = new ArrayList<>();
        follow_us.add(new NavigationExpandableListModel(android.R.drawable.ic_menu_myplaces, "Facebook", null));
        follow_us.add(new NavigationExpandableListModel(android.R.drawable.ic_menu_send, "Twitter", null));
        follow_us.add(new NavigationExpandableListModel(android.R.drawable.ic_menu_camera, "Instagram", null));
        follow_us.add(new NavigationExpandableListModel(android.R.drawable.ic_media_play, "YouTube", null));
        ArrayList<NavigationExpandableListModel> groups = new ArrayList<>();
        // An empty child list gives this group nothing to expand; its click is handled by the
        // group listener below.
        groups.add(new NavigationExpandableListModel(android.R.drawable.ic_lock_lock, "Blocked contacts", new ArrayList<NavigationExpandableListModel>()));
        groups.add(new NavigationExpandableListModel(android.R.drawable.ic_menu_share, "Follow us", follow_us));

        navigation_list = (ExpandableListView) findViewById(R.id.main_navigation_list);
        navigation_list.setAdapter(new NavigationExpandableListAdapter(this, groups));
        // The adapter opens the links itself but has no group handling, so the blocked list opens here.
        navigation_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // False lets the list expand or collapse the other groups as usual. True for group
                // 0 stops that and opens the screen instead.
                if (groupPosition != 0) {
                    return false;
                }
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, BlockedContactList.class));
                return true;
            }
        });
    }

    /**
     * Any position outside 1 to 3, including 0, gives Contact. Each call builds a new fragment, so
     * the replaced one's state is not kept.
     */
    private void showFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new Request();
                break;
            case 2:
                fragment = new LookingFor();
                break;
            case 3:
                fragment = new My_Profile();
                break;
            default:
                fragment = new Contact();
        }
        // commit schedules the change on a later pass of the main thread rather than running it at
        // once.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after restored state is applied, so the indicator matches whether the drawer is
        // open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button; every other item falls through to the default
        // handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
