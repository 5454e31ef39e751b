/*
 * Shows the user's avatar, name, email and mobile, taking a MyInfo from the "my_info" extra or
 * fetching it through MePresenter when the extra is absent. Name and email edits are handed to
 * ModifyInfoActivity. An avatar change runs as a chain: the image picker returns a path,
 * HeadPhotoPresenter uploads it and calls piture, ModifyInfoPresenter saves the new avatar and
 * calls operationSuccess, and that reloads the info so updateInfo can show it. isAvatarChanged
 * carries the fact of the save to that updateInfo, which then toasts and posts the new MyInfo on
 * the "user_info_change" bus tag, the same tag changeInfo subscribes to.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import de.hdodenhof.circleimageview.CircleImageView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.MyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.MyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.HeadPhotoPresenter;
import education.baby.com.babyeducation.presenter.MePresenter;
import education.baby.com.babyeducation.presenter.ModifyInfoPresenter;
import education.baby.com.babyeducation.utils.BitmapUtil;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 个人信息：头像、名字、邮箱；名字和邮箱在 ModifyInfoActivity 中修改，头像选图上传后保存
 */
public class MyInfoActivity extends BaseActivity implements MePresenter.MeView,
        HeadPhotoPresenter.HeadPhotoView, ModifyInfoPresenter.ModifyInfoView {
    /**
     * Request code that onActivityResult matches to recognise the image picker's reply.
     */
    private static final int REQUEST_IMAGE = 2;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.user_photo)
    CircleImageView userPhoto;
    @Bind(R.id.name_view)
    TextView nameView;
    @Bind(R.id.email_view)
    TextView emailView;
    @Bind(R.id.phone_view)
    TextView phoneView;

    private MyInfo myInfo;
    private MePresenter mePresenter;
    private HeadPhotoPresenter headPhotoPresenter;
    private ModifyInfoPresenter modifyInfoPresenter;
    /**
     * Set when a save succeeds and cleared by the next successful updateInfo, so only a reload
     * that follows a save toasts and broadcasts; the first load does neither.
     */
    private boolean isAvatarChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("个人信息");
        mePresenter = new MePresenter(this);
        headPhotoPresenter = new HeadPhotoPresenter(this);
        modifyInfoPresenter = new ModifyInfoPresenter(this);
        // A null extra means the screen opened without data, so loadInfo fetches it and updateInfo
        // fills the views later.
        myInfo = getIntent().getParcelableExtra("my_info");
        if (myInfo == null) {
            loadInfo();
        } else {
            showInfo();
        }
        // Registered here and unregistered in onDestroy, so changeInfo only runs while the
        // activity exists.
        BusProvider.getInstance().register(this);
    }

    private void loadInfo() {
        // Class id, student id and session key come from the logged-in user held by the
        // application object; the reply arrives in updateInfo.
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        mePresenter.getInfo(userInfo.getClassId(), userInfo.getStudentId(), userInfo.getSessionKey());
    }

    private void showInfo() {
        // Loads the avatar through BitmapUtil.getPicThum(avatar, 200), showing the default head
        // image while loading and on failure.
        Glide.with(this).load(BitmapUtil.getPicThum(myInfo.getAvatar(), 200)).dontAnimate()
                .placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
        nameView.setText(myInfo.getFullName());
        emailView.setText(myInfo.getEmail());
        phoneView.setText(myInfo.getMobile());
    }

    @OnClick({R.id.btn_back, R.id.head_btn, R.id.name_btn, R.id.email_btn})
    public void onClick(View view) {
        // Back works at any time, so it is handled before the myInfo check that the other buttons
        // need.
        if (view.getId() == R.id.btn_back) {
            finish();
            return;
        }
        // Until info has arrived, every edit tap is refused with a toast and starts a fresh load,
        // so repeated taps each send another request.
        if (myInfo == null) {
            displayToast("信息获取中,请稍后");
            loadInfo();
            return;
        }
        switch (view.getId()) {
            case R.id.head_btn:
                // Single mode with a count of 1 and the camera option shown, so the picker hands
                // back at most one path.
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.name_btn:
                modify(0);
                break;
            case R.id.email_btn:
                modify(1);
                break;
        }
    }

    /**
     * operation 0 edits the name and 1 the email, as chosen in onClick; the current MyInfo travels
     * along as "my_info".
     */
    private void modify(int operation) {
        Intent intent = new Intent(this, ModifyInfoActivity.class);
        intent.putExtra("my_info", myInfo);
        intent.putExtra("OPERATION", operation);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored without a message.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            List<String> selectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Only the first path is uploaded; a null or empty list shows a toast instead.
            if (selectPath != null && selectPath.size() > 0) {
                headPhotoPresenter.uploadPhoto(selectPath.get(0));
            } else {
                displayToast("未选择照片");
            }
        }
    }

    @Override
    public void piture(String newAvatar) {
        hideProgress();
        // A null or empty url counts as a failed upload. Otherwise the current email, name and sex
        // are sent unchanged with the new avatar, so only the picture changes.
        if (TextUtils.isEmpty(newAvatar)) {
            displayToast("头像上传失败");
        } else {
            modifyInfoPresenter.modifyInfo(newAvatar, myInfo.getEmail(), myInfo.getFullName(), myInfo.getSex(),
                    BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
        }
    }

    @Override
    public void operationSuccess(OperatorResult result) {
        // Any exception while reading the result, such as a null messages field, is passed to
        // requestFailure.
        try {
            if (isRequestSuccess(result.getMessages())) {
                isAvatarChanged = true;
                loadInfo();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void updateInfo(MyInfoResult myInfoResult) {
        try {
            if (isRequestSuccess(myInfoResult.getMessages())) {
                // The fetched info replaces the cached copy, which onClick and piture read
                // afterwards.
                myInfo = myInfoResult.getData().getResponse();
                showInfo();
                if (isAvatarChanged) {
                    // The flag is reset before the toast, so a later plain reload does not
                    // announce a change again.
                    isAvatarChanged = false;
                    displayToast("修改成功");
                    BusProvider.getInstance().post("user_info_change", myInfo);
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Subscribe(tags = {@Tag("user_info_change")})
    public void changeInfo(MyInfo info) {
        myInfo = info;
        showInfo();
    }

    @Override
    public void studentInfo(BabyInfoResult result) {

    }

    @Override
    public void updateStudent(OperatorResult result) {

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
