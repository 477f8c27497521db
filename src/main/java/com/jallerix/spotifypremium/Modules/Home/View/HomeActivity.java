/*
 * Hosts the main screen. onCreate wires the header buttons to other screens or a dialog, sets up
 * configuration and the music and YouTube services, and places three tab fragments (playlist,
 * search, tops) in one container. Tab taps go through setSelectedTab, which calls changeTab only
 * when the tab differs. changeTab shows one fragment's rootView, hides the other two, marks which
 * one is current and recolors the tab labels. Interstitial ads load only when the full version has
 * not been purchased, and a new one is requested each time an ad closes.
 */
package com.jallerix.spotifypremium.Modules.Home.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jallerix.coreaar.Ads.PubliJallerix;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Converter.View.ConvertPlaylistActivity;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.HomePlaylistFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.View.HomeSearchFragment;
import com.jallerix.spotifypremium.Modules.Home_Tops.View.HomeTopsFragment;
import com.jallerix.spotifypremium.Modules.MoreApps.View.MoreAppsActivity;
import com.jallerix.spotifypremium.Modules.Settings.View.SettingsActivity;
import com.jallerix.spotifypremium.Modules.User.View.UserActivity;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.YoutubeService;
import com.jallerix.spotifypremium.Utils.Utils;

public class HomeActivity extends BaseAdActivity {

    //AdRequest
    InterstitialAd interstitialAd;

    //UI
    JalleRixIconTextView settingsButton;
    JalleRixIconTextView userButton;
    JalleRixIconTextView moreAppsButton;
    JalleRixIconTextView convertButton;

    /**
     * Each tab has a label, an icon and a clickable LinearLayout. changeTab colors the label and
     * icon white for the selected tab and black for the others. onCreate attaches the click
     * listener to the LinearLayout, not to the label.
     */
    TextView playlistButton;
    JalleRixIconTextView playlistIcon;
    LinearLayout ll_playlistIndicator;

    TextView searchButton;
    JalleRixIconTextView searchIcon;
    LinearLayout ll_searchIndicator;

    TextView topsButton;
    JalleRixIconTextView topsIcon;
    LinearLayout ll_topsIndicator;

    //Fragments
    private HomePlaylistFragment playlistFragment;
    private HomeSearchFragment searchFragment;
    private HomeTopsFragment topsFragment;

    //Tabs
    public enum SelectedTab{ playlist,search,tops}

    /**
     * Starts as null, so the first tap on any tab passes the check in setSelectedTab and runs
     * changeTab. This includes the search tab, even though onCreate already marked the search
     * fragment current.
     */
    public SelectedTab selectedTab;

    /**
     * OAuth scope URLs for YouTube read-only and full account access, handed to
     * YoutubeService.initialize in onCreate.
     */
    public String SCOPES[] = { "https://www.googleapis.com/auth/youtube.readonly", "https://www.googleapis.com/auth/youtube"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //Initializing config manager
        ConfigManager.initialize();

        //Initializing the core
        ServiceType.shared.getMusicService(ServiceType.spotify);

        //Visual components
        YoutubeService.initialize(this.getApplicationContext(), SCOPES);
        // These lookups assume activity_home contains each id. findViewById returns null for a
        // missing id, and the later setOnClickListener or setTextColor call on that field would
        // then throw a NullPointerException.
        ll_playlistIndicator = (LinearLayout)findViewById(R.id.ll_playlistIndicator);
        ll_searchIndicator = (LinearLayout)findViewById(R.id.ll_searchIndicator);
        ll_topsIndicator = (LinearLayout)findViewById(R.id.ll_topsIndicator);
        playlistButton = (TextView)findViewById(R.id.playlistIndicatorButton);
        playlistIcon = (JalleRixIconTextView)findViewById(R.id.playlistIndicatorIcon);
        searchButton = (TextView)findViewById(R.id.searchIndicatorButton);
        searchIcon = (JalleRixIconTextView)findViewById(R.id.searchIndicatorIcon);
        topsButton = (TextView)findViewById(R.id.topsIndicatorButton);
        topsIcon = (JalleRixIconTextView)findViewById(R.id.topsIndicatorIcon);
        convertButton = (JalleRixIconTextView)findViewById(R.id.convertButton);

        moreAppsButton = (JalleRixIconTextView)findViewById(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, MoreAppsActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });

        settingsButton = (JalleRixIconTextView) findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });

        userButton = (JalleRixIconTextView)findViewById(R.id.userButton);
        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the user screen as a dialog fragment under the tag USER_DIALOG, through
                // the support fragment manager, instead of starting a new activity.
                UserActivity.newInstance().show(getSupportFragmentManager(), "USER_DIALOG");
            }
        });

        checkFreeConversion();

        //Fragments
        playlistFragment = new HomePlaylistFragment();
        // New instances are created on every onCreate, so after recreation the fields point to
        // these and not to the ones the fragment manager restored.
        searchFragment = new HomeSearchFragment();
        topsFragment = new HomeTopsFragment();

        // A recreated activity gets the old three back from the fragment manager; they are removed
        // so that only the new ones below lie in the container.
        for (Fragment restored : getSupportFragmentManager().getFragments()){
            if (restored instanceof HomePlaylistFragment || restored instanceof HomeSearchFragment || restored instanceof HomeTopsFragment){
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
        }

        // commit() is asynchronous, so none of the three fragments is attached when onCreate
        // returns. They are queued in the order tops, playlist, search.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frContainer, topsFragment, "playlistFragment").commit();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.frContainer, playlistFragment, "playlistFragment").commit();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.frContainer, searchFragment, "playlistFragment").commit();

        // Marks search as the current fragment at start without going through changeTab. No
        // visibility or color change is made here, and selectedTab stays null.
        searchFragment.setCurrentFragment(true);

        //Tabs
        ll_playlistIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistButtonAction();
            }
        });

        ll_searchIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchButtonAction();
            }
        });

        ll_topsIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topsButtonAction();
            }
        });

        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ConvertPlaylistActivity.class);
                startActivity(intent);
            }
        });

        //Ads
        initializeInterstitial();

        //Pubapps
        openPubliJallerix();
    }

    /**
     * Public entry point other code can call on this activity to start the no-ads purchase, which
     * the inherited buyNoAds carries out.
     */
    public void startBuyNoAds(){
        buyNoAds();
    }

    /**
     * Writes true only when the key is absent, so a value already stored, true or false, is kept
     * on later launches. apply() writes to disk asynchronously.
     */
    private void checkFreeConversion(){
        //If key is not present on shared preferences then put it
        if(SharedSharedPreferences.shared.contains(ConfigManager.preferences_free_conversion_available_key) == false){
            SharedSharedPreferences.shared.edit().putBoolean(ConfigManager.preferences_free_conversion_available_key, true).apply();
        }
    }

    //PubliJallerix
    private void openPubliJallerix(){
        // The popup interstitial opens only while the full version is not purchased, and this
        // check runs once per onCreate.
        if (PurchaseManager.shared.isFullVersionPurchased() == false){
            PubliJallerix publi = new PubliJallerix(this);
            publi.openPopupInterstitial(this);
        }
    }

    //region ADS
    private void initializeInterstitial(){
        // The listener keeps the ad cycle going: after a shown ad closes, onAdClosed requests the
        // next one, so a later launchInterstitial can find it already loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adMob_interstitial_id));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestAd();
            }
        });
        // The first load is requested only for users without the full version. For them, further
        // loads then come from onAdClosed.
        if (PurchaseManager.shared.isFullVersionPurchased() == false){
            requestAd();
        }
    }

    /**
     * Each call builds a new request and starts a load on the single interstitialAd instance.
     */
    private void requestAd(){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * If no ad has finished loading, nothing is shown this time. The request started instead lets
     * a later call show an ad.
     */
    private void launchInterstitial(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            requestAd();
        }
    }

    //endregion

    //region LIFE CYCLE
    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden whenever the activity becomes visible again, for example
        // on return from settings or the converter.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    //endregion

    //region ACTIONS
    public void playlistButtonAction(){
        setSelectedTab(SelectedTab.playlist);
    }

    public void searchButtonAction(){
        setSelectedTab(SelectedTab.search);
    }

    public void topsButtonAction(){
        setSelectedTab(SelectedTab.tops);
    }

    /**
     * Ignores a tap on the tab that is already selected. Example: with selectedTab at search,
     * searchButtonAction does nothing, while topsButtonAction sets tops and runs changeTab. st
     * must not be null: once a tab is selected, null would pass the check, and the switch in
     * changeTab then throws a NullPointerException.
     */
    public void setSelectedTab(SelectedTab st){
        if (st != selectedTab){
            selectedTab = st;
            changeTab();
        }
    }

    //endregion

    //region CHANGE TAB
    public void changeTab(){
        // Both the window's soft-input state and Utils.hideKeyboard are applied, so the keyboard
        // is hidden on every tab switch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Utils.hideKeyboard(this);

        // Each case applies the same steps to all three tabs. The selected fragment's rootView
        // becomes VISIBLE, it is marked current, and its icon and label turn white. The other two
        // become GONE, are marked not current and turn black. Only visibility changes, so no
        // fragment is removed or recreated on a switch.
        switch (selectedTab){
            case playlist:
                playlistFragment.rootView.setVisibility(View.VISIBLE);
                playlistFragment.setCurrentFragment(true);
                playlistIcon.setTextColor(getResources().getColor(R.color.white));
                playlistButton.setTextColor(getResources().getColor(R.color.white));

                searchFragment.rootView.setVisibility(View.GONE);
                searchFragment.setCurrentFragment(false);
                searchIcon.setTextColor(getResources().getColor(R.color.black));
                searchButton.setTextColor(getResources().getColor(R.color.black));

                topsFragment.rootView.setVisibility(View.GONE);
                topsFragment.setCurrentFragment(false);
                topsIcon.setTextColor(getResources().getColor(R.color.black));
                topsButton.setTextColor(getResources().getColor(R.color.black));

                break;
            case search:
                //Visibility
                searchFragment.rootView.setVisibility(View.VISIBLE);
                searchFragment.setCurrentFragment(true);
                searchIcon.setTextColor(getResources().getColor(R.color.white));
                searchButton.setTextColor(getResources().getColor(R.color.white));

                playlistFragment.rootView.setVisibility(View.GONE);
                playlistFragment.setCurrentFragment(false);
                playlistIcon.setTextColor(getResources().getColor(R.color.black));
                playlistButton.setTextColor(getResources().getColor(R.color.black));

                topsFragment.rootView.setVisibility(View.GONE);
                topsFragment.setCurrentFragment(false);
                topsIcon.setTextColor(getResources().getColor(R.color.black));
                topsButton.setTextColor(getResources().getColor(R.color.black));
                break;
            case tops:
                //Visibility
                topsFragment.rootView.setVisibility(View.VISIBLE);
                topsFragment.setCurrentFragment(true);
                topsIcon.setTextColor(getResources().getColor(R.color.white));
                topsButton.setTextColor(getResources().getColor(R.color.white));

                playlistFragment.rootView.setVisibility(View.GONE);
                playlistFragment.setCurrentFragment(false);
                playlistIcon.setTextColor(getResources().getColor(R.color.black));
                playlistButton.setTextColor(getResources().getColor(R.color.black));

                searchFragment.rootView.setVisibility(View.GONE);
                searchFragment.setCurrentFragment(false);
                searchIcon.setTextColor(getResources().getColor(R.color.black));
                searchButton.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }
    //endregion

    public HomePlaylistFragment getPlaylistFragment(){ return playlistFragment; }

    /**
     * Like the playlist getter above, these return the instances created in the latest onCreate,
     * not any the fragment manager restored.
     */
    public HomeSearchFragment getSearchFragment(){ return searchFragment; }

    public HomeTopsFragment getTopsFragment(){ return topsFragment; }
}
