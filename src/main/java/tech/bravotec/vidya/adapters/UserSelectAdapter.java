/*
 * Adapts a list of User objects to RecyclerView rows, each built by UserViewHolder from one
 * layout, with clicks sent to the OnUserListener and images loaded through the shared Glide
 * RequestManager. No rows appear until setUsers supplies a list. Swapping and toggling change the
 * stored list and its User objects directly, then tell RecyclerView which rows to redraw.
 */
package tech.bravotec.vidya.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.viewholders.UserViewHolder;

/**
 * Shows the users in mUsers with one row layout. mSelectedUsers is set by the three-argument
 * constructor and is empty otherwise.
 */
public class UserSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int User_list = 1;
    public static final int User_image = 2;
    private static final String TAG = "UserSelectAdapter";
    private List<User> mUsers;
    /**
     * Holds the ids added by appendUsersList. With the three-argument constructor this is the
     * caller's own list, so those additions also show up there.
     */
    private ArrayList<Integer> mSelectedUsers = new ArrayList<>();
    private OnUserListener mOnUserListener;
    private RequestManager mRequestManager;


    public UserSelectAdapter(OnUserListener onUserListener, RequestManager requestManager) {
        this.mOnUserListener = onUserListener;
        this.mRequestManager = requestManager;
    }

    public UserSelectAdapter(OnUserListener onUserListener, RequestManager requestManager, ArrayList<Integer> selectedList) {
        this.mOnUserListener = onUserListener;
        this.mRequestManager = requestManager;
        this.mSelectedUsers = selectedList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_list_item, parent, false);
        // The holder keeps the list reference that is current when it is created, so holders made
        // before a later setUsers still point at the earlier list.
        return new UserViewHolder(view, mOnUserListener, mRequestManager, mUsers);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A non-recyclable holder's view is not reused for another position, so each row keeps its
        // own view.
        holder.setIsRecyclable(false);
        ((UserViewHolder) holder).onBind(mUsers.get(position));
    }


    @Override
    public int getItemCount() {
        if (mUsers != null) {
            return mUsers.size();
        } else {
            return 0;
        }
    }

    /**
     * Exchanges the users at the two indexes: for example, from 0 and to 2 swaps the first and
     * third users. An index outside the list throws IndexOutOfBoundsException.
     */
    public void swapeItem(int from, int to) {
        Collections.swap(mUsers, from, to);
        notifyItemMoved(from, to);
    }

    public void appendUsersList(ArrayList<Integer> selectedUsers) {
        // Each Integer is unboxed, so a null entry throws NullPointerException. Ids already
        // present are added again.
        for (int userId : selectedUsers) {

            mSelectedUsers.add(userId);
        }
        notifyItemInserted(0);

        notifyDataSetChanged();
    }

    public void setUsers(List<User> users) {
        // A null argument is ignored and the previous list stays. The list is stored, not copied.
        if (users != null) {
            mUsers = users;
            notifyDataSetChanged();
        }
    }

    public void toggleSelected(int position) {
        // The flag lives on the User object itself, so false becomes true, and any other holder of
        // that object sees the change.
        mUsers.get(position).setSelected(!mUsers.get(position).isSelected());
        notifyItemChanged(position, mUsers.get(position));
        notifyDataSetChanged();
        Log.d(TAG, "toggleSelected: " + mUsers.get(position).isSelected());
    }

    public int getIdByPosition(int position) {
        return mUsers.get(position).getUserId();
    }

    public User getUserByPosition(int position) {
        return mUsers.get(position);
    }


}
