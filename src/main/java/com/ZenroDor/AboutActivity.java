/*
 * Drives a settings screen with five swipeable pages: an alarm setter, three pickers for the clock
 * widget's skin, hands and digits, and a how-to-use page. Picks are written into static fields of
 * ClockyWidgetProvider as 1-based indices, and the widgets are then refreshed; skin and digits
 * picks also rebuild the static merged dial bitmap from the two chosen drawables. Interstitial ads
 * fire when counters reach thresholds read from string resources: a count of screen entries kept
 * in shared preferences, and an in-memory count of page changes and picks. The last shown page is
 * saved under "currTab" and restored on the next entry, and leaving through the save button or
 * back sets MainActivity.backFromSettings before finishing.
 */
package com.ZenroDor;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;
import java.util.Locale;

import util.ScalingHelper;

/**
 * Hosts the pager and the save button; onCreate wires ads, counters and the pager, and onResume
 * pulls the current skin, hands and digits picks into ClockyWidgetProvider and re-highlights any
 * list pages whose views already exist.
 */
public class AboutActivity extends FragmentActivity implements View.OnClickListener{


    /**
     * Unlocked skin count used when preferences hold no "numOfUnlockedSkins" value; the skin page
     * still caps the result at the length of its list.
     */
    public static final int START_UNLOCKED_SKINS = 5;
    /**
     * Unlocked hands count used when preferences hold no "numOfUnlockedHands" value, capped by the
     * hands page at its list length.
     */
    public static final int START_UNLOCKED_HANDS = 5;
    /**
     * Unlocked digits count used when preferences hold no "numOfUnlockedDigits" value, capped by
     * the digits page at its list length.
     */
    public static final int START_UNLOCKED_DIGITS = 5;
    public static final int TOTAL_NUM_OF_SKINS = 10;
    public static final int TOTAL_NUM_OF_HANDS = 10;
    public static final int TOTAL_NUM_OF_DIGITS = 10;

    public boolean prviPut;

    /**
     * Static dial image, blank 415 by 415 ARGB at class load, replaced whenever a skin or digits
     * item is picked by merging the chosen skin and digits drawables; other classes reach it
     * through AboutActivity.mergedDialBitmap.
     */
    public static Bitmap mergedDialBitmap = Bitmap.createBitmap(415, 415, Bitmap.Config.ARGB_8888);

    public static String SHARED_PREFS_NAME;
    /**
     * Opened on prefs in onCreate; the page listener replaces it with a fresh editor before each
     * write.
     */
    SharedPreferences.Editor editor;
    /**
     * Same named preferences file the list pages read their unlocked counts from.
     */
    SharedPreferences prefs;


    /**
     * Number of entries into this screen since the last entry-triggered ad, persisted under
     * "enterSettingsCounter" so it survives between visits.
     */
    int enterSettingsCounter;
    /**
     * Static and never persisted, so it counts page changes and picks across all fragments for as
     * long as the process lives, and restarts at zero in a new process.
     */
    static int settingsTapsCounter = 0;

    /**
     * Filled by the how-to-use page from the activity's resources and used there to size the
     * tutorial image.
     */
    static DisplayMetrics aboutMetrics;

    /**
     * Static so the static nested fragments can size their arrow buttons and tab views from it;
     * set in pixels at the end of onCreate.
     */
    static int screenWidth;
    static int screenHeight;

    SectionsPagerAdapter mSectionsPagerAdapter;
    AppWidgetHost mAppWidgetHost;
    AppWidgetManager mAppWidgetManager;
    ViewPager mViewPager;
    AdView adView;

    /**
     * Static so the static settingsTapped and displayInterstitial can reach it from the fragments;
     * a new instance replaces it on every onCreate, so both methods need onCreate to have run at
     * least once in the process.
     */
    static InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_fragments);

        // Uses MainActivity's preferences name, so the entry counter and the saved tab live in the
        // same file the pages read their unlocked counts from.
        prefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();

        //interkacija s AdMob
        adView = (AdView) this.findViewById(R.id.adView);

        //svi ovisi od korisnikove mašine ima li instaliaran Google Play Services
        int status= GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
        // The banner is requested only when Play services reports SUCCESS; any other status leaves
        // the banner unloaded, while the interstitial below is created either way.
        if(status== ConnectionResult.SUCCESS){
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load the banner ad
            adView.loadAd(adRequest);
        }

        // Prepare the interstitial ad
        interstitial = new InterstitialAd(this);

        // The interstitial's unit id comes from a string resource, so it can change without
        // touching this code.
        interstitial.setAdUnitId(this.getString(R.string.adMobInterstitialNum));


        //first we check how many times setting has been entered prefs
        enterSettingsCounter = prefs.getInt("enterSettingsCounter", 0);
        //now we increment it
        if (Integer.parseInt(this.getString(R.string.fireOnEnterSettings)) > 0) {
            // A threshold of zero or less turns entry-triggered ads off. With a threshold of 3 and
            // a stored count of 2, the pre-increment makes it 3, the test matches, the ad is
            // requested and the count drops to 0; a stored count of 0 becomes 1 and no ad fires.
            if (++enterSettingsCounter == Integer.parseInt(this.getString(R.string.fireOnEnterSettings))) {
                //we reset counter and fire interstitial ad
                displayInterstitial();
                // Resetting after the display call starts a fresh cycle, so the next ad comes
                // after another full threshold of entries.
                enterSettingsCounter = 0;
            }
        }
        //and store it back into prefs
        editor.putInt("enterSettingsCounter", enterSettingsCounter);
        // The count is written back on every entry, including the reset value 0, so the next visit
        // continues from it.
        editor.commit();
        editor.apply();

        // Create the adapter that will return a fragment for each of the primary sections
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The pager asks this adapter for pages lazily, so the fragments below are created after
        // this point as the pager lays out.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        PagerTabStrip tabs = (PagerTabStrip) findViewById(R.id.pager_title_strip);
        tabs.setTabIndicatorColor(getResources().getColor(R.color.tab_indicator_color));
        // Tab titles are sized at 8 points, and titles other than the current one are drawn at
        // half opacity.
        tabs.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
        tabs.setNonPrimaryAlpha(0.5f);
        // Restores the page last shown; with no saved value it opens on page 0, the alarm page.
        final int currTab = prefs.getInt("currTab", 0);
        mViewPager.setCurrentItem(currTab);


        //OVDE trebalo SharedPref.Editor* da sačuvamo zadnji viewpager da bude :*
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Runs on every page switch, whether by swipe, tab tap or an arrow button calling
            // setCurrentItem.
            @Override
            public void onPageSelected(int i) {
                // A fresh editor is taken so the saved index is written independently of the one
                // from onCreate.
                editor = prefs.edit();
                // Saving the index here is what lets the next onCreate reopen on this page.
                editor.putInt("currTab", i);
                editor.commit();
                editor.apply();
                // Each page switch counts toward the tap-triggered interstitial, the same counter
                // item picks add to.
                settingsTapped(getApplicationContext());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The save button is handled by this activity's onClick.
        findViewById(R.id.setAllBtn).setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Pixel sizes of the default display, read by the fragments when they size their layouts.
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    /**
     * Shared tap counter for page switches and item picks. The threshold comes from
     * fireOnSettingsOptionTap; zero or less disables it. With a threshold of 4, the first three
     * calls only raise the counter, the fourth makes it 4, requests the ad and resets it to 0.
     */
    public static void settingsTapped(Context context){
        if (Integer.parseInt(context.getString(R.string.fireOnSettingsOptionTap)) > 0) {
            if (++settingsTapsCounter == Integer.parseInt(context.getString(R.string.fireOnSettingsOptionTap))) {
                //we reset counter and fire interstitial ad
                displayInterstitial();
                settingsTapsCounter = 0;
            }
        }
    }
    /**
     * Shows the interstitial at once if one is already loaded; otherwise starts a load and shows
     * the ad whenever it arrives, so the ad may appear some time after the call.
     */
    public static void displayInterstitial() {
        // If the ad is loaded, show it, else load one and show it once loaded.
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            // The listener is set on each unloaded call and replaces any listener set before, so
            // only one pending show is wired at a time.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Current picks are read from the default shared preferences with 1 as the fallback, the
        // 1-based index of the first item in each list.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ClockyWidgetProvider.curSkin = sharedPref.getInt("currentSkin", 1);
        ClockyWidgetProvider.curHands = sharedPref.getInt("currentHands", 1);
        ClockyWidgetProvider.curDigits = sharedPref.getInt("currentDigits", 1);


        // Each list fragment may not exist yet, or have no view, so a highlight refresh only runs
        // for the ones found with a view. Every page shares the pager's id, so the fragments are
        // found by the tag the pager adds them under: "android:switcher:<pager id>:<position>".
        String pageTag = "android:switcher:" + R.id.pager + ":";
        // Position 1 is the skin page, matching the order getItem creates pages in; the cast holds
        // only while that order stays the same.
        SkinListSectionFragment sk = (SkinListSectionFragment)getSupportFragmentManager().findFragmentByTag(pageTag + 1);
        if(sk!=null && sk.getView()!=null){
            sk.UpdateSelectedSkinList();
        }
        // Position 2 is the hands page.
        HandsListSectionFragment hk = (HandsListSectionFragment)getSupportFragmentManager().findFragmentByTag(pageTag + 2);
        if(hk!=null && hk.getView()!=null){
            hk.UpdateSelectedHandsList();
        }
        // Position 3 is the digits page.
        DigitsListSectionFragment dk = (DigitsListSectionFragment)getSupportFragmentManager().findFragmentByTag(pageTag + 3);
        if(dk!=null && dk.getView()!=null){
            dk.UpdateSelectedDigitsList();
        }
        // The highlight refresh runs before super.onResume, so pages already on screen show the
        // stored picks as the activity comes back.
        super.onResume();
        // The banner view is told to resume along with the activity; it may be null if the layout
        // lookup in onCreate found nothing.
        if (adView != null) adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the activity is not in front.
        if (adView != null) adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources when the activity is destroyed.
        if (adView != null) adView.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setAllBtn){
            // The save-button ad fires only when fireOnSaveChangesClicked reads "YES" in any case;
            // any other value skips it.
            if(this.getString(R.string.fireOnSaveChangesClicked).equalsIgnoreCase("YES")){
                displayInterstitial();
            }
            // The flag is set before finish so it already holds when control returns to
            // MainActivity.
            MainActivity.backFromSettings = true;
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back leaves the same way as the save button, setting the flag and finishing, but never
        // triggers an ad.
        MainActivity.backFromSettings = true;
        finish();
    }


    /**
     * Inner rather than static so getPageTitle can call the activity's getString.
     * FragmentPagerAdapter calls getItem only when no fragment for a position is found under its
     * tag, and keeps each created fragment afterwards.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        int digitsListFragmentId;
        int handsListFragmentId;
        int skinListFragmentId;
        int howToUseFragmentId;

        public SectionsPagerAdapter(FragmentManager fm) {

            super(fm);


        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets a 1-based section number, so position 0 carries 1 and position 4
            // carries 5; a position outside 0 to 4 returns null.
            Bundle args= new Bundle();
            Fragment fragment=null;
            // getItem is called to instantiate the fragment for the given page,
            // with the page number as its argument.
            switch (position) {
                case 0:
                    fragment = new AlarmSectionFragment();
                    args.putInt(AlarmSectionFragment.ARG_SECTION_NUMBER, position+1);
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new SkinListSectionFragment();
                    args.putInt(SkinListSectionFragment.ARG_SECTION_NUMBER, position + 1);
                    fragment.setArguments(args);
                    skinListFragmentId = fragment.getId();
                    break;
                case 2:
                    fragment = new HandsListSectionFragment();
                    args.putInt(HandsListSectionFragment.ARG_SECTION_NUMBER, position+1);
                    fragment.setArguments(args);
                    handsListFragmentId = fragment.getId();
                    break;
                case 3:
                    fragment = new DigitsListSectionFragment();
                    args.putInt(DigitsListSectionFragment.ARG_SECTION_NUMBER, position+1);
                    fragment.setArguments(args);
                    digitsListFragmentId = fragment.getId();
                    break;
                case 4:
                    fragment = new HowToUseSectionFragment();
                    args.putInt(HowToUseSectionFragment.ARG_SECTION_NUMBER, position+1);
                    fragment.setArguments(args);
                    howToUseFragmentId = fragment.getId();
                    break;

            }

            return fragment;
        }

        /**
         * The count of 5 must match the cases in getItem and getPageTitle and the positions looked
         * up in onResume.
         */
        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are uppercased with the default locale, so casing follows the device's
            // language rules.
            Locale l = Locale.getDefault();
            String s = null;
            switch (position) {
                case 0:
                    s = getString(R.string.title_section1).toUpperCase(l);
                    break;
                case 1:
                    s =  getString(R.string.title_section2).toUpperCase(l);
                    break;
                case 2:
                    s = getString(R.string.title_section3).toUpperCase(l);
                    break;
                case 3:
                    s = getString(R.string.title_section4).toUpperCase(l);
                    break;
                case 4:
                    s = getString(R.string.title_section5).toUpperCase(l);
                    break;
            }
            return s;
        }
    }
    /**
     * Fragment for setting an alarm.
     */
    public static class AlarmSectionFragment extends Fragment implements View.OnClickListener{
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Message for the alarm, read from the text field only at the moment the alarm button is
         * pressed.
         */
        String alarmMsg;
        /**
         * Kept as a field so onClick can read the chosen hour and minute after the view is built.
         */
        TimePicker tp;

        public AlarmSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);
            final View strelicaDesna = rootView.findViewById(R.id.alarmRightBtn);
            strelicaDesna.measure(0, 0);  //must call measure!

            // The arrow button is one sixth of the screen wide and full height, pinned to the
            // right edge; a 720 px wide screen gives a 120 px wide button.
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((screenWidth / 6), screenHeight);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            strelicaDesna.setLayoutParams(lp3);

            tp = (TimePicker)rootView.findViewById(R.id.alarmTimePicker);
            // Shows a 24-hour picker preset to the current hour; the minute keeps the picker's own
            // starting value.
            tp.setIs24HourView(true);
            tp.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            rootView.findViewById(R.id.alarmBtn).setOnClickListener(this);
            rootView.findViewById(R.id.alarmRightBtn).setOnClickListener(this);

            return rootView;
        }

        @Override
        public void onClick(View v) {
            // The alarm button sends the alarm request and refreshes the widgets; the right arrow
            // scrolls to page 1, the skin page.
            switch(v.getId()){
                case R.id.alarmBtn:
                    // getView returns the view built in onCreateView, which holds the text field.
                    alarmMsg = ((EditText)getView().findViewById(R.id.alarmEditText)).getText().toString();
                    SetAlarm(tp.getCurrentHour(), tp.getCurrentMinute());
                    ClockyWidgetProvider.updateMyWidgets(getActivity());
                    break;
                case R.id.alarmRightBtn:
                    ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                    mViewPager.setCurrentItem(1, true);
                    break;
                default:
                    break;
            }
        }
        /**
         * Builds an ACTION_SET_ALARM intent with the message, hour and minute, and leaves
         * EXTRA_SKIP_UI false so the receiving clock app shows its own screen. Any exception from
         * starting it, such as no app handling the action, ends in a long toast instead.
         */
        private void SetAlarm(int hour, int minutes){
            try
            {
                Intent i = new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_MESSAGE, alarmMsg)
                        .putExtra(AlarmClock.EXTRA_HOUR, hour)
                        .putExtra(AlarmClock.EXTRA_MINUTES, minutes)
                        .putExtra(AlarmClock.EXTRA_SKIP_UI, false);
                startActivity(i);
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), getString(R.string.set_alarm_error_string), Toast.LENGTH_LONG).show();
            }
        }


    }
    /**
     * Skin picker page. The first numOfUnlockedSkins entries of SkinsListClass.skinsList are
     * clickable and the rest are swapped for a lock layout; a pick stores its 1-based index in
     * ClockyWidgetProvider.curSkin, rebuilds the merged dial bitmap, refreshes the widgets and
     * moves the highlight.
     */
    public static class SkinListSectionFragment extends Fragment implements View.OnClickListener{
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static AnalogClock currClock;

        public static final String ARG_SECTION_NUMBER = "section_number";
        SharedPreferences prefs;
        /**
         * Count of clickable skins, from preferences and capped at the list length; it also bounds
         * the click and highlight loops.
         */
        int numOfUnlockedSkins;
        View rootView;


        public SkinListSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_skin_list, container, false);

            //first find current tab in layout file  and it's appropriate strelica
            final View tabView = rootView.findViewById(R.id.tab2);
            final View strelicaLeva = rootView.findViewById(R.id.skinLeftBtn);
            strelicaLeva.measure(0, 0);  //must call measure!

            //on wide screens the tab takes 3/5 of the width, centered
            if(screenWidth>615) {
                // On a 1080 px wide screen the tab becomes 648 px wide; screens 615 px wide or
                // less keep the size from the layout file.
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((screenWidth * 3) / 5, screenHeight);
                lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
                tabView.setLayoutParams(lp3);
            }


            prefs = getActivity().getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Example: a stored value of 12 with 10 list entries is capped to 10; no stored value
            // gives START_UNLOCKED_SKINS.
            numOfUnlockedSkins = prefs.getInt("numOfUnlockedSkins", START_UNLOCKED_SKINS);
            if(numOfUnlockedSkins>SkinsListClass.skinsList.length)
                numOfUnlockedSkins= SkinsListClass.skinsList.length;

            // Every list entry is visited: unlocked ones get this fragment as their listener,
            // locked ones are replaced.
            for (int i = 0; i < SkinsListClass.skinsList.length; i++) {
                if (i<numOfUnlockedSkins) {
                    rootView.findViewById(SkinsListClass.skinsList[i]).setOnClickListener(this);
                }
                //if skin is locked show padlockview
                else{
                    // The replacement lock layout does not carry the entry's id, so that entry can
                    // no longer be found by it; later lookups therefore only walk unlocked
                    // entries.
                    View lockView = rootView.findViewById(SkinsListClass.skinsList[i]);
                    ViewGroup parent = (ViewGroup) lockView.getParent();
                    int index = parent.indexOfChild(lockView);
                    //moramo makniti zatećeni layout(layout above)
                    parent.removeView(lockView);
                    // Inflating with the parent but without attaching gives the lock layout the
                    // parent's layout params, and adding it at the saved index keeps the entries
                    // in their original order.
                    lockView = inflater.inflate(R.layout.layout_katanac_view, parent, false);
                    //kada smo kreirali lockview moramo vratiti isti index u parent layout- stoga koristimo tehniku- getParent and it's index
                    parent.addView(lockView, index);
                }

            }
            // Both arrow buttons share the item click handler; onClick tells them apart by id.
            rootView.findViewById(R.id.skinLeftBtn).setOnClickListener(this);
            rootView.findViewById(R.id.skinRightBtn).setOnClickListener(this);

            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Left arrow goes to page 0, right arrow to page 2; any other click is an unlocked
            // skin entry.
            if (v.getId() == R.id.skinLeftBtn){
                ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                mViewPager.setCurrentItem(0, true);
            }
            else if (v.getId() == R.id.skinRightBtn){
                ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                mViewPager.setCurrentItem(2, true);
            }
            else {
                // The clicked view's id is matched against the unlocked entries; entry i becomes
                // skin i + 1.
                for (int i = 0; i < numOfUnlockedSkins; i++) {
                    if (SkinsListClass.skinsList[i] == v.getId()) {
                        ClockyWidgetProvider.curSkin = i + 1;
                        // The skin drawable comes from the clicked index, while the digits
                        // drawable is the one for the current digits pick, so the dial keeps the
                        // digits already chosen.
                        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), SkinsListClass.skinsDrawablesList[i]);
                        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), SkinsListClass.digitsDrawablesList[ClockyWidgetProvider.curDigits - 1]);
                        // AlarmReceiver.overlay2 combines the two drawables into the static dial
                        // image.
                        mergedDialBitmap = AlarmReceiver.overlay2(bmp1, bmp2);
                        // Below API 14 the merged image is passed through
                        // AlarmReceiver.scaleDownBitmap with a size of 200.
                        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            AboutActivity.mergedDialBitmap = AlarmReceiver.scaleDownBitmap(AboutActivity.mergedDialBitmap, 200, getActivity().getApplicationContext());
                        }
                    }
                }
                // The widgets are refreshed only after curSkin and the dial image are updated, so
                // they draw the new pick.
                ClockyWidgetProvider.updateMyWidgets(getActivity());
                UpdateSelectedSkinList();

                // A pick counts toward the tap-triggered interstitial.
                settingsTapped(getActivity().getApplicationContext());
            }


        }
        /**
         * Clears the background of every unlocked skin entry, then marks the one at curSkin - 1;
         * curSkin must point at an unlocked entry, since locked ones no longer carry their id.
         */
        public void UpdateSelectedSkinList(){
            for (int i = 0; i < numOfUnlockedSkins; i ++){
                rootView.findViewById(SkinsListClass.skinsList[i]).setBackgroundResource(R.color.transparent_color);
            }
            rootView.findViewById(SkinsListClass.skinsList[ClockyWidgetProvider.curSkin-1]).setBackgroundResource(R.color.selected_skin_color);
        }
    }


    /**
     * Hands picker page, built like the skin page: unlocked entries are clickable, locked ones are
     * swapped for a lock layout, and a pick stores its 1-based index in
     * ClockyWidgetProvider.curHands without rebuilding the dial image.
     */
    public static class HandsListSectionFragment extends Fragment implements View.OnClickListener{
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";
        SharedPreferences prefs;
        int numOfUnlockedHands;
        View rootView;

        public HandsListSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_hands_list, container, false);

            //first find current tab in layout file  and it's appropriate strelica
            final View tabView = rootView.findViewById(R.id.tab3);
            final View strelicaLeva = rootView.findViewById(R.id.handsLeftBtn);
            strelicaLeva.measure(0, 0);  //must call measure!

            //on wide screens the tab takes 3/5 of the width, centered
            if(screenWidth>615) {
                // On wide screens the tab takes three fifths of the width; a 720 px wide screen
                // gives 432 px.
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((screenWidth * 3) / 5, screenHeight);
                lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
                tabView.setLayoutParams(lp3);
            }

            prefs = getActivity().getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Falls back to START_UNLOCKED_HANDS and is capped at the hands list length.
            numOfUnlockedHands = prefs.getInt("numOfUnlockedHands", START_UNLOCKED_HANDS);
            if(numOfUnlockedHands>SkinsListClass.handsList.length)
                numOfUnlockedHands= SkinsListClass.handsList.length;

            for (int i = 0; i < SkinsListClass.handsList.length; i++) {
                if (i<numOfUnlockedHands) {
                    rootView.findViewById(SkinsListClass.handsList[i]).setOnClickListener(this);
                }
                //if skin is locked show padlockview
                else{
                    // The lock layout replaces the entry at the same index and drops its id, so
                    // only unlocked entries are looked up later.
                    View lockView = rootView.findViewById(SkinsListClass.handsList[i]);
                    ViewGroup parent = (ViewGroup) lockView.getParent();
                    int index = parent.indexOfChild(lockView);
                    //moramo makniti zatećeni layout(layout above)
                    parent.removeView(lockView);
                    lockView = inflater.inflate(R.layout.layout_katanac_view, parent, false);
                    //kada smo kreirali lockview moramo vratiti isti index u parent layout- stoga koristimo tehniku- getParent and it's index
                    parent.addView(lockView, index);
                }

            }
            rootView.findViewById(R.id.handsLeftBtn).setOnClickListener(this);
            rootView.findViewById(R.id.handsRightBtn).setOnClickListener(this);

            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Left arrow returns to page 1, the skin page; right arrow moves to page 3, the digits
            // page.
            if (v.getId() == R.id.handsLeftBtn){
                ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                mViewPager.setCurrentItem(1, true);
            }
            else if (v.getId() == R.id.handsRightBtn){
                ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                mViewPager.setCurrentItem(3, true);
            }
            else {
                // Entry i of the unlocked hands becomes hands i + 1; a click that matches nothing
                // leaves curHands as it was.
                for (int i = 0; i < numOfUnlockedHands; i++) {
                    if (SkinsListClass.handsList[i] == v.getId()) {
                        ClockyWidgetProvider.curHands = i + 1;
                    }
                }
                // Refreshes the widgets with the new hands pick, then moves the highlight and
                // counts the tap.
                ClockyWidgetProvider.updateMyWidgets(getActivity());
                UpdateSelectedHandsList();

                settingsTapped(getActivity().getApplicationContext());
            }

        }
        /**
         * Resets all unlocked hands entries to transparent and highlights curHands - 1, which must
         * be an unlocked entry.
         */
        public void UpdateSelectedHandsList(){
            for (int i = 0; i < numOfUnlockedHands; i ++){
                rootView.findViewById(SkinsListClass.handsList[i]).setBackgroundResource(R.color.transparent_color);
            }
            rootView.findViewById(SkinsListClass.handsList[ClockyWidgetProvider.curHands-1]).setBackgroundResource(R.color.selected_skin_color);
        }
    }
    /**
     * Digits picker page, built like the skin page; a pick stores its 1-based index in
     * ClockyWidgetProvider.curDigits and rebuilds the merged dial image with the current skin.
     */
    public static class DigitsListSectionFragment extends Fragment implements View.OnClickListener{
        public static final String ARG_SECTION_NUMBER = "section_number";
        SharedPreferences prefs;
        int numOfUnlockedDigits;
        public static AnalogClock currClock;
        View rootView;

        public DigitsListSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_digits_list, container, false);

            //first find current tab in layout file  and it's appropriate strelica
            final View tabView = rootView.findViewById(R.id.tab4);
            final View strelicaLeva = rootView.findViewById(R.id.digitsLeftBtn);
            strelicaLeva.measure(0, 0);  //must call measure!

            //on wide screens the tab takes 3/5 of the width, centered
            if(screenWidth>615) {
                // On a 1000 px wide screen the centered tab becomes 600 px wide.
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((screenWidth * 3) / 5, screenHeight);
                lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
                tabView.setLayoutParams(lp3);
            }

            prefs = getActivity().getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Falls back to START_UNLOCKED_DIGITS and is capped at the digits list length.
            numOfUnlockedDigits = prefs.getInt("numOfUnlockedDigits", START_UNLOCKED_DIGITS);
            if(numOfUnlockedDigits>SkinsListClass.digitsList.length)
                numOfUnlockedDigits= SkinsListClass.digitsList.length;

            for (int i = 0; i < SkinsListClass.digitsList.length; i++) {
                if (i<numOfUnlockedDigits) {
                    rootView.findViewById(SkinsListClass.digitsList[i]).setOnClickListener(this);
                }
                //if skin is locked show padlockview
                else{
                    // The lock layout takes the entry's place and index but not its id.
                    View lockView = rootView.findViewById(SkinsListClass.digitsList[i]);
                    ViewGroup parent = (ViewGroup) lockView.getParent();
                    int index = parent.indexOfChild(lockView);
                    //moramo makniti zatećeni layout(layout above)
                    parent.removeView(lockView);
                    lockView = inflater.inflate(R.layout.layout_katanac_view, parent, false);
                    //kada smo kreirali lockview moramo vratiti isti index u parent layout- stoga koristimo tehniku- getParent and it's index
                    parent.addView(lockView, index);
                }

            }
            rootView.findViewById(R.id.digitsLeftBtn).setOnClickListener(this);
            rootView.findViewById(R.id.digitsRightBtn).setOnClickListener(this);

            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Left arrow returns to page 2, the hands page; right arrow moves to page 4, the
            // how-to-use page.
            if (v.getId() == R.id.digitsLeftBtn){
                ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                mViewPager.setCurrentItem(2, true);
            }
            else if (v.getId() == R.id.digitsRightBtn){
                ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                mViewPager.setCurrentItem(4, true);
            }
            else {
                for (int i = 0; i < numOfUnlockedDigits; i++) {
                    if (SkinsListClass.digitsList[i] == v.getId()) {
                        // Entry i of the unlocked digits becomes digits i + 1.
                        ClockyWidgetProvider.curDigits = i + 1;

                        // Here the skin drawable follows the current skin pick while the digits
                        // drawable comes from the clicked index, the mirror of the skin page.
                        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), SkinsListClass.skinsDrawablesList[ClockyWidgetProvider.curSkin-1]);
                        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), SkinsListClass.digitsDrawablesList[i]);
                        mergedDialBitmap = AlarmReceiver.overlay2(bmp1, bmp2);
                        // Below API 14 the merged image is scaled down with a size of 200, as on
                        // the skin page.
                        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            AboutActivity.mergedDialBitmap = AlarmReceiver.scaleDownBitmap(AboutActivity.mergedDialBitmap, 200, getActivity().getApplicationContext());
                        }
                    }
                }
                // Widgets are refreshed after the new digits pick and dial image are stored.
                ClockyWidgetProvider.updateMyWidgets(getActivity());
                UpdateSelectedDigitsList();

                settingsTapped(getActivity().getApplicationContext());
            }

        }
        /**
         * Resets all unlocked digits entries to transparent and highlights curDigits - 1, which
         * must be an unlocked entry.
         */
        public void UpdateSelectedDigitsList(){
            for (int i = 0; i < numOfUnlockedDigits; i ++){
                rootView.findViewById(SkinsListClass.digitsList[i]).setBackgroundResource(R.color.transparent_color);
            }
            rootView.findViewById(SkinsListClass.digitsList[ClockyWidgetProvider.curDigits-1]).setBackgroundResource(R.color.selected_skin_color);

        }
    }

    /**
     * Tutorial page: fills three text views from string resources, one of them with the app name
     * in bold red, and sizes the tutorial image to the screen minus a margin.
     */
    public static class HowToUseSectionFragment extends Fragment implements View.OnClickListener{

        SharedPreferences prefs;View rootView;
        public static final String ARG_SECTION_NUMBER = "section_number";

        public HowToUseSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_how_to_use, container, false);

            // HTML fragment with the app name in bold red, rendered only where it passes through
            // Html.fromHtml.
            final String redColorBoldText ="<font color='red'><b>"+getString(R.string.app_name)+"</b></font>";

            ((TextView)rootView.findViewById(R.id.txtTutorial1)).setText(getString(R.string.widget_tutorial_part1));
            // After Html.fromHtml the line separator counts as plain whitespace, so the visible
            // break before the app name comes from the br tag.
            final String message2 = getString(R.string.widget_tutorial_part2) +"<br/> "+redColorBoldText+ System.getProperty("line.separator") + getString(R.string.widget_tutorial_part3);
            ((TextView)rootView.findViewById(R.id.txtTutorial2)).setText(Html.fromHtml(message2));
            ((TextView)rootView.findViewById(R.id.txtTutorial3)).setText(getString(R.string.widget_tutorial_part4)+getString(R.string.widget_tutorial_part5));

            // The tutorial image is sized and decoded below according to screen width.
            ImageView tutorialImage = (ImageView) rootView.findViewById(R.id.imgTutorial);
            // The metrics come from the activity's resources, so widthPixels and density are the
            // current display's values.
            aboutMetrics = getActivity().getResources().getDisplayMetrics();

            //margin in dp subtracted from the screen size for the tutorial image
            int scaleFactor = 20;
            // Passed only to the sampled decoder used on narrow screens.
            int shift = 0;

            // Screens 320 px wide or less use a 10 dp margin and the sampled decoder; wider ones
            // keep the 20 dp margin and ScalingHelper.readImage. A 320 by 480 screen at density
            // 1.0 gets 310 by 470 px.
            if(aboutMetrics.widthPixels <=320) {
                scaleFactor = 10;
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (aboutMetrics.widthPixels - scaleFactor * aboutMetrics.density), (int) (aboutMetrics.heightPixels - scaleFactor * aboutMetrics.density));
                llp.gravity = Gravity.CENTER_HORIZONTAL;
                tutorialImage.setLayoutParams(llp);
                tutorialImage.setImageBitmap(ScalingHelper.decodeSampledBitmapFromRes(getActivity().getApplicationContext(), R.drawable.widget_tutorial, (int) (aboutMetrics.widthPixels - scaleFactor * aboutMetrics.density), (int) (aboutMetrics.heightPixels - scaleFactor * aboutMetrics.density), shift));
            }
            else{
                // A 1080 by 1920 screen at density 3.0 gives (int)(1080 - 20 * 3.0) = 1020 by 1860
                // px, centered horizontally.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)(aboutMetrics.widthPixels-scaleFactor*aboutMetrics.density), (int)(aboutMetrics.heightPixels-scaleFactor*aboutMetrics.density));
                llp.gravity = Gravity.CENTER_HORIZONTAL;
                tutorialImage.setLayoutParams(llp);
                tutorialImage.setImageBitmap(ScalingHelper.readImage(getActivity().getApplicationContext(), R.drawable.widget_tutorial, (int) (aboutMetrics.widthPixels - scaleFactor * aboutMetrics.density), (int) (aboutMetrics.heightPixels - scaleFactor * aboutMetrics.density)));
            }
            return rootView;
        }

        @Override
        public void onClick(View v) {

        }
    }


}
