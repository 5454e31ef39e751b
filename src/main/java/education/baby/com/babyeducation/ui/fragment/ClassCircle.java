/*
 * Shows the class circle feed: a pull-to-refresh, paged list of posts under a header with the
 * child's avatar, name, cover image and an unread-message badge. The first refresh shows the
 * cached first-page JSON, read from SharedPreferences on an io thread, and then asks the presenter
 * for page 1. Later pull-downs reset pageIndex to 1, and load-more increments it before each
 * request. CirclePresenter answers through the ClassCircleView callbacks below, which change the
 * adapter's list in place and then notify it. Bus events either start a new refresh or reload the
 * header. The bus registration made in onCreateView is paired with the unregister in
 * onDestroyView.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ClassCircleAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.CommentConfig;
import education.baby.com.babyeducation.dialog.ChangeCoverDialog;
import education.baby.com.babyeducation.dialog.ShareDialog;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.CommentBean;
import education.baby.com.babyeducation.entry.MyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCircleResult;
import education.baby.com.babyeducation.entry.NetworkEntry.CommentOperationResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.PraiseOperationResult;
import education.baby.com.babyeducation.entry.PraiseBean;
import education.baby.com.babyeducation.entry.ShareEntry;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.models.images.GlideRoundTransform;
import education.baby.com.babyeducation.presenter.CirclePresenter;
import education.baby.com.babyeducation.ui.CollectCircleActivity;
import education.baby.com.babyeducation.ui.GrowUpActivity;
import education.baby.com.babyeducation.ui.NewsListActivity;
import education.baby.com.babyeducation.ui.ShareNewsActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.CommonUtils;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.ShareUtils;
import education.baby.com.babyeducation.utils.SharedPreferences;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter callbacks use a direction string: "up" means the first page after a refresh, and any
 * other value means the next page appended to the list.
 */
public class ClassCircle extends BaseFragment implements CirclePresenter.ClassCircleView {

    /**
     * Serves both as the log tag and as the key under which the pull-to-refresh view stores its
     * last update time.
     */
    private String tag = "ClassCircle";

    @Bind(R.id.bottom_view)
    LinearLayout bottomView;
    @Bind(R.id.btn_menu)
    ImageView btnRight;
    @Bind(R.id.title_view)
    TextView titleView;

    @Bind(R.id.circle_list_view)
    ListView circleListView;

    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;

    @Bind(R.id.comment_edit_view)
    EditText commentEditView;

    private CirclePresenter mPresenter;

    private CommentConfig mCommentConfig;

    private ClassCircleAdapter classCircleAdapter;

    /**
     * The header views are looked up in initComponent from the list header, not bound by
     * ButterKnife, because they live in a separately inflated layout.
     */
    private ImageView userHeadView;
    private TextView userNameView;
    private ImageView topImageView;
    /**
     * Pages are 1-based; totalPage is recomputed from the server's total count on every successful
     * list response.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalPage = 1;

    private ImageView commentUserHeader;
    private TextView newsCountView;

    private View newsCommentParentView;
    private AppUserInfo userInfo;
    /**
     * Stays false until the first refresh, which is the one that goes through the cache path;
     * appUserInfoChange sets it to true so later refreshes go straight to the network.
     */
    private boolean isInit = false;
    /**
     * Appended to the school id to build the SharedPreferences key of the cached first page.
     */
    private String localDataSuffix = "_ClassCircle";
    private View newCommentBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_circle, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods only run
        // while the bound views exist.
        BusProvider.getInstance().register(this);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.btn_upload_class);
        // Left empty until onActivityCreated or updateScreenInfo fills in the class name.
        titleView.setText("");


        userInfo = BabyApplication.getInstance().getUserInfo();

        View firstView = LayoutInflater.from(getActivity()).inflate(R.layout.class_circle_first_view, null);
        initComponent(firstView);
        // The header is added before setAdapter further down, which ListView on older platform
        // versions requires.
        circleListView.addHeaderView(firstView);
        // Keeps the refresh indicator visible for at least 1000 ms, even when the answer arrives
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setLastUpdateTimeKey(tag);
        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, circleListView, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Blocks another pull while this refresh runs; getCircleList("up"),
                // requestFailure("up") and noNetwork re-enable it.
                pullUpdateView.setEnabled(false);

                // first refresh shows the cached list before loading from the server
                if (!isInit) {
                    isInit = true;
                    initData();
                } else {
                    getData("up");
                }
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // getData increments pageIndex before requesting, so the first load-more asks for
                // page 2.
                getData("down");
            }
        });
        loadMoreListViewContainer.useDefaultHeader();

        mPresenter = new CirclePresenter(this);
        classCircleAdapter = new ClassCircleAdapter(getActivity());
        // The adapter gets the presenter so that row actions such as praise, comment or delete go
        // through it, and the results come back to this fragment's callbacks.
        classCircleAdapter.setCirclePresenter(mPresenter);
        circleListView.setAdapter(classCircleAdapter);

        // While the comment bar is open, a touch on the list closes it and is consumed, so that
        // first tap does not also reach a row.
        circleListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (bottomView.getVisibility() == View.VISIBLE) {
                    consumed = true;
                    updateEditTextBodyVisible(View.GONE, null);
                }
                return consumed;
            }
        });

        // Starts the first refresh shortly after the view is created, which runs onRefreshBegin
        // and, because isInit is still false, takes the cache path.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);


        // Enter submits the comment. It hides the bar and the keyboard, then sends non-empty text
        // using the mCommentConfig stored when the bar was opened. Empty text only closes the bar.
        // Returning true keeps Enter from reaching the EditText.
        commentEditView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    setSoftInputVisible(View.GONE);
                    String content = commentEditView.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        mPresenter.addComment(content, mCommentConfig);
                    }
                    consumed = true;
                }

                return consumed;
            }
        });

        return view;
    }


    /**
     * For "up" it resets to page 1 and also reloads the header info. For any other direction it
     * moves one page forward; for example, pageIndex 3 becomes 4 before the request goes out.
     */
    private void getData(String direction) {
        if (direction.equals("up")) {
            pageIndex = 1;
            mPresenter.getClassCircleInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());
        } else {
            pageIndex++;
        }
        getClassCircleList(direction);
    }


    /**
     * Keys the cache by school, e.g. a school id of 42 gives "42_ClassCircle".
     */
    private String getLocalDataKey() {
        return BabyApplication.getInstance().getUserInfo().getData().getResponse().getSchoolId() + localDataSuffix;
    }

    /**
     * Reads the cached result off the main thread and shows it on the main thread, then always
     * requests fresh data. A network load therefore follows even when nothing is cached or the
     * cache fails to parse, in which case an empty list is shown first.
     */
    private void initData() {
        Observable<List<ClassCircleItem>> observable = Observable.create(new Observable.OnSubscribe<List<ClassCircleItem>>() {
            @Override
            public void call(Subscriber<? super List<ClassCircleItem>> subscriber) {
                List<ClassCircleItem> list = new ArrayList<ClassCircleItem>();

                // Null means nothing has been cached yet, so an empty list is emitted.
                String result = SharedPreferences.getInstance().getString(getLocalDataKey(), null);
                if (result != null) {
                    Gson gson = new Gson();
                    try {
                        ClassCircleResult classCircleResult = gson.fromJson(result, ClassCircleResult.class);
                        list.addAll(classCircleResult.getData().getResponse().getRows());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ClassCircleItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<ClassCircleItem> result) {
                // Replaces rather than appends, so any rows already in the adapter are dropped in
                // favour of the cache.
                classCircleAdapter.getDatas().clear();
                classCircleAdapter.getDatas().addAll(result);
                classCircleAdapter.notifyDataSetChanged();
                LogUtil.d(tag, "----------------" + result.size());
                getData("up");
            }
        });
    }

    /**
     * Sends class id, direction, the fixed 0, current page, page size and student id; the
     * presenter hands the same direction back to getCircleList. It reads the userInfo field, which
     * appUserInfoChange and myInfoChange refresh, while other calls here read BabyApplication
     * directly.
     */
    private void getClassCircleList(String direction) {
        mPresenter.getPublicCircleList(userInfo.getData().getResponse().getClassId(), direction, 0, pageIndex, pageSize, userInfo.getData().getResponse().getStudentId());
    }


    private void initComponent(View view) {
        userHeadView = (ImageView) view.findViewById(R.id.user_header_view);
        userNameView = (TextView) view.findViewById(R.id.baby_name_view);
        topImageView = (ImageView) view.findViewById(R.id.circle_top_image_view);


        newCommentBtn = view.findViewById(R.id.new_comment_btn);
        commentUserHeader = (ImageView) view.findViewById(R.id.comment_user_view);
        newsCountView = (TextView) view.findViewById(R.id.news_count_view);
        newsCommentParentView = view.findViewById(R.id.new_comment_parent_view);

        // Opening the message list hides the badge at once; it reappears only if a later
        // first-page response reports a non-zero message count.
        newCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), NewsListActivity.class));
                newsCommentParentView.setVisibility(View.GONE);

            }
        });


        // The cover image is tappable only when CLIENT_ID equals "2"; for any other client id no
        // listener is set.
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            topImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**修改封面图*/
                    ChangeCoverDialog changeCoverDialog = new ChangeCoverDialog();
                    changeCoverDialog.show(getFragmentManager(), "");
                }
            });
        }

        userHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GrowUpActivity.class));

            }
        });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills in the title and child name from the stored user info straight away; the header
        // request below later overwrites them in updateScreenInfo.
        titleView.setText(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassName());
        userNameView.setText(BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentName());
        mPresenter.getClassCircleInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());

    }


    /**
     * Called only after a successful header request. It loads a 140-pixel avatar thumbnail with
     * 4-pixel rounded corners and a background sized to the device width with center crop. Both
     * fall back to a placeholder image and are kept in the disk cache.
     */
    private void updateScreenInfo(OperatorResult operatorResult) {
        LogUtil.d("--------------updateScreenInfo");


        Glide.with(this)
                .load(BitmapUtil.getPicThum(operatorResult.getData().getResponse().getAvatar(), 140))
                .placeholder(R.mipmap.head_class)
                .transform(new GlideRoundTransform(getActivity(), 4))
                .error(R.mipmap.head_class)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userHeadView);
        userNameView.setText(operatorResult.getData().getResponse().getUsrName());
        titleView.setText(operatorResult.getData().getResponse().getClassName());
        Glide.with(getActivity())
                .load(BitmapUtil.getPicThum(operatorResult.getData().getResponse().getBackground(), DeviceUtil.getWidth(getActivity())))
                .placeholder(R.mipmap.pic_home)
                .error(R.mipmap.pic_home)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(topImageView);

    }


    /**
     * After the selected child changes, the list is refreshed after 150 ms and the header is
     * reloaded right away.
     */
    @Subscribe(tags = {@Tag("baby_change")})
    public void babyChange(String msg) {

        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
        mPresenter.getClassCircleInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());
    }

    @Subscribe(tags = {@Tag("change_cover_success")})
    public void coverChange(String msg) {
        mPresenter.getClassCircleInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());
    }

    @Subscribe(tags = {@Tag("class_name_change")})
    public void appUserInfoChange(String msg) {
        LogUtil.d("----------------appUserInfoChange:" + msg);
        // Setting isInit makes the posted refresh skip the cache path and load from the network,
        // which uses the reloaded userInfo.
        isInit = true;
        userInfo = BabyApplication.getInstance().getUserInfo();
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
        mPresenter.getClassCircleInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());
    }

    @Subscribe(tags = {@Tag("user_info_change")})
    public void myInfoChange(MyInfo myInfo) {
        // Refreshes the field used for list requests, then reloads the header so the new name and
        // avatar show.
        userInfo = BabyApplication.getInstance().getUserInfo();
        mPresenter.getClassCircleInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());
    }

    /**
     * Marks the first row that equals the event's item as a favourite. The adapter is notified
     * even when no row matches.
     */
    @Subscribe(tags = {@Tag("class_circle_success")})
    public void collectSuccess(ClassCircleItem item) {
        LogUtil.d("-------------collectSuccess");
        for (ClassCircleItem classCircleItem : classCircleAdapter.getDatas()) {
            if (classCircleItem.equals(item)) {
                classCircleItem.setIsFav(true);
                break;
            }
        }
        classCircleAdapter.notifyDataSetChanged();
    }


    /**
     * Refreshes from page 1 so a newly posted item shows at the top.
     */
    @Subscribe(tags = {@Tag("send_classcircle_success")})
    public void sendClassCircleSuccess(String msg) {
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are released, so no bus event can touch unbound views.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_menu)
    public void onClick() {

        startActivity(new Intent(getActivity(), ShareNewsActivity.class));
        // Plays the share dialog's enter and exit animations for the activity switch instead of
        // the default transition.
        getActivity().overridePendingTransition(R.anim.share_dialog_enter_anim, R.anim.share_dialog_exit_anim);
    }

    /**
     * On success removes that comment object from its post's list. Any exception while reading the
     * result goes to requestFailure().
     */
    @Override
    public void deleteComment(ClassCircleItem classCircleItem, CommentBean comment, OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                classCircleItem.getComments().remove(comment);
                classCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    /**
     * Stores the config, which is null when hiding, e.g. from the list touch listener. When
     * showing, commentConfig must not be null. The hint becomes "回复:" plus the reply name for a
     * reply, otherwise "评论". The text is cleared each time the bar opens.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;

        bottomView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (commentConfig.replyName != null) {
                commentEditView.setHint("回复:" + commentConfig.replyName);
            } else {
                commentEditView.setHint("评论");
            }
            commentEditView.setText("");

            commentEditView.requestFocus();
            CommonUtils.showSoftInput(commentEditView.getContext(), commentEditView);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(commentEditView.getContext(), commentEditView);
        }
    }


    /**
     * Unlike updateEditTextBodyVisible, this leaves mCommentConfig and the hint alone, so the
     * Enter handler can still pass the stored config to addComment after hiding the bar.
     */
    private void setSoftInputVisible(int visibility) {
        bottomView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            commentEditView.requestFocus();
            CommonUtils.showSoftInput(commentEditView.getContext(), commentEditView);
        } else if (View.GONE == visibility) {


            CommonUtils.hideSoftInput(commentEditView.getContext(), commentEditView);
        }
    }

    /**
     * The "up" branch always ends the refresh state. On success it caches the whole result,
     * replaces the rows, updates the badge and recomputes the page count. Other directions append
     * rows.
     */
    @Override
    public void getCircleList(ClassCircleResult classCircleResult, String direction) {
        if (direction.equals("up")) {
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            try {
                if (isRequestSuccess(classCircleResult.getMessages())) {

                    // cache the first page for the next start
                    Gson gson = new Gson();
                    // This JSON is exactly what initData parses back on the next start.
                    SharedPreferences.getInstance().putString(getLocalDataKey(), gson.toJson(classCircleResult));


                    classCircleAdapter.getDatas().clear();

                    classCircleAdapter.getDatas().addAll(classCircleResult.getData().getResponse().getRows());
                    classCircleAdapter.notifyDataSetChanged();

                    int newsCount = classCircleResult.getData().getResponse().getMsgCount();
                    if (newsCount == 0) {
                        newsCommentParentView.setVisibility(View.GONE);
                    } else {
                        newsCommentParentView.setVisibility(View.VISIBLE);
                    }

                    // Avatar of the latest message sender, as a 66-pixel thumbnail with rounded
                    // corners.
                    Glide.with(this).load(BitmapUtil.getPicThum(classCircleResult.getData().getResponse().getMsgPic(), 66)).placeholder(R.mipmap.head_class).error(R.mipmap.head_class).dontTransform().transform(new GlideRoundTransform(getActivity(), 4)).into(commentUserHeader);
                    newsCountView.setText("" + classCircleResult.getData().getResponse().getMsgCount());
                    // totalPage is the count divided by pageSize, rounded up. A count of 23 gives
                    // 23 / 10 = 2 plus 1 for the remainder of 3, so 3 pages. A count of 20 gives
                    // exactly 2. A count of 0 gives 0 pages.
                    int number = classCircleResult.getData().getResponse().getCount();
                    totalPage = number / pageSize;

                    if (number % pageSize != 0) {
                        totalPage++;
                    }


                    // loadMoreFinish(emptyResult, hasMore): with pageIndex 1 and totalPage 0 or 1,
                    // hasMore is false and the footer stops loading. Otherwise auto load-more is
                    // switched on.
                    if (pageIndex >= totalPage) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    } else {
                        loadMoreListViewContainer.setAutoLoadMore(true);
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }

                }
            } catch (Exception e) {
                requestFailure();
            }
        } else {
            // Resets the footer first, so it leaves the loading state even if the result turns out
            // to be a failure or throws; on success the page check below sets it again.
            loadMoreListViewContainer.loadMoreFinish(false, true);

            try {
                if (isRequestSuccess(classCircleResult.getMessages())) {

                    // The same rounding-up page count as the "up" branch, e.g. count 35 gives 4
                    // pages, so loading page 4 ends load-more.
                    int number = classCircleResult.getData().getResponse().getCount();

                    totalPage = number / pageSize;

                    if (number % pageSize != 0) {
                        totalPage++;
                    }


                    if (pageIndex >= totalPage) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);

                    } else {
                        loadMoreListViewContainer.setAutoLoadMore(true);
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }

                    if (classCircleResult.getData().getResponse().getRows().size() > 0) {
                        // Appends the new rows at the position given by the adapter's current
                        // count; an empty page leaves the list and the adapter untouched.
                        classCircleAdapter.getDatas().addAll(classCircleAdapter.getCount(), classCircleResult.getData().getResponse().getRows());
                        classCircleAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                requestFailure();
            }
        }
    }

    /**
     * "up" re-enables pulling and ends the refresh animation; any other direction resets the
     * load-more footer. Each case shows its own toast.
     */
    @Override
    public void requestFailure(String direction) {
        if (direction.equals("up")) {
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        } else {
            loadMoreListViewContainer.loadMoreFinish(false, true);
            displayToast("加载失败");
        }
    }

    @Override
    public void noNetwork() {
        // The failed direction is not known here, so both the refresh and the load-more states are
        // reset.
        super.noNetwork();
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);
    }

    /**
     * On success the comment object returned by the server is linked to its post and added to the
     * end of that post's comments. commentConfig.classCircleItem must be set by whoever opened the
     * comment bar.
     */
    @Override
    public void addComment(CommentConfig commentConfig, CommentOperationResult commentOperationResult) {
        try {
            if (isRequestSuccess(commentOperationResult.getMessages())) {
                displayToast("评论成功");


                CommentBean coment = commentOperationResult.getData().getResponse();
                LogUtil.d("-------comment--------" + coment.getId() + " " + coment.getUsrId() + " replayID:" + coment.getReplyId() + " replay:" + coment.getReplyName() + " ddd:" + coment.getUsrName());
                coment.setClassCircle(commentConfig.classCircleItem);


                commentConfig.classCircleItem.getComments().add(coment);

                classCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void collection(ClassCircleItem classCircle) {
        // Hands the post and its text to the collect screen as extras.
        Intent intent = new Intent(getActivity(), CollectCircleActivity.class);
        intent.putExtra("class_circle_item", classCircle);
        DateUtil.DateToString(new Date(classCircle.getAddTime()), DateStyle.YYYY_MM_DD_EN);
        intent.putExtra("news_content", classCircle.getRecordText());
        startActivity(intent);
    }

    /**
     * On success removes the post object from the adapter's list.
     */
    @Override
    public void deleteCircle(ClassCircleItem classCircle, OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                classCircleAdapter.getDatas().remove(classCircle);
                classCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    /**
     * On success the server's praise entry is linked to the post and put first in its praise list,
     * and the post is flagged as praised by the current user.
     */
    @Override
    public void addPraise(ClassCircleItem classCircleItem, PraiseOperationResult praiseOperationResult) {
        try {
            if (isRequestSuccess(praiseOperationResult.getMessages())) {
                PraiseBean praiseBean = praiseOperationResult.getData().getResponse();

                LogUtil.d("-----" + praiseBean.getId() + " " + praiseBean.getUsrId() + " " + praiseBean.getUsrName());
                praiseBean.setClassCircle(classCircleItem);
                classCircleItem.getPraise().add(0, praiseBean);
                classCircleItem.setIsFraise(true);
                classCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }

    }

    @Override
    public void getClassCircleInfo(OperatorResult operatorResult) {

        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                LogUtil.d("getClassCircleInfo--------" + operatorResult.getData().getResponse().getBackground());
                updateScreenInfo(operatorResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success it looks for the first praise whose user id equals the current user's and removes
     * it, then clears the praised flag.
     */
    @Override
    public void cancelPraise(ClassCircleItem classCircleItem, OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {


                int uid = BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId();
                LogUtil.d("----------" + uid);
                PraiseBean praiseBean = null;
                // Ids are compared with ==, so the match depends on getUsrId returning a primitive
                // int.
                for (PraiseBean praise : classCircleItem.getPraise()) {
                    if (praise.getUsrId() == uid) {
                        praiseBean = praise;
                        break;
                    }
                }
                classCircleItem.getPraise().remove(praiseBean);
                classCircleItem.setIsFraise(false);
                classCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    /**
     * On success the post is removed from the list.
     */
    @Override
    public void shieldSnsSuccess(int state, ClassCircleItem classCircleItem, OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                classCircleAdapter.getDatas().remove(classCircleItem);
                classCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    /**
     * Builds the share entry. The text falls back to a default line when the post has none. The
     * image is the first picture for type 1 posts that have pictures, recordPic for type 3, and
     * empty for anything else. A non-empty image is turned into a 140-pixel thumbnail, and the
     * link comes from the post id.
     */
    @Override
    public void share(ClassCircleItem shareNews) {
        ShareEntry shareEntry = new ShareEntry();
        shareEntry.setTitle("");
        String text = shareNews.getRecordText();
        if (TextUtils.isEmpty(text)) {
            text = "和我一起分享宝宝快乐成长的每一天吧!";
        }
        String url = "";
        if (shareNews.getType() == 1 && shareNews.getPics() != null && shareNews.getPics().size() > 0) {
            url = shareNews.getPics().get(0);
        } else if (shareNews.getType() == 3) {
            url = shareNews.getRecordPic();
        }

        if (!TextUtils.isEmpty(url)) {
            url = BitmapUtil.getPicThum(url, 140);
        }
        LogUtil.d("The Share ClassCircle url:" + url + " " + text);
        shareEntry.setText(text);
        shareEntry.setImgUrl(url);
        shareEntry.setUrl(ShareUtils.getCircleShareUrl(shareNews.getId()));
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("share_entry", shareEntry);
        shareDialog.setArguments(bundle);
        // Shown with the child fragment manager, with the entry passed as a Parcelable argument
        // under "share_entry".
        shareDialog.show(getChildFragmentManager(), "");
    }
}
