/*
 * Shows one growth record in full: its pictures page through a ViewPager with a page indicator,
 * next to the record's time, text, praise and comment counts and a public or private-only label.
 * The record arrives as a Parcelable extra, and without it the screen closes at once. The right
 * button opens an edit dialog, and the same onClick switch also handles the ids for saving the
 * current picture, flipping visibility and deleting. GrowUpEditPresenter reports back through
 * deleteSuccess and updateSuccess, which post the changed record on the bus.
 */
package education.baby.com.babyeducation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.GrowUpDetailAdatper;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.dialog.GrowUpEditDialog;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.NetworkEntry.OneCircleItemResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.GrowUpEditPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.Utils;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GrowUpDetailActivity extends BaseActivity implements View.OnClickListener, GrowUpEditPresenter.GrowUpEditView {

    @Bind(R.id.indicator_view)
    TextView indicatorView;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.time_view)
    TextView timeView;
    @Bind(R.id.state_view)
    TextView stateView;
    @Bind(R.id.desc_view)
    TextView descView;
    @Bind(R.id.praise_count_view)
    TextView praiseCountView;
    @Bind(R.id.comment_count_view)
    TextView commentCountView;

    @Bind(R.id.btn_right)
    ImageView btnRight;
    @Bind(R.id.btn_back)
    ImageView btnBack;

    /**
     * The record shown here is updated in place when its visibility changes, so later dialog
     * labels and bus posts see the new state.
     */
    private ClassCircleItem growUpItem;//传过来的参数
    /**
     * Copy of the record's hidden flag, refreshed by initHidderState; the visibility toggle sends
     * its negation to the presenter.
     */
    private boolean isHidden = false;//是否可见状态
    private GoDetaiActivity goDetaiActivity;
    private GrowUpEditPresenter growUpEditPresenter;
    private GrowUpDetailAdatper growUpDetailAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_up_detail);
        ButterKnife.bind(this);
        growUpItem = getIntent().getParcelableExtra("grow_up_info");
        // Every later step reads the record, so a missing extra ends in a parameter-error toast
        // and the screen closes.
        if (growUpItem == null) {
            displayToast("参数错误");
            finish();
        } else {
            goDetaiActivity = new GoDetaiActivity();
            growUpEditPresenter = new GrowUpEditPresenter(this);
            growUpDetailAdatper = new GrowUpDetailAdatper(this);

            //点击评论数或点赞数进入详情
            commentCountView.setOnClickListener(goDetaiActivity);
            praiseCountView.setOnClickListener(goDetaiActivity);

            // The picture list is filled before the adapter is attached, so the pager's first
            // layout already sees every page.
            growUpDetailAdatper.getRecords().addAll(growUpItem.getPics());
            viewPager.setAdapter(growUpDetailAdatper);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setTitle(position, growUpDetailAdatper.getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // getAddTime is read as epoch milliseconds and shown as year-month-day hour:minute.
            timeView.setText(DateUtil.DateToString(new Date(growUpItem.getAddTime()), DateStyle.YYYY_MM_DD_HH_MM));
            // onPageSelected fires only when the page changes, so the indicator for the first page
            // is set here by hand; with three pictures it receives 1 and 3.
            setTitle(0, growUpDetailAdatper.getCount());
            descView.setText(growUpItem.getRecordText());
            // The counts are the sizes of the praise and comment lists carried in the record.
            praiseCountView.setText(growUpItem.getPraise().size() + "");
            commentCountView.setText(growUpItem.getComments().size() + "");
            initHidderState();
        }
    }

    /**
     * Sets the label from the record's hidden flag, syncs isHidden with it, and hides the label
     * entirely when CLIENT_ID is "2"; it runs at start-up and again after a successful update.
     */
    private void initHidderState() {
        if (!growUpItem.isHidder())
            stateView.setText("公开");
        else
            stateView.setText("仅自己");

        isHidden = growUpItem.isHidder();
        if (AppCommonValue.CLIENT_ID.equals("2"))
            stateView.setVisibility(View.INVISIBLE);
    }

    //设置标题
    private void setTitle(int current, int total) {
        // current is a zero-based pager position, so position 0 of 4 formats as 1 and 4.
        indicatorView.setText(String.format(getString(R.string.picture_page_index), current + 1, total));
    }

    /**
     * Saves the picture at url into a fixed folder on external storage, named after the text after
     * the last slash, e.g. ".../img/a.jpg" gives "a.jpg"; when the url has no slash past its first
     * character the default name is kept. Glide loads a thumbnail sized to the device width, the
     * bitmap is written on the io scheduler, and the result toast is shown on the main thread.
     */
    private void savePic(String url) {
        try {
            if (!Utils.isExitsSdcard()) {
                displayToast("SD卡不存在");
            } else {
                String fileName = "dd";
                final int index = url.lastIndexOf("/");
                if (index > 0)
                    fileName = url.substring(index + 1);

                final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "huadai" + File.separator + "picture" + File.separator + fileName;

                File file = new File(filePath);
                // Parent folders are created on first use so that the later write has a directory
                // to land in.
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();

                String picThum = BitmapUtil.getPicThum(url, DeviceUtil.getWidth(this));
                Glide.with(this).load(picThum).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // The file write runs on the io scheduler so it does not block the thread
                        // that delivered the bitmap.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                boolean isSuccess = BitmapUtil.save(resource, filePath);
                                subscriber.onNext(isSuccess);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean isSuccess) {
                                if (isSuccess) {
                                    displayToast("保存成功:" + filePath);
                                } else {
                                    displayToast("保存失败");
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building the path or starting the load ends in a parameter-error
            // toast.
            e.printStackTrace();
            displayToast("参数错误");
        }
    }


    @OnClick({R.id.btn_back, R.id.btn_right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_right:
                // The dialog label offers the opposite of the current state: a hidden record
                // offers making it public, and a public one offers making it private-only.
                String showMe = "设置为仅自己";
                if (growUpItem.isHidder())
                    showMe = "设置为公开";

                GrowUpEditDialog dialog = GrowUpEditDialog.instance(showMe);
                dialog.show(getSupportFragmentManager(), "");
                break;

            case R.id.save_pic_btn:
                // Saves the picture on the page now shown; nothing happens when the record has no
                // pictures.
                if (growUpItem.getPics() != null && growUpItem.getPics().size() > 0) {
                    savePic(growUpItem.getPics().get(viewPager.getCurrentItem()));
                }
                break;

            case R.id.edit_to_me_btn:
                // Asks for the opposite of the current flag; the screen changes only once
                // updateSuccess confirms it.
                growUpEditPresenter.update(!isHidden, growUpItem.getId());
                break;

            case R.id.delete_btn:
                // The first listener only closes the confirm dialog; the second closes it and asks
                // the presenter to delete the record.
                DialogUtil.getCommonDialog(this, "", "真的要删除该条成长记录吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        growUpEditPresenter.delete(growUpItem);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void deleteSuccess(ClassCircleItem circleItem, OperatorResult result) {
        try {
            // Only a success message acts; a failed check does nothing here, while any exception
            // while reading the result falls to requestFailure.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("删除成功");
                // Other screens learn of the deletion through this bus tag, and then this screen
                // closes because its record is gone.
                BusProvider.getInstance().post("delete_circle_success", circleItem);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestFailure();
        }
    }

    @Override
    public void updateSuccess(boolean isHidden, OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                displayToast("修改成功");
                // The record stores hidden as 1 or 0, so the boolean from the request is mapped
                // back before the label is redrawn.
                if (isHidden)
                    growUpItem.setIsHidden(1);
                else
                    growUpItem.setIsHidden(0);


                initHidderState();
                // Subscribers to this tag receive the record with its new hidden value.
                BusProvider.getInstance().post("update_circle_success", growUpItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestFailure();
        }
    }

    @Override
    public void getClassCircle(OneCircleItemResultInfo result) {

    }

    /**
     * Click handler shared by the praise and comment counts: it opens CircleDetailActivity for
     * this record's id and closes this screen, so going back does not return here.
     */
    private class GoDetaiActivity implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GrowUpDetailActivity.this, CircleDetailActivity.class);
            intent.putExtra("class_circle_id", growUpItem.getId());
            startActivity(intent);
            finish();
        }
    }
}
