/*
 * Hosts a swipeable picker of background categories: a TabLayout linked to a ViewPager whose pages
 * are background fragments made by the inner TabsPagerAdapter. onCreateView links the tab bar and
 * pager, adds the tabs and styles them. setupViewPager then sizes the adapter from that tab count
 * and wires selection both ways: swiping moves the indicator and tapping a tab moves the pager.
 * Tab titles come from buildTabTitle, using a typeface loaded from the app's assets. The done
 * button hides this fragment, while onDoneClicked forwards to a separately registered listener.
 */
package com.garlarel.mustacheeditor.pagerlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garlarel.mustacheeditor.R;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;

public class CategoriesFragment extends Fragment implements MaterialTabListener
{
    ImageView doneButton;
    TabLayout tabLayout;
    /**
     * Registered through setOnDoneListener and read only by onDoneClicked.
     */
    OnDoneListener doneListener;
    /**
     * Built in setupViewPager from the tab count at that moment.
     */
    TabsPagerAdapter pagerAdapter;
    /**
     * Refers to this fragment, so the click listener can name it when hiding it.
     */
    private final CategoriesFragment host = this;
    /**
     * Loaded in onCreateView before setupViewPager, so getPageTitle finds it set.
     */
    private Typeface typeface;
    ViewPager viewPager;


    /**
     * Wraps the whole string for stringId in a BoldTypefaceSpan made from typeface, with flags 0,
     * and returns the full range from a builder. For a five-character title the span covers 0 to
     * 5. The string is looked up twice, so both lookups must give the same text.
     */
    public static CharSequence buildTabTitle(Context context, Typeface typeface, int stringId) {
        SpannableString spannableString = new SpannableString(context.getResources().getString(stringId));
        spannableString.setSpan(new BoldTypefaceSpan(typeface), 0, context.getResources().getString(stringId).length(), 0);
        return new SpannableStringBuilder().append(spannableString).subSequence(0, spannableString.length());
    }

    /**
     * Reads akifont10.ttf from the activity's assets; called on each onCreateView.
     */
    public static Typeface loadTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "akifont10.ttf");
    }

    /**
     * Must run after the tabs are added. The page count is read from the tab count here, before
     * setAdapter lets TabLayout rebuild the tabs from the adapter's titles. With nine tabs added,
     * pages 0 to 8 exist.
     */
    private void setupViewPager() {
        this.pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), this.tabLayout.getTabCount());
        this.pagerAdapter.notifyDataSetChanged();
        this.viewPager.setAdapter(this.pagerAdapter);
        // Swipes move the tab indicator; the listener set next makes taps move the pager.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CategoriesFragment.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Must be called before onDoneClicked, which uses the listener without a null check.
     */
    public void setOnDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_categories_mainlay, container, false);
        this.tabLayout = view.findViewById(R.id.tabHost);
        this.typeface = loadTypeface(getActivity());
        this.viewPager = view.findViewById(R.id.pager);
        PreferenceManager.getDefaultSharedPreferences(getContext());
        this.doneButton = view.findViewById(R.id.btn_s_done);
        // Linked before setupViewPager gives the pager an adapter. Once it has one, TabLayout
        // takes its tab titles from TabsPagerAdapter.getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The order of these tabs must match the positions in getItem and getPageTitle, and their
        // number sizes the adapter.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_Trading));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_beach));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_car));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_FarmHouse));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_laxuries));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_architecher));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_city));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_function));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(R.string.txt_street));
        // The indicator and the selected text share the same yellow; unselected text is white.
        this.tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#f1e018"));
        this.tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#f1e018"));
        // Spreads the tabs across the bar's full width.
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides this fragment through the activity's fragment manager. It does not
                // call onDoneClicked, so doneListener hears nothing, and the hidden fragment keeps
                // its view for a later show.
                CategoriesFragment.this.getActivity().getSupportFragmentManager().beginTransaction().hide(CategoriesFragment.this.host).commit();
            }
        });
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // Called last so the tab count above is final when the adapter reads it.
        setupViewPager();
        return view;
    }


    /**
     * Implemented by whoever registers through setOnDoneListener to hear onDoneClicked.
     */
    public interface OnDoneListener {
        void onDone();
    }

    public void onDoneClicked() {
        this.doneListener.onDone();
    }

    /**
     * Built on the child fragment manager, so its pages are nested inside this fragment.
     * FragmentPagerAdapter keeps pages it has created in that manager and calls getItem only for
     * positions it has not created yet.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at construction; tabs added later do not change the page count.
         */
        int tabCount;

        public TabsPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.tabCount = numOfTabs;
        }

        @Override
        public int getCount() {
            return this.tabCount;
        }

        /**
         * Positions past 8 return null, so tabCount must not exceed 9. The order here must match getPageTitle
         * and the tabs built in onCreateView.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AssetBackgroundFragment();
                case 1:
                    return new BeachFragment();
                case 2:
                    return new CarFragment();
                case 3:
                    return new FarmousFragment();
                case 4:
                    return new LuxuriesFragment();
                case 5:
                    return new ArchitectureFragment();
                case 6:
                    return new CityFragment();
                case 7:
                    return new FunctionFragment();
                case 8:
                    return new StreetFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_Trading);
            } else if (position == 1) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_beach);
            } else if (position == 2) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_car);
            } else if (position == 3) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_FarmHouse);
            } else if (position == 4) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_laxuries);
            } else if (position == 5) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_architecher);
            } else if (position == 6) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_city);
            } else if (position == 7) {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_function);
            } else if (position != 8) {
                return "";
            } else {
                return CategoriesFragment.buildTabTitle(CategoriesFragment.this.getContext(), CategoriesFragment.this.typeface, R.string.txt_street);
            }
        }
    }
}
