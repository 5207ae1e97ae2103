/*
 * Shows grades as expandable groups, with each grade's sections as children, so the user can pick
 * where to look for their kids. The view model fetches the grades, and the observer builds the
 * group list, the grade-to-sections map and the adapter once they arrive. Tapping a section opens
 * SelectMyKidsActivity with that grade, that section and the kid ids received from the intent.
 * Pressing back closes this screen and starts MyKidsActivity.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.AddKidsExpanadableListAdapter;
import tech.bravotec.vidya.models.Grade;
import tech.bravotec.vidya.models.Section;
import tech.bravotec.vidya.viewmodels.SelectKidViewModel;

public class ExpanadableSelectKidActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    private static final String TAG = "ExpanadableSelectKidAct";
    private SelectKidViewModel mSelectKidViewModel;
    private ExpandableListView expandableListView;
    /**
     * Replaced in init by the intent's "kidsId" list; it is passed on unchanged to the next
     * screen.
     */
    private List<Integer> kidsId = new ArrayList<>();

    List<Grade> groupData = new ArrayList<>();
    /**
     * Grade objects are the keys, so section lookups depend on Grade's equals and hashCode.
     */
    HashMap<Grade, List<Section>> childData = new HashMap<>();
    private AddKidsExpanadableListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanadable_select_kid);

        mSelectKidViewModel = ViewModelProviders.of(this).get(SelectKidViewModel.class);

        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bSearchView.setVisibility(View.GONE);
        bTitle.setText("Select your kids");

        // The progress indicator is shown before the fetch starts and hidden by the observer.
        bApiRequestHappening.setVisibility(View.VISIBLE);

        init();
        mSelectKidViewModel.fetchGrade();

        subscribeObservers();


    }

    public void init() {
        expandableListView = findViewById(R.id.exp_lv);
        expandableListView.setOnChildClickListener(this);
        kidsId = getIntent().getIntegerArrayListExtra("kidsId");
    }

    private void subscribeObservers() {
        mSelectKidViewModel.getGradeObservable().observe(this, listResource -> {
            // Hidden first on every emission; the LOADING case turns it back on.
            bApiRequestHappening.setVisibility(View.GONE);
            if (listResource == null) {
                return;
            }
            switch (listResource.status) {
                case LOADING:
                    bApiRequestHappening.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    bApiRequestHappening.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    bApiRequestHappening.setVisibility(View.GONE);
                    // Each grade keeps the server's order as a group, and its sections become that
                    // group's children.
                    for (Grade grade : listResource.data) {
                        groupData.add(grade);
                        childData.put(grade, grade.getSections());
                    }
                    // A fresh adapter is built and attached on each successful result.
                    mAdapter = new AddKidsExpanadableListAdapter(
                            ExpanadableSelectKidActivity.this,
                            groupData,
                            childData
                    );
                    expandableListView.setAdapter(mAdapter);
                    break;
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The adapter maps the tapped positions back to the Grade and Section objects.
        final Grade group = mAdapter.getGroup(groupPosition);
        final Section section = mAdapter.getChild(groupPosition, childPosition);

        Intent intent = new Intent(ExpanadableSelectKidActivity.this, SelectMyKidsActivity.class);
        intent.putExtra("grade", group.getGrade());
        intent.putExtra("section", section.getSection());
        // putIntegerArrayListExtra needs an ArrayList; the list came from
        // getIntegerArrayListExtra, which returns one.
        intent.putIntegerArrayListExtra("kidsId", (ArrayList<Integer>) kidsId);
        startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The base behaviour finishes this screen; MyKidsActivity is then started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(ExpanadableSelectKidActivity.this, MyKidsActivity.class);
        startActivity(intent);
    }
}
