/*
 * Displays one reading screen chosen by the "selection" and "image" extras its launcher puts in
 * the Intent. The label becomes the toolbar title, the drawable id is loaded into the header image
 * with Glide, and the matching body text comes from a Descriptions instance. A banner ad is
 * requested at start. The toolbar's up arrow returns to the parent activity declared for this
 * screen, bringing an existing instance forward rather than starting a fresh copy.
 */
package com.ralremex.flirtingtips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ReadingPage extends AppCompatActivity {

    Toolbar mToolbar;
    ImageView mImageView;
    TextView readingTV;
    private AdView mAdView;

    /**
     * Source of every body text; created in onCreate before WhatToRead reads from it.
     */
    private Descriptions desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_page);

        desc = new Descriptions();
        mToolbar = findViewById(R.id.toolbar_reading_id);
        setSupportActionBar(mToolbar);
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mImageView = findViewById(R.id.img_reading_tv_id);
        readingTV = findViewById(R.id.tv_reading_id);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is chosen, so the title, image and text stay as the layout
        // defines them.
        if (bundle != null){
            String choosen = bundle.getString("selection");
            int img = bundle.getInt("image");

            WhatToRead(choosen, img);
        }
    }

    /**
     * Each label maps to one text method, e.g. "Section 3 Tips" sets that title, loads img and
     * shows desc.getSection3(); a label that matches no case changes nothing. Labels must equal
     * the strings RecyclerAdapter sends exactly, including case and spaces.
     */
    private void WhatToRead(String choosen, int img){
        // switch between the options
        switch (choosen){
            case "Introduction":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getIntro());
                break;
            case "Section 1 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection1());
                break;
            case "Section 2 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection2());
                break;
            case "Section 3 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection3());
                break;
            case "Section 4 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection4());
                break;
            case "Section 5 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection5());
                break;
            case "Section 6 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection6());
                break;
            case "Section 7 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection7());
                break;
            case "Section 8 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection8());
                break;
            case "Section 9 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection9());
                break;
            case "Section 10 Tips":
                getSupportActionBar().setTitle(choosen);
                Glide.with(getBaseContext()).load(img).into(mImageView);
                readingTV.setText(desc.getSection10());
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            // NavUtils builds the intent from the parent activity declared in the manifest;
            // REORDER_TO_FRONT brings an existing instance of it forward instead of stacking a new
            // one, and finish then removes this page.
            Intent upIntent = NavUtils.getParentActivityIntent(ReadingPage.this);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(upIntent);
            finish();
            return true;
        }
        // Any other menu item keeps the default handling.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }
}
