/*
 * Shows the pictures of one album, received as the "album_info" extra, in a paged grid with
 * pull-to-refresh, load-more and full-screen preview. The edit button switches to a selection mode
 * in which up to nine photos can be picked and then sent to the collect screen. Requests go
 * through getPicList, which moves pageIndex. Replies arrive through updatePicList, loadMorePic,
 * loadMoreError, updateError or noNetwork, and these release the controls and settle the footer.
 * Without an album extra, no presenter, adapter or handlers are set up.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ClassPhotoAdapter;
import education.baby.com.babyeducation.entry.Album;
import education.baby.com.babyeducation.entry.NetworkEntry.AlbumInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.PictureInfo;
import education.baby.com.babyeducation.entry.Picture;
import education.baby.com.babyeducation.presenter.ClassAlbumPresenter;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.GridViewLoadMoreFooterView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ClassPhotoActivity extends BaseActivity implements ClassAlbumPresenter.ClassAlbumView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.edit_btn)
    TextView editBtn;
    @Bind(R.id.photo_grid_view)
    GridViewWithHeaderAndFooter photoGridView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreGridViewContainer loadMoreListViewContainer;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    private ClassPhotoAdapter photoAdapter;
    private Album album;
    private ClassAlbumPresenter classAlbumPresenter;
    private String tag = "ClassPhotoActivity";
    /**
     * pageIndex is the 1-based page last requested, 30 pictures come per page, and totalPage is
     * derived from each successful reply's count.
     */
    private int pageIndex = 1, pageSize = 30, totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_photo);
        ButterKnife.bind(this);
        album = getIntent().getParcelableExtra("album_info");
        // Everything the screen needs, including the presenter, adapter and gesture handlers, is
        // created only when the album extra is present.
        if (album != null) {
            classAlbumPresenter = new ClassAlbumPresenter(this);
            btnBack.setVisibility(View.VISIBLE);
            titleView.setText(album.getName());
            photoAdapter = new ClassPhotoAdapter(this);
            pullUpdateView.setLastUpdateTimeKey(tag);
            pullUpdateView.setLoadingMinTime(1000);
            pullUpdateView.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, photoGridView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pulling stays disabled until updatePicList, updateError or noNetwork enables
                    // it again.
                    pullUpdateView.setEnabled(false);
                    getPicList(true);
                }
            });
            loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    getPicList(false);
                }
            });
            GridViewLoadMoreFooterView footerView = new GridViewLoadMoreFooterView(this);
            footerView.setVisibility(View.GONE); // GONE by default
            loadMoreListViewContainer.setLoadMoreView(footerView);
            loadMoreListViewContainer.setLoadMoreUIHandler(footerView);
            // The first page is loaded by the pull refresh, so the grid footer shows no loading
            // state for it.
            loadMoreListViewContainer.setShowLoadingForFirstPage(false);
            photoGridView.setAdapter(photoAdapter);
            // After 150 ms a programmatic pull fires onRefreshBegin, which loads page 1 of the
            // album.
            pullUpdateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUpdateView.autoRefresh(false);
                }
            }, 150);
            photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (photoAdapter.isActionMode()) {
                        // In selection mode, a tap on a new photo is refused once nine are
                        // checked. A tap on a photo that is already checked still reaches
                        // setSeclectItem.
                        if (photoAdapter.getCheckedItemInfos().size() >= 9 && !photoAdapter.getCheckedItemInfos().contains(photoAdapter.getItem(position))) {
                            displayToast("最多选择9张");
                        } else {
                            photoAdapter.setSeclectItem(position);
                            photoAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Outside selection mode, every loaded picture URL goes to the preview
                        // screen, which opens at the tapped position.
                        List<String> photos = new ArrayList<>();
                        for (Picture p : photoAdapter.getList()) {
                            photos.add(p.getPicUrl());
                        }
                        Intent intent = new Intent(ClassPhotoActivity.this, SharePicPrevewActivity.class);
                        intent.putExtra("is_local_picture", false);
                        // Casting to raw ArrayList picks the Serializable overload of putExtra.
                        intent.putExtra("news_pic_list", (ArrayList) photos);
                        intent.putExtra("preview_pager_index", position);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * A refresh resets pageIndex to 1 and a load-more advances it by one. loadMoreError undoes
     * that step.
     */
    private void getPicList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        classAlbumPresenter.getPicList(album.getId(), pageIndex, pageSize, isUpdate);
    }

    @OnClick({R.id.btn_back, R.id.edit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.edit_btn: {
                // Second press, in selection mode: with at least one photo checked, their URLs
                // open CollectPhotoActivity. The title goes back to the album name, while action
                // mode and the button text are left unchanged.
                if (photoAdapter.isActionMode()) {
                    if (photoAdapter.getCheckedItemInfos().size() == 0) {
                        displayToast("请选择要收藏的照片");
                        return;
                    }
                    titleView.setText(album.getName());
                    List<String> pics = new ArrayList<>();
                    for (Picture picture : photoAdapter.getCheckedItemInfos()) {
                        pics.add(picture.getPicUrl());
                    }
                    Intent intent = new Intent(this, CollectPhotoActivity.class);
                    intent.putExtra("is_collect_op", true);
                    intent.putExtra("news_pic_list", (ArrayList) pics);
                    startActivity(intent);
                } else {
                    // First press: enters selection mode with an empty selection and relabels the
                    // button and the title.
                    editBtn.setText("确定");
                    titleView.setText("收藏照片");
                    photoAdapter.setActionMode(true);
                    photoAdapter.clearCheckedList();
                    photoAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    /**
     * Album-list callbacks from the presenter's view interface; this screen takes no action on
     * them.
     */
    @Override
    public void updateAlbumList(AlbumInfo albumInfo) {

    }

    @Override
    public void loadMoreAlbum(AlbumInfo albumInfo) {

    }

    @Override
    public void updatePicList(PictureInfo result) {
        // The pull control is released before the reply is read, so it comes back even when
        // parsing throws.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        try {
            // An unsuccessful refresh reply leaves the grid as it is and shows no message.
            if (isRequestSuccess(result.getMessages())) {
                int dataCount = result.getData().getResponse().getCount();
                // Rounds the count up to whole pages: 65 pictures gives 65/30 = 2 with remainder
                // 5, so there are 3 pages. A count of 0 gives 0 pages, and pageIndex 1 >= 0 closes
                // the footer.
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0)
                    totalPage++;
                if (pageIndex >= totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // A successful refresh replaces the loaded pictures with page 1.
                photoAdapter.getList().clear();
                photoAdapter.addAll(result.getData().getResponse().getRows());
                photoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            displayToast("刷新失败");
        }
    }

    @Override
    public void loadMorePic(PictureInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                int dataCount = result.getData().getResponse().getCount();
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0)
                    totalPage++;
                if (pageIndex >= totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // A load-more appends its page to the pictures already in the grid.
                photoAdapter.addAll(result.getData().getResponse().getRows());
                photoAdapter.notifyDataSetChanged();
            } else {
                // An unsuccessful load-more is handled like a failed request, so pageIndex is
                // stepped back.
                loadMoreError();
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            displayToast("加载失败");
        }
    }

    @Override
    public void loadMoreError() {
        // The footer reports that more pages remain, so the user can try the same page again.
        pageIndex--;
        loadMoreListViewContainer.loadMoreFinish(false, true);
        displayToast("加载失败");
    }

    @Override
    public void updateError() {
        // A failed refresh keeps the current pictures and only releases the pull control.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        displayToast("刷新失败");
    }

    @Override
    public void noNetwork() {
        super.noNetwork();
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);
    }
}
