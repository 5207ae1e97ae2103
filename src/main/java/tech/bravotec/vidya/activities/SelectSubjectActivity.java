/*
 * Lets a teacher choose the classes taught for each subject, using a subject list and then, after
 * a tap, the classes under that subject. SelectSubjectViewModel.populateRecyclerList builds either
 * list from the current screen, subject and search query. fetchSubjects loads the data, and when
 * its resource finishes, on success or failure, the screen resets to the subject list. Checked
 * items go to onSelectSubject, and the save button calls updateTeachingInfo. Its response stores
 * the subjects, updates preferences and opens MyClassesActivity. Back steps from classes to
 * subjects, clears a search, or leaves, asking first when isUpdatedAfterFetch reports unsaved
 * changes.
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.CustomListAdapter;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewmodels.SelectSubjectViewModel;

public class SelectSubjectActivity extends BaseActivity implements
        OnCustomListListener
{
    private static final String TAG = "SelectSubjectActivity";

    private RecyclerView mRecycler;
    private Button mSelectSubjectButton;
    private Button mCancelButton;
    private CustomListAdapter mAdapter;
    private SelectSubjectViewModel mViewModel;
    private TextView helper_text;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        bTitle.setText("Edit subjects");
        mViewModel = ViewModelProviders.of(this).get(SelectSubjectViewModel.class);
        helper_text = findViewById(R.id.textinput_helper_text);
        bFeedBtn.setVisibility(View.GONE);
        bMessageBtn.setVisibility(View.GONE);
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bSearchView.setVisibility(View.VISIBLE);
        bSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                mViewModel.setSearchQuery(query);
                mViewModel.populateRecyclerList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                mViewModel.setSearchQuery(newText);
                mViewModel.populateRecyclerList();
                return false;
            }
        });
        // The fetch starts before the observers attach. LiveData hands a newly attached observer
        // its latest value, so a result that arrives early is still delivered.
        mViewModel.fetchSubjects();
        initializeViews();
        subscribeObservers();
        mSelectSubjectButton = findViewById(R.id.select_subject_btn);
        mSelectSubjectButton.setAlpha(0.5f);
        mSelectSubjectButton.setEnabled(false);
        mSelectSubjectButton.setOnClickListener(view -> {
            mViewModel.updateTeachingInfo();
        });
        mCancelButton = findViewById(R.id.cancel_btn);
        mCancelButton.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    private void initializeViews()
    {
        mRecycler = findViewById(R.id.select_subject_recycler);
        mAdapter = new CustomListAdapter(this);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The view state is LOADING until the first non-null list arrives, and then it becomes
        // READY.
        mViewModel.setSubjectActivityState(SelectSubjectViewModel.ViewState.LOADING);
    }

    private void getData()
    {
        mAdapter.clearList();
        mViewModel.clearSubjectTally();
        mSelectSubjectButton.setEnabled(false);
        mViewModel.populateRecyclerList();
    }

    private void subscribeObservers()
    {
        mViewModel.getSubjectActivityStateObservable().observe(this, viewState -> {
        });
        mViewModel.getSubjectsObservable().observe(this, subjectEntityResource -> {
            if (subjectEntityResource != null) {
                switch (subjectEntityResource.status) {
                    case LOADING: {
                        // The request indicator shows only while loading. SUCCESS and ERROR both
                        // hide it and reset to the subject screen with an empty current subject,
                        // so the subject list is rebuilt either way.
                        bApiRequestHappening.setVisibility(View.VISIBLE);
                        break;
                    }
                    case SUCCESS: {
                        bApiRequestHappening.setVisibility(View.GONE);
                        mViewModel.setCurrentScreen(SelectSubjectViewModel.CurrentScreen.SUBJECTS);
                        mViewModel.setCurrentSubject("");
                        mViewModel.populateRecyclerList();
                        break;
                    }
                    case ERROR: {
                        bApiRequestHappening.setVisibility(View.GONE);
                        mViewModel.setCurrentScreen(SelectSubjectViewModel.CurrentScreen.SUBJECTS);
                        mViewModel.setCurrentSubject("");
                        mViewModel.populateRecyclerList();
                        break;
                    }
                }
            }
        });
        mViewModel.populateListObservable().observe(this, customListItems -> {
            // A null list is ignored, so the adapter keeps the rows it already has.
            if (customListItems != null) {
                mAdapter.setList(customListItems);
                mViewModel.setSubjectActivityState(SelectSubjectViewModel.ViewState.READY);
            }
        });
        mViewModel.getUpdateResponseObservable().observe(this, response -> {
            Log.d(TAG, "onChanged: updt" + response);
            // The saved subjects become the user's subjects. A non-empty list sets the relations
            // flag and asks for a feed reload. An empty list only clears the relations flag and
            // leaves the reload flag as it was.
            mViewModel.updateUserSubjects(response.getSubjects());

            if (response.getSubjects().size() > 0) {
                PreferencesManager.getInstance().setAssignedRelations(true);
                PreferencesManager.getInstance().setRequiresFeedReload(true);
            } else {
                PreferencesManager.getInstance().setAssignedRelations(false);
            }
            Intent intent = new Intent(SelectSubjectActivity.this, MyClassesActivity.class);
            Toast.makeText(getApplicationContext(), "You have successfully updated" + " " +
                    "information about your classes.", Toast.LENGTH_LONG).show();
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onParentClick(int position)
    {
        // The label at the tapped position is the subject. It fills the helper text in lowercase,
        // the title and the current subject. The query is cleared and search is hidden, so the
        // class list for that subject is never filtered.
        String subjectSelected = mAdapter.getItemLabelByPosition(position);
        helper_text.setText("Select all the classes to which you teach " + subjectSelected.toLowerCase());
        mViewModel.setCurrentScreen(SelectSubjectViewModel.CurrentScreen.CLASSES);
        mViewModel.setCurrentSubject(mAdapter.getItemLabelByPosition(position));
        bTitle.setText(mAdapter.getItemLabelByPosition(position));
        mViewModel.setSearchQuery("");
        bSearchView.setVisibility(View.GONE);
        mViewModel.populateRecyclerList();
    }

    @Override
    public void onChildClick(int position, boolean isChecked)
    {
        // Toggles the row in the adapter and passes its item id and checked state to
        // onSelectSubject. Any toggle enables the save button.
        mAdapter.toggleListItem(position);
        mSelectSubjectButton.setEnabled(true);
        mSelectSubjectButton.setAlpha(1f);
        mViewModel.onSelectSubject(mAdapter.getItemIdByPosition(position), isChecked);
    }

    @Override
    public void onChildLongClick(int position)
    {

    }

    @Override
    public void onBackPressed()
    {
        // Order of checks: an active search is cleared first. Otherwise the class screen returns
        // to subjects, and only from the subject screen with an empty query does back leave the
        // activity.
        if (mViewModel.getSearchQuery().isEmpty()) {
            if (mViewModel.getCurrentScreen().equals(SelectSubjectViewModel.CurrentScreen.CLASSES)) {
                mViewModel.setCurrentSubject("");
                mViewModel.setCurrentScreen(SelectSubjectViewModel.CurrentScreen.SUBJECTS);
                mViewModel.populateRecyclerList();
                bSearchView.setVisibility(View.VISIBLE);
                bTitle.setText("Select subject");
            } else {
                if (mViewModel.isUpdatedAfterFetch()) {
                    // The dialog cannot be dismissed without a choice. "Yes" runs the default back
                    // handling and leaves, and "No" stays on the subject list.
                    new AlertDialog.Builder(this)
                            .setTitle("Unsaved changes")
                            .setCancelable(false)
                            .setMessage("You haven't saved your changes. Are you sure you want to go back?")
                            .setPositiveButton("Yes", (d, w) -> {
                                super.onBackPressed();
                            })
                            .setNegativeButton("No", (d, w) -> {
                            })
                            .show();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            mViewModel.setSearchQuery("");
            // Passing false replaces the search text without submitting it.
            bSearchView.setQuery("", false);
            mViewModel.populateRecyclerList();
            bSearchView.setIconified(true);
            bTitle.setText("Select subject");
        }
    }
}
