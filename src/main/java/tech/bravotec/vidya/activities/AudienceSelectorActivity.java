/*
 * Lets the user pick post audiences from a list passed in as JSON, and publishes the chosen titles
 * when Done or Back is pressed. The "audiences" intent extra is decoded by Gson into an array that
 * fills a multi-select adapter. saveSavedState reads the adapter's selection and shortens some
 * titles. It then stores the list in the WritePostViewModel and posts an
 * AfterAudienceSelectedEvent on the default EventBus.
 */
package tech.bravotec.vidya.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.MultiAudiencedapter;
import tech.bravotec.vidya.events.AfterAudienceSelectedEvent;
import tech.bravotec.vidya.models.PostAudience;
import tech.bravotec.vidya.viewmodels.WritePostViewModel;

public class AudienceSelectorActivity extends BaseActivity {
    private static final String TAG = "AudienceSelectorActivit";
    private RecyclerView mRecycler;
    private MultiAudiencedapter mAdapter;
    private WritePostViewModel writePostViewModel;
    private LinearLayout btn_select_user;
    private ArrayList<String> audienceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        mRecycler        = findViewById(R.id.select_user_recycler);
        btn_select_user  = findViewById(R.id.btns_select_user);
        writePostViewModel = ViewModelProviders.of(this).get(WritePostViewModel.class);
        bTitle.setText("Select Audience");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bDoneBtn.setVisibility(View.VISIBLE);
        btn_select_user.setVisibility(View.GONE);


        // A missing "audiences" extra makes getStringExtra return null, and Gson's fromJson
        // returns null for null input, so the adapter stays unset.
        if(getIntent().getExtras() != null){
            PostAudience[] audiences = new Gson().fromJson(getIntent().getStringExtra("audiences"), PostAudience[].class);
            if(audiences != null){
                mRecycler.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new MultiAudiencedapter(this, Arrays.asList(audiences));
                mRecycler.setAdapter(mAdapter);
            }
        }

        // Done and back both go through saveSavedState, so the selection is published either way.
        bDoneBtn.setOnClickListener(view -> {
            saveSavedState();
            finish();
        });
    }

    private void saveSavedState(){
        // Without the audiences extra there is no list, so nothing is published.
        if (mAdapter == null) {
            return;
        }
        // A fresh list on each call keeps repeated saves from accumulating titles.
        audienceList = new ArrayList<>();

        for(PostAudience audience: mAdapter.getSelected()){
            String value = audience.getTitle();
            // Titles of three or more words containing a digit are shortened to the first letter of the first
            // word plus the third word; shorter ones are sent as they are
            if(value.matches(".*\\d.*") && value.split(" ").length > 2){
                // The char plus String concatenation yields a String, so "Class 10 B" becomes
                // "cB"; "Class 10" has only two words and stays unchanged.
                value = value.split(" ")[0].toLowerCase().charAt(0) + value.split(" ")[2];
            }

            audienceList.add(value);
        }

        writePostViewModel.setSpecificAudience(audienceList);

        // The event carries the full audience list, the selected count and the possibly shortened
        // titles.
        EventBus.getDefault().post(new AfterAudienceSelectedEvent(mAdapter.getAll(), mAdapter.getSelected().size(), audienceList));
    }

    @Override
    public void onBackPressed() {
        saveSavedState();
        super.onBackPressed();
    }
}
