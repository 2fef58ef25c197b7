/*
 * Opens SelectImagePagerActivity in preview mode at the tapped thumbnail's position. The position
 * is looked up at click time with indexOfChild, so it stays correct after other thumbnails are
 * removed. A layout no longer in the container gives -1 and nothing happens.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

class ImagePreviewClickListener implements View.OnClickListener{
    final FeedbackActivity activity;
    final RelativeLayout layout;

    ImagePreviewClickListener(FeedbackActivity activity, RelativeLayout layout){
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        int position = activity.imageContainer.indexOfChild(layout);
        if (position >= 0) {
            // The selected list is handed over through a static field, not through the Intent.
            SelectImagePagerActivity.previewImages = activity.selectedImages;
            Intent intent = new Intent(activity, SelectImagePagerActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("preview", true);
            activity.startActivity(intent);
        }
    }
}
