/*
 * Hosts the two search forms in a swipeable pager with a tab strip. The adapter builds the board
 * form for page 0 and the IC form for page 1. The TabLayout then takes its tabs and their titles
 * from that same adapter.
 */
package ir.belnevio.inmobile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Search screen: the board search form (OneFragment) and the IC search form (TwoFragment) as
 * two tabs.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // getItem builds a new fragment on each call, and FragmentPagerAdapter calls it only for a
        // page whose fragment is not yet in the fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the IC form, which is right only because getCount
                // limits positions to 0 and 1.
                return position == 0 ? new OneFragment() : new TwoFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "بورد" : "آی سی";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
