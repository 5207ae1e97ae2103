/*
 * Shows the students of one grade and section received in the intent, lets the user tick them, and
 * sends the selection to be saved. The "grade", "section" and "kidsId" extras set up the view
 * model and the earlier picks. Each fetchStudentsFromGrade call fills the adapter through the list
 * observable, and a SUCCESS on the students resource triggers another fetch. The update response
 * stores the returned kids, sets the relations preference and opens MyKidsActivity. Back leads to
 * ExpanadableSelectKidActivity with kidsId attached.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.CustomListAdapter;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.UpdateKidInfoResponse;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewmodels.SelectKidViewModel;

public class SelectMyKidsActivity extends BaseActivity implements OnCustomListListener
{
    private static final String TAG = "SelectMyKidsActivity";
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefreshLayout;
    private Button mSelectKidButton;
    private Button mCancelButton;
    private CustomListAdapter customListAdapter;
    private SelectKidViewModel mSelectKidViewModel;
    private TextView help_text;
    /**
     * Starts empty but is replaced in onCreate by the "kidsId" extra, which is null when that
     * extra is absent. The click and response handlers both check for null.
     */
    List<Integer> kidsId = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_my_kids);
        mSelectKidViewModel = ViewModelProviders.of(this).get(SelectKidViewModel.class);
        help_text = findViewById(R.id.help_text);
        mRecycler = findViewById(R.id.select_kid_recycler);
        customListAdapter = new CustomListAdapter(this);

        // The grade defaults to 0 when the extra is missing. Grade and section are handed to the
        // view model before the first fetch at the end of setup.
        int kidClass = getIntent().getIntExtra("grade", 0);
        String section = getIntent().getStringExtra("section");
         kidsId = getIntent().getIntegerArrayListExtra("kidsId");
        mSelectKidViewModel.setCurrentGrade(kidClass);
        mSelectKidViewModel.setSection(section);

        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bSearchView.setVisibility(View.VISIBLE);
        bTitle.setText("Select your kids");
        help_text.setText("Class " + kidClass);
        // Each query change or submit is stored in the view model and triggers a new
        // fetchStudentsFromGrade.
        bSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                mSelectKidViewModel.setSearchQuery(query);
                mSelectKidViewModel.fetchStudentsFromGrade();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                mSelectKidViewModel.setSearchQuery(newText);
                mSelectKidViewModel.fetchStudentsFromGrade();
                return false;
            }
        });
        mRefreshLayout = findViewById(R.id.select_kid_refresh_layout);
        // A refresh clears the rows and tally and fetches again. The spinner is stopped right
        // away, but a LOADING status from the students resource turns it back on.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getData();
                mRefreshLayout.setRefreshing(false);
            }
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycler.setAdapter(customListAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        subscribeObservers();
        mSelectKidViewModel.fetchStudentsFromGrade();

        mSelectKidButton = findViewById(R.id.select_kid_btn);
        // The button stays dimmed and disabled until a student is toggled.
        mSelectKidButton.setAlpha(0.5f);
        mSelectKidButton.setEnabled(false);
        mSelectKidButton.setOnClickListener(view -> {
            Log.d(TAG, "onCreate: kids list " + kidsId + " " + mSelectKidViewModel.getSelectedKids());
            // When earlier kids were passed in, new picks are appended and the whole list is
            // saved. For example, [4, 7] plus a selection of [9] sends [4, 7, 9]. List.addAll does
            // not remove duplicates, so an id already present is added again.
            if (kidsId != null)
            {
                kidsId.addAll(mSelectKidViewModel.getSelectedKids());
                mSelectKidViewModel.updateKidInfo(kidsId);
            } else
            {
                mSelectKidViewModel.updateKidInfo(mSelectKidViewModel.getSelectedKids());
            }
        });
        mCancelButton = findViewById(R.id.cancel_btn);
        mCancelButton.setOnClickListener(view -> onBackPressed());
    }
    private void getData()
    {
        customListAdapter.clearList();
        mSelectKidViewModel.clearKidTally();
        mSelectKidButton.setEnabled(false);
        mSelectKidViewModel.fetchStudentsFromGrade();
    }

    private void subscribeObservers()
    {
        // Only LOADING and SUCCESS are handled. SUCCESS stops the spinner and rebuilds the grade's
        // list, while an ERROR status changes nothing on screen.
        mSelectKidViewModel.getStudentsObservable().observe(this, studentsResource -> {
            if (studentsResource != null) {
                switch (studentsResource.status) {
                    case LOADING: {
                        mRefreshLayout.setRefreshing(true);
                        break;
                    }
                    case SUCCESS: {
                        mRefreshLayout.setRefreshing(false);
                        mSelectKidViewModel.fetchStudentsFromGrade();
                        break;
                    }
                }
            }
        });
        mSelectKidViewModel.populateListObservable().observe(this, customListItems -> {
            Log.d(TAG, "onChanged: response of students");
            // Each fetched list replaces the adapter's rows in full.
            customListAdapter.setList(customListItems);
        });

        // The returned students replace kidsId (the click already added the selection to it) and
        // are then stored as the view model's selection before MyKidsActivity opens. This
        // activity is not finished here.
        mSelectKidViewModel.getUpdateResponseObservable().observe(this, new Observer<UpdateKidInfoResponse>()
        {
            @Override
            public void onChanged(UpdateKidInfoResponse updateKidInfoResponse)
            {
                mSelectKidViewModel.updateUserKids(updateKidInfoResponse.getStudents());

                    // The relations flag is true when the server returns at least one student and
                    // false when it returns none.
                    if (updateKidInfoResponse.getStudents().size() > 0)
                    {
                        PreferencesManager.getInstance().setAssignedRelations(true);
                    } else
                    {
                        PreferencesManager.getInstance().setAssignedRelations(false);
                    }
                if (kidsId != null)
                {
                    kidsId.clear();
                    kidsId.addAll(updateKidInfoResponse.getStudents());
                }
                Log.d(TAG, "init: kids Id" + kidsId);
                // When no "kidsId" extra was given, kidsId is still null here and that null is
                // passed to setSelectedKids.
                mSelectKidViewModel.setSelectedKids(kidsId);
                Log.d(TAG, "init: kids Id" + mSelectKidViewModel.getSelectedKids());
                Intent intent = new Intent(SelectMyKidsActivity.this, MyKidsActivity.class);
                Toast.makeText(getApplicationContext(), "You have successfully updated" + " " +
                        "information about your kids.", Toast.LENGTH_LONG).show();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onParentClick(int position)
    {

    }

    @Override
    public void onChildClick(int position, boolean isChecked)
    {
        // Toggles the row in the adapter and passes its item id and checked state to onSelectKid.
        // Any toggle enables the button.
        customListAdapter.toggleListItem(position);
        mSelectKidButton.setEnabled(true);
        mSelectKidButton.setAlpha(1f);
        mSelectKidViewModel.onSelectKid(customListAdapter.getItemIdByPosition(position), isChecked);
    }

    @Override
    public void onChildLongClick(int position)
    {

    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and finishes this activity. ExpanadableSelectKidActivity
        // is then started with kidsId, which after a save holds the server's returned list. The
        // Cancel button takes this same path.
        super.onBackPressed();
        Intent intent = new Intent(this, ExpanadableSelectKidActivity.class);
        intent.putIntegerArrayListExtra("kidsId", (ArrayList<Integer>) kidsId);
        startActivity(intent);
    }
}
