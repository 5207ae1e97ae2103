/*
 * Shows a list of PostAudience entries as tappable rows, where each tap flips the entry's checked
 * flag and shows or hides a tick icon. The adapter holds the caller's list by reference. The flags
 * the rows change are therefore the same objects the caller later reads back through getAll or
 * getSelected. setPostAudiences swaps in a new list and redraws every row.
 */
package tech.bravotec.vidya.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.PostAudience;

public class MultiAudiencedapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MultiAudiencedapter";
    private Context context;
    /**
     * Must not be null, because getItemCount and getSelected call size on it directly.
     */
    private List<PostAudience> postAudiences;
    public MultiAudiencedapter(Context context, List<PostAudience> postAudiences) {
        this.context = context;
        this.postAudiences = postAudiences;
    }



    /**
     * Replaces the whole list and redraws every row; each entry's checked state comes from the new
     * list's own objects.
     */
    public void setPostAudiences(List<PostAudience> postAudiences) {
        this.postAudiences = postAudiences;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: audience ");
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_list_item,parent, false);
        return new MultiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MultiViewHolder)holder).bind(postAudiences.get(position));
    }

    @Override
    public int getItemCount() {
        return postAudiences.size();
    }

    public List<PostAudience> getAll(){
        return postAudiences;
    }

    /**
     * Returns a new list of the checked entries in list order. For example, with three entries
     * where only the second was tapped once, it returns just the second; no checks gives an empty
     * list.
     */
    public List<PostAudience> getSelected(){
        List<PostAudience> selected = new ArrayList<>();
        for(int i = 0; i < postAudiences.size(); i++ ){
            if(postAudiences.get(i).isChecked()){
                selected.add(postAudiences.get(i));
            }
        }
        return selected;
    }

    class MultiViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView selectUserItemImage;
        private TextView selectUserItemUsername, selectUserItemBlurb;
        private ImageView selectUserItemCheckDisable, selectUserItemCheckEnable;

        MultiViewHolder(View itemView) {
            super(itemView);
            selectUserItemImage = itemView.findViewById(R.id.select_user_item_image);
            selectUserItemUsername = itemView.findViewById(R.id.select_user_item_username);
            selectUserItemBlurb = itemView.findViewById(R.id.select_user_item_blurb);
            selectUserItemCheckDisable = itemView.findViewById(R.id.select_user_item_check_disable);
            selectUserItemCheckEnable = itemView.findViewById(R.id.select_user_item_check_enable);

            // The shared row layout also has an image, a blurb and an unchecked icon; these rows
            // show only the title and the tick.
            selectUserItemImage.setVisibility(View.GONE);
            selectUserItemBlurb.setVisibility(View.GONE);
            selectUserItemCheckDisable.setVisibility(View.GONE);

        }

        void bind(final PostAudience postAudience) {

            Log.d(TAG, "bind: audience " + postAudience);
            // Set on every bind because rows are reused, so a recycled row never keeps the
            // previous entry's tick.
            selectUserItemCheckEnable.setVisibility(postAudience.isChecked() ? View.VISIBLE : View.GONE);

            selectUserItemUsername.setText(postAudience.getTitle());
            // Replaced on each bind so a tap toggles the entry now shown in this row and updates
            // the tick at once, without a rebind.
            itemView.setOnClickListener(view -> {
                postAudience.setChecked(!postAudience.isChecked());
                selectUserItemCheckEnable.setVisibility(postAudience.isChecked() ? View.VISIBLE : View.GONE);

            });
        }
    }

}
