/*
 * Row holder that binds no data. It only turns a tap anywhere on the row into onPostClick with the
 * row's adapter position.
 */
package tech.bravotec.vidya.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tech.bravotec.vidya.interfaces.OnPostListener;

// Generic View Holder
public class GenericViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {


    OnPostListener onPostListener;

    public GenericViewHolder(View itemView, OnPostListener onPostListener) {
        super(itemView);
        this.onPostListener = onPostListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onPostListener.onPostClick(getAdapterPosition());
    }
}
