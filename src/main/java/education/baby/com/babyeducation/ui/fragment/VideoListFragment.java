/*
 * Reuses the whole handout list and download flow with the video file type, and opens each
 * downloaded file in the player screen.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.content.Intent;

import education.baby.com.babyeducation.ui.video.NewVlcPlayerActivity;

/**
 * 讲义-视频列表：下载到本地后用播放器打开
 */
public class VideoListFragment extends DocListFragment {
    public static final int FILE_TYPE_VIDEO = 2;

    @Override
    protected int getFileType() {
        return FILE_TYPE_VIDEO;
    }

    @Override
    protected void openFile(String path, String title) {
        Intent intent = new Intent(getActivity(), NewVlcPlayerActivity.class);
        // The local path and title of the downloaded video go to the player under that screen's
        // own extra keys.
        intent.putExtra("itemLocation", path);
        intent.putExtra("itemTitle", title);
        startActivity(intent);
    }
}
