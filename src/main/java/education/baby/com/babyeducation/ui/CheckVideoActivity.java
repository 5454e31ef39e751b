/*
 * Lists the video of one check and plays it when tapped. The video and the title come from intent
 * extras, and the screen shows a toast and finishes if either one is missing. The adapter holds a
 * single item, so a tap always resolves to that video, and Utils.playVideo opens its URL.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.CheckVideoAdapter;
import education.baby.com.babyeducation.entry.ChecksInfo;
import education.baby.com.babyeducation.utils.Utils;

public class CheckVideoActivity extends BaseActivity {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.video_list_view)
    ListView videoListView;
    private ChecksInfo.CheckVideos checkVideos;
    private CheckVideoAdapter checkVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_video);
        ButterKnife.bind(this);
        checkVideos = getIntent().getParcelableExtra("spirit_video");
        String title = getIntent().getStringExtra("activity_title");
        if (checkVideos == null || title == null) {
            displayToast("参数错误");
            finish();
            return;
        }
        titleView.setText(title);
        btnBack.setVisibility(View.VISIBLE);
        checkVideoAdapter = new CheckVideoAdapter(this);
        // Only one video is added, so the list has exactly one row.
        checkVideoAdapter.addItem(checkVideos);
        videoListView.setAdapter(checkVideoAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChecksInfo.CheckVideos video = checkVideoAdapter.getItem(position);
                // The item is read back from the adapter at the tapped position rather than from
                // the checkVideos field.
                Utils.playVideo(CheckVideoActivity.this, video.getVideoUrl());
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
