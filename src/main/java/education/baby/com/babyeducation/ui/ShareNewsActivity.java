/*
 * Chooser screen for starting a news post: camera, gallery, video or text only. Each path opens
 * SendNewsActivity with the media paths and then closes this screen. The camera writes into a temp
 * file held in mTmpFile, which is saved in and restored from instance state so the result can
 * still find it. The gallery allows up to 9 picks, and video goes through RecordActivity with both
 * the video and its thumbnail forwarded. onActivityResult ends with finish() on every branch, so
 * cancelling any picker also closes the screen.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.video.RecordActivity;
import education.baby.com.babyeducation.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

public class ShareNewsActivity extends BaseActivity {

    @Bind(R.id.btn_camera)
    ImageView btnCamera;
    @Bind(R.id.btn_xc)
    ImageView btnXc;
    @Bind(R.id.btn_video)
    ImageView btnVideo;
    @Bind(R.id.btn_text)
    ImageView btnText;
    @Bind(R.id.bottom_view)
    ImageView bottomView;
    /**
     * File the camera writes its photo into. It is null until showCameraAction creates it, and
     * reset to null once a cancelled shot's file is deleted.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_type);
        ButterKnife.bind(this);
        // The camera may outlive this screen: the photo's file comes back with the saved state.
        if (savedInstanceState != null) {
            mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tmp_file", mTmpFile);
    }


    @OnClick({R.id.btn_camera, R.id.btn_xc, R.id.btn_video, R.id.btn_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                showCameraAction();
                break;
            case R.id.btn_xc:
                getPicture();
                break;
            case R.id.btn_video:
                // Request code 3 marks the video result in onActivityResult.
                startActivityForResult(new Intent(this, RecordActivity.class), 3);
                break;
            case R.id.btn_text:
                startActivity(new Intent(ShareNewsActivity.this, SendNewsActivity.class));
                // The text-only path opens the editor with no media extras at all.
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("I am Coming");
        // Request codes: 100 is the camera, 2 the gallery and 3 the video recorder.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectPath = new ArrayList<>();


                // The camera result carries no path, so the photo's location comes from the
                // mTmpFile set before launch.
                mSelectPath.add(mTmpFile.getAbsolutePath());
                Intent intent = new Intent(ShareNewsActivity.this,
                        SendNewsActivity.class);
                intent.putStringArrayListExtra("news_pic_list", mSelectPath);
                startActivity(intent);
            } else {

                // On cancel the temp file is deleted, once: a file that cannot be deleted stays.
                if (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (mSelectPath.size() > 0) {
                    Intent intent = new Intent(ShareNewsActivity.this,
                            SendNewsActivity.class);
                    intent.putStringArrayListExtra("news_pic_list", mSelectPath);
                    startActivity(intent);
                } else {
                    Toast.makeText(ShareNewsActivity.this, "未选择照片", Toast.LENGTH_LONG).show();
                }
            }
        }else if(requestCode == 3 && resultCode == RESULT_OK){
            // The thumbnail goes into the picture list for display, while is_video_res and
            // video_path tell the editor the post is a video.
            String videoPath = data.getStringExtra("video_path");
            String videoThumPath = data.getStringExtra("video_thum");

            ArrayList<String> mSelectPath = new ArrayList<>();
            mSelectPath.add(videoThumPath);
            Intent intent = new Intent(ShareNewsActivity.this,
                    SendNewsActivity.class);
            intent.putExtra("video_path", videoPath);
            intent.putStringArrayListExtra("news_pic_list", mSelectPath);
            intent.putExtra("is_video_res", true);
            startActivity(intent);
        }
        finish();
    }

    private void getPicture() {
        Intent intent = new Intent(ShareNewsActivity.this,
                MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // Up to 9 images are allowed, and no preselection is passed, so each pick starts empty.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, 2);
    }


    private void showCameraAction() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some app handles the capture intent before creating a temp file for it.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(ShareNewsActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                // EXTRA_OUTPUT makes the camera save the full image into mTmpFile instead of
                // returning it in the result.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(cameraIntent, 100);
            } else {
                Toast.makeText(ShareNewsActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ShareNewsActivity.this, "无拍照应用", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.bottom_view)
    public void onClick() {
        finish();
    }
}
