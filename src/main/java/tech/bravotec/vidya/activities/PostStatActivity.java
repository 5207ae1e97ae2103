/*
 * Shows statistics for a single post, built entirely from Intent extras. onCreate sets the title
 * bar and back button, then initializeView finds the views and fills them. Only the postTitle
 * extra is checked; the text, impressions, interactions and avatar URL extras are read alongside
 * it, and without postTitle every view keeps its layout defaults.
 */
package tech.bravotec.vidya.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;

public class PostStatActivity extends BaseActivity {

    private TextView mPostTitle, mPostImpressions, mPostInteractions, mPostText;
    CircleImageView mPostAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_stats);
        bTitle.setText("Post statistics");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        initializeView();
    }

    private void initializeView() {
        mPostTitle = findViewById(R.id.post_stats_username);
        mPostText = findViewById(R.id.post_stats_post_text);
        mPostImpressions = findViewById(R.id.post_stats_impressions);
        mPostInteractions = findViewById(R.id.post_stats_interactions);
        mPostAvatar = findViewById(R.id.post_stats_avatar);
        if (getIntent().hasExtra("postTitle")) {
            // The title is rendered as HTML, so markup in it is styled rather than shown as tags.
            mPostTitle.setText(Html.fromHtml(getIntent().getStringExtra("postTitle")));
            mPostText.setText(getIntent().getStringExtra("postText"));
            // Impressions and interactions arrive as strings and are shown as given, with no
            // formatting.
            mPostImpressions.setText(getIntent().getStringExtra("postImpressions"));
            mPostInteractions.setText(getIntent().getStringExtra("postInteractions"));
            initializeGlide().load(getIntent().getStringExtra("postAvatar")).into(mPostAvatar);
        }


    }

    /**
     * Each call builds a new manager tied to this activity's lifecycle, with a white placeholder
     * and both source and transformed images kept in the disk cache.
     */
    private RequestManager initializeGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        return Glide.with(this).setDefaultRequestOptions(options);

    }
}
