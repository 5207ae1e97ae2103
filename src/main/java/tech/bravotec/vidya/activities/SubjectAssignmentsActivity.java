/*
 * Lists homework posts in an expandable list with two groups: "Due Homeworks", soonest first, and
 * "Past Homeworks", most recently due first. The optional "subjectId" extra narrows the view
 * model's fetch to one subject. onCreate only loads the layout and the view model; view setup,
 * fetching and observing run in onResume. As a result, the list is rebuilt from a fresh fetch
 * whenever the screen returns to the foreground, for example after a post detail closes. Tapping a
 * child opens PostDetailActivity with that post's id.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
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
import tech.bravotec.vidya.viewmodels.SubjectAssignmentsViewModel;

public class SubjectAssignmentsActivity extends BaseActivity implements OnPostListener, ExpandableListView.OnChildClickListener {
    private static final String TAG = "SubjectAssignmentsActiv";

    //UI components
    private RecyclerView mRecycler;
    private FeedRecyclerAdapter mAdapter;
    private LinearLayout mNoAssignments;
    private TextView text_message_brief, text_message_detail;
    private ExpandableListView expandableListView;
    private AssignmentsExpandableAdapter assignmentsExpandableAdapter;

    //Floating Buttons
    private FloatingActionButton fabAddAssignments;

    //vars
    private SubjectAssignmentsViewModel mViewModel;
    private int subjectId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_assignments);
        mViewModel = ViewModelProviders.of(this).get(SubjectAssignmentsViewModel.class);
        // The top spinner stays visible until the first result reaching the observer hides it.
        bApiRequestHappening.setVisibility(View.VISIBLE);
    }

    private void initializeView() {
        bTitle.setText("Homeworks");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);

        mNoAssignments = findViewById(R.id.no_curriculum);
        mRecycler = findViewById(R.id.assignments_recycler);
        text_message_brief = findViewById(R.id.text_message_brief);
        text_message_detail = findViewById(R.id.text_message_detail);
        text_message_brief.setText("No Homeworks");
        text_message_detail.setText("There are no homeworks.");

        expandableListView = findViewById(R.id.exp_lv_hw);
        expandableListView.setOnChildClickListener(this);

        // The add button is looked up only in subject mode. It is hidden here but still gets a
        // listener that opens NewWritePostActivity with the subject id as a String and the
        // caller's "subjectLabel".
        if (getIntent().hasExtra("subjectId")) {
            mViewModel.setSubjectId(getIntent().getIntExtra("subjectId", -1));
            fabAddAssignments = findViewById(R.id.assignments_add);
            fabAddAssignments.setVisibility(View.GONE);
            fabAddAssignments.setOnClickListener(view -> {
                Intent intent = new Intent(this, NewWritePostActivity.class);
                intent.putExtra("isFromSubjectDetail", true);
                intent.putExtra("subjectId", String.valueOf(getIntent().getIntExtra("subjectId", -1)));
                intent.putExtra("subjectLabel", getIntent().getStringExtra("subjectLabel"));
                startActivity(intent);
            });
        }
        // Subject id -1 (the drawer's "My assignments") fetches all of the teacher's assignments.
        mViewModel.actuallyFetchAssignments();

        // FeedRecyclerAdapter backs mRecycler and onPostClick; the grouped homework list itself is
        // shown by the expandable list.
        mAdapter = new FeedRecyclerAdapter(this, initializeGlide());
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

    }

    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    private void subscribeObservers() {
        mViewModel.getAssignments().observe(this, res -> {
            // The spinner is hidden on every emission, LOADING included. ERROR and LOADING leave
            // the current groups unchanged.
            bApiRequestHappening.setVisibility(View.GONE);
            switch (res.status) {
                case SUCCESS: {
                    List<Post> pastAssignmentList = new ArrayList<>();
                    List<Post> dueAssignmentList = new ArrayList<>();

                    // The current date instance to be compared to the due date
                    long date = new Date().getTime();

                    if (res.data != null) {
                        for (Post assignment : res.data) {
                            // Every post must yield a non-null due date, because getTime is called
                            // on it directly. Equality counts as due: with a due time of 10:00,
                            // checking at 09:00 or exactly 10:00 files the post as due, while
                            // checking at 10:00:01 files it as past.
                            Date dueDate = assignment.getDueDateInDateFormat();
                            // If the due date has not passed yet or is exactly now, add it to the due list
                            if (date < dueDate.getTime() || date == dueDate.getTime()) {
                                dueAssignmentList.add(assignment);
                            }
                            // If the due date has already passed, add it to the past list
                            else {
                                pastAssignmentList.add(assignment);
                            }
                        }
                    }

                    List<AssignmentGroup> assignmentGroupList = new ArrayList<>();
                    // If due homeworks exists add it to the groups list
                    if (!dueAssignmentList.isEmpty()) {
                        AssignmentGroup dueAssignmentGroup = new AssignmentGroup("Due Homeworks", sortDueAssignments(dueAssignmentList));
                        assignmentGroupList.add(dueAssignmentGroup);
                    }

                    // If past homeworks exists add it to the groups list
                    if (!pastAssignmentList.isEmpty()) {
                        AssignmentGroup pastAssignmentGroup = new AssignmentGroup("Past Homeworks", sortPastAssignments(pastAssignmentList));
                        assignmentGroupList.add(pastAssignmentGroup);
                    }

                    // Creating a new adapter with the provided groups
                    assignmentsExpandableAdapter = new AssignmentsExpandableAdapter(assignmentGroupList, this);

                    //Attaching the adapter to the list
                    expandableListView.setAdapter(assignmentsExpandableAdapter);
                    // The empty-state panel is based on the raw data. Non-empty data always puts
                    // at least one post into a group.
                    if (res.data == null || res.data.size() == 0) {
                        mNoAssignments.setVisibility(View.VISIBLE);
                    } else {
                        mNoAssignments.setVisibility(View.GONE);
                    }
                    break;

                }
                case ERROR: {

                    break;
                }
                case LOADING: {

                    break;

                }
            }
        });

    }

    /**
     * Sorts in place and returns the same list with the earliest due date first; due days 5, 2, 9
     * become 2, 5, 9.
     */
    public List<Post> sortDueAssignments(List<Post> list) {
        Collections.sort(list, (post, t1) -> {
            Date post1Date = post.getDueDateInDateFormat();
            Date post2Date = t1.getDueDateInDateFormat();
            return Long.valueOf(post1Date.getTime()).
                    compareTo(Long.valueOf(post2Date.getTime()));
        });
        return list;
    }

    /**
     * Same in-place sort with the operands swapped, so the latest due date comes first; days 5, 2,
     * 9 become 9, 5, 2.
     */
    public List<Post> sortPastAssignments(List<Post> list) {
        Collections.sort(list, (post, t1) -> {
            Date post1Date = post.getDueDateInDateFormat();
            Date post2Date = t1.getDueDateInDateFormat();
            return Long.valueOf(post2Date.getTime()).
                    compareTo(Long.valueOf(post1Date.getTime()));
        });
        return list;
    }

    /**
     * Ascending in-place sort like sortDueAssignments, followed by a debug log of each post's due
     * date. getDueDate declares ParseException; a thrown one is printed and the loop continues.
     */
    private List<Post> sortListBasedOnDueDate(List<Post> list) {

        Collections.sort(list, (post1, t1) -> {
            Date post1Date = post1.getDueDateInDateFormat();
            Date post2Date = t1.getDueDateInDateFormat();
            return Long.valueOf(post1Date.getTime()).
                    compareTo(Long.valueOf(post2Date.getTime()));
        });

        for (Post post : list) {
            try {
                Log.d("hello", "sortListBasedOnDueDate: asc" + post.getDueDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void onPostClick(int position) {
        // The position indexes the posts in FeedRecyclerAdapter, not in the expandable list.
        int postId = mAdapter.getSelectedPost(position).getId();
        Intent intent = new Intent(this, PostDetailActivity.class);
        intent.putExtra("postId", postId);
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
    public void onProfileClick(int position) {
    }


    @Override
    public void onFilterPostClick(TextView textView) {
    }


    @Override
    public void onProfileImageClick(int position) {
    }

    @Override
    public void onStatButtonClick(int position) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // initializeView runs before subscribeObservers so the views and adapters the observer
        // writes to already exist, and the fetch is issued before observation starts.
        initializeView();
        subscribeObservers();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(SubjectAssignmentsActivity.this, PostDetailActivity.class);
        intent.putExtra("postId", assignmentsExpandableAdapter.getChild(groupPosition, childPosition).getId());
        startActivity(intent);
        return false;
    }
}
