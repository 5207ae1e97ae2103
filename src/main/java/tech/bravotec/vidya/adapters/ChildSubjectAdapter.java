/*
 * Lists strings in a RecyclerView, each packing fields separated by "::", in either a children
 * mode or a subjects mode. The type passed at construction decides both how a row is labelled and
 * what a tap does. When viewing one's own profile, a subject tap builds an Intent for
 * SubjectDetailActivity and passes it to the listener to start. The holder is an inner class, so
 * it reads isViewingMyProfile from the adapter.
 */
package tech.bravotec.vidya.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.KidDetailActivity;
import tech.bravotec.vidya.activities.SubjectDetailActivity;
import tech.bravotec.vidya.interfaces.OnChildSubjectListener;

public class ChildSubjectAdapter extends RecyclerView.Adapter<ChildSubjectAdapter.ChildSubjectViewHolder> {

    private List<String> mList;
    private Context mContext;
    private String mType;
    private OnChildSubjectListener mListener;
    boolean isViewingMyProfile;

    public ChildSubjectAdapter(OnChildSubjectListener listener, Context context, String type, boolean isViewingMyProfile) {
        mContext = context;
        mType = type;
        mListener = listener;
        this.isViewingMyProfile = isViewingMyProfile;
    }

    @NonNull
    @Override
    public ChildSubjectAdapter.ChildSubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_child_subject_list, parent, false);
        // The holder keeps the list that is current at creation; a later setList does not reach
        // holders already built, and their taps read that older list.
        return new ChildSubjectViewHolder(view, mList, mContext, mType, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildSubjectAdapter.ChildSubjectViewHolder holder, int position) {
        // Holders are marked not recyclable on every bind, so the RecyclerView discards them
        // instead of reusing them.
        holder.setIsRecyclable(false);
        holder.onBind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Replaces the list and redraws every row; a null list shows no rows, because getItemCount
     * then returns 0.
     */
    public void setList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    class ChildSubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mText;
        ImageView rightIcon;
        List<String> mList;
        Context mContext;
        String mType;
        OnChildSubjectListener mListener;

        public ChildSubjectViewHolder(@NonNull View itemView, List<String> list, Context context, String type, OnChildSubjectListener listener) {
            super(itemView);
            mText = itemView.findViewById(R.id.child_subject_text);
            rightIcon = itemView.findViewById(R.id.rightIcon);
            mList = list;
            mContext = context;
            mType = type;
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        public void onBind(String data) {
            switch (mType) {
                case "children":
                    // A children string with seven or more fields has its text drawables removed,
                    // while shorter strings keep the drawables set in the layout. The first field
                    // is the label.
                    String[] arr = data.split("::");
                    if (arr.length >= 7) {
                        mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    mText.setText(data.split("::")[0]);
                    break;

                case "subjects":
                    // Needs at least two fields: "Maths::Algebra::12" shows "Maths - Algebra",
                    // while a single field throws ArrayIndexOutOfBoundsException.
                    mText.setText(data.split("::")[0] + " - " + data.split("::")[1]);
                    if (isViewingMyProfile) {
                        mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_grey, 0);
                    } else {
                        mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            String item = mList.get(getAdapterPosition());
            switch (mType) {
                case "children":
                    String[] arr = item.split("::");
                    break;

                case "subjects":
                    // Only subject rows on one's own profile produce an Intent; the listener
                    // decides how to start it.
                    if (isViewingMyProfile) {
                        Intent subjectDetailIntent = new Intent(mContext, SubjectDetailActivity.class);
                        subjectDetailIntent.putExtra("subjectName", item.split("::")[0]);
                        subjectDetailIntent.putExtra("subjectCaption", item.split("::")[1]);
                        // The third field must parse as an int, as 12 does in
                        // "Maths::Algebra::12"; otherwise Integer.parseInt throws
                        // NumberFormatException.
                        subjectDetailIntent.putExtra("subjectId", Integer.parseInt(item.split("::")[2]));
                        subjectDetailIntent.putExtra("isFromProfile", true);
                        mListener.onItemClick(subjectDetailIntent);
                    } else {
                        Log.d("Constraints", "onClick: not my Profile");
                    }

                    break;
            }
        }
    }

    /**
     * Expects at least five fields. "Name::nan::5::B::42" gives kidName "Name", an empty caption
     * once every "nan" substring is removed, class info "5::B" and kidId 42. The isFromProfile
     * extra is added only when inProfile is false.
     */
    private void openKidDetailActivity(String item, boolean inProfile) {
        Log.d("Constraints", "openKidDetailActivity: "+item);
        Intent kidDetailIntent = new Intent(mContext, KidDetailActivity.class);
        kidDetailIntent.putExtra("kidName", item.split("::")[0]);
        kidDetailIntent.putExtra("kidCaption", item.split("::")[1].replace("nan", ""));
        kidDetailIntent.putExtra("kidClassInfo", item.split("::")[2] + "::" + item.split("::")[3]);
        kidDetailIntent.putExtra("kidId", Integer.parseInt(item.split("::")[4]));
        if (!inProfile)
            kidDetailIntent.putExtra("isFromProfile", true);
        mListener.onItemClick(kidDetailIntent);
    }
}
