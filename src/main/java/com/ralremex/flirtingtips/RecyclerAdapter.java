/*
 * Binds a list of User rows to recycler_item views and turns a row tap into an action chosen by
 * the row's label: opening SelectionPage or ReadingPage, sharing, opening the store listing or the
 * developer page, or finishing the activity. When MainActivity's static interstitial is loaded,
 * the tap shows it first and the action waits until the ad closes; otherwise the action runs at
 * once. The list is kept as given, not copied, so later changes to it need a notify call to
 * appear.
 */
package com.ralremex.flirtingtips;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<User> users;
    /**
     * Used for Glide loads and for package and resource lookups; starting activities uses each
     * clicked view's context instead.
     */
    private Context context;

    public RecyclerAdapter(Context context, List<User> users){
        this.users = users;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //Inflating recycler item view
        View view = LayoutInflater.from(viewGroup.getContext())
               .inflate(R.layout.recycler_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Held in a final local so the click listener below reads this row's label and image at
        // tap time.
        final User sampleUser = users.get(i);
        //picking up from the Users list and assigning data to recycle item window
        viewHolder.name.setText(sampleUser.userName);

        Glide.with(context).load(sampleUser.userImg).into(viewHolder.image);

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final String optionChoosen = String.valueOf(sampleUser.userName);
                final int imgChoice = sampleUser.userImg;

                if (MainActivity.mInterstitialAd.isLoaded() && optionChoosen != "Exit"){
                    MainActivity.mInterstitialAd.show();
                    // Replaces the listener set in MainActivity.createInterstitial, so from here
                    // on this one requests the next ad and then runs the saved choice with the
                    // tapped view.
                    MainActivity.mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            MainActivity.mInterstitialAd.loadAd(adRequest);
                            choiceHandler(v, optionChoosen, imgChoice);
                        }
                    });
                } else {
                    choiceHandler(v, optionChoosen, imgChoice);
                }
            }
        });
    }

    //handles all the user selection
    private void choiceHandler(View view, String choosen, int img){
        // switch between the options
        switch (choosen){
            case "Flirting Tips":
                Intent intent = new Intent(view.getContext(), SelectionPage.class);
                intent.putExtra("selection", choosen);
                view.getContext().startActivity(intent);
                break;

            case "Introduction":
            case "Section 1 Tips":
            case "Section 2 Tips":
            case "Section 3 Tips":
            case "Section 4 Tips":
            case "Section 5 Tips":
            case "Section 6 Tips":
            case "Section 7 Tips":
            case "Section 8 Tips":
            case "Section 9 Tips":
            case "Section 10 Tips":
                // Passes the label and drawable id under the "selection" and "image" keys that
                // ReadingPage reads; the section labels are not among MainActivity's six names.
                Intent readingIntent = new Intent(view.getContext(),ReadingPage.class);
                readingIntent.putExtra("selection", choosen);
                readingIntent.putExtra("image", img);
                view.getContext().startActivity(readingIntent);
                break;

            case "Share App":
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "Get flirting pro tips with this app: " + "via http://play.google.com/store/apps/details?id=" + context.getPackageName());
                view.getContext().startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;

            case "Rate App":
                // The market: scheme opens the store app; when no app handles it,
                // ActivityNotFoundException falls back to the same listing over the web.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;

            case "More Apps":
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                // The developer id comes from the developer_id string resource through
                // getDeveloper.
                moreAppsIntent.setData (Uri.parse ("https://play.google.com/store/apps/dev?id=" + getDeveloper (context)));
                view.getContext().startActivity(moreAppsIntent);
                break;

            // Requires the row view's context to be an Activity, since it is cast before finish is
            // called.
            case "Exit":
                ((Activity) view.getContext()).finish();
                break;
            // Labels matching no case do nothing.
            default:
                break;
        }
    }

    //getting developer id from strings
    private static String getDeveloper(Context context)
    {
        return  context.getResources ().getString (R.string.developer_id);
    }

    @Override
    public int getItemCount() {
        // return the count of items in that list
        return users.size();
    }
}
