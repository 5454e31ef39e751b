/*
 * Shows the current student's profile and lets the user change sex, birthday and avatar, each
 * change sent to the server as a full profile update. onCreate registers on the bus and asks
 * ModifyInfoPresenter for the student's info. studentInfo, or the "baby_info_change" bus event,
 * stores babyInfo, and updateInfo copies it into the views and into the pending fields newSex,
 * birthDay and headPhoto. The sex dialog, the date picker and an avatar upload (camera or gallery
 * through HeadPhotoPresenter, finishing in piture) each set one pending field and call
 * modifyBabyInfo with the others. updateStudent then writes the pending fields into babyInfo and
 * redraws.
 */
package education.baby.com.babyeducation.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import de.hdodenhof.circleimageview.CircleImageView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.dialog.ChooseUpTypeDialog;
import education.baby.com.babyeducation.entry.BabyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.HeadPhotoPresenter;
import education.baby.com.babyeducation.presenter.ModifyInfoPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

public class BabyInfoActivity extends BaseActivity implements OnSexChangeListener,
        OnUploadTypeListner, ModifyInfoPresenter.ModifyInfoView, HeadPhotoPresenter.HeadPhotoView {

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.baby_name_view)
    TextView babyNameView;
    @Bind(R.id.sex_view)
    TextView sexView;
    @Bind(R.id.birth_view)
    TextView birthView;
    @Bind(R.id.school_view)
    TextView schoolView;
    @Bind(R.id.six_view)
    TextView sixView;
    @Bind(R.id.student_view)
    TextView studentView;
    @Bind(R.id.changer_account_btn)
    Button changerAccountBtn;
    @Bind(R.id.header_btn)
    RelativeLayout headerBtn;
    @Bind(R.id.name_btn)
    RelativeLayout nameBtn;
    @Bind(R.id.sex_set_btn)
    RelativeLayout sexSetBtn;
    @Bind(R.id.birth_set_btn)
    RelativeLayout birthSetBtn;
    @Bind(R.id.class_set_btn)
    RelativeLayout classSetBtn;
    @Bind(R.id.school_set_btn)
    RelativeLayout schoolSetBtn;
    @Bind(R.id.student_set_btn)
    RelativeLayout studentSetBtn;
    @Bind(R.id.user_photo)
    CircleImageView userPhoto;
    private Intent intent;
    /**
     * Pending sex, sent with every profile update. It starts at 1 and is overwritten from babyInfo
     * each time updateInfo runs.
     */
    private int newSex = 1;
    /**
     * Pending birthday in epoch milliseconds. It is 0 until a profile loads, so a date picker
     * opened before that starts from the epoch.
     */
    private long birthDay;
    private BabyInfo babyInfo;
    Calendar calendar;
    /**
     * REQUEST_CAMERA and REQUEST_IMAGE let onActivityResult tell a camera shot from a gallery
     * pick.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * The file the camera app writes the photo into. onSaveInstanceState stores it and onCreate
     * restores it.
     */
    private File mTmpFile;
    private ModifyInfoPresenter modifyInfoPresenter;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Pending avatar URL. updateStudent copies it into babyInfo after a successful save.
     */
    private String headPhoto = null;
    private HeadPhotoPresenter headPhotoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        ButterKnife.bind(this);
        // The camera app may outlive this screen: the file it writes into is kept across a
        // recreation.
        if (savedInstanceState != null) {
            mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
        }
        // Registers infoChange and babyChange as bus subscribers. onDestroy unregisters them.
        BusProvider.getInstance().register(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("学生信息");
        // The fields stay blank until studentInfo or infoChange supplies a profile.
        babyNameView.setText("");
        sexView.setText("");
        birthView.setText("");
        schoolView.setText("");
        sixView.setText("");
        studentView.setText("");
        calendar = Calendar.getInstance();
        modifyInfoPresenter = new ModifyInfoPresenter(this);
        headPhotoPresenter = new HeadPhotoPresenter(this);
        // The student id comes from the user info held by BabyApplication. The reply arrives in
        // studentInfo.
        modifyInfoPresenter.getBabyInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId());
    }

    @OnClick({R.id.btn_back, R.id.header_btn, R.id.name_btn, R.id.sex_set_btn, R.id.birth_set_btn,
            R.id.class_set_btn, R.id.changer_account_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_btn:
                // The Photo flag is passed to ChooseUpTypeDialog, and the user's choice comes back
                // through onUploadType.
                Bundle headBundle = new Bundle();
                headBundle.putBoolean("Photo", true);
                ChooseUpTypeDialog headDialog = new ChooseUpTypeDialog();
                headDialog.setArguments(headBundle);
                headDialog.show(getSupportFragmentManager(), "head");
                break;
            case R.id.name_btn:
                if (babyInfo == null) {
                    displayToast("学生信息未获取成功");
                    break;
                }
                Intent intent = new Intent(this, ModifyInfoActivity.class);
                intent.putExtra("baby_info", babyInfo);
                startActivity(intent);
                break;
            case R.id.sex_set_btn:
                ChooseSexDialog dialog = new ChooseSexDialog();
                Bundle bundle = new Bundle();
                // The dialog is always given 1, whatever the current sex is. The choice comes back
                // through onSexChange.
                bundle.putInt("sex", 1);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "sex");
                break;
            case R.id.birth_set_btn:
                showDatePicker();
                break;
            case R.id.changer_account_btn:
                startActivity(new Intent(this, MyBabysActivity.class));
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Builds the picked day on a Calendar that still holds the current time of day, then compares
     * it with the saved birthday as yyyy-MM-dd text. Because of this, only a different calendar
     * day sends an update. For example, saved 2015-03-04 08:00 and picked 2015-03-04 compare
     * equal, so nothing is sent.
     */
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(Calendar.YEAR, year);
            newCalendar.set(Calendar.MONTH, monthOfYear);
            newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // birthDay is set before the null check, so a rejected pick still changes it until the
            // next updateInfo resets it.
            birthDay = newCalendar.getTime().getTime();
            String bd = DateUtil.DateToString(new Date(birthDay), DateStyle.YYYY_MM_DD);
            if (babyInfo == null) {
                displayToast("学生信息未获取成功");
                return;
            }
            long olderBirth = babyInfo.getBirthday();
            String ob = DateUtil.DateToString(new Date(olderBirth), DateStyle.YYYY_MM_DD);
            if (!ob.equals(bd)) {
                // Avatar and name are resent unchanged, so an avatar that did not save is dropped;
                // newSex carries any pending sex choice.
                headPhoto = babyInfo.getAvatar();
                modifyInfoPresenter.modifyBabyInfo(babyInfo.getAvatar(), bd, babyInfo.getFullName(), newSex, babyInfo.getUsrId());
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tmp_file", mTmpFile);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the whole profile with the posted one and redraws it.
     */
    @Subscribe(
            tags = {
                    @Tag("baby_info_change")
            }
    )
    public void infoChange(BabyInfo myInfo) {
        babyInfo = myInfo;
        updateInfo();
    }

    @Subscribe(
            tags = {
                    @Tag("baby_change")
            }
    )
    public void babyChange(String name) {
        modifyInfoPresenter.getBabyInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId());
    }

    /**
     * Opens the picker on birthDay, which updateInfo keeps equal to the saved birthday.
     */
    private void showDatePicker() {
        calendar.setTime(new Date(birthDay));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DateSet,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onSexChange(int sex) {
        if (babyInfo == null) {
            displayToast("学生信息未获取成功");
            return;
        }
        newSex = sex;
        int olderSex = 1;
        try {
            olderSex = babyInfo.getSex();
        } catch (Exception e) {
        }
        if (olderSex != newSex) {
            // Birthday and avatar are resent as saved, so one that did not save is dropped.
            this.birthDay = babyInfo.getBirthday();
            headPhoto = babyInfo.getAvatar();
            String birthDay = DateUtil.DateToString(new Date(babyInfo.getBirthday()), DateStyle.YYYY_MM_DD);
            modifyInfoPresenter.modifyBabyInfo(babyInfo.getAvatar(), birthDay, babyInfo.getFullName(), newSex, babyInfo.getUsrId());
        }
    }

    @Override
    public void onUploadType(int type) {
        if (type == 0) {
            showCameraAction();
        } else if (type == 1) {
            getSinglePic();
        }
    }

    /**
     * Copies babyInfo into the views and resets every pending field to the saved values, so a
     * choice whose save failed is discarded here. Sex 1 shows as male and any other value shows as
     * female. The avatar loads as a size-100 thumbnail, with head_class shown while loading or on
     * error.
     */
    private void updateInfo() {
        Glide.with(this).load(BitmapUtil.getPicThum(babyInfo.getAvatar(), 100)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.mipmap.head_class).error(R.mipmap.head_class).into(userPhoto);
        newSex = babyInfo.getSex();
        birthDay = babyInfo.getBirthday();
        headPhoto = babyInfo.getAvatar();
        babyNameView.setText(babyInfo.getFullName());
        schoolView.setText(babyInfo.getSchoolName());
        sixView.setText(babyInfo.getClassName());
        studentView.setText(babyInfo.getStatusName());
        changerAccountBtn.setTextColor(Color.parseColor("#5C9DE8"));
        changerAccountBtn.setText("切换学生账号");
        if (babyInfo.getSex() == 1) {
            sexView.setText("男");
        } else {
            sexView.setText("女");
        }
        birthView.setText(DateUtil.DateToString(new Date(babyInfo.getBirthday()), DateStyle.YYYY_MM_DD));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Uploads the file the camera wrote. The resulting URL arrives in piture.
                headPhotoPresenter.uploadPhoto(mTmpFile.getPath());
            } else {
                // On cancel, the file is deleted once. mTmpFile is cleared if the delete succeeds.
                if (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            }
        } else if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Single selection yields at most one path, and only the first is uploaded. An
                // empty list shows a toast instead.
                List<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (mSelectPath.size() > 0) {
                    headPhotoPresenter.uploadPhoto(mSelectPath.get(0));
                } else {
                    Toast.makeText(this, "未选择照片", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Checks that a camera app exists, creates the temp file, and passes its file URI as
     * EXTRA_OUTPUT. If createTmpFile throws, mTmpFile keeps its earlier value and the exists check
     * decides whether to launch. A missing app or file shows a toast instead.
     */
    private void showCameraAction() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "无拍照应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gallery limited to one image in single mode, with no camera tile.
     */
    private void getSinglePic() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void operationSuccess(OperatorResult result) {

    }

    @Override
    public void updateStudent(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                displayToast("修改成功");
                babyInfo.setSex(newSex);
                babyInfo.setBirthday(birthDay);
                babyInfo.setAvatar(headPhoto);
                updateInfo();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void studentInfo(BabyInfoResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                babyInfo = result.getData().getResponse();
                updateInfo();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void piture(String url) {
        if (babyInfo == null) {
            displayToast("学生信息未获取成功");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            headPhoto = url;
            // The birthday is resent as saved, so one that did not save is dropped.
            this.birthDay = babyInfo.getBirthday();
            String birthDay = DateUtil.DateToString(new Date(babyInfo.getBirthday()), DateStyle.YYYY_MM_DD);
            modifyInfoPresenter.modifyBabyInfo(headPhoto, birthDay, babyInfo.getFullName(), newSex, babyInfo.getUsrId());
        }
    }
}
