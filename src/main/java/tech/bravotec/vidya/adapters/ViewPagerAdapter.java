package tech.bravotec.vidya.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.Image;

/**
 * One page per Image in mData, each shown in a zoomable view.
 */
public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<Image> mData;

    private Context context;

    private ViewPager2 viewPager2;

    // data is passed into the constructor
    public ViewPagerAdapter(Context context, List<Image> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the page layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_view_pager, parent, false);
        return new ViewHolder(view);
    }

    // loads the image for each page
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide is tied to the constructor's context, so loads follow that context's lifecycle.
        Glide.with(context).load(mData.get(position).getImageUrl()).into(holder.imageView);
    }

    // total number of pages
    @Override
    public int getItemCount() {
        // mData must not be null, because the constructor does not check it.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ZoomageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The page layout must contain a ZoomageView with this id.
            imageView = itemView.findViewById(R.id.zoomed_image_view_image);
        }
    }

}
