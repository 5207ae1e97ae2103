/*
 * Shows an incoming image message in a ChatKit message list. After the library's own binding, the
 * message image is loaded with Glide, center-cropped and then given rounded corners that match the
 * bubble radius.
 */
package tech.bravotec.vidya.viewholders.chat;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.chatkit.messages.MessageHolders;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.models.Message;

public class CustomIncomingImageMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<Message> {

  private ImageView imageView;

  public CustomIncomingImageMessageViewHolder(View itemView, Object payload) {
    super(itemView, payload);
    imageView = itemView.findViewById(R.id.image);
  }

  @Override
  public void onBind(Message message) {
    super.onBind(message);

    // The dimen resource is converted to whole pixels for the current screen density.
    int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.message_bubble_corners_radius);
    // CenterCrop runs first, so the corners are rounded on the already-cropped bitmap and line up
    // with the view's edges.
    RequestOptions requestOptions = new RequestOptions()
        .transforms(new CenterCrop(), new RoundedCorners(radius));
    Glide.with(itemView.getContext())
        .load(message.getImageUrl())
        .apply(requestOptions)
        .into(imageView);
  }
}
