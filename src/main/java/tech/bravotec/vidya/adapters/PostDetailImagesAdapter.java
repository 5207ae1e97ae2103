/*
 * Shows a post's images in a list, loading each with the given Glide RequestManager from either a
 * web URL or a local file path. When built for writing a post, each image gets a remove button.
 * That button asks for confirmation, then reports the position, whether the image is local, and
 * the image id to the OnPostFileClickListener. Tapping an image opens ZoomedImageActivity with the
 * whole list and the tapped position. addImage appends picked images as entries with id 0,
 * deleteImageFromList removes one by position, and clearImages swaps in an empty list.
 */
package tech.bravotec.vidya.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.activities.ZoomedImageActivity;
import tech.bravotec.vidya.interfaces.OnPostFileClickListener;
import tech.bravotec.vidya.models.Image;

public class PostDetailImagesAdapter extends RecyclerView.Adapter<PostDetailImagesAdapter.ImageViewHolder> {

    private RequestManager mRequestManager;
    private List<Image> mImages;
    /**
     * True when shown while writing a post; only then is the remove button made visible.
     */
    private boolean image_in_writePost;
    private OnPostFileClickListener onPostFileClickListener;

    public PostDetailImagesAdapter(RequestManager requestManager, Boolean imageInWritePost, OnPostFileClickListener listener) {
        mRequestManager = requestManager;
        image_in_writePost = imageInWritePost;
        onPostFileClickListener = listener;
    }

    public void setImages(List<Image> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_item_image, parent, false);
        return new ImageViewHolder(view, mRequestManager);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // Holders are not recyclable, so the visibility and listeners set below stay with this one
        // row.
        holder.setIsRecyclable(false);
        final Image image = mImages.get(position);
        final boolean finalIsFromLocal = !mImages.get(position).getImageUrl().contains("http");
        if (image_in_writePost)
            holder.remove_button.setVisibility(View.VISIBLE);
        holder.requestManager
                .load(finalIsFromLocal ? (Object) Uri.parse("file://" + mImages.get(position).getImageUrl()) : (Object) mImages.get(position).getImageUrl())
                .into(holder.image);

        holder.remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(view.getContext())
                        .setTitle("Confirm delete")
                        .setCancelable(false)
                        .setMessage("Are you sure you want to remove this image?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("Constraints", "onClick: image " + image.getId());
                                // The position and locality were fixed when this row was bound.
                                // deleteImageFromList redraws every row, so later taps use the
                                // shifted positions.
                                onPostFileClickListener.onImageRemoveClick(position, finalIsFromLocal, image.getId());
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ZoomedImageActivity.class);
                // The whole list goes in as a Serializable extra, so the list and its Image
                // objects must be serializable; the tapped index goes under "position".
                intent.putExtra("zoomThis", (Serializable) mImages);
                intent.putExtra("position", position);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Returns null only when no list has been set; an out-of-range position still throws.
     */
    public Image getSelectedImage(int position) {
        if (mImages != null) {
            return mImages.get(position);
        }
        return null;
    }

    public void deleteImageFromList(int position){
        mImages.remove(position);
        notifyDataSetChanged();
    }

    public void addImage(List<com.esafirm.imagepicker.model.Image> images){
        for (com.esafirm.imagepicker.model.Image image: images) {
            Log.d("Constraints", "addImage: " + image.getPath());
            // Picked images get id 0 and their file path as URL, so onBindViewHolder treats them
            // as local files. A list must already be set through setImages before this is called.
            mImages.add(new Image(0, image.getPath()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mImages != null) {
            return mImages.size();
        } else {
            return 0;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        ImageButton remove_button;
        RequestManager requestManager;

        public ImageViewHolder(@NonNull View itemView, RequestManager requestManager) {
            super(itemView);
            this.requestManager = requestManager;
            image = itemView.findViewById(R.id.feed_item_recycler_image);
            remove_button = itemView.findViewById(R.id.remove_image_button);
        }
    }

    /**
     * Does not notify the adapter, so rows on screen change only at the next notify call.
     */
    public void clearImages() {
        mImages = new ArrayList<>();
    }
}
