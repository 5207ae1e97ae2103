/*
 * Shows profile fields as rows that each hold a label and a text input, and reports every text
 * edit to OnEditableFieldListener keyed by the field's parameter. setList filters and relabels the
 * incoming fields before storing them. Each row then sets its input type and visibility from
 * substrings of the field's type string.
 */
package tech.bravotec.vidya.adapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.interfaces.OnEditableFieldListener;
import tech.bravotec.vidya.requests.responses.EditableField;

public class EditableFieldAdapter extends RecyclerView.Adapter<EditableFieldAdapter.EditableFieldVH> {
    private OnEditableFieldListener onEditableFieldListener;
    /**
     * Stays null until setList runs, which getItemCount treats as zero rows.
     */
    private List<EditableField> mList;
    private static final String TAG = "EditableFieldAdapter";


    public EditableFieldAdapter(OnEditableFieldListener onEditableFieldListener) {
        this.onEditableFieldListener = onEditableFieldListener;
    }

    @NonNull
    @Override
    public EditableFieldVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout and holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_item, parent, false);
        return new EditableFieldVH(view, onEditableFieldListener, mList);
    }


    @Override
    public void onBindViewHolder(@NonNull EditableFieldVH holder, int position) {
        // onBind adds a new TextWatcher on every call. A holder reused for a different field would
        // therefore also report changes under the earlier field's parameter.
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
     * The argument must be non-null, and its objects are changed in place. Fields outside "Private
     * Information" are kept unless their parameter is "avatar". Every "Private Information" field
     * is kept with the visibility suffix on its name, including an "avatar" field in that group,
     * because only the first condition excludes avatar.
     */
    public void setList(List<EditableField> mList) {
        List<EditableField> tempList = new ArrayList<>();
        for (EditableField el : mList) {
            if (!el.getParameter().equals("avatar") && !el.getGroup().equals("Private Information"))
                tempList.add(el);

            if (el.getGroup().equals("Private Information")) {
                // The contains check stops the suffix from being appended a second time when the
                // same objects are passed in again.
                if (el.getName().contains(" (only visible to you and the school)")) {
                    tempList.add(el);
                } else {
                    el.setName(el.getName() + " (only visible to you and the school)");
                    tempList.add(el);
                }
            }

        }
        this.mList = tempList;
        notifyDataSetChanged();
    }

    public class EditableFieldVH extends RecyclerView.ViewHolder {
        private TextInputEditText mEditView;
        private TextView mLabel;
        private TextInputLayout mLayout;

        private OnEditableFieldListener onEditableFieldListener;
        private List<EditableField> mList;

        public EditableFieldVH(@NonNull View itemView, OnEditableFieldListener onEditableFieldListener, List<EditableField> mList) {
            super(itemView);
            mEditView = itemView.findViewById(R.id.edit_item_input);
            mLabel = itemView.findViewById(R.id.edit_item_label);
            mLayout = itemView.findViewById(R.id.edit_item_layout);
            this.onEditableFieldListener = onEditableFieldListener;
            this.mList = mList;
        }


        public void onBind(EditableField field) {
            mLabel.setText(field.getName());
            mEditView.setEnabled(field.isEditable());
            if (field.getValue() != null) {
                // Date values keep only the text before the first space, so a value with a date
                // part and a time part shows only the date part. A value made only of spaces
                // splits into an empty array, and the catch then shows the raw value.
                if (field.getType().contains("date")) {
                    try {
                        String[] firstPart = field.getValue().split(" ");
                        mEditView.setText(firstPart[0]);
                    } catch (Exception e) {
                        mEditView.setText(field.getValue());
                    }
                } else {
                    mEditView.setText(field.getValue());

                }
            }

            // These are independent substring tests, and a later match overrides an earlier input
            // type. A type containing both "phone" and "emailAddress" ends up as email input. A
            // "blurb" field hides both the label and the input.
            if (field.getType().contains("streetAddress")) {
                mEditView.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
            if (field.getType().contains("phone")) {
                mEditView.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            if (field.getType().contains("emailAddress")) {
                mEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            if (field.getType().contains("blurb")) {
                mLabel.setVisibility(View.GONE);
                mLayout.setVisibility(View.GONE);
            }
            // The watcher is added after the initial setText, so filling the field during bind
            // does not send a change. Each keystroke sends the whole current text.
            mEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onEditableFieldListener.onFieldChanged(field.getParameter(), String.valueOf(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }
}
