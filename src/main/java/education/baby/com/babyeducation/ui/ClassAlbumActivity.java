/*
 * Shows the class's albums in a paged list with pull-to-refresh and a load-more footer. onCreate
 * binds the views and installs the handlers, then posts an automatic refresh that loads the first
 * page. Refresh and load-more both go through getAlbumList, which sets pageIndex and asks
 * ClassAlbumPresenter for that page. Results come back through updateAlbumList, which replaces the
 * list, or loadMoreAlbum, which appends; failures come back through the error callbacks.
 * pageIndex, pageSize and totalPage are shared by these callbacks to decide whether the footer may
 * ask for more.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.AlbumAdapter;
import education.baby.com.babyeducation.entry.Album;
import education.baby.com.babyeducation.entry.NetworkEntry.AlbumInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.PictureInfo;
import education.baby.com.babyeducation.presenter.ClassAlbumPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ClassAlbumActivity extends BaseActivity implements ClassAlbumPresenter.ClassAlbumView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.xiangce_list_view)
    ListView albumListView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    @Bind(R.id.empty_parent_view)
    View emptyView;
    @Bind(R.id.empty_tip_view)
    TextView emptyTipView;

    /**
     * Also used as the pull header's last-update-time key.
     */
    private String tag = "ClassAlbumActivity";
    private ClassAlbumPresenter classAlbumPresenter;
    private AlbumAdapter albumAdapter;
    private AppUserInfo userInfo;
    /**
     * Pages are counted from 1; refresh resets to 1, load-more advances, and loadMoreError steps
     * back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Recomputed from the album count in each successful response.
     */
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album);
        ButterKnife.bind(this);

        emptyTipView.setText("老师还未创建班级相册");
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("班级相册");

        // Read once here; getAlbumList takes the class id from it on every request.
        userInfo = BabyApplication.getInstance().getUserInfo();
        albumAdapter = new AlbumAdapter(this);
        albumListView.setAdapter(albumAdapter);
        classAlbumPresenter = new ClassAlbumPresenter(this);

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Album album = albumAdapter.getItem(position);
                Intent intent = new Intent(ClassAlbumActivity.this, ClassPhotoActivity.class);
                // The tapped Album is passed to ClassPhotoActivity under the key album_info.
                intent.putExtra("album_info", album);
                startActivity(intent);
            }
        });

        pullUpdateView.setLastUpdateTimeKey(tag);
        // The refresh header stays shown for at least 1000 ms, even when the response arrives
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check runs against albumListView itself, so a pull starts a refresh only
                // when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, albumListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling is disabled while a refresh runs; updateAlbumList, updateError and
                // noNetwork turn it back on.
                pullUpdateView.setEnabled(false);
                getAlbumList(true);
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getAlbumList(false);
            }
        });

        loadMoreListViewContainer.useDefaultHeader();

        // Posting autoRefresh 150 ms later starts the first load through onRefreshBegin, and so
        // through getAlbumList(true).
        pullUpdateView.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           pullUpdateView.autoRefresh(false);
                                       }
                                   }
                , 150);
    }

    /**
     * isUpdate picks page 1 for a refresh or the next page for load-more, and is passed on with
     * the page number and size.
     */
    private void getAlbumList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        classAlbumPresenter.updateAlbumList(userInfo.getData().getResponse().getClassId(), pageIndex, pageSize, isUpdate);
    }

    @Override
    public void updateAlbumList(AlbumInfo result) {
        // The pull state is restored first, so the header closes even when the response reports
        // failure or parsing throws.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        try {
            if (isRequestSuccess(result.getMessages())) {
                int dataCount = result.getData().getResponse().getCount();

                if (dataCount == 0) {
                    loadMoreListViewContainer.setVisibility(View.GONE);
                } else {
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                }
                // This is a ceiling division. For example, a count of 45 gives 45/20 = 2, and the
                // remainder of 5 raises it to 3 pages; a count of 40 gives exactly 2.
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0) {
                    totalPage++;
                }

                // loadMoreFinish(false, false) tells the footer there is nothing more to load.
                // With a count of 0, totalPage is 0, which page 1 never equals, but the container
                // is already hidden by then.
                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }

                // A refresh discards earlier pages and keeps only this response's albums.
                albumAdapter.clear();
                albumAdapter.addAll(result.getData().getResponse().getAlbums());

                // The empty tip replaces the list when the response holds no albums.
                if (albumAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    albumListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    albumListView.setVisibility(View.VISIBLE);
                }

                albumAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Exceptions from missing nested data end up here and are shown as a refresh failure.
            // A response that is not successful changes nothing beyond the pull state.
            LogUtil.d(ex.getMessage());
            displayToast("刷新失败");
        }
    }

    @Override
    public void loadMoreAlbum(AlbumInfo result) {

        try {
            // On success the album count is used, as in a refresh, to work out whether more pages
            // remain. A failure message goes to loadMoreError, which rolls pageIndex back.
            if (isRequestSuccess(result.getMessages())) {
                int dataCount = result.getData().getResponse().getCount();
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0) {
                    totalPage++;
                }

                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // Appends the new page after the albums already shown, without touching the empty
                // view.
                albumAdapter.addAll(result.getData().getResponse().getAlbums());
                albumAdapter.notifyDataSetChanged();
            } else {
                loadMoreError();
            }
        } catch (Exception ex) {
            // An exception only logs and shows a toast; pageIndex keeps its advanced value.
            LogUtil.d(ex.getMessage());
            displayToast("加载失败");
        }
    }

    /**
     * The picture callbacks of the view interface have empty bodies on this screen.
     */
    @Override
    public void updatePicList(PictureInfo pictureInfo) {

    }

    @Override
    public void loadMorePic(PictureInfo pictureInfo) {

    }

    @Override
    public void loadMoreError() {
        // The failed page is asked for again: hasMore stays true, so the footer can still ask.
        pageIndex--;
        loadMoreListViewContainer.loadMoreFinish(false, true);
        displayToast("加载失败");
    }

    @Override
    public void updateError() {
        // Ends a failed refresh the same way a successful one does, leaving the current list as it
        // is.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        displayToast("刷新失败");
    }

    @Override
    public void noNetwork() {
        // Either a refresh or a load-more may be waiting, so both are closed, and the footer is
        // left able to ask again.
        super.noNetwork();
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);
    }

    /**
     * The binder also attaches this method to btn_back through its debouncing listener; it closes
     * the screen.
     */
    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
