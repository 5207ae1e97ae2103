/*
 * Lets a parent pick their kids on a two-level list: first the classes, then the students of one
 * chosen grade. Both levels are built by SelectKidViewModel and shown through one
 * CustomListAdapter. The activity stores the current screen, grade and search query in the view
 * model, then calls populateList, and the view model's list observable feeds the rows back to the
 * adapter. When the students resource finishes loading, whether it succeeds or fails, the screen
 * resets to the class list. An update response records the kids, sets the assigned-relations
 * preference and replaces this screen with MyKidsActivity.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.CustomListAdapter;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewmodels.SelectKidViewModel;

public class SelectKidActivity extends BaseActivity implements
        OnCustomListListener
{
    private static final String TAG = "SelectKidActivity";

    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefreshLayout;
    private Button mSelectKidButton;
    private Button mCancelButton;
    private CustomListAdapter mAdapter;
    private SelectKidViewModel mViewModel;
    private TextView help_text;
    /**
     * Tracks which level is showing: 0 for the class list and 1 after a class is tapped. Nothing
     * here sets it back to 0. Returning to the classes starts a new instance of this activity,
     * which begins at 0.
     */
    private int parentClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_kid);
        help_text = findViewById(R.id.help_text);
        bTitle.setText("Select your kid's class");
        bFeedBtn.setVisibility(View.GONE);
        bMessageBtn.setVisibility(View.GONE);
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        // Every keystroke and every submit store the query in the view model and rebuild the
        // current list from it. Returning false keeps the SearchView's default handling.
        bSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                mViewModel.setSearchQuery(query);
                mViewModel.populateList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                mViewModel.setSearchQuery(newText);
                mViewModel.populateList();
                return false;
            }
        });
        // The view model is scoped to this activity and must exist before subscribeObservers
        // attaches to its observables.
        mViewModel = ViewModelProviders.of(this).get(SelectKidViewModel.class);
        initRecycler();
        subscribeObservers();
        mSelectKidButton = findViewById(R.id.select_kid_btn);
        // The button starts dimmed and disabled. onChildClick enables it and restores full opacity
        // once any student is toggled.
        mSelectKidButton.setAlpha(0.5f);
        mSelectKidButton.setEnabled(false);
        mSelectKidButton.setOnClickListener(view -> {
        });
        mCancelButton = findViewById(R.id.cancel_btn);
        mCancelButton.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    private void initRecycler()
    {
        mRefreshLayout = findViewById(R.id.select_kid_refresh_layout);
        // A pull-to-refresh runs getData, which empties the rows and the selection tally before
        // rebuilding the list.
        mRefreshLayout.setOnRefreshListener(() -> {
            getData();
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        mAdapter = new CustomListAdapter(this);
        mRecycler = findViewById(R.id.select_kid_recycler);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getData()
    {
        // Rows and tally are cleared first, and the button is disabled because the selection it
        // would act on is gone. Only then is the list rebuilt.
        mAdapter.clearList();
        mViewModel.clearKidTally();
        mSelectKidButton.setEnabled(false);
        mViewModel.populateList();
    }

    private void subscribeObservers()
    {
        // A LOADING status only starts the spinner, which the list observer below stops. SUCCESS
        // and ERROR take the same branch, so even a failed load leaves the class screen rebuilt.
        mViewModel.getStudentsObservable().observe(this, studentsResource -> {
            if (studentsResource != null) {
                switch (studentsResource.status) {
                    case LOADING: {
                        mRefreshLayout.setRefreshing(true);
                        break;
                    }
                    case SUCCESS: {
                        mViewModel.setCurrentScreen(SelectKidViewModel.CurrentScreen.CLASSES);
                        // Grade -1 goes with the class screen, where no grade has been picked yet.
                        mViewModel.setCurrentGrade(-1);
                        mViewModel.populateList();
                        break;
                    }
                    case ERROR: {
                        mViewModel.setCurrentScreen(SelectKidViewModel.CurrentScreen.CLASSES);
                        mViewModel.setCurrentGrade(-1);
                        mViewModel.populateList();
                        break;
                    }
                }
            }
        });
        mViewModel.populateListObservable().observe(this, customListItems -> {
            // Each rebuilt list replaces the adapter's rows and stops the spinner that LOADING
            // started.
            mAdapter.setList(customListItems);
            mRefreshLayout.setRefreshing(false);
        });
        mViewModel.getUpdateResponseObservable().observe(this, response -> {
            // The returned students become the user's kids. The relations flag follows whether
            // that list is non-empty: 2 students set it to true, 0 set it to false.
            mViewModel.updateUserKids(response.getStudents());

            if (response.getStudents().size() > 0) {
                PreferencesManager.getInstance().setAssignedRelations(true);
            } else {
                PreferencesManager.getInstance().setAssignedRelations(false);
            }
            Intent intent = new Intent(this, MyKidsActivity.class);
            Toast.makeText(getApplicationContext(), "You have successfully updated" + " " +
                    "information about your kids.", Toast.LENGTH_LONG).show();
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onParentClick(int position)
    {
        // Tapping a class switches to the student screen. The item id at that position is used as
        // the grade and shown as "Class <grade>". The query is cleared and the search view
        // collapsed, so the new student list starts unfiltered.
        help_text.setVisibility(View.VISIBLE);
        bSearchView.setVisibility(View.VISIBLE);
        mViewModel.setCurrentScreen(SelectKidViewModel.CurrentScreen.STUDENTS);
        int grade = mAdapter.getItemIdByPosition(position);
        parentClick = 1;
        bTitle.setText("Select your kids");
        help_text.setText("Class " + grade);
        mViewModel.setCurrentGrade(grade);
        mViewModel.setSearchQuery("");
        bSearchView.clearFocus();
        bSearchView.setIconified(true);
        mViewModel.populateList();
    }

    @Override
    public void onChildClick(int position, boolean isChecked)
    {
        // The row's checked state is toggled in the adapter, and the item id and new state are
        // passed to onSelectKid. Any toggle enables the button, even one that unchecks the only
        // selected student.
        mAdapter.toggleListItem(position);
        mSelectKidButton.setEnabled(true);
        mSelectKidButton.setAlpha(1f);
        mViewModel.onSelectKid(mAdapter.getItemIdByPosition(position), isChecked);
    }

    @Override
    public void onChildLongClick(int position)
    {

    }

    /**
     * super is never called. On the student list, an empty query opens a fresh copy of this screen
     * at the class list, and a non-empty query is only cleared. On the class list, MyKidsActivity
     * opens. Whichever screen opens takes this one's place.
     */
    @Override
    public void onBackPressed()
    {
        if (parentClick == 1) {
            if (mViewModel.getSearchQuery().isEmpty()) {
                Intent intent = new Intent(SelectKidActivity.this,
                        SelectKidActivity.class);
                startActivity(intent);
                finish();
            } else {
                mViewModel.setSearchQuery("");
                bSearchView.setQuery("", false);
                mViewModel.populateList();
                bSearchView.setIconified(true);
                bTitle.setText("Select your kids");
            }
        } else {
            Intent intent = new Intent(SelectKidActivity.this, MyKidsActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
