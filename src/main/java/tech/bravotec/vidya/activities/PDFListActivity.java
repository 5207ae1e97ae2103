/*
 * Lists online files from PDFListViewModel in a swipe-to-refresh list and opens a tapped file in
 * PDFViewerActivity. The optional extras "grade", "fileListViewType", "viewTitle" and "kidId" are
 * copied into the view model or title before the first fetch, so the request already uses them.
 * Pull-to-refresh repeats the fetch with the same settings. Each SUCCESS result replaces the
 * adapter list and switches between the list and the empty-state view.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.OnlineFileListAdapter;
import tech.bravotec.vidya.interfaces.OnOnlineFileListListener;
import tech.bravotec.vidya.viewmodels.PDFListViewModel;

public class PDFListActivity extends BaseActivity implements OnOnlineFileListListener {

    private static final String TAG = "PDFListActivity";

    private LinearLayout mNothingHere;
    private WebView mPDFView;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;

    private TextView text_message_brief;
    private TextView text_message_detail;

    private OnlineFileListAdapter mAdapter;

    private PDFListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);

        bTitle.setText("");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);

        text_message_brief = findViewById(R.id.text_message_brief);
        text_message_detail = findViewById(R.id.text_message_detail);

        mNothingHere = findViewById(R.id.no_curriculum);
        mPDFView = findViewById(R.id.pdf_list_viewer);
        mRecycler = findViewById(R.id.pdf_list_recycler);
        mViewModel = ViewModelProviders.of(this).get(PDFListViewModel.class);

        mRefresh = findViewById(R.id.pdf_list_refresh);
        // On from the start, so the first load shows progress until the observer's first emission.
        mRefresh.setRefreshing(true);
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefresh.setOnRefreshListener(() -> {
            mViewModel.actuallyFetchPDFs();
        });

        if (getIntent().hasExtra("grade")) {
            // The -1 default only applies when the extra exists but is not an int.
            mViewModel.setGrade(getIntent().getIntExtra("grade", -1));
        }

        if (getIntent().hasExtra("fileListViewType")) {
            mViewModel.setFileListViewType(getIntent().getStringExtra("fileListViewType"));
        }

        if(getIntent().hasExtra("viewTitle")) {
            bTitle.setText(getIntent().getStringExtra("viewTitle"));
        }

        if (getIntent().hasExtra("kidId")) {
            mViewModel.setStudentId(getIntent().getIntExtra("kidId", -1));
        }

        // The adapter must exist before subscribeObservers, because the observer writes into it as
        // soon as a value arrives.
        mAdapter = new OnlineFileListAdapter(this);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(PDFListActivity.this));

        subscribeObservers();

        // Called after all settings are applied, so the first request carries them.
        mViewModel.actuallyFetchPDFs();

    }

    private void subscribeObservers() {
        mViewModel.getPdfsObservable().observe(this, listResource -> {
            // Cleared on any emission, including null or non-SUCCESS ones, so a failed load does
            // not leave the spinner running.
            mRefresh.setRefreshing(false);
            if (listResource != null) {
                switch (listResource.status) {
                    case SUCCESS:
                        mAdapter.setList(listResource.data);
                        // Relies on data being non-null whenever the status is SUCCESS.
                        if (listResource.data.size() == 0) {
                            mRecycler.setVisibility(View.GONE);
                            mNothingHere.setVisibility(View.VISIBLE);
                        } else {
                            mRecycler.setVisibility(View.VISIBLE);
                            mAdapter.setList(listResource.data);
                            mNothingHere.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onFileClick(String url, String title) {
        Intent intent = new Intent(PDFListActivity.this, PDFViewerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
