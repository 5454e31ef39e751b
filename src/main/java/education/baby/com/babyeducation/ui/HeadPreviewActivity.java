/*
 * Shows the image at the "head_photo_url" extra full screen and closes the screen when it is
 * tapped, with the default head picture shown while loading or when loading fails.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;

/**
 * 头像大图预览："head_photo_url"，点击关闭
 */
public class HeadPreviewActivity extends BaseActivity {
    @Bind(R.id.head_view)
    ImageView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_preview);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("head_photo_url");
        Glide.with(this).load(url).placeholder(R.mipmap.head_login).error(R.mipmap.head_login).dontAnimate().into(headView);
    }

    @OnClick(R.id.head_view)
    public void onClick(View view) {
        finish();
    }
}
