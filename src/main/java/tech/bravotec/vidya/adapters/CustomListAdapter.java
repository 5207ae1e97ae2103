/*
 * A RecyclerView adapter that shows a list of GenericListItemResponse items and picks one of nine
 * view holder classes for each row from the item's category string. getItemViewType maps the
 * category to a type constant. onCreateViewHolder inflates the same row layout for every type and
 * builds the matching holder. onBindViewHolder casts the holder back by that same type and passes
 * it the item. Every holder gets the shared listener, and five of them also get the adapter's list
 * reference as it stands when the holder is created. Selection is kept on the items themselves:
 * toggleListItem flips it and getSelected collects it.
 */
package tech.bravotec.vidya.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.viewholders.ClassViewHolder;
import tech.bravotec.vidya.viewholders.HomeworkSubjectSelectViewHolder;
import tech.bravotec.vidya.viewholders.KidClassesViewHolder;
import tech.bravotec.vidya.viewholders.KidNamesViewHolder;
import tech.bravotec.vidya.viewholders.KidSectionViewHolder;
import tech.bravotec.vidya.viewholders.MyClassesViewHolder;
import tech.bravotec.vidya.viewholders.MyKidsViewHolder;
import tech.bravotec.vidya.viewholders.PDFViewHolder;
import tech.bravotec.vidya.viewholders.SubjectViewHolder;

public class CustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnCustomListListener onCustomListListener;
    /**
     * Stays null until setList receives a non-null list, or until clearList or removeItem runs.
     * getItemCount and mListIds treat null as empty; the other accessors assume a list is present.
     */
    private List<GenericListItemResponse> mList;
    private static final String TAG = "CustomListAdapter";
    /**
     * View type ids returned by getItemViewType, one per category string, with values 1 to 9 kept
     * distinct so each switch case is reachable.
     */
    public static final int SUBJECTS_LIST = 1;
    public static final int CLASSES_LIST = 2;
    public static final int ASSIGNMENT_SUBJECT_LIST = 3;
    public static final int MY_CLASSES_LIST = 4;
    public static final int KID_CLASSES_LIST = 5;
    public static final int KID_SECTIONS_LIST = 6;
    public static final int KID_NAMES_LIST = 7;
    public static final int MY_KIDS_LIST = 8;
    public static final int PDF_LIST = 9;

    public CustomListAdapter(OnCustomListListener onCustomListListener) {
        this.onCustomListListener = onCustomListListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each case inflates layout_custom_list_item; only the holder class and its arguments
        // differ. A category that matches none of the strings gives type 0 from the fallback in
        // getItemViewType, which lands in the default branch and returns null.
        switch (viewType) {
            case SUBJECTS_LIST:
                Log.d(TAG, "onCreateViewHolder: SUBJECTS_LIST SELECTED");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new SubjectViewHolder(view, onCustomListListener);
            case CLASSES_LIST:
                Log.d(TAG, "onCreateViewHolder: CLASSES_LIST SELECTED");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new ClassViewHolder(view, onCustomListListener, mList);
            case ASSIGNMENT_SUBJECT_LIST:
                Log.d(TAG, "onCreateViewHolder: ASSIGNMENT_SUBJECT_LIST SELECTED");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new HomeworkSubjectSelectViewHolder(view, onCustomListListener, mList);
            case MY_CLASSES_LIST:
                Log.d(TAG, "onCreateViewHolder: MY_CLASSES_LIST SELECTED");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new MyClassesViewHolder(view, onCustomListListener, mList);
            case KID_CLASSES_LIST:
                Log.d(TAG, "onCreateViewHolder: KID_CLASSES_LIST SELECTED");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new KidClassesViewHolder(view, onCustomListListener);
            case KID_SECTIONS_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new KidSectionViewHolder(view, onCustomListListener);
            case KID_NAMES_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new KidNamesViewHolder(view, onCustomListListener, mList);
            case MY_KIDS_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new MyKidsViewHolder(view, onCustomListListener, mList);
            case PDF_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item, parent, false);
                return new PDFViewHolder(view, onCustomListListener);
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Marks each bound holder as not recyclable, so RecyclerView does not return it to the
        // pool for reuse at another position.
        holder.setIsRecyclable(false);

        // Each cast depends on onCreateViewHolder having built this holder for the same type, so
        // the two mappings must be changed together. Type 0 has no branch here.
        if (viewType == SUBJECTS_LIST) {
            ((SubjectViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == CLASSES_LIST) {
            ((ClassViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == ASSIGNMENT_SUBJECT_LIST) {
            ((HomeworkSubjectSelectViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == MY_CLASSES_LIST) {
            ((MyClassesViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == KID_CLASSES_LIST) {
            ((KidClassesViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == KID_SECTIONS_LIST) {
            ((KidSectionViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == KID_NAMES_LIST) {
            ((KidNamesViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == MY_KIDS_LIST) {
            ((MyKidsViewHolder) holder).onBind(mList.get(position));
        } else if (viewType == PDF_LIST) {
            ((PDFViewHolder) holder).onBind(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Matching is exact and case-sensitive, and getCategory must not return null. For example,
        // "kidnames" gives 7, while "KidNames" matches nothing and falls through to the default
        // type 0.
        if (mList.get(position).getCategory().equals("subjects")) {
            return SUBJECTS_LIST;
        } else if (mList.get(position).getCategory().equals("classes")) {
            return CLASSES_LIST;
        } else if (mList.get(position).getCategory().equals("hwSubjectSelect")) {
            return ASSIGNMENT_SUBJECT_LIST;
        } else if (mList.get(position).getCategory().equals("myClassesActivity")) {
            return MY_CLASSES_LIST;
        } else if (mList.get(position).getCategory().equals("kidclasses")) {
            return KID_CLASSES_LIST;
        } else if (mList.get(position).getCategory().equals("kidsections")) {
            return KID_SECTIONS_LIST;
        } else if (mList.get(position).getCategory().equals("kidnames")) {
            return KID_NAMES_LIST;
        } else if (mList.get(position).getCategory().equals("myKidsActivity")) {
            return MY_KIDS_LIST;
        } else if (mList.get(position).getCategory().equals("pdfListActivity")) {
            return PDF_LIST;
        }

        return super.getItemViewType(position);
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in the
     * adapter. A null argument keeps the current list, but the view is refreshed either way.
     */
    public void setList(List<GenericListItemResponse> mList) {
        if (mList != null) {
            this.mList = mList;
            notifyDataSetChanged();

        }
        notifyDataSetChanged();
    }

    /**
     * These position accessors need 0 <= pos < size, and a non-null list.
     */
    public String getItemLabelByPosition(int pos) {
        return mList.get(pos).getLabel();
    }

    public int getItemIdByPosition(int pos) {
        return mList.get(pos).getId();
    }

    public GenericListItemResponse getItemByPosition(int pos) {
        return mList.get(pos);
    }

    /**
     * Flips only the model flag and sends no notify, so the row redraws only when the caller or
     * the holder refreshes it.
     */
    public void toggleListItem(int position) {
        mList.get(position).setSelected(!mList.get(position).isSelected());
    }

    public void clearList() {
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the same item objects that are currently selected, in adapter
     * order. When nothing is selected, the list is empty.
     */
    public List<GenericListItemResponse> getSelected() {
        List<GenericListItemResponse> resp = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                resp.add(mList.get(i));
            }
        }
        return resp;
    }

    /**
     * Hands out the live backing list, not a copy.
     */
    public List<GenericListItemResponse> getmList() {
        return mList;
    }

    /**
     * Collects ids in list order; when the list is null, the result is empty instead of null.
     */
    public List<Integer> mListIds() {
        List<Integer> responseList = new ArrayList<>();
        if (mList != null) {
            for (GenericListItemResponse item : mList) {
                responseList.add(item.getId());
            }
        }
        return responseList;
    }

    /**
     * A null list is first replaced with an empty one. An out-of-range pos removes nothing: with
     * three items, pos 3 or -1 leaves the list unchanged, but the view is still refreshed.
     */
    public void removeItem(int pos) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (pos >= 0 && pos < mList.size()) {

            mList.remove(pos);
            notifyDataSetChanged();
        } else
            notifyDataSetChanged();
    }


}
