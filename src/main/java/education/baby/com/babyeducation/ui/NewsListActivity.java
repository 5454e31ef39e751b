/*
 * Lists the comments and likes that others left on the user's class-circle posts, twenty per page
 * with load-more paging, and opens the matching circle post when a row is tapped. getNewsList
 * sends the current pageIndex to NewsPresenter along with a flag that is true for the first load
 * and false for a page load. updateList clears the adapter and then reuses loadMoreList, which
 * appends rows. pageIndex is raised before each page request and lowered again by loadMoreError,
 * so a failed page is asked for again on the next scroll.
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

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.NewsInfoResult;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.presenter.NewsPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.StringUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.Date;

/**
 * 班级圈消息：别人给我的评论和赞，点击查看该条班级圈
 */
public class NewsListActivity extends BaseActivity implements NewsPresenter.NewsView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;

    private NewsPresenter newsPresenter;
    private NewsAdapter newsAdapter;
    /**
     * 1-based number of the last page requested.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("消息");
        newsAdapter = new NewsAdapter();
        loadMoreListViewContainer.useDefaultHeader();
        listView.setAdapter(newsAdapter);
        // Fires when the list reaches its end. The index is raised first so that the request asks
        // for the next page.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                pageIndex++;
                getNewsList(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsListActivity.this, CircleDetailActivity.class);
                // The tapped row's circleId is passed on as "class_circle_id".
                intent.putExtra("class_circle_id", newsAdapter.getItem(position).getCircleId());
                startActivity(intent);
            }
        });
        newsPresenter = new NewsPresenter(this);
        // The progress indicator is shown only for this first load, not for paging.
        showProgress();
        getNewsList(true);
    }

    private void getNewsList(boolean isUpdate) {
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        newsPresenter.getNewsList(userInfo.getClassId(), pageIndex, pageSize, userInfo.getStudentId(), isUpdate);
    }

    @Override
    public void updateList(NewsInfoResult infoResult) {
        newsAdapter.clear();
        loadMoreList(infoResult);
    }

    @Override
    public void loadMoreList(NewsInfoResult infoResult) {
        try {
            if (isRequestSuccess(infoResult.getMessages())) {
                newsAdapter.addAll(infoResult.getData().getResponse().getRows());
                newsAdapter.notifyDataSetChanged();
                // The first argument flags an empty result and the second says whether more rows
                // remain, judged by comparing the rows held against the server's total. For
                // example, with a total of 45: after page 1, 20<45 so more remain; after page 2,
                // 40<45; after page 3, 45<45 is false and paging stops.
                loadMoreListViewContainer.loadMoreFinish(newsAdapter.getCount() == 0,
                        newsAdapter.getCount() < infoResult.getData().getResponse().getCount());
            } else {
                // When the message check fails, the footer is left offering more, so the user can
                // try again.
                loadMoreListViewContainer.loadMoreFinish(false, true);
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void updateError() {
        // pageIndex is left unchanged, and the footer still offers more rows.
        loadMoreListViewContainer.loadMoreFinish(false, true);
        displayToast("刷新失败");
    }

    @Override
    public void loadMoreError() {
        // Undoes the increment from onLoadMore. For example, a failure on page 3 puts pageIndex
        // back to 2, and the next onLoadMore asks for page 3 again.
        pageIndex--;
        loadMoreListViewContainer.loadMoreFinish(false, true);
        displayToast("加载失败");
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * Each row shows the sender's avatar thumbnail, name, content and a relative time; rows reuse
     * convertView but look up their child views by id on every call.
     */
    private class NewsAdapter extends BaseListAdapter<NewsInfoResult.DataBean.ResponseBean.RowsBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(NewsListActivity.this).inflate(R.layout.item_news, parent, false);
            }
            // getAddTime is handed to new Date(long), so it is read as epoch milliseconds before
            // friendly_time formats it.
            NewsInfoResult.DataBean.ResponseBean.RowsBean item = getItem(position);
            Glide.with(NewsListActivity.this).load(BitmapUtil.getPicThum(item.getAvatar(), 120))
                    .placeholder(R.mipmap.head_class).error(R.mipmap.head_class).dontAnimate()
                    .into((ImageView) convertView.findViewById(R.id.user_header_view));
            ((TextView) convertView.findViewById(R.id.name_view)).setText(item.getUsrName());
            ((TextView) convertView.findViewById(R.id.content_view)).setText(item.getContent());
            ((TextView) convertView.findViewById(R.id.time_view)).setText(StringUtils.friendly_time(new Date(item.getAddTime())));
            return convertView;
        }
    }
}
