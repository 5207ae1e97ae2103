/*
 * Shows one kid's homework in an expandable list split into due and past groups. initializeView
 * copies the kid's id and its "grade::section" class info from the intent into
 * KidAssignmentsViewModel and starts the fetch. subscribeObservers keeps only posts for that grade
 * and section, splits them by due time against the current clock, sorts each group and builds a
 * new AssignmentsExpandableAdapter. Tapping a homework opens PostDetailActivity with its id. Of
 * the OnPostListener callbacks, only onPostClick has a body.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.AssignmentsExpandableAdapter;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.AssignmentGroup;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.viewmodels.KidAssignmentsViewModel;

public class NewKidAssignmentActivity extends BaseActivity implements OnPostListener, ExpandableListView.OnChildClickListener {

    private static final String TAG = "KidAssignmentsActivity";

    private RecyclerView mRecycler;
    private FeedRecyclerAdapter mAdapter;

    private KidAssignmentsViewModel mViewModel;

    private LinearLayout noCurriculum;
    private TextView text_message_brief;
    private TextView text_message_detail;

    private ExpandableListView expandableListView;
    private AssignmentsExpandableAdapter assignmentsExpandableAdapter;

    private String kidName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_assignments);
        mViewModel = ViewModelProviders.of(this).get(KidAssignmentsViewModel.class);
        expandableListView = findViewById(R.id.exp_lv_hw);
        expandableListView.setOnChildClickListener(this);
        // The loading indicator stays visible until the observer's first emission hides it.
        bApiRequestHappening.setVisibility(View.VISIBLE);

        initializeView();
        subscribeObservers();

    }

    private void initializeView() {

        // The title uses only the first word of the trimmed name, so "First Last" becomes "First's
        // Homeworks".
        if (getIntent().hasExtra("kidName")) {
            kidName = getIntent().getStringExtra("kidName").trim();
            if (kidName != null) {
                if (kidName.contains(" ")) {
                    kidName=kidName.split(" ")[0];
                } else if (kidName.contains("  ")) {
                    kidName=kidName.split("  ")[0];
                }
            }

            bTitle.setText(kidName+"'s Homeworks");
        } else {
            bTitle.setText("Homeworks");
        }
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);

        noCurriculum = findViewById(R.id.no_curriculum);
        text_message_brief = findViewById(R.id.text_message_brief);
        text_message_detail = findViewById(R.id.text_message_detail);
        text_message_brief.setText("No Homeworks");
        text_message_detail.setText("There are no homeworks.");

        if (getIntent().hasExtra("kidId")) {
            // The -1 default only applies when the extra exists but is not an int.
            mViewModel.setKidId(getIntent().getIntExtra("kidId", -1));
        }
        // Without "kidClassInfo" no fetch is started here.
        if(getIntent().hasExtra("kidClassInfo")) {
            Log.d(TAG, "initializeView: kidClassInfo" + getIntent().getStringExtra("kidClassInfo"));
            // Example: "5::A" gives grade 5 and section "A". The text needs a "::" and a numeric
            // first part, or split indexing or Integer.valueOf throws.
            String kidGrade = getIntent().getStringExtra("kidClassInfo").split("::")[0];
            String kidSection = getIntent().getStringExtra("kidClassInfo").split("::")[1];
            mViewModel.setKidGrade(Integer.valueOf(kidGrade));
            mViewModel.setKidSection(kidSection);
            mViewModel.actuallyFetchAssignments();
        }
    }

    private void subscribeObservers() {

        mViewModel.getAssignments().observe(this, listResource -> {

            // Hidden on every emission, whatever its status; only SUCCESS changes the list.
            bApiRequestHappening.setVisibility(View.GONE);
            Log.d(TAG, "onChanged: assignments for my kids" + listResource);
            switch (listResource.status) {
                case SUCCESS:
                    if (listResource.data != null) {
                        final List<Post> pastHomeworks = new ArrayList<>();
                        final List<Post> recentHomeworks = new ArrayList<>();
                        // Read once so every post is compared against the same instant.
                        long today = System.currentTimeMillis();

                        for (Post post : listResource.data) {
                            // A homework set for several classes is the kid's when any of them is.
                            Subject subject = post.getPostAssignment().getSubject();
                            for (Subject assigned : post.getAssignmentSubjects()) {
                                if (assigned.getSubjectGrade() == mViewModel.getKidGrade() && assigned.getSubjectSection().equals(mViewModel.getKidSection())) {
                                    subject = assigned;
                                }
                            }
                            int grade = subject.getSubjectGrade();
                            String section = subject.getSubjectSection();
                            Date dueDate = post.getDueDateInDateFormat();
                            if (grade == mViewModel.getKidGrade() && section.equals(mViewModel.getKidSection())) {
                                // A due time equal to now still counts as due. Example: due at
                                // 17:00 is "Due" at 16:59 and "Past" at 17:01.
                                if (today < dueDate.getTime() || today == dueDate.getTime()) {
                                    recentHomeworks.add(post);
                                } else {
                                    pastHomeworks.add(post);
                                }
                            }
                        }

                        final List<AssignmentGroup> assignmentGroupList = new ArrayList<>();
                        // Only non-empty groups are added, so there are zero to two groups and
                        // "Due Homeworks" comes first when both exist.
                        if (!recentHomeworks.isEmpty())
                            assignmentGroupList.add(new AssignmentGroup("Due Homeworks", sortDueAssignments(recentHomeworks)));
                        if (!pastHomeworks.isEmpty())
                            assignmentGroupList.add(new AssignmentGroup("Past Homeworks", sortPastAssignments(pastHomeworks)));

                        // The adapter is rebuilt on each success with the kid's grade and section,
                        // not updated in place.
                        assignmentsExpandableAdapter = new AssignmentsExpandableAdapter(assignmentGroupList, this, mViewModel.getKidGrade(), mViewModel.getKidSection());
                        expandableListView.setAdapter(assignmentsExpandableAdapter);


                        // The empty message shows when no post matched. A SUCCESS with null data
                        // leaves the screen as it was.
                        if (assignmentGroupList.size() == 0) {
                            noCurriculum.setVisibility(View.VISIBLE);
                        } else {
                            noCurriculum.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Sorts in place, earliest due date first, and returns the same list object.
     */
    public List<Post> sortDueAssignments(List<Post> posts) {
        Collections.sort(posts, (o1, o2) -> {
            Date o1date = o1.getDueDateInDateFormat();
            Date o2date = o2.getDueDateInDateFormat();

            return (Long.valueOf(o1date.getTime()).compareTo(Long.valueOf(o2date.getTime())));
        });
        return posts;
    }

    /**
     * Sorts in place, latest due date first, so the most recently missed homework leads.
     */
    public List<Post> sortPastAssignments(List<Post> posts) {
        Collections.sort(posts, (o1, o2) -> {
            Date o1date = o1.getDueDateInDateFormat();
            Date o2date = o2.getDueDateInDateFormat();

            return (Long.valueOf(o2date.getTime()).compareTo(Long.valueOf(o1date.getTime())));
        });

        return posts;
    }

    @Override
    public void onPostClick(int position) {
        int post_id = mAdapter.getSelectedPost(position).getId();
        Intent intent = new Intent(NewKidAssignmentActivity.this, PostDetailActivity.class);
        intent.putExtra("postId", post_id);
        startActivity(intent);
    }

    @Override
    public void onLikeButtonClick(int position) {

    }

    @Override
    public void onLikeCountClick(int position) {

    }

    @Override
    public void onCommentButtonClick(int position) {

    }

    @Override
    public void onProfileImageClick(int position) {

    }

    @Override
    public void onProfileClick(int position) {

    }

    @Override
    public void onFilterPostClick(TextView category) {

    }

    @Override
    public void onStatButtonClick(int position) {

    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View clickedView, int groupPosition, int childPosition, long id) {
        int post_id = assignmentsExpandableAdapter.getChild(groupPosition, childPosition).getId();
        Intent intent = new Intent(NewKidAssignmentActivity.this, PostDetailActivity.class);
        intent.putExtra("postId", post_id);
        startActivity(intent);
        return false;
    }
}
