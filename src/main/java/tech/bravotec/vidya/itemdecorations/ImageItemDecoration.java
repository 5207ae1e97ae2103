/*
 * Sets the spacing around each RecyclerView item. In feed mode it splits items into two columns by
 * position parity so the gaps between neighbours add up evenly; otherwise it pads every side by
 * the same amount.
 */
package tech.bravotec.vidya.itemdecorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceHeight;
    private boolean imageFromFeed;

    public ImageItemDecoration(int spaceHeight, boolean imageFromFeed) {
        this.spaceHeight = spaceHeight;
        this.imageFromFeed = imageFromFeed;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (imageFromFeed) {
            final int childAdapterPosition = parent.getChildAdapterPosition(view);
            // A negative position means the view has no adapter position, so it gets zero offsets.
            if (childAdapterPosition >= 0) {
                // Two columns: split the horizontal spacing between neighbouring items
                final int spanIndex = childAdapterPosition % 2;
                // With spaceHeight 10, an even position gets left 10 and right 5, and an odd one
                // gets left 5 and right 10, so the centre gap is 5 + 5 = 10.
                outRect.left = spaceHeight - (spanIndex * spaceHeight / 2);
                outRect.right = ((spanIndex + 1) * spaceHeight / 2);
                outRect.top = spaceHeight;
            } else {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }
        } else {
            outRect.left = spaceHeight;
            outRect.top = spaceHeight;
            outRect.right = spaceHeight;
            outRect.bottom = spaceHeight;
        }
    }
}
