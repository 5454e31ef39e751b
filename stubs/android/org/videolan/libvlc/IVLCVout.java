// Stand-in for the native video library's IVLCVout: the video output of a player, drawn on a
// SurfaceView or a TextureView, telling its callbacks when the surface is attached or gone and the picture's size.
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

public interface IVLCVout {

    interface Callback {

        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                         int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    void setVideoView(SurfaceView videoView);

    void setVideoView(TextureView videoView);

    void attachViews();

    void detachViews();
}
