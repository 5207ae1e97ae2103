/*
 * Lists TutorialList entries by their item name and opens a tapped entry's URL with an ACTION_VIEW
 * intent. The list, context and OnChildSubjectListener are given at construction and passed into
 * each holder. The tap handler itself reads the adapter's own list and context.
 */
package tech.bravotec.vidya.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnChildSubjectListener;
import tech.bravotec.vidya.models.TutorialList;

public class TutorialsAdapter extends RecyclerView.Adapter<TutorialsAdapter.TutorialsViewHolder> {

    private List<TutorialList> tutorialsList;
    private Context context;
    private OnChildSubjectListener mListener;

    public TutorialsAdapter(OnChildSubjectListener listener, List<TutorialList> list, Context context) {
        this.tutorialsList = list;
        this.context = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public TutorialsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_child_subject_list, parent, false);
        return new TutorialsViewHolder(view, mListener, tutorialsList, context);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialsViewHolder holder, int position) {
        // Holders are not recyclable, so each bound row keeps its own holder.
        holder.setIsRecyclable(false);
        holder.onBind(tutorialsList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (tutorialsList != null)
            return tutorialsList.size();
        return 0;
    }

    public class TutorialsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mText;
        List<TutorialList> mList;
        Context mContext;
        OnChildSubjectListener mListener;

        public TutorialsViewHolder(@NonNull View itemView, OnChildSubjectListener listener, List<TutorialList> list, Context context) {
            super(itemView);
            mText = itemView.findViewById(R.id.child_subject_text);
            this.mList = list;
            this.mContext = context;
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        public void onBind(TutorialList child) {
            mText.setText(child.itemName);
        }

        @Override
        public void onClick(View v) {
            // Reads the URL by adapter position from the adapter's list and starts the activity
            // with the adapter's context, not the holder's copies. If no app can handle the URL,
            // the ActivityNotFoundException is caught and the tap does nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(tutorialsList.get(getAdapterPosition()).url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
