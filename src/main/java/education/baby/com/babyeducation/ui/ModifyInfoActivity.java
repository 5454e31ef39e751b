/*
 * Edits one text field, a full name or an email, for either the user's own profile or a child's
 * profile, both passed in through the launching Intent. onCreate picks the target and field, fills
 * the input and, for names, installs a length limit. The confirm button validates the text, writes
 * it into the held profile object and sends the whole profile to ModifyInfoPresenter. The
 * presenter answers through operationSuccess or updateStudent, which post the updated object on
 * the event bus under a key for each target and close the screen.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.BabyInfo;
import education.baby.com.babyeducation.entry.MyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.ModifyInfoPresenter;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.Utils;

import java.util.Date;

public class ModifyInfoActivity extends BaseActivity implements ModifyInfoPresenter.ModifyInfoView {

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.input_view)
    EditText inputView;
    @Bind(R.id.clear_input_btn)
    ImageView clearInputBtn;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    private ModifyInfoPresenter modifyInfoPresenter;
    /**
     * Field selector read from the "OPERATION" extra: 0 edits the name and 1 edits the email. The
     * email field is only offered for the user's own profile.
     */
    private int operation = 0;
    private MyInfo myInfo;

    private BabyInfo babyInfo;
    /**
     * True while editing the user's own profile (myInfo). onCreate sets it false when only
     * babyInfo was supplied, and every later branch picks its target from this flag.
     */
    private boolean isMyInfoUpdate=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        ButterKnife.bind(this);
        operation = getIntent().getIntExtra("OPERATION", 0);
        myInfo = getIntent().getParcelableExtra("my_info");
        babyInfo = getIntent().getParcelableExtra("baby_info");
        // With neither profile there is nothing to edit, so the screen reports an error and
        // closes; the else branch runs only when at least one profile is present.
        if (myInfo == null && babyInfo == null) {
            displayToast("信息错误");
            finish();
        } else {
            if (myInfo == null) {
                isMyInfoUpdate=false;
            }
            if (isMyInfoUpdate) {
                if (operation == 0) {
                    titleView.setText("名字");
                    inputView.setText(myInfo.getFullName());
                } else if (operation == 1) {
                    titleView.setText("邮箱");
                    inputView.setText(myInfo.getEmail());
                }
            } else {
                // For a child only operation 0 fills the form; any other value leaves the title
                // and input as laid out.
                if (operation == 0) {
                    titleView.setText("名字");
                    inputView.setText(babyInfo.getFullName());
                }
            }
            if (operation == 0) {
                // The listener is attached only in name mode, so email input has no length cap.
                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Names are capped at 17 characters: drop the character just typed
                        int selectionStart = inputView.getSelectionStart();
                        int selectionEnd = inputView.getSelectionEnd();
                        if (inputView.getText().length() > 17) {
                            displayToast("亲 你的名字太长了");
                            // Removes the text from one before the cursor to the selection end.
                            // Example: typing an 18th character at the end gives start = end = 18,
                            // so index 17 is deleted and 17 characters remain. The setText below
                            // re-enters this watcher, but the length is then 17, so this branch
                            // does not run again.
                            s.delete(selectionStart - 1, selectionEnd);
                            inputView.setText(s);
                            // setText resets the cursor, so it is moved back to the end of the
                            // trimmed text.
                            inputView.setSelection(inputView.getText().length());
                        }
                    }
                });
            }
            modifyInfoPresenter = new ModifyInfoPresenter(this);
            confirmBtn.setText("保存");
        }
    }

    @OnClick({R.id.confirm_btn, R.id.clear_input_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                String content = inputView.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    if (operation == 0) {
                        displayToast("请输入名字");
                    } else {
                        displayToast("请输入邮箱");
                    }
                } else {
                    // A one-character name is refused; email mode instead needs Utils.isEmail to
                    // accept the text.
                    if (operation == 0 && content.length() == 1) {
                        displayToast("亲 名字太短了");
                    } else if (operation == 1 && !Utils.isEmail(content)) {
                        displayToast("请输入正确的邮箱格式");
                    } else {
                        if (isMyInfoUpdate) {
                            if (operation == 0) {
                                myInfo.setFullName(content);
                            } else {
                                myInfo.setEmail(content);
                            }
                            // The new value is written into myInfo first, so the request carries
                            // the edited field together with the unchanged avatar, the other text
                            // field and sex. It also sends the session key held in the
                            // application's stored user info.
                            modifyInfoPresenter.modifyInfo(myInfo.getAvatar(), myInfo.getEmail(), myInfo.getFullName(), myInfo.getSex(), BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());

                        } else {
                            if (operation == 0) {
                                babyInfo.setFullName(content);
                                // The child's birthday is reformatted as a DateStyle.YYYY_MM_DD
                                // string before being sent with the other child fields and the
                                // getUsrId value.
                                String birth = DateUtil.DateToString(new Date(babyInfo.getBirthday()), DateStyle.YYYY_MM_DD);
                                modifyInfoPresenter.modifyBabyInfo(babyInfo.getAvatar(), birth, babyInfo.getFullName(), babyInfo.getSex(), babyInfo.getUsrId());
                            }
                        }
                    }
                }
                break;
            case R.id.clear_input_btn:
                inputView.setText("");
                break;
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void operationSuccess(OperatorResult result) {
        try {
            // On success this shows a toast, broadcasts the already-edited myInfo as
            // "user_info_change" and closes. An unsuccessful result or any exception leaves the
            // screen open.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("修改成功");
                BusProvider.getInstance().post("user_info_change", myInfo);
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void updateStudent(OperatorResult result) {
        try {
            // Works like operationSuccess but for the child profile, posting babyInfo under
            // "baby_info_change".
            if (isRequestSuccess(result.getMessages())) {
                displayToast("修改成功");
                BusProvider.getInstance().post("baby_info_change", babyInfo);
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void studentInfo(BabyInfoResult result) {

    }

}
