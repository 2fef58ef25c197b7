/*
 * Removes a tapped thumbnail and its entry in selectedImages, using the child index as the list
 * index, so the container and the list must stay in the same order.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.RelativeLayout;

class ImageRemoveClickListener implements View.OnClickListener{
    final FeedbackActivity activity;
    final RelativeLayout layout;

    ImageRemoveClickListener(FeedbackActivity activity, RelativeLayout layout){
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        int position = activity.imageContainer.indexOfChild(layout);
        if (position >= 0) {
            activity.imageContainer.removeViewAt(position);
            activity.selectedImages.remove(position);
            // A slot has just been freed, so the add button is shown again.
            activity.addImageButton.setVisibility(View.VISIBLE);
        }
    }
}
