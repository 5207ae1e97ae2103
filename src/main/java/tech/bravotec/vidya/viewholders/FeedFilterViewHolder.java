/*
 * Shows a filter label taken from a Post's text and reports taps on that label to the
 * OnPostListener.
 */
package tech.bravotec.vidya.viewholders;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnPostListener;
import tech.bravotec.vidya.models.Post;

public class FeedFilterViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "FeedFilterViewHolder";

    //UI Components
    TextView filterType;

    OnPostListener onPostListener;
    public FeedFilterViewHolder(View itemView, OnPostListener onPostListener) {
        super(itemView);

        this.onPostListener = onPostListener;
        filterType = itemView.findViewById(R.id.filter_type);

        // The listener sits on the filter TextView, not the whole row, and passes the view itself
        // to onFilterPostClick rather than a position.
        filterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostListener.onFilterPostClick(filterType);
                Log.d(TAG, "onClick: filter type clicked ..................");
            }
        });
    }

    public void onBind(Post post){
        // post must not be null, because this method does not check for null.
        filterType.setText(post.getPostText());
    }
}
