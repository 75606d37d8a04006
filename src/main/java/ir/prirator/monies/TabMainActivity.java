/*
 * Hosts a swipe view with tabs over two pages, a menu page and an account page. onCreate inflates
 * the layout and fills the ViewPager through setupViewPager with a TitledPagerAdapter. It then
 * links the TabLayout to the pager: tab titles come from the adapter, and selecting a tab moves
 * the pager to that page. SectionsPagerAdapter and PlaceholderFragment describe a three-page
 * variant whose third page shows a section number.
 */
package ir.prirator.monies;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatra.etisalat.menu.MyAccountFragment;

import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends FragmentActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Returns a tab listener whose onTabSelected sets the pager page from the tab it receives;
     * onTabUnselected and onTabReselected do nothing.
     */
    private TabLayout.OnTabSelectedListener createTabSelectedListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's index is used directly as the page index, so tabs and adapter entries
                // must be in the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);

        // R.id.container is the id MenuFragment looks up through its activity, so this is the
        // pager that MenuFragment's item 6 moves.
        mViewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // already be set, which setupViewPager does just before.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setOnTabSelectedListener(createTabSelectedListener(mViewPager));

    }
    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes the page order: index 0 is the menu and index 1 is
        // the account page that MenuFragment's item 6 switches to.
        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MenuFragment()     , "Main Menu");
        adapter.addFragment(new MyAccountFragment(), "Account Management");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        createTabSelectedListener(viewPager);
    }

    /**
     * Keeps fragments and titles in two parallel lists that only addFragment fills, so index i in
     * each list belongs to the same page.
     */
    class TitledPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TitledPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one. A position outside 0 to
            // getCount() minus 1 throws from the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count equals the number of addFragment calls, here 2.
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; any other id goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        // The fragment argument representing the section number for a fragment.
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The framework needs an empty public constructor to re-create the fragment; the section
         * number then comes back from the saved arguments.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tab_main, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Reads the number newInstance stored, so the fragment must be built through
            // newInstance for getArguments to hold it.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * A pager adapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called to instantiate the fragment for the given page.
            switch(position)
            {
                // A new fragment is built on each call. FragmentPagerAdapter calls getItem only
                // when no fragment exists yet for that position.
                case 0: return new MenuFragment();

                case 1: return new MyAccountFragment();

                // Position 2 gives section number 3, while getPageTitle labels that page "SECTION
                // 2".
                default: return PlaceholderFragment.newInstance(position + 1);
            }
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Main Menu";
                case 1:
                    return "Account Management";
                case 2:
                    return "SECTION 2";
            }
            // Positions above 2 have no title and get null.
            return null;
        }
    }
}
