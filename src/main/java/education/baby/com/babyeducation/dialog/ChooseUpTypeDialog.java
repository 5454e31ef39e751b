/*
 * Offers a choice of upload source (camera, album, video or text) in a full-screen dialog with a
 * transparent background and a custom window animation. The host activity must implement
 * OnUploadTypeListner: onAttach picks it up, a tap passes a type code to it and closes the dialog,
 * and onDetach drops it. A true "Photo" argument limits the choice to camera and album.
 */
package education.baby.com.babyeducation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.OnUploadTypeListner;

/**
 * 图片上传类型
 */

public class ChooseUpTypeDialog extends DialogFragment {

    /**
     * Set only when the attaching context implements the interface, and cleared again in onDetach.
     */
    private OnUploadTypeListner onUploadTypeListner;

    @Bind(R.id.bottom_view)
    ImageView bottomView;
    @Bind(R.id.btn_camera)
    ImageView btnCamera;
    @Bind(R.id.btn_xc)
    ImageView btnXc;
    @Bind(R.id.btn_video)
    ImageView btnVideo;
    @Bind(R.id.btn_text)
    ImageView btnText;
    /**
     * Read from the "Photo" argument in onCreateView; it stays false when no arguments are passed.
     */
    private boolean isChoosePhoto = false;

    @Override
    public void onStart() {
        super.onStart();
        // Width matches the parent and height is the full display height in pixels, so the dialog
        // layout covers the screen.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            isChoosePhoto = getArguments().getBoolean("Photo",false);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_upload_type, container);
        ButterKnife.bind(this, view);
        if(isChoosePhoto){ //如果只能选择图片
            view.findViewById(R.id.video_view).setVisibility(View.GONE);
            view.findViewById(R.id.text_view).setVisibility(View.GONE);
        }

        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.CustomDialog;
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUploadTypeListner) {
            onUploadTypeListner = (OnUploadTypeListner) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onUploadTypeListner = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields once the view hierarchy is destroyed.
        ButterKnife.unbind(this);
    }

    private int getHeight(){
        int height;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;

        return height;
    }

    @OnClick({R.id.bottom_view, R.id.btn_camera, R.id.btn_xc, R.id.btn_video, R.id.btn_text})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the bottom view closes the dialog without choosing a type.
            case R.id.bottom_view:
                dismiss();
                break;
            case R.id.btn_camera:
                //拍照
                chooseType(0);
                break;
            case R.id.btn_xc:
                //相册
                chooseType(1);
                break;
            case R.id.btn_video:
            //录像
                chooseType(2);
                break;
            case R.id.btn_text:
                chooseType(3);
                break;
        }
    }

    /**
     * Type codes are 0 camera, 1 album, 2 video and 3 text. Without a listener the tap does
     * nothing and the dialog stays open.
     */
    private void chooseType(int type) {
        if (onUploadTypeListner != null) {
            onUploadTypeListner.onUploadType(type);
            dismiss();
        }
    }
}
