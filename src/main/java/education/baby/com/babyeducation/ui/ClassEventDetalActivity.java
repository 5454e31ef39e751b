/*
 * Shows one class event, identified by the id passed in the intent. ClassEventDetailPresenter
 * fetches the details, and eventDetail fills in the title, publisher, date, content and a
 * horizontal strip of picture thumbnails. The arrow buttons move currentPosition through the
 * strip. Tapping a picture opens SharePicPrevewActivity with all the picture URLs and the tapped
 * index. Without an id the screen closes before any request is made.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.ClassActivityInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ActivityDetailResultInfo;
import education.baby.com.babyeducation.entry.QingjiaInfo;
import education.baby.com.babyeducation.presenter.ClassEventDetailPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassEventDetalActivity extends BaseActivity implements
        ClassEventDetailPresenter.ClassEventDetailView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.time_view)
    TextView timeView;
    @Bind(R.id.publisher_view)
    TextView publisherView;
    @Bind(R.id.hd_title_view)
    TextView hdTitleView;
    @Bind(R.id.content_view)
    TextView contentView;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.pic_galley)
    HorizontalListView picGalley;
    @Bind(R.id.pic_parent_view)
    RelativeLayout picParentView;
    @Bind(R.id.btn_left_arrow)
    ImageView btnLeftArrow;
    @Bind(R.id.btn_right_arrow)
    ImageView btnRightArrow;

    private PicAdapter picAdapter;
    private int eventId;
    private ClassEventDetailPresenter detailPresenter;
    /**
     * This is the index the arrow buttons move to, kept between 0 and the last picture;
     * eventDetail resets it to 0.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_event_detal);
        ButterKnife.bind(this);

        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("");

        // -1 is returned when the extra is absent and is treated as a bad argument.
        eventId = getIntent().getIntExtra("class_event_id", -1);

        if (eventId == -1) {
            displayToast("参数错误");
            // In this branch picAdapter and detailPresenter stay null, because the request setup
            // is in the else branch.
            finish();
        } else {
            picAdapter = new PicAdapter();
            picGalley.setAdapter(picAdapter);
            detailPresenter = new ClassEventDetailPresenter(this);
            detailPresenter.getEventDetail(eventId);

            picGalley.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ClassEventDetalActivity.this, SharePicPrevewActivity.class);
                    // The full URL list and the tapped index let the preview open at that picture;
                    // is_local_picture set to false marks the URLs as remote.
                    intent.putStringArrayListExtra("news_pic_list", (ArrayList<String>) picAdapter.getList());
                    intent.putExtra("preview_pager_index", position);
                    intent.putExtra("is_local_picture", false);
                    startActivity(intent);
                }
            });
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_left_arrow, R.id.btn_right_arrow})
    public void onClick(View view) {
        // The first visible position is only logged; the arrow cases move from currentPosition
        // instead.
        int position = picGalley.getFirstVisiblePosition();
        LogUtil.d("---------------getSelectedItemPosition:" + position);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_left_arrow:
                currentPosition--;
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                // An exception from setSelection is swallowed, so an arrow tap that fails has no
                // effect.
                try {
                    picGalley.setSelection(currentPosition);
                } catch (Exception ex) {

                }
                break;

            case R.id.btn_right_arrow:
                currentPosition++;
                // The index is held at the last picture. For example, with 5 pictures and
                // currentPosition 4, the increment gives 5, which is at least 5, so it returns to
                // 4.
                if (currentPosition >= picAdapter.getCount()) {
                    currentPosition = picGalley.getCount() - 1;
                }
                try {
                    picGalley.setSelection(currentPosition);
                } catch (Exception ex) {

                }
                break;
        }
    }

    @Override
    public void eventDetail(ActivityDetailResultInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                ClassActivityInfo info = result.getData().getResponse().getActivity();
                titleView.setText(info.getTitle());
                hdTitleView.setText(info.getTitle());
                // When the logged-in user's id equals the event's user id, the publisher is shown
                // as the current user instead of the creator's full name.
                if (BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId() == info.getUsrId()) {
                    publisherView.setText("我");
                } else {
                    publisherView.setText(info.getCreateUserFullName());
                }

                // addTime is given to Date(long) as milliseconds since the epoch and shown as
                // year, month and day.
                timeView.setText(DateUtil.DateToString(new
                        Date(info.getAddTime()), DateStyle.YYYY_MM_DD));
                contentView.setText(info.getContent());
                List<QingjiaInfo.ImgsBean> picList = info.getImgs();
                for (QingjiaInfo.ImgsBean bean : picList) {
                    // URLs are appended to whatever the adapter already holds. A null image list
                    // throws and goes to the catch below.
                    picAdapter.addItem(bean.getImgUrl());
                }
                picAdapter.notifyDataSetChanged();

                if (picAdapter.getCount() == 0) {
                    picParentView.setVisibility(View.GONE);
                } else {
                    picParentView.setVisibility(View.VISIBLE);
                    currentPosition = 0;
                    // With three or fewer pictures both arrows are hidden; with more they keep the
                    // visibility set in the layout.
                    if (picAdapter.getCount() <= 3) {
                        btnLeftArrow.setVisibility(View.GONE);
                        btnRightArrow.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors, including missing nested data, are printed and reported as a failed request;
            // the screen keeps its current content.
            ex.printStackTrace();
            requestFailure();
        }
    }

    /**
     * Turns each stored URL into an ImageView row, reusing recycled rows through a ViewHolder kept
     * in the view's tag.
     */
    private class PicAdapter extends BaseListAdapter<String> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view, and its holder is
                // stored so that later reuse skips findViewById.
                convertView = LayoutInflater.from(ClassEventDetalActivity.this).inflate(R.layout.item_event_pic, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = getItem(position);
            // Only strings starting with http are passed through BitmapUtil.getPicThum with 180;
            // any other string is loaded unchanged.
            if (url.startsWith("http")) {
                url = BitmapUtil.getPicThum(url, 180);
            }

            // head_class is shown while the image loads and when loading fails.
            Glide.with(ClassEventDetalActivity.this).load(url).placeholder(R.mipmap.head_class).error(R.mipmap.head_class).into(holder.picView);
            return convertView;
        }

        class ViewHolder {
            ImageView picView;

            ViewHolder(View view) {
                this.picView = ((ImageView) view.findViewById(R.id.pic_view));
            }
        }
    }
}
