/*
 * Shows a child's homework posts in a list sorted by due date, with an empty-state panel when
 * there are none. The intent's child name sets the title, and its "kidClassInfo" extra gives the
 * grade and section that the view model needs before it fetches posts. Each assignments emission
 * hides the progress view; only SUCCESS updates the adapter and the empty-state panel. Tapping a
 * post opens its detail screen, and the other feed callbacks do nothing here.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.FeedRecyclerAdapter;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.viewmodels.KidAssignmentsViewModel;

public class KidAssignmentsActivity extends BaseActivity implements OnPostListener, ExpandableListView.OnChildClickListener {
    private static final String TAG = "KidAssignmentsActivity";
    private KidAssignmentsViewModel mViewModel;

    private RecyclerView mRecycler;
    private FeedRecyclerAdapter mAdapter;
    private LinearLayout noCurriculum;
    private TextView text_message_brief, text_message_detail;

    /**
     * Holds only the first word of the child's name, for the title.
     */
    String kidName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_assignments);
        mViewModel = ViewModelProviders.of(this).get(KidAssignmentsViewModel.class);
        // The progress view is shown before the fetch starts and stays visible until the first
        // assignments emission.
        bApiRequestHappening.setVisibility(View.VISIBLE);
        initializeView();
        subscribeObservers();
    }

    private void initializeView() {
        if (getIntent().hasExtra("kidName")) {
            kidName = getIntent().getStringExtra("kidName").trim();
            if (kidName != null) {
                // The trimmed name is cut at its first space, so "Maya Rao" gives the title
                // "Maya's Homeworks".
                if (kidName.contains(" ")) {
                    kidName = kidName.split(" ")[0];
                } else if (kidName.contains("  ")) {
                    kidName = kidName.split("  ")[0];
                }
            }
            bTitle.setText(kidName+"'s Homeworks");
        }
        else {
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
            mViewModel.setKidId(getIntent().getIntExtra("kidId", -1));
        }

        // The extra holds grade and section joined by "::", e.g. "5::B" gives grade 5 and section
        // "B"; the grade must parse as an integer, and without this extra no fetch is started.
        if (getIntent().hasExtra("kidClassInfo")) {
            Log.d(TAG, "initializeView: kidClassInfo" + getIntent().getStringExtra("kidClassInfo"));
            String grade = getIntent().getStringExtra("kidClassInfo").split("::")[0];
            String section = getIntent().getStringExtra("kidClassInfo").split("::")[1];
            mViewModel.setKidGrade(Integer.valueOf(grade));
            mViewModel.setKidSection(section);
            mViewModel.actuallyFetchAssignments();
        }
        mRecycler = findViewById(R.id.assignments_recycler);
        // The adapter is created after the grade and section are set, so it receives the values
        // from the intent.
        mAdapter = new FeedRecyclerAdapter(this, initializeGlide(), mViewModel.getKidGrade(), mViewModel.getKidSection());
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

        // Any emission, LOADING included, hides the progress view; ERROR has no case, so the list
        // and empty state stay as they were.
        mViewModel.getAssignments().observe(this, listResource -> {
            bApiRequestHappening.setVisibility(View.GONE);
            Log.d(TAG, "onChanged: assignments for my kids" + listResource);
            switch (listResource.status) {
                case LOADING:
                    break;

                case SUCCESS:
                    groupPastHomework(listResource.data);
                    // The list is sorted in place before it reaches the adapter, which filters it
                    // by the child's grade and section as the assignment summary type.
                    mAdapter.setPostsWithFilter(sortByDueDate(listResource.data), mViewModel.getKidGrade(), mViewModel.getKidSection(), "ASSIGNMENT_SUMMARY_TYPE");
                    Log.d("hello", "onChanged: " + listResource.data.size());
                    // The empty state depends on the unfiltered post count from the response, not
                    // on what the adapter shows after filtering.
                    if (listResource.data.size() == 0)
                        noCurriculum.setVisibility(View.VISIBLE);
                    else
                        noCurriculum.setVisibility(View.GONE);

                    break;
            }
        });


    }

    /**
     * Sorts the given list in place by due time, earliest first, and returns the same list.
     */
    public List<Post> sortByDueDate(List<Post> postList) {
        Collections.sort(postList, new Comparator<Post>() {
            public int compare(Post d1, Post d2) {
                Date pos1Date = d1.getDueDateInDateFormat();
                Date pos2Date = d2.getDueDateInDateFormat();
                return Long.valueOf(pos1Date.getTime()).compareTo(pos2Date.getTime()); //ascending order
            }
        });
        return postList;
    }

    /**
     * Splits posts into past and due by their due time and logs each one.
     */
    public void groupPastHomework(List<Post> postList) {
        List<Post> pastHW = new ArrayList<Post>();
        List<Post> dueHW = new ArrayList<Post>();
        Long dateNow = System.currentTimeMillis();
        for (Post post : postList) {
            Date dueDate = post.getDueDateInDateFormat();

            // The comparison is strict, so a post due at exactly the current millisecond counts as
            // due, not past.
            if (dateNow > Long.valueOf(dueDate.getTime())) {
                pastHW.add(post);
                Log.d(TAG, "groupPastHomework: past homework " + post.getPostText());
            } else {
                dueHW.add(post);
                Log.d(TAG, "groupPastHomework: due homework " + post.getPostText());
            }
        }
    }

    /**
     * Opens the detail screen for the tapped post, identified by its id.
     */
    @Override
    public void onPostClick(int position) {
        int postId = mAdapter.getSelectedPost(position).getId();
        Intent intent = new Intent(this, PostDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }

    @Override
    public void onProfileClick(int position) {

    }

    @Override
    public void onProfileImageClick(int position) {

    }

    @Override
    public void onLikeButtonClick(int position) {

    }

    @Override
    public void onCommentButtonClick(int position) {

    }

    @Override
    public void onLikeCountClick(int position) {

    }

    /**
     * Returning false reports the click as not handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void onStatButtonClick(int position) {

    }

    @Override
    public void onFilterPostClick(TextView tv) {

    }
}
