/*
 * Holds only an item view for a RecyclerView row. Both constructors just pass the view to
 * RecyclerView.ViewHolder, and the second stores none of its listener, request manager or user
 * list.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.List;

import tech.bravotec.vidya.interfaces.OnUserListener;
import tech.bravotec.vidya.models.User;

public class UserImageViewHolder extends RecyclerView.ViewHolder  {

    public UserImageViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public UserImageViewHolder(@NonNull View itemView, OnUserListener onUserListener, RequestManager requestManager, List<User> mUsers) {
        super(itemView);

    }


}
