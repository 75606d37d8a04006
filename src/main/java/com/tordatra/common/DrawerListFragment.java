package com.tordatra.common;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import ir.prirator.monies.R;

/**
 * Fragment counterpart of DrawerListActivity. It binds R.id.listView from the inflated view and
 * forwards clicks to onListItemClick.
 */
public class DrawerListFragment extends android.support.v4.app.Fragment {
    protected static SharedPreferences prefs = null;
    public static android.content.Context appContext;

    protected ListAdapter adapter;
    protected AbsListView listView;
    protected int layoutId = 0;
    /**
     * Static, so every fragment and every FragmentItemAdapter see the mode set by the last
     * inflateLayout.
     */
    private static boolean listLayoutEnabled;
    private RelativeLayout menuLayout;
    private String currentLayout = null;
    protected boolean forceListMode = true;
    private int numColumns = 3;
    private int viewType = 1; // 0=grid, 1=list

    public static boolean isListLayout() {
        return listLayoutEnabled;
    }

    /*----------------------*/
    /*-- INFLATE STUFF -----*/
    /*----------------------*/

    public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        //support change of layout via preferences
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Returns null when the same preference value is already loaded and a list view is bound.
        // Only the preference picks the layout here.
        String load = prefs.getString("layout", getResources().getString(R.string.layoutselectiondefault));
        if (currentLayout != null && currentLayout.equals(load) && listView != null)
            //abort, because layout is already loaded
            return null;

        currentLayout = load;

        listLayoutEnabled = load.equals("ListView");

        //set the appropriale layout
        View view = inflater.inflate(isListLayout() ? R.layout.activity_main_listlayout : R.layout.activity_main_gridlayout, container, false);
        // A page shows no title row of its own: the screen's own button opens the drawer.
        ((View) view.findViewById(R.id.menuslider).getParent()).setVisibility(View.GONE);
        // The button is looked up through getActivity(), not in the view just inflated, so it must
        // be reachable there when this runs.
        setupMenuButton();
        bindViews(view);

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container is the parent view that your fragment's UI should be attached to. A list
        // bound to an earlier view of this fragment is gone with it, so the layout is inflated anew.
        listView = null;
        return inflateLayout(inflater, container);
    }

    public AbsListView getListView() {
        return listView;
    }

    /**
     * Needs listView bound by inflateLayout first. Unlike the activity version, it loads no
     * layout.
     */
    @SuppressLint("NewApi")
    public void setAdapter(android.content.Context context, ListAdapter adapter) {
        synchronized (this) {
            appContext = context;
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Sets the adapter on the listview and stores the layout resource.
     *
     * @param context
     * @param adapter
     * @param layoutRes
     */
    @SuppressLint("NewApi")
    public void setAdapter(android.content.Context context, ListAdapter adapter, int layoutRes) {
        // Stores the context in DrawerListActivity.appContext, not in this class's appContext as
        // the two-argument overload does.
        synchronized (this) {
            layoutId = layoutRes;

            DrawerListActivity.appContext = context;
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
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

    protected void onListItemClick(AbsListView l, View v, int position, long id) {
    }

    protected void setupMenuButton() {
        ImageView menuImageview = (ImageView) getActivity().findViewById(R.id.menuslider);
        menuImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void bindViews(View view) {
        //find listview
        View emptyView = view.findViewById(R.id.emptyView);

        // viewType 0 requires a GridView under R.id.listView.
        if (viewType == 0) {
            listView = (GridView) view.findViewById(R.id.listView);
            ((GridView) listView).setNumColumns(numColumns);
        } else
            listView = (AbsListView) view.findViewById(R.id.listView);

        if (listView == null)
            throw new RuntimeException(
                    "Your content must have a AbsListView whose id attribute is 'R.id.listView'");

        if (emptyView != null)
            listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(itemClickListener);

        //on later bindings, re-apply the adapter
        if (contentReady)
            setAdapter(appContext, adapter);

        // Posted, so focus is offered after the current UI message. The runnable reads listView
        // when it runs.
        handler.post(focusRunnable);

        contentReady = true;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private boolean contentReady = false;
    private Handler handler = new Handler();

    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };
}
