/*
 * Binds and clears the one ButterKnife-managed view of PostDetailActivity: the one-argument
 * constructor searches the activity's decor view, the two-argument one looks txtErrorComment up in
 * the given view, and unbind sets the field back to null.
 */
package tech.bravotec.vidya.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.bravotec.vidya.R;

public class PostDetailActivity_ViewBinding implements Unbinder {
    private PostDetailActivity target;

    public PostDetailActivity_ViewBinding(PostDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PostDetailActivity_ViewBinding(PostDetailActivity target, View source) {
        this.target = target;

        target.txtErrorComment = Utils.findRequiredViewAsType(source, R.id.txtErrorComment, "field 'txtErrorComment'", TextView.class);
    }

    @Override
    public void unbind() {
        PostDetailActivity target = this.target;
        // Because the target is cleared on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtErrorComment = null;
    }
}
