package com.tordatra.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tordatra.etisalat.forms.ChangePhotoActivity;
import com.tordatra.etisalat.forms.InformationActivity;
import com.tordatra.etisalat.menu.MyAccountActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base activity that binds one AbsListView with id R.id.listView and the navigation drawer.
 * Subclasses pass an adapter through setAdapter or setMainAdapter and get clicks in onListItemClick.
 */
public class DrawerListActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Shared by all instances and created on the first layout load. Its "layout" key picks the
     * list or the grid layout.
     */
    protected static SharedPreferences prefs = null;
    /**
     * Static, so the last setAdapter call from any instance wins. It stays null until one of them
     * has run.
     */
    public static android.content.Context appContext;

    protected ListAdapter adapter;
    protected AbsListView listView;
    public static SlidingDrawer slidingDrawer;
    protected int layoutResId = 0;
    private String currentLayout = null;
    /**
     * While this is true, isListLayout is true whatever the preference says. A subclass must clear
     * it before the first layout load to get the grid layout.
     */
    protected boolean forceListMode = true;
    private boolean isListLayout = false;
    private int numColumns = 3;
    private int viewType = 1; // 0=grid, 1=list
    private RelativeLayout menuLayout;
    private Animation openAnimation;
    private Animation closeAnimation;
    private Animation fadeAnimation;

    ImageView profileImage;


    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Returns early when the same preference value is already shown and a list view is bound. This
     * early return is what stops the setAdapter call made from onContentChanged from loading the
     * layout again. It also means that a new layoutResId alone does not reload a bound layout.
     */
    private void loadLayout() {
        applyLanguage();

        //support change of layout via preferences

        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String load = prefs.getString("layout", getResources().getString(R.string.layoutselectiondefault));
        if (currentLayout != null && currentLayout.equals(load) && listView != null)
            //abort, because layout is already loaded
            return;

        currentLayout = load;

        // A non-zero layoutResId overrides both layouts below. isListLayout is still updated, so
        // adapters read the same mode.
        isListLayout = forceListMode || load.equals("ListView");

        //set the appropriale layout

        setContentView(layoutResId != 0 ? layoutResId : isListLayout ? R.layout.activity_main_listlayout : R.layout.activity_main_gridlayout);

        // setContentView has already run onContentChanged at this point, so listView is bound
        // before the drawer is wired.
        setupMenuSlider();
        setupNavigationDrawer();
    }

    /**
     * Same as loadLayout, but uses the _main layouts.
     */
    private void loadMainLayout() {
        applyLanguage();

        //support change of layout via preferences

        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String load = prefs.getString("layout", getResources().getString(R.string.layoutselectiondefault));
        if (currentLayout != null && currentLayout.equals(load) && listView != null)
            //abort, because layout is already loaded
            return;

        currentLayout = load;

        isListLayout = forceListMode || load.equals("ListView");

        //set the appropriale layout

        setContentView(layoutResId != 0 ? layoutResId : isListLayout ? R.layout.activity_main_listlayout_main : R.layout.activity_main_gridlayout_main);

        setupMenuSlider();
        setupNavigationDrawer();
    }


    /**
     * Needs R.id.toolbar, R.id.drawer_layout and R.id.nav_view in the current layout.
     */
    private void setupNavigationDrawer() {
        String language = AppDatabase.getProperty(DrawerListActivity.this, 10, "");

        // Only the exact stored value "fa" switches to right-to-left.
        if(language.equals("fa")) {
            setRtlLayout();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        TextView nicknameProfile = (TextView) header.findViewById(R.id.nicknameProfile);
        nicknameProfile.setText(getString(R.string.accountNickname) + " " + AppDatabase.getProperty(DrawerListActivity.this, 111, ""));
        TextView accountProfile = (TextView) header.findViewById(R.id.accountProfile);
        accountProfile.setText(getString(R.string.accountNumber) + " " + AppDatabase.getProperty(DrawerListActivity.this, 1, ""));
        profileImage = (ImageView) header.findViewById(R.id.imageViewProfilePic);

        //get the path where profile photo exists
        String profPath = AppDatabase.getProperty(DrawerListActivity.this, 112, "");
        // With no stored path the header keeps the image from its layout.
        if(!profPath.equals(""))
            loadProfilePhoto(profPath);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //change image clicked
                Intent myIntent = new Intent(appContext, ChangePhotoActivity.class);
                DrawerListActivity.this.startActivity(myIntent);
            }
        });
    }


    /**
     * Reads profile.jpg inside the given directory and sets it as the background. A missing file
     * is only logged, and the image shown before stays.
     */
    private void loadProfilePhoto(String path) {

        try {
            File f = new File(path, "profile.jpg");

            FileInputStream in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            BitmapDrawable bdrawable = new BitmapDrawable(getResources(), b);
            profileImage.setBackgroundDrawable(bdrawable);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onLayoutReady() {

    }

    /*
 	* listener for items being clicked
 	*/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((AbsListView) parent, v, position, id);
        }
    };


    public AbsListView getListView() {
        return listView;
    }

    public boolean isListLayout() {
        return isListLayout;
    }

    /**
     * Selected position in the listview
     * @return position
     */
    public int getSelectedPosition() {
        // Needs a bound listView, which is null before the first layout load.
        return listView.getSelectedItemPosition();
    }

    /**
     * Selected id in the listview
     * @return id
     */
    public long getSelectedId() {
        return listView.getSelectedItemId();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * loadLayout must run first: its setContentView binds listView through onContentChanged, and
     * listView is null before that.
     */
    @SuppressLint("NewApi")
    public void setAdapter(android.content.Context context, ListAdapter adapter) {
        synchronized (this) {
            //load layout when adapter is set
            //the listview is needed in order to set the adapter (see loadlayout)
            loadLayout();
            appContext = context;
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    private boolean contentReady = false;
    private Handler handler = new Handler();

    /**
     * Initializes the listview, adapter and setting a click listener.
     */
    @SuppressLint("NewApi")
    public void setAdapter(android.content.Context context, ListAdapter adapter, int layoutRes) {
        // layoutResId must be stored before loadLayout so that setContentView uses it. appContext
        // is also set first, so the re-apply from onContentChanged already sees the new context.
        synchronized (this) {
            layoutResId = layoutRes;

            //load layout when adapter is set
            //the listview is needed in order to set the adapter (see loadlayout)
            appContext = context;
            loadLayout();
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    /*
     * listener for items being clicked
     */
    protected void onListItemClick(AbsListView l, View v, int position, long id) {

    }

    /**
     * Listener for sliding drawer
     *
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent myIntent;

        // Home finishes this activity, while profile, settings and about keep it on the back
        // stack. Logout starts MainActivity in a cleared task with EXIT=true and skips reset.
        // Unmatched ids still reach the drawer call, and the method always returns true.
        switch (item.getItemId()) {
            case R.id.nav_home:
                myIntent = new Intent(DrawerListActivity.this, MainActivity.class);
                DrawerListActivity.this.startActivity(myIntent);
                BillSession.reset();
                finish();
                break;
            case R.id.nav_profile:
                myIntent = new Intent(DrawerListActivity.this, MyAccountActivity.class);
                DrawerListActivity.this.startActivity(myIntent);
                BillSession.reset();
                break;
            case R.id.nav_settings:
                myIntent = new Intent(DrawerListActivity.this, SettingsActivity.class);
                DrawerListActivity.this.startActivity(myIntent);
                BillSession.reset();
                break;
            case R.id.nav_about:
                myIntent = new Intent(DrawerListActivity.this, InformationActivity.class);
                DrawerListActivity.this.startActivity(myIntent);
                BillSession.reset();
                break;
            case R.id.nav_logout:
                myIntent = new Intent(DrawerListActivity.this, ir.prirator.monies.MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myIntent.putExtra("EXIT", true);
                startActivity(myIntent);
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Loads the _main layouts. A later re-apply from onContentChanged goes through setAdapter, not
     * through this method.
     */
    @SuppressLint("NewApi")
    public void setMainAdapter(android.content.Context context, ListAdapter adapter) {
        synchronized (this) {
            //load layout when adapter is set
            //the listview is needed in order to set the adapter (see loadlayout)
            loadMainLayout();
            appContext = context;
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Read only in onContentChanged, so it takes effect on the next setContentView.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    /**
     * 0 makes onContentChanged cast R.id.listView to GridView, so the layout must hold a GridView
     * then. Any other value takes it as a plain AbsListView.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setSelection(int index) {
        listView.setSelection(index);
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // When drawer.isDrawerOpen(GravityCompat.START) is true, the press goes to the drawer
        // call and super.onBackPressed() is skipped.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onContentChanged() {
        //the setcontentview method has been called
        //bind all needed views to objects on every setcontentview call
        //(because during a layout change, this is needed)

        super.onContentChanged();
        //find listview
        View emptyView = findViewById(R.id.emptyView);
        AbsListView newListView;

        if(viewType == 0) {
            GridView gridView = (GridView) findViewById(R.id.listView);
            gridView.setNumColumns(numColumns);
            newListView = gridView;
        }
        else
            newListView = (AbsListView) findViewById(R.id.listView);

        listView = newListView;

        if (listView == null)
            throw new RuntimeException("Your content must have a AbsListView whose id attribute is 'R.id.listView'");

        if (emptyView != null)
            listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(itemClickListener);

        //on later content changes, re-apply the adapter
        if (contentReady)
            setAdapter(appContext, adapter);

        // Posted, not run now, so focus is offered after the current UI message, once the new
        // content is in place. The runnable reads listView when it runs.
        handler.post(focusRunnable);

        // Set after the check above, so the first content change never re-applies an adapter.
        contentReady = true;
    }

    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked. A denial or a cancelled request asks again for the
            // missing permissions.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionChecker.requestMissingPermissions(DrawerListActivity.this);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //adjust the layout before the listadapter is loaded.
        loadLayout();
        // super restores saved view state by view id, so the chosen layout must already be set for
        // that state to reach its views.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
