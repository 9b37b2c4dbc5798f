/*
 * Shows the app's home screen: a toolbar, a banner ad and a list of six menu rows built from two
 * parallel arrays and handed to RecyclerAdapter. It also owns one interstitial ad kept in a static
 * field, so RecyclerAdapter's click handler can show that ad and swap its listener. onCreate must
 * run createInterstitial before showInterstitial, since both static helpers dereference
 * mInterstitialAd. The first show call finds the fresh ad unloaded, so it starts the first load
 * instead of showing anything.
 */
package com.ralremex.flirtingtips;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity {

    Toolbar mToolbar;

    RecyclerView mRecyclerView;

    private AdView mAdView;

    /**
     * Shared with RecyclerAdapter, which reads it and replaces its listener; set to null by a
     * finishing onDestroy until the next onCreate creates a new one.
     */
    public static InterstitialAd mInterstitialAd;

    String[] name= {"Introduction", "Flirting Tips", "Share App", "Rate App", "More Apps", "Exit"} ;
    /**
     * Must line up with name index for index: entry i becomes one list row, e.g. i = 1 pairs
     * "Flirting Tips" with the flirting_tips drawable.
     */
    int[] image = {R.drawable.introduction, R.drawable.flirting_tips, R.drawable.shareapp, R.drawable.rateapp, R.drawable.moreapps, R.drawable.exitapp};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar_main_id);

        setSupportActionBar(mToolbar);

        // Initialises the ads SDK with the app id string resource before the banner and
        // interstitial requests below.
        MobileAds.initialize(this,getResources().getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        createInterstitial();
        showInterstitial();
        ListData();
    }

    private void ListData(){
        mRecyclerView = findViewById(R.id.recyclerview_main_id);
        List<User> users = new ArrayList<>();

        // The loop runs over name.length, so image needs at least as many entries as name.
        for (int i = 0; i <name.length;i++){
            User user = new User();
            user.userName = name[i];
            user.userImg = image[i];

            users.add(user);
        }

        //adding the adapter to the recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        // The base context is used for the adapter's Glide loads, while its click handling starts
        // activities from each row view's own context.
        mRecyclerView.setAdapter(new RecyclerAdapter(getBaseContext(), users));

    }

    public void createInterstitial(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {

            }

            // Requests the next ad after each close, so a loaded one can be ready for the next
            // showInterstitial or list click; RecyclerAdapter replaces this listener once it shows
            // the ad.
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadInterstitial();
            }
        });
    }

    public static void loadInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static void showInterstitial(){
        // An ad that is not ready is not waited for: a load is requested and this call shows
        // nothing.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy(){
        // The static ad and its listener hold this activity: let them go once it is finished. A
        // new MainActivity creates the next ad. Any other destroy (a configuration change) keeps
        // them, since a screen above may still use the ad, until the next onCreate replaces it.
        if (isFinishing()){
            mInterstitialAd = null;
        }
        super.onDestroy();
    }
}
