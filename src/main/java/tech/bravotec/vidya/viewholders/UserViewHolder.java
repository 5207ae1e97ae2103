/*
 * Binds one user row in a selectable list: it loads the avatar through the supplied Glide
 * RequestManager, fills the name and blurb, and shows the enable check image only for selected
 * users. A tap anywhere on the row passes the holder's adapter position to the OnUserListener.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.User;

public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "UserViewHolder";

    TextView username, blurb;
    CircleImageView image;
    ImageView checkBoxEnable, checkBoxDisable;
    OnUserListener onUserListener;

    RequestManager requestManager;


    private List<User> mUsers;

    public UserViewHolder(View itemView, OnUserListener onUserListener, RequestManager requestManager, List<User> mUsers) {
        super(itemView);

        this.onUserListener = onUserListener;
        this.requestManager = requestManager;
        this.mUsers = mUsers;

        image = itemView.findViewById(R.id.select_user_item_image);
        username = itemView.findViewById(R.id.select_user_item_username);
        blurb = itemView.findViewById(R.id.select_user_item_blurb);
        checkBoxEnable = itemView.findViewById(R.id.select_user_item_check_enable);
        checkBoxDisable = itemView.findViewById(R.id.select_user_item_check_disable);


        // The whole row is the click target, so onClick below gets taps anywhere in the item.
        itemView.setOnClickListener(this);
    }

    public void onBind(User user) {

        requestManager
                .load(user.getAvatar())
                .into(image);
        username.setText(user.getUserFullName());
        blurb.setText(user.getBlurb());

        // Holders are recycled, so both branches set the visibility; otherwise a reused row would
        // keep a previous user's check mark. Only the enable image is toggled here.
        if (user.isSelected()) checkBoxEnable.setVisibility(View.VISIBLE);
        else checkBoxEnable.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is removed or
        // awaiting layout, and that value is passed to the listener unchanged.
        onUserListener.onUserClick(getAdapterPosition());
    }
}
