/*
 * Shows the signed-in user's profile page: avatar, name, mobile number, baby name and parent
 * count, with buttons that open other screens. Text is first filled from the login data held by
 * the application, then MePresenter fetches fresh profile data and calls updateInfo back with it.
 * Bus events either redraw directly from the payload or ask the presenter to fetch again. Views
 * are bound in onCreateView, the presenter and bus are used from onActivityCreated, and the bus is
 * released before the views are unbound.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import education.baby.com.babyeducation.entry.BabyInfo;
import education.baby.com.babyeducation.entry.MyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.MyInfoResult;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.MePresenter;
import education.baby.com.babyeducation.ui.BabyInfoActivity;
import education.baby.com.babyeducation.ui.ChatActivity;
import education.baby.com.babyeducation.ui.MyInfoActivity;
import education.baby.com.babyeducation.ui.ParentActivity;
import education.baby.com.babyeducation.ui.SettingActivity;
import education.baby.com.babyeducation.ui.register.RegisterOneActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.LogUtil;

public class Me extends BaseFragment implements MePresenter.MeView {
    @Bind(R.id.user_photo)
    CircleImageView userPhoto;
    @Bind(R.id.user_name_view)
    TextView userNameView;
    @Bind(R.id.tele_view)
    TextView teleView;
    @Bind(R.id.baby_name_view)
    TextView babyNameView;
    @Bind(R.id.baby_btn)
    RelativeLayout babyBtn;
    @Bind(R.id.parent_count_view)
    TextView parentCountView;
    @Bind(R.id.parent_btn)
    RelativeLayout parentBtn;
    @Bind(R.id.contact_btn)
    RelativeLayout contactBtn;
    @Bind(R.id.setting_btn)
    RelativeLayout settingBtn;
    @Bind(R.id.add_class_btn)
    RelativeLayout addClassBtn;
    private MyInfo myInfo;

    private MePresenter mePresenter;
    /**
     * Android recreates fragments through this no-argument constructor, so state comes from the
     * views and lifecycle methods instead of arguments.
     */
    public Me() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must happen before the setText calls below, which need non-null fields.
        ButterKnife.bind(this, view);
        babyNameView.setText("");
        parentCountView.setText("个");
        userNameView.setText("");
        // Created here because onActivityCreated and every bus handler call mePresenter.getInfo
        // and would fail on a null presenter.
        mePresenter=new MePresenter(this);
        return view;
    }
    /**
     * Reads whatever teleView shows now, so it must run after each setText on teleView. Only
     * characters 0 and 1 get the colour; a text shorter than two characters makes setSpan throw
     * IndexOutOfBoundsException.
     */
    private void changeNumBlue(){
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(teleView.getText().toString());
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.rgb(92,157,232));
        spannableStringBuilder.setSpan(foregroundColorSpan,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        teleView.setText(spannableStringBuilder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached login data gives an immediate display, then getInfo asks for current data;
        // registering on the bus last means handlers only run once the presenter and views are
        // ready.
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        initData(userInfo);
        mePresenter.getInfo(userInfo.getClassId(), userInfo.getStudentId(), userInfo.getSessionKey());
        BusProvider.getInstance().register(this);
    }

    private void initData(UserInfo userInfo) {
        // Requests a 200-pixel thumbnail URL; the placeholder shows during loading and the same
        // image is shown if loading fails.
        String url = BitmapUtil.getPicThum(userInfo.getUser().getAvatar(), 200);
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
        userNameView.setText(userInfo.getUser().getFullName());
        // The mobile number is inserted into the me_number_tip format string before its first two
        // characters are coloured.
        teleView.setText(String.format(getString(R.string.me_number_tip), userInfo.getUser().getUsrMobile()));
        changeNumBlue();
        babyNameView.setText(userInfo.getStudentName());
        parentCountView.setText("个");
    }

    /**
     * The String payload is not used; the event only triggers a re-fetch so values such as the
     * parent count are refreshed.
     */
    @Subscribe(tags =
            {@Tag("invataion_parent")})
    public void invitationSuccess(String str) {
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        mePresenter.getInfo(userInfo.getClassId(), userInfo.getStudentId(), userInfo.getSessionKey());
    }

    @Override
    public void onDestroyView() {
        // Unregistering before ButterKnife.unbind means no bus handler can run after the view
        // fields are set to null.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Switching on the id serves all six buttons bound in the binder. myInfo stays null until
     * updateInfo or changeInfo sets it, so a photo tap before the first response passes a null
     * my_info extra.
     */
    @OnClick({R.id.user_photo, R.id.baby_btn, R.id.parent_btn, R.id.add_class_btn, R.id.contact_btn, R.id.setting_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                intent.putExtra("my_info", myInfo);
                startActivity(intent);
                break;
            case R.id.baby_btn:
                startActivity(new Intent(getActivity(), BabyInfoActivity.class));
                break;
            case R.id.parent_btn:
                startActivity(new Intent(getActivity(), ParentActivity.class));
                break;
            case R.id.add_class_btn:
                Intent addIntent = new Intent(getActivity(), RegisterOneActivity.class);
                // The flag lets RegisterOneActivity treat this visit as adding a class rather than
                // a new registration.
                addIntent.putExtra("is_add_class_operation", true);
                startActivity(addIntent);
                break;
            case R.id.contact_btn:
                callMe();
                break;
            case R.id.setting_btn:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * The contact button opens the in-app chat with a fixed user id instead of dialling a number.
     */
    private void callMe() {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", "android_kefu");
        startActivity(intent);
    }
    /**
     * ACTION_CALL dials the fixed number straight away and needs the CALL_PHONE permission;
     * FLAG_ACTIVITY_NEW_TASK starts the dialler in its own task.
     */
    void callPhone()
    {
        Intent call_intent = new Intent(Intent.ACTION_CALL);
        call_intent.setData(Uri.parse("tel:4000-123-456"));
        call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(call_intent);
    }

    /**
     * Presenter callback. The response is stored and drawn only when isRequestSuccess accepts its
     * messages; any exception, including a null result or data, goes to requestFailure and leaves
     * the previous display as it was.
     */
    @Override
    public void updateInfo(MyInfoResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                myInfo = result.getData().getResponse();
                updateInfo();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    /**
     * Redraws every profile view from the stored myInfo, which must be non-null. For example, a
     * parent number of 3 shows as "3个".
     */
    private void updateInfo() {
        String url = BitmapUtil.getPicThum(myInfo.getAvatar(), 200);
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
        LogUtil.d("-----------Avatar:" + url);
        userNameView.setText(myInfo.getFullName());
        teleView.setText(String.format(getString(R.string.me_number_tip), myInfo.getMobile()));
        changeNumBlue();
        babyNameView.setText(myInfo.getStudentName());
        parentCountView.setText(myInfo.getParentNum() + "个");
    }

    @Subscribe(
            tags = {@Tag("user_info_change")}
    )
    public void changeInfo(MyInfo myInfo) {
        this.myInfo = myInfo;
        updateInfo();
    }

    @Subscribe(
            tags = {@Tag("baby_info_change")}
    )
    public void infoChange(BabyInfo info) {
        // Only the baby name changes; the other views keep their values.
        babyNameView.setText(info.getFullName());
    }

    @Subscribe(
            tags = {@Tag("baby_change")}
    )
    public void babyChange(String name) {
        // The new name is shown at once, then getInfo is called again so the other fields follow
        // the change once the presenter calls back.
        babyNameView.setText(name);
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        mePresenter.getInfo(userInfo.getClassId(), userInfo.getStudentId(), userInfo.getSessionKey());
    }
}
