/*
 * Lets the user pick classes from a list passed in as JSON under "selected_class" and reports the
 * choice. Both the done button and the back key run setSavedState. It stores the chosen ids as
 * strings in WritePostViewModel and posts an AfterAssignmentSubjectSelected event on the default
 * EventBus for any subscriber.
 */
package tech.bravotec.vidya.activities;

import android.os.Bundle;
import android.util.Log;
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
import tech.bravotec.vidya.adapters.MultiClassAdapter;
import tech.bravotec.vidya.events.AfterAssignmentSubjectSelected;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.viewmodels.WritePostViewModel;

public class NewClassSelectorActivity extends BaseActivity {

    private static final String TAG = "AudienceSelectorActivit";

    private RecyclerView mRecycler;
    private MultiClassAdapter mAdapter;
    private LinearLayout btn_select_user;
    
    private WritePostViewModel writePostViewModel;

    private ArrayList<String> audienceList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        mRecycler = findViewById(R.id.select_user_recycler);
        btn_select_user = findViewById(R.id.btns_select_user);

        writePostViewModel = ViewModelProviders.of(this).get(WritePostViewModel.class);

        bTitle.setText("Select Class");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bDoneBtn.setVisibility(View.VISIBLE);
        btn_select_user.setVisibility(View.GONE);
        // The adapter is only created when extras exist; the JSON array becomes a fixed-size list
        // through Arrays.asList.
        if(getIntent().getExtras() != null) {

            Gson gson = new Gson();
            GenericListItemResponse[] response = gson.fromJson(getIntent().getStringExtra("selected_class"), GenericListItemResponse[].class);

            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new MultiClassAdapter(this, Arrays.asList(response));
            mRecycler.setAdapter(mAdapter);
        }
        // Saves before finish() so the event is posted while this activity is still alive.
        bDoneBtn.setOnClickListener(view -> {
            setSavedState();
            finish();
        });
    }
    /**
     * Turns each selected id into a string with ""+id. The event carries every item, the selected
     * count and the id list, so a subscriber can rebuild its own display without reading the view
     * model.
     */
    private void setSavedState() {
        for(GenericListItemResponse itResponse : mAdapter.getSelected()) {
            audienceList.add(""+itResponse.getId());
            Log.d(TAG, "onCreate: selected subject id " + itResponse.getId());
        }
        writePostViewModel.setPostHWClass(audienceList);
        EventBus.getDefault().post(new AfterAssignmentSubjectSelected(mAdapter.getAll(),mAdapter.getSelected().size(),audienceList));

    }
    @Override
    public void onBackPressed() {
        setSavedState();
        super.onBackPressed();
    }

}
