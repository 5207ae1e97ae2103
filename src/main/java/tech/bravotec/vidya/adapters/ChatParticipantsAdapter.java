/*
 * Lists a chat's participants in a RecyclerView, showing each user's avatar, name, blurb and admin
 * marker, and a delete control only when the viewer is group admin. setUsers supplies the list and
 * the admin flag together. Because each view holder is an inner class, it reads that flag from the
 * adapter when it is created and again on each bind. Row taps and delete taps send the adapter
 * position to the OnUserListener, and the caller maps it back to a user with getUserByPosition.
 */
package tech.bravotec.vidya.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.User;

public class ChatParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatParticipantsAdapter";
    private List<User> mUsers;
    private RequestManager mRequestManager;
    private OnUserListener mOnUserListener;

    /**
     * Records whether the current viewer runs the group. It controls delete visibility on every
     * row and says nothing about any one user's admin status.
     */
    private boolean isGroupAdmin;

    public ChatParticipantsAdapter(OnUserListener onUserListener, RequestManager requestManager) {
        mOnUserListener = onUserListener;
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_user_list_item, parent, false);

        // Each bind shows or hides the holder's delete control from isGroupAdmin as it stands.
        return new UserViewHolder(view, mOnUserListener, mRequestManager, mUsers);
    }

    /**
     * The cast holds because onCreateViewHolder creates only UserViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((UserViewHolder) holder).onBind(mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        if (mUsers != null) {
            return mUsers.size();
        }
        return 0;
    }


    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old delete visibility
     * until they are bound again.
     */
    public void setGroupAdmin(boolean isGroupAdmin) {
        this.isGroupAdmin = isGroupAdmin;
    }

    /**
     * The flag is stored even when the list is null, but only a non-null list replaces the users
     * and triggers notifyDataSetChanged.
     */
    public void setUsers(List<User> mUsers, boolean isGroupAdmin) {
        this.isGroupAdmin = isGroupAdmin;
        if (mUsers != null) {
            this.mUsers = mUsers;
            notifyDataSetChanged();
        }
    }

    public List<User> getUsers() {
        if (mUsers != null) {
            return mUsers;
        }
        // Returns a new empty list when none is set, so changes made to it never reach the
        // adapter.
        return new ArrayList<>();
    }

    public User getUserByPosition(int position) {
        // Throws if setUsers has never supplied a list or if the position is out of range.
        return mUsers.get(position);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_blurb)
        TextView userBlurb;
        @BindView(R.id.userLayout)
        LinearLayout userLayout;
        @BindView(R.id.deleteLayout)
        LinearLayout deleteLayout;
        @BindView(R.id.user_full_name)
        TextView userFullName;
        @BindView(R.id.user_image)
        CircleImageView userImage;
        @BindView(R.id.actionImage)
        ImageView actionImage;

        RequestManager requestManager;
        OnUserListener onUserListener;
        /**
         * Holds the list reference current when the holder was created; a later setUsers with a
         * new list does not reach holders that already exist.
         */
        private List<User> mUsers;

        public UserViewHolder(@NonNull View itemView, OnUserListener onUserListener, RequestManager requestManager, List<User> mUsers) {
            super(itemView);
            this.onUserListener = onUserListener;
            this.requestManager = requestManager;
            this.mUsers = mUsers;
            ButterKnife.bind(this, itemView);
            userLayout.setOnClickListener(this);
            Log.d(TAG, "UserViewHolder: " + isGroupAdmin);
            // onBind sets the visibility again, so a later setUsers with a different flag reaches
            // holders that already exist.
            if (isGroupAdmin) {

                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed, so the listener must handle -1.
            deleteLayout.setOnClickListener(view -> onUserListener.OnUserDelete(getAdapterPosition()));
        }

        public void onBind(User user) {
            deleteLayout.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
            this.requestManager.load(user.getAvatar()).into(userImage);
            String name = user.getUserFullName();
            if (user.isGroupAdmin()) {
                // The marker comes from the listed user's own admin status, so "Name" becomes
                // "Name (Admin)"; it does not depend on the viewer's flag.
                name = name + " (Admin)";
            } else {
                Log.d(TAG, "onBind: not admin");
            }
            userFullName.setText(name);
            userBlurb.setText(user.getBlurb());
        }

        @Override
        public void onClick(View view) {
            onUserListener.onUserClick(getAdapterPosition());
        }

    }
}
