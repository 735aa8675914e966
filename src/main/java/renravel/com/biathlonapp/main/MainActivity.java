/*
 * Hosts a navigation drawer whose entries choose the fragment, or in one case the activity, shown
 * in content_frame. On a first launch it shows MainLoadingFragment and starts InitDbService with a
 * weak reference to itself. dbInitFinished then swaps in drawer entry 0. A fragment chosen in the
 * drawer is only recorded by DrawerItemClickListener and is applied by CustomDrawerListener once
 * the drawer has finished closing. onCreate also starts GCM registration when no id is stored,
 * initializes Universal Image Loader, and loads a banner ad that stays hidden until it arrives.
 * Leaving the app takes two back presses within two seconds.
 */
package renravel.com.biathlonapp.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renravel.qlib.mainer.NavigationListAdapter;
import com.renravel.qlib.mainer.NavigationListItem;
import com.renravel.qlib.nice.DialogRatingSuggestion;
import com.renravel.qlib.sys.Mem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.database.InitDbService;
import renravel.com.biathlonapp.gcm.ServiceGcmRegistration;
import renravel.com.biathlonapp.timezone.FragmentTimezone;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so InitDbService can be handed the activity, and weak so that reference does not keep
     * a destroyed activity in memory.
     */
    private static WeakReference<MainActivity> wrActivity = null;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private List<NavigationListItem> mDrawerTitles;
    private ListView mListView;
    private Toolbar mToolbar;
    private LinearLayout mListViewLl;
    private Spinner spinner;
    private AdView adView;
    private Bundle savedInstanceState;

    private static final String DEFAULT_FRAGMENT = "renravel.com.biathlonapp.main.StartFragment";
    private static final String MAIN_LOADING_FRAGMENT = "renravel.com.biathlonapp.main.MainLoadingFragment";
    /**
     * Every replace in this class uses this one tag, so findFragmentByTag(TAG_FRAGMENT) always
     * returns whichever page is currently in content_frame.
     */
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT_SELECTED";

    /**
     * Time in milliseconds of the last back press that showed the hint toast. It starts at 0, so 0
     * + 2000 is far below the current time and the first press only shows the toast.
     */
    private static long back_pressed;

    /**
     * selectedTab and mSelectedFragment hold a fragment pick made in the drawer until
     * onDrawerClosed applies it, and they are reset there.
     */
    private boolean selectedTab=false;
    int mSelectedFragment=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        FragmentTimezone.storeUtcOffsetIfUnset(this);
        super.onCreate(savedInstanceState);
        // Kept as a field, which nothing reads.
        this.savedInstanceState=savedInstanceState;

        setContentView(R.layout.activity_main);

        wrActivity = new WeakReference<>(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerTitles = new ArrayList<>();

        // List order fixes the drawer positions. Position 0 is what dbInitFinished shows, so the
        // home entry must stay first.
        mDrawerTitles.add(new NavigationListItem("renravel.com.biathlonapp.main.StartFragment", R.drawable.ic_navi_home, R.string.navi_home));
        mDrawerTitles.add(new NavigationListItem("renravel.com.biathlonapp.event.FragmentEventList", R.drawable.ic_navi_schedule, R.string.navi_schedule));
        mDrawerTitles.add(new NavigationListItem("renravel.com.biathlonapp.stats.FragmentStatsTabsM", R.drawable.ic_navi_standings_men, R.string.navi_standing_men));
        mDrawerTitles.add(new NavigationListItem("renravel.com.biathlonapp.stats.FragmentStatsTabsF", R.drawable.ic_navi_standings_women, R.string.navi_standing_women));
        mDrawerTitles.add(new NavigationListItem("renravel.com.biathlonapp.twitter.FragmentTwitterList", R.drawable.ic_navi_news, R.string.navi_news));
        mDrawerTitles.add(new NavigationListItem("renravel.com.biathlonapp.timezone.FragmentTimezone", R.drawable.ic_navi_timezone, R.string.navi_timezone));

        mListViewLl = (LinearLayout) findViewById(R.id.left_drawer_ll);
        mListView = (ListView) findViewById(R.id.left_drawer);
        mListView.setAdapter(new NavigationListAdapter(this, mDrawerTitles));
        mListView.setOnItemClickListener(new DrawerItemClickListener());

        mActionBarDrawerToggle = new CustomDrawerListener(this, mDrawerLayout,
                mToolbar, R.string.app_name, R.string.app_name);

        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Called again in onPostCreate, after restored drawer state is known, so the toggle icon
        // matches whether the drawer is open.
        mActionBarDrawerToggle.syncState();

        // GCM start
        String gcmId = Mem.getStoredVariable(this, "name_gcm", "no");
        // "no" is the default returned when nothing is stored under "name_gcm", so registration
        // starts only while no id has been saved.
        if (gcmId.equalsIgnoreCase("no"))
            new ServiceGcmRegistration(getApplicationContext()).execute();
        else
            Log.d("GCM", gcmId);
        // GCM end



        // Universal Image Loader
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Must run before any view calls displayImage, because Universal Image Loader refuses to
        // display until it has been initialized; CardMyCountry and DialogChangeMy depend on this.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // database init; a recreated activity keeps the page it restored, unless that was still
        // the loading page
        if (savedInstanceState == null || getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) instanceof MainLoadingFragment)
            initDbFragment();

        // ads, shown only once loaded
        adView = (AdView) this.findViewById(R.id.adMob);
        // The banner takes no space until onAdLoaded makes it visible, so a failed or slow ad
        // leaves no empty strip.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);


    }



    /**
     * Replaces the loading page with drawer entry 0. Because it goes through selectItem, this also
     * advances the rating counter.
     */
    public void dbInitFinished(){
        selectItem(0);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Resolves the theme's actionBarSize attribute in pixels and returns -1 when no value is
     * found. The TypedArray is recycled before returning.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrActionBarSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrActionBarSize, -1);
        a.recycle();
        return actionBarSize;
    }

    /**
     * Height of the activity's content view in pixels, which is 0 until the first layout pass has
     * run.
     */
    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }


    /**
     * Shows any fragment by its class name under the shared tag. commitAllowingStateLoss lets this
     * run even after state has been saved, but such a change can be lost if the activity is later
     * restored.
     */
    public void replaceFragmentBy(String fragment) {

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, Fragment.instantiate(this, fragment), TAG_FRAGMENT);
        tx.commitAllowingStateLoss();
    }


    private void selectItem(int position) {

        // Highlights the chosen drawer row and hides the toolbar spinner, which fragments reach
        // through getSpinner, so the new page starts without it.
        mListView.setItemChecked(position, true);

        getSpinner().setVisibility(View.GONE);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, Fragment.instantiate(this, mDrawerTitles.get(position).getClassFragmentName()), TAG_FRAGMENT);
        tx.commitAllowingStateLoss();


        int rated = Mem.getStoredVariable(this, "rated", 0);
        // The counter defaults to 1. Traced through: the first call reads 1 and stores 2, the
        // sixth call reads 6 and shows the dialog, and the next showing is on the twelfth call,
        // unless "rated" has become non-zero.
        int selected = Mem.getStoredVariable(this, "selected", 1);

        // suggest rating every sixth selection until the app is rated
        if (rated == 0 && (selected % 6 == 0)) {
            DialogRatingSuggestion dia = new DialogRatingSuggestion(this, "https://play.google.com/store/apps/details?id=renravel.com.biathlonapp", R.mipmap.ic_launcher);
            dia.show();

        }
        Mem.setStoredVariable(this, "selected", (selected + 1));
    }

    /**
     * Puts the loading page up first, so content_frame is never empty while InitDbService runs,
     * and then starts the service with the shared weak reference.
     */
    private void initDbFragment(){
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, Fragment.instantiate(this, MAIN_LOADING_FRAGMENT), TAG_FRAGMENT);
            tx.commitAllowingStateLoss();

            InitDbService ids = new InitDbService(wrActivity);
            ids.execute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarDrawerToggle.syncState();
    }


    /**
     * Treats the entry's class name as an Activity class. If the name cannot be resolved, the
     * stack trace is printed and nothing is launched.
     */
    public void openNewActivity(int position) {
        Class<?> activityClass;
        String stringClassname = mDrawerTitles.get(position).getClassFragmentName();
        activityClass = null;

        if (stringClassname != null) {
            try {
                activityClass = Class.forName(stringClassname);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it and neither starts nor checks the exit
        // timer.
        if (mDrawerLayout.isDrawerOpen(mListViewLl)) {
            mDrawerLayout.closeDrawer(mListViewLl);
        } else {

            // Example: a press at time t shows the toast and stores t, and a second press before t
            // + 2000 ms finishes the activity. Any later press just shows the toast again and
            // restarts the window.
            if (back_pressed + 2000 > System.currentTimeMillis())
                super.onBackPressed();
            else {
                Toast.makeText(getBaseContext(), R.string.once_again, Toast.LENGTH_SHORT).show();
                back_pressed = System.currentTimeMillis();
            }
        }
    }



    /**
     * Applies a pending drawer pick only after the close animation ends, so the fragment swap does
     * not run during the slide. It calls syncState on open and on close to keep the toolbar icon
     * in step.
     */
    private class CustomDrawerListener extends ActionBarDrawerToggle {


        private CustomDrawerListener(Activity activity, DrawerLayout drawerLayout,
                                     Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {

            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            syncState();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if(selectedTab)
                selectItem(mSelectedFragment);
            // Cleared on every close, so closing the drawer without picking anything does not
            // reload the last chosen page.
            selectedTab=false;
            syncState();
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Activity entries close the drawer and launch at once. Fragment entries are only
            // stored here, and onDrawerClosed performs the replace.
            if (mDrawerTitles.get(position).isForAactivity()) {
                mDrawerLayout.closeDrawer(mListViewLl);
                openNewActivity(position);
            }
            else {
                mSelectedFragment=position;
                selectedTab=true;
                mDrawerLayout.closeDrawer(mListViewLl);
            }
        }
    }

}
