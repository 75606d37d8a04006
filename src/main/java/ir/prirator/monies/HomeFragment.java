/*
 * Shows a list or a grid whose kind comes from the "layout" preference, and feeds it an adapter.
 * inflateView reads the preference and inflates the matching layout. It then calls setupViews,
 * which binds listView, the empty view and the click listener. The adapter is kept in a field, so
 * a later re-inflation can reattach the same adapter to the new view. The context, the preferences
 * and the layout flag are static, so every instance shares them.
 */
package ir.prirator.monies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.tordatra.common.DrawerListActivity;

public class HomeFragment extends Fragment 
{
	private RelativeLayout 	containerLayout;
	
    protected ListAdapter   adapter;
    private   String        currentLayout   = null;
    /**
     * Because this is static, the last inflateView call from any instance decides what
     * isListLayout reports.
     */
    private static boolean  listLayout      = false;
	protected boolean 		enabled 		= true;


	public static int[] iconIds = new int[] { R.drawable.home, R.drawable.about, R.drawable.settings, R.drawable.profile };

    private String[] titles = {"Home", "About", "Settings", "Profile"};

    /**
     * The context goes into the static appContext, which every instance shares; msg is stored in
     * the fragment's arguments under the key "msg".
     */
    public static HomeFragment newInstance (int msg, Context context) 
    {
        HomeFragment fragment = new HomeFragment();
        appContext = context;
        Bundle args = new Bundle();
        args.putInt("msg", msg);
        fragment.setArguments(args);

        return fragment;
    }
    
    protected static SharedPreferences  preferences;
    public static boolean               isListLayout()
    {
        return listLayout;
    }
    public View inflateView(LayoutInflater inflater, ViewGroup container)
    {
        if (preferences == null)
        {
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }

        // When no "layout" value is stored, this falls back to the layoutselectiondefault string
        // resource.
        String layout = preferences.getString("layout", getResources().getString(R.string.layoutselectiondefault));
        // Returns null, meaning no new view, when the stored layout equals the one last inflated
        // and a list view is already bound. The caller must then keep its current view.
        if (currentLayout != null && currentLayout.equals(layout) && listView != null)
            return null;
        else
            currentLayout = layout;

        // Only the exact value "ListView" selects the list layout; any other string selects the
        // grid layout.
        listLayout = layout.equals("ListView");
        View view = inflater.inflate(isListLayout() ? R.layout.newlistlayout : R.layout.newgridlayout, container, false);

        setupViews(view);

        return view;
    }

    

	public AbsListView getListView()
	{
		return listView;
	}
	
	@SuppressLint("NewApi")
	public void setAdapter(Context context, ListAdapter adapter)
	{
		synchronized (this)
		{
			appContext = context;
			this.adapter = adapter;
			// listView must already have been bound by setupViews. The lock keeps the context,
			// adapter and view assignment together when two threads set an adapter.
			listView.setAdapter(adapter);
		}
	}
	protected int columnCount = 0;
	@SuppressLint("NewApi")
	public void setAdapterWithColumns(Context context, ListAdapter adapter, int columnCount)
	{
		synchronized (this)
		{
			this.columnCount = columnCount;
			// Unlike setAdapter, this writes the context to DrawerListActivity's static
			// appContext, not to this class's appContext.
			DrawerListActivity.appContext = context;
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

    protected void onListItemClick(AbsListView l, View v, int position, long id)
    {
    }

	private int 					numColumns 		= 3;
	/**
	 * setupViews reads this value. When it is 0, the view is cast to GridView and given
	 * numColumns. Any other value uses the view as a plain AbsListView.
	 */
	private int 					layoutMode 		= 1;
	private Handler 				handler 		= new Handler();
	private boolean 				initialized 	= false;
    protected AbsListView 			listView;

	
	private Runnable focusRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Posted from setupViews, so it runs on a later pass of the handler's message loop,
			// after setupViews has returned.
			listView.focusableViewAvailable(listView);
		}
	};
	
	public void setNumColumns(int num)
	{
		numColumns = num;
	}

	public void setupViews(View view)
	{
		View emptyView = view.findViewById(R.id.emptyView);

		{
            if (layoutMode == 0)
            {
                GridView gridView = (GridView) view.findViewById(R.id.listView);
                listView = gridView;
                // numColumns is applied only here. A setNumColumns call after setupViews does not
                // change a grid that is already bound.
                gridView.setNumColumns(numColumns);
            } else
                listView = (AbsListView) view.findViewById(R.id.listView);

            if (listView == null)
            {
                throw new RuntimeException("Your content must have a AbsListView whose id attribute is 'R.id.listView'");
            }

			if (emptyView != null)
				listView.setEmptyView(emptyView);

			listView.setOnItemClickListener(itemClickListener);
			
			// On the first call no adapter is attached. Later calls, after a layout change,
			// reattach the stored adapter to the new view using the static appContext.
			if (initialized)
			{
				setAdapter(appContext, adapter);
			}
			
			handler.post(focusRunnable);
	
			initialized = true;
		}
	}


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Clicks go to onListItemClick, which does nothing here.
			onListItemClick((AbsListView) parent, view, position, id);
		}
	};

    public void setLayoutMode(int layoutMode)
    {
        this.layoutMode = layoutMode;
    }
	
	public static Context 			appContext;
}
