/*
 * Form for inviting a family member by name, phone number, initial password and relation. One
 * TextChangeListener watches all four inputs and, after each edit, enables confirm only when every
 * check passes. The relation label is set by parentRelation when a paren_relations bus event
 * arrives, so the screen registers on the bus in onCreate and unregisters in onDestroy. Confirm
 * passes the raw values to InvitationPresenter, which reports back through invitaSuccess.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.dialog.InviteFamilyDialog;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.InvitationPresenter;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.Utils;

public class InvitationActivity extends BaseActivity implements InvitationPresenter.InvitationView,View.OnClickListener {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.parent_name_view)
    EditText parentNameView;

    @Bind(R.id.phoneNum_view)
    EditText phoneNumView;
    @Bind(R.id.init_pwd_view)
    EditText initPwdView;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.inviate_family)
    TextView inviateFamily;
    private InvitationPresenter invitationPresenter;
    private TextChangeListener textChangeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("邀请家人");
        textChangeListener=new TextChangeListener();
        parentNameView.addTextChangedListener(textChangeListener);
        // Watching the relation TextView means setting it from parentRelation also re-runs the
        // validation.
        inviateFamily.addTextChangedListener(textChangeListener);
        phoneNumView.addTextChangedListener(textChangeListener);
        initPwdView.addTextChangedListener(textChangeListener);
        confirmBtn.setEnabled(false);
        invitationPresenter=new InvitationPresenter(this);
        // Wired by hand because the @OnClick below binds only confirm_btn and btn_back, and the
        // inviate_family case in onClick depends on this listener.
        inviateFamily.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.confirm_btn,R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_btn://确定
                // Values are not checked again here; submission relies on the button being enabled
                // only when they pass.
                String name=parentNameView.getText().toString();
                String chenghu=inviateFamily.getText().toString();

                String phone=phoneNumView.getText().toString();
                String pwd=initPwdView.getText().toString();
                LogUtil.d("--------chenghu:"+chenghu);
                invitationPresenter.invitation(phone,name,pwd,chenghu);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.inviate_family:
                // Shows the relation picker; the chosen value reaches this screen through
                // parentRelation.
                InviteFamilyDialog dialog=new InviteFamilyDialog();
                dialog.show(getSupportFragmentManager(),"");
                break;
        }
    }
    /**
     * Handles paren_relations bus events by putting the chosen relation into the label.
     */
    @Subscribe(tags={@Tag("paren_relations")})
    public void parentRelation(String relation){
        inviateFamily.setText(relation);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void invitaSuccess(OperatorResult result) {
        try {
            // On success the screen shows a toast, posts invataion_parent with "Baby" and closes;
            // an unsuccessful result without an exception leaves the form open.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("邀请成功");
                BusProvider.getInstance().post("invataion_parent","Baby");
                finish();
            }
        } catch (Exception e) {
            // Any exception while reading the result is reported as a request failure.
            requestFailure();
        }
    }
    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Requires a non-empty name, a phone accepted by Utils.isMobileNO, a password accepted
            // by Utils.isLegitimatePwd and a non-empty relation; any failed check disables
            // confirm.
            if(!TextUtils.isEmpty(parentNameView.getText().toString())&&!TextUtils.isEmpty(phoneNumView.getText().toString())&&Utils.isMobileNO(phoneNumView.getText().toString())&&Utils.isLegitimatePwd(initPwdView.getText().toString())&&!TextUtils.isEmpty(inviateFamily.getText().toString()))
                confirmBtn.setEnabled(true);
            else
                confirmBtn.setEnabled(false);
        }
    }
}
