// Stand-in for the PhotoView library's attacher: only the tap listener that the app implements.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {

        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
