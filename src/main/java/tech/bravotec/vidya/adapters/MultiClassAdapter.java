/*
 * Shows GenericListItemResponse items as tappable rows with a name, a blurb and a tick, where a
 * tap flips the item's selected flag. The adapter keeps the caller's list by reference.
 * getSelected and getAll therefore read back the same objects the rows have changed. Unlike the
 * audience rows, the blurb here is shown and filled from parts of the item's label. The list is
 * fixed at construction, since there is no method to swap it.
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
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

public class MultiClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MultiAudiencedapter";
    private Context context;
    /**
     * Must not be null, because getItemCount and getSelected call size on it directly.
     */
    private List<GenericListItemResponse> genericListItemResponses;
    public MultiClassAdapter(Context context, List<GenericListItemResponse> genericListItemResponses) {
        this.context = context;
        this.genericListItemResponses = genericListItemResponses;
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
        ((MultiViewHolder)holder).bind(genericListItemResponses.get(position));
    }

    @Override
    public int getItemCount() {
        return genericListItemResponses.size();
    }

    public List<GenericListItemResponse> getAll(){
        return genericListItemResponses;
    }

    /**
     * Collects the selected items in list order into a new list. With nothing selected, it returns
     * an empty list.
     */
    public List<GenericListItemResponse> getSelected(){
        List<GenericListItemResponse> selected = new ArrayList<>();
        for(int i = 0; i < genericListItemResponses.size(); i++ ){
            if(genericListItemResponses.get(i).isSelected()){
                selected.add(genericListItemResponses.get(i));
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

            // Only the image and the unchecked icon are hidden here; the blurb stays visible so
            // bind can fill it.
            selectUserItemImage.setVisibility(View.GONE);
            selectUserItemCheckDisable.setVisibility(View.GONE);

        }

        void bind(final GenericListItemResponse genericListItemResponse) {

            Log.d(TAG, "bind: audience " + genericListItemResponse);
            // Set on every bind so a reused row reflects this item's flag and not the previous
            // item's.
            selectUserItemCheckEnable.setVisibility(genericListItemResponse.isSelected() ? View.VISIBLE : View.GONE);
            try {
                // The label is split on "::" and needs at least three parts. For example,
                // "A::B::C" shows "C" as the name and "A B" as the blurb. With a null label or
                // fewer than three parts, the label itself is shown as the name, with no blurb.
                String[] values = genericListItemResponse.getLabel().split("::");
                selectUserItemUsername.setText(values[2]);
                selectUserItemBlurb.setText(values[0] + " " + values[1]);
            }catch (Exception e){
                selectUserItemUsername.setText(genericListItemResponse.getLabel());
                selectUserItemBlurb.setText("");
            }

            // Replaced on each bind so a tap toggles the item currently in this row and updates
            // the tick at once.
            itemView.setOnClickListener(view -> {
                genericListItemResponse.setSelected(!genericListItemResponse.isSelected());
                selectUserItemCheckEnable.setVisibility(genericListItemResponse.isSelected() ? View.VISIBLE : View.GONE);

            });
        }
    }

}
