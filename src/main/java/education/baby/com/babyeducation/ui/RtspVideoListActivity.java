/*
 * Lists the class cameras by name and opens RtspVideoPagerActivity for the tapped one, passing the
 * whole list and the tapped position. VideoPresenter is asked once in onCreate. On every
 * successful reply, videoList replaces the rows, whatever its isUpdate flag, and shows a toast
 * when there are none.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.BabyVideoInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyVideoInfoResult;
import education.baby.com.babyeducation.presenter.VideoPresenter;
import education.baby.com.babyeducation.ui.video.RtspVideoPagerActivity;

import java.util.ArrayList;

/** 实时视频：班级摄像头列表 */
public class RtspVideoListActivity extends BaseActivity implements VideoPresenter.BabyVideoView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.list_view)
    ListView listView;

    private VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_title_list);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("实时视频");
        videoAdapter = new VideoAdapter();
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RtspVideoListActivity.this, RtspVideoPagerActivity.class);
                // A fresh ArrayList is built because putParcelableArrayListExtra takes that type;
                // the extra then holds the rows as they were at tap time.
                intent.putParcelableArrayListExtra("video_info_list", new ArrayList<BabyVideoInfo>(videoAdapter.getList()));
                // The position indexes into the list passed just above, so the two stay in step.
                intent.putExtra("select_video_position", position);
                startActivity(intent);
            }
        });
        // The presenter is not kept in a field; its reply arrives through videoList.
        new VideoPresenter(this).getVideoList(1, 100, true);
    }

    @Override
    public void videoList(BabyVideoInfoResult babyVideoInfoResult, boolean isUpdate) {
        try {
            if (isRequestSuccess(babyVideoInfoResult.getMessages())) {
                // Clearing before addAll makes each reply replace the rows rather than append to
                // them.
                videoAdapter.clear();
                videoAdapter.addAll(babyVideoInfoResult.getData().getResponse().getRows());
                videoAdapter.notifyDataSetChanged();
                // The toast appears only when a successful reply holds zero rows; a failed message
                // check adds no toast here.
                if (videoAdapter.getCount() == 0) {
                    displayToast("暂无视频");
                }
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as a null data field, goes to
            // requestFailure.
            requestFailure();
        }
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * One-line rows showing each camera's getName on the platform's simple_list_item_1.
     */
    private class VideoAdapter extends BaseListAdapter<BabyVideoInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(RtspVideoListActivity.this).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
            return convertView;
        }
    }
}
