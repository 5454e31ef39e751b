/*
 * Shows a list of picture paths from the launching intent as swipeable, zoomable pages, starting
 * at a given index. Two intent flags pick the mode. Local pictures get a file-name title and a
 * delete button. Remote pictures get an "n of total" title, screen-width thumbnails unless the
 * check flag is set, and a long-press dialog. Deleting removes the path from the shared list,
 * posts it on the bus and rebuilds the pager, whose adapter reads that same list for both count
 * and content. Saving fetches the picture as a Bitmap with Glide and writes it to external storage
 * on an IO thread, then reports the result by toast on the main thread.
 */
package education.baby.com.babyeducation.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.dialog.SavePicDialog;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.Utils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements View.OnClickListener so the ButterKnife-bound click method is also the listener
 * override.
 */
public class SharePicPrevewActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.btn_right)
    ImageView btnRight;
    /**
     * The adapter's backing list, taken from the intent; deletions change it in place, so the
     * adapter's count and pages follow them.
     */
    private List<String> pics;
    @Bind(R.id.pic_view_pager)
    ViewPager picViewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Index of the shown page, seeded from the intent and updated on each page selection; it is
     * used here for the title text.
     */
    private int currentPageIndex = 0;
    /**
     * These defaults match the intent extras' fallback values, so without extras the screen acts
     * as a local, non-check preview.
     */
    private boolean isLocalFile = true;
    private boolean isCheckPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pic_prevew);
        isLocalFile = getIntent().getBooleanExtra("is_local_picture", true);
        isCheckPic = getIntent().getBooleanExtra("is_check_picture", false);
        ButterKnife.bind(this);
        // The list and index extras are expected to be present and in range, since pics.get below
        // indexes the list directly.
        pics = getIntent().getStringArrayListExtra("news_pic_list");
        currentPageIndex = getIntent().getIntExtra("preview_pager_index", 0);
        pagerAdapter = new ImagePagerAdapter();
        picViewPager.setAdapter(pagerAdapter);
        if (isLocalFile) {
            titleView.setText(Utils.getFileName(pics.get(currentPageIndex)));
        } else {
            // Remote pictures cannot be deleted, so the right button is hidden but still takes its
            // layout space (INVISIBLE, not GONE).
            btnRight.setVisibility(View.INVISIBLE);
            setTitle(currentPageIndex, pagerAdapter.getCount());
        }
        // The listener is added only after this jump, so the initial page does not pass through
        // onPageSelected; that is why the title is set by hand above.
        picViewPager.setCurrentItem(currentPageIndex);
        picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                if (isLocalFile) {
                    titleView.setText(Utils.getFileName(pics.get(currentPageIndex)));
                } else {
                    setTitle(currentPageIndex, pagerAdapter.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Formats the page counter from the string resource with a 1-based position: current 0 of
     * total 4 passes the arguments 1 and 4.
     */
    private void setTitle(int current, int total) {
        titleView.setText(String.format(getString(R.string.picture_page_index),
                (current + 1), total));
    }

    @OnClick({R.id.btn_back, R.id.btn_right})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                // Captured when the button is pressed, so the later confirm callback deletes the
                // page that was visible at that moment.
                final int position = picViewPager.getCurrentItem();
                DialogUtil.getCommonDialog(SharePicPrevewActivity.this, "", "确定删除图片吗？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog and leaves the list untouched.
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The removed path is posted on "delete_pic_url" so the opener can
                                // drop it too. The adapter then rebuilds its pages, and the screen
                                // closes once no pictures remain. Otherwise the title names the
                                // picture now shown, which may sit at the same index.
                                String pic = pics.remove(position);
                                BusProvider.getInstance().post("delete_pic_url", pic);
                                pagerAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                if (pics.size() == 0) {
                                    finish();
                                } else {
                                    titleView.setText(Utils.getFileName(pics.get(picViewPager.getCurrentItem())));
                                }
                            }
                        }).show();
                break;
            case R.id.save_pic_btn:
                String picPath = pics.get(picViewPager.getCurrentItem());
                // The toast marks the start of the work, because the download and the file write
                // finish later in callbacks.
                displayToast("图片保存中...");
                savePic(picPath);
                break;
        }
    }

    /**
     * Runs synchronously only up to starting the Glide request, so the catch below covers failures
     * while building the path and starting the load.
     */
    private void savePic(String url) {
        try {
            if (!Utils.isExitsSdcard()) {
                displayToast("SD卡不存在");
                return;
            }
            // The last path segment becomes the file name, e.g. ".../img/a1.jpg" gives "a1.jpg".
            // The index must be above 0, so a path with no slash, or with only a leading slash,
            // keeps the default.
            String fileName = "dd";
            int index = url.lastIndexOf("/");
            if (index > 0) {
                fileName = url.substring(index + 1);
            }
            // Every save goes into the fixed huadai/picture folder under external storage, so
            // pictures with the same last segment map to the same path.
            final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "huadai" + File.separator + "picture" + File.separator + fileName;
            File file = new File(filePath);
            // Parent folders are created first so that BitmapUtil.save has a directory to write
            // into.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Check mode saves from the path as given; otherwise the screen-width thumbnail
            // address is loaded, which is the same one the pager shows for remote pictures.
            String loadPath = isCheckPic ? url : BitmapUtil.getPicThum(url, DeviceUtil.getWidth(this));
            // asBitmap with a SimpleTarget hands over the decoded Bitmap instead of showing it in
            // a view.
            Glide.with(SharePicPrevewActivity.this).load(loadPath).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The file write runs on the RxJava IO scheduler, off the main thread, and the
                    // result is observed on the main thread, where toasts can be shown.
                    Observable
                            .create(new Observable.OnSubscribe<Boolean>() {

                                @Override
                                public void call(Subscriber<? super Boolean> subscriber) {
                                    // The save outcome travels as a single Boolean, followed by
                                    // completion.
                                    boolean isSuccess = BitmapUtil.save(resource, filePath);
                                    subscriber.onNext(isSuccess);
                                    subscriber.onCompleted();
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Boolean>() {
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
        } catch (Exception e) {
            e.printStackTrace();
            displayToast("参数错误");
        }
    }

    /**
     * Builds a new PhotoView for each page and adds it to the container directly; the view itself
     * is returned as the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the view it added as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = pics.get(position);
            // Only remote, non-check pictures are swapped for a thumbnail URL sized to the device
            // width; local files and check-mode pictures load from the path as given.
            path = (!isLocalFile && !isCheckPic) ? BitmapUtil.getPicThum(path, DeviceUtil.getWidth(SharePicPrevewActivity.this)) : path;
            // A single tap on the picture closes the preview, while taps outside the picture do
            // nothing.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });
            // Shows the default large picture while loading and on error, and caches both the
            // source and the transformed results on disk.
            Glide.with(SharePicPrevewActivity.this).load(path)
                    .placeholder(R.mipmap.bg_default_larger_pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .animate(R.anim.picure_apha_input)
                    .error(R.mipmap.bg_default_larger_pic)
                    .into(photoView);
            // Long-press opens the save dialog only for remote pictures.
            if (!isLocalFile) {
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new SavePicDialog().show(getSupportFragmentManager(), "dd");
                        return true;
                    }
                });
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
         * all pages after a delete, because pages are not tracked by path. Once the list is empty
         * the default result is returned, and the screen finishes anyway.
         */
        @Override
        public int getItemPosition(Object object) {
            if (pics.size() > 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

}
