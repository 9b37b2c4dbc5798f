/*
 * Builds the screen that lists the ten tip sections. onCreate sets up the toolbar, titled from the
 * intent's "selection" extra, and then ListData fills a vertical RecyclerView with ten User rows.
 * Each row is labelled "Section n Tips", all share one drawable, and the rows go to
 * RecyclerAdapter.
 */
package com.ralremex.flirtingtips;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ten tip sections; RecyclerAdapter.choiceHandler opens each one in ReadingPage.
 */
public class SelectionPage extends AppCompatActivity {

    Toolbar mToolbar;

    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_page);

        mToolbar = findViewById(R.id.toolbar_selection_id);
        setSupportActionBar(mToolbar);
        // The bar is non-null only because setSupportActionBar ran just before; an intent without
        // the "selection" extra gives a null title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("selection"));

        ListData();
    }

    private void ListData(){
        mRecyclerView = findViewById(R.id.recyclerview_selection_id);
        List<User> users = new ArrayList<>();

        // The labels are the switch keys in RecyclerAdapter.choiceHandler.
        for (int i = 1; i <= 10; i++){
            User user = new User();
            user.userName = "Section " + i + " Tips";
            user.userImg = R.drawable.flirting_tips;

            users.add(user);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter changes won't alter its own size; the ten rows are never
        // changed after this.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(new RecyclerAdapter(getBaseContext(), users));
    }
}
