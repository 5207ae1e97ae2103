/*
 * Builds the feed row where the signed-in user starts a post, and does all of its setup in the
 * constructor, so nothing is refreshed on rebinding. Tapping the prompt text passes the adapter
 * position to OnPostListener. Tapping the avatar opens ViewProfileActivity with the current user's
 * details, which are read from PreferencesManager at the moment of the click. The avatar image is
 * loaded once, when the holder is created.
 */
package tech.bravotec.vidya.viewholders;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.ViewProfileActivity;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.utils.PreferencesManager;

public class WritePostViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "WritePostViewHolder";

    private TextView createPostText;
    private CircleImageView profile;
    RequestManager requestManager;
    OnPostListener onPostListener;

    public WritePostViewHolder(View itemView, OnPostListener onPostListener, RequestManager requestManager) {
        super(itemView);

        this.onPostListener = onPostListener;
        this.requestManager = requestManager;

        createPostText = itemView.findViewById(R.id.feed_write_post_text);
        createPostText.setOnClickListener(v -> onPostListener.onPostClick(getAdapterPosition()));

        profile = itemView.findViewById(R.id.feed_write_post_image);

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras describe the current user: "blurb" is the fixed text "me", and the
                // stored user id string is parsed to an int. Integer.parseInt throws
                // NumberFormatException if that stored id is null or not numeric.
                Intent viewProfileIntent = new Intent(itemView.getContext(), ViewProfileActivity.class);
                viewProfileIntent.putExtra("full_name", PreferencesManager.getInstance().getUserFullName());
                viewProfileIntent.putExtra("blurb", "me");
                viewProfileIntent.putExtra("image_url", PreferencesManager.getInstance().getUserAvatar());
                viewProfileIntent.putExtra("user_id", Integer.parseInt(PreferencesManager.getInstance().getUserId()));
                itemView.getContext().startActivity(viewProfileIntent);
            }
        });

        Log.d(TAG, "WritePostViewHolder: AVATAR" + PreferencesManager.getInstance().getUserAvatar());

        // When no avatar is stored, the Glide load is skipped and the image view keeps its layout
        // default.
        if (PreferencesManager.getInstance().getUserAvatar() != null) {
            requestManager
                    .load(PreferencesManager.getInstance().getUserAvatar())
                    .into(profile);
        }
    }
}
