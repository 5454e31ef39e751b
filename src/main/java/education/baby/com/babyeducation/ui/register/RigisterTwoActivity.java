/*
 * Collects the child's and parent's details for the class passed in by the previous screen, then
 * packs them with the class and school fields into a RegisterParamInfo and opens
 * RigitsterLastActivity with it. Text watchers on five fields and listeners on both checkboxes
 * each call isConfirmBtnEnable, so the register button is enabled only while every field has text
 * and both boxes are checked. Sex arrives through the onSexChange callback, and the relation's
 * text and id arrive as two separate bus events; each is kept as the text and tag of its view and
 * read back on submit. The bus is registered in onCreate and unregistered in onDestroy.
 */
package education.baby.com.babyeducation.ui.register;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import education.baby.com.babyeducation.entry.RegisterParamInfo;
import education.baby.com.babyeducation.entry.RigisterClassInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.ui.ChooseSexDialog;
import education.baby.com.babyeducation.ui.OnSexChangeListener;
import education.baby.com.babyeducation.ui.WebViewActivity;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.Calendar;
import java.util.Date;

public class RigisterTwoActivity extends BaseActivity implements OnSexChangeListener{

    @Bind(R.id.name_view)
    TextView nameView;
    @Bind(R.id.sex_view)
    TextView sexView;
    @Bind(R.id.birth_view)
    TextView birthView;
    @Bind(R.id.parent_name_view)
    EditText parentNameView;
    @Bind(R.id.chengwei_view)
    TextView chengweiView;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.register_btn)
    Button registerBtn;
    @Bind(R.id.xieyi_btn)
    CheckBox xieyiBtn;
    @Bind(R.id.bind_new_device_btn)
    CheckBox bindNewDeviceBtn;
    private TextChangeListener textChangeListener;
    /**
     * Epoch milliseconds of the last picked birth date; 0 means nothing has been picked yet, which
     * showDatePicker relies on.
     */
    private long birthDay;
    Calendar calendar;
    private RigisterClassInfo classInfo;
    private RegisterParamInfo paramInfo;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.baby_name_view)
    EditText babyNameView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rigister_two);
        ButterKnife.bind(this);
        // Registered before the null check so the unconditional unregister in onDestroy always has
        // a matching register, even when the screen finishes at once.
        BusProvider.getInstance().register(this);
        classInfo = getIntent().getParcelableExtra("register_class_info");
        if(classInfo==null){
            displayToast("参数错误");
            finish();
            return;
        }
        paramInfo = new RegisterParamInfo();
        // Title is the school name directly followed by the class name, with no separator.
        titleView.setText(classInfo.getSchoolName()+classInfo.getName());
        btnBack.setVisibility(View.VISIBLE);
        textChangeListener = new TextChangeListener();
        babyNameView.addTextChangedListener(textChangeListener);
        sexView.addTextChangedListener(textChangeListener);
        birthView.addTextChangedListener(textChangeListener);
        parentNameView.addTextChangedListener(textChangeListener);
        chengweiView.addTextChangedListener(textChangeListener);
        // Text watchers do not fire on check changes, so each checkbox needs its own listener to
        // re-run the same enable check.
        xieyiBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isConfirmBtnEnable()){
                    registerBtn.setEnabled(true);
                }else{
                    registerBtn.setEnabled(false);
                }
            }
        });
        bindNewDeviceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isConfirmBtnEnable()){
                    registerBtn.setEnabled(true);
                }else{
                    registerBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onSexChange(int sex) {
        // The numeric sex is kept as the view's tag because the register click reads it from
        // there, not from the shown label.
        sexView.setTag(sex);
        // Only 1 selects the first label; any other value, 0 included, shows the second.
        if(sex==1){
            sexView.setText("男");
        }else{
            sexView.setText("女");
        }
    }

    @OnClick({R.id.xieyi_view,R.id.register_btn,R.id.sex_set_btn,R.id.birth_set_btn,R.id.btn_back,R.id.chengwei_set_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.xieyi_view:
                // Opening the agreement also ticks its checkbox, which fires the listener above
                // and may enable the register button.
                xieyiBtn.setChecked(true);

                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("activity_title","服务协议");
                intent.putExtra("activity_url","http://school.example/h5/agreement/agree");
                startActivity(intent);

                break;
            case R.id.chengwei_set_btn:
                InviteFamilyDialog chengweiDialog = new InviteFamilyDialog();
                chengweiDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.birth_set_btn:
                showDatePicker();
                break;
            case R.id.sex_set_btn:
                ChooseSexDialog dialog = new ChooseSexDialog();
                Bundle bundle = new Bundle();
                // The dialog always starts on sex 1, whatever was chosen before.
                bundle.putInt("sex", 1);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "sex");
                break;
            case R.id.register_btn:
                int relationId = 0;
                try{
                    // Casting a null tag to int throws a NullPointerException, so with no relation
                    // id received yet the empty catch leaves relationId at 0.
                    relationId = (int) chengweiView.getTag();
                }catch (Exception e){
                }
                paramInfo.setClassId(""+classInfo.getId());
                // The birthday is sent as the displayed text, formatted by the date picker
                // callback, rather than as birthDay.
                paramInfo.setBirthday(birthView.getText().toString());
                paramInfo.setDevKey(DeviceUtil.getIMEI(this));
                paramInfo.setFullName(parentNameView.getText().toString());
                paramInfo.setRelation(""+relationId);
                // Reads the tag set by onSexChange; the enable check only tests the label text,
                // which is set in the same call.
                paramInfo.setSex((Integer)sexView.getTag());
                paramInfo.setStudentName(babyNameView.getText().toString());
                paramInfo.setSchoolId(""+classInfo.getSchoolId());
                paramInfo.setSchoolName(classInfo.getSchoolName());
                paramInfo.setClassName(classInfo.getName());
                Intent registIntent = new Intent(this,RigitsterLastActivity.class);
                registIntent.putExtra("register_param_info",paramInfo);
                startActivity(registIntent);
                break;
        }
    }

    @Subscribe(
            tags = {
                    @Tag("paren_relations")
            }
    )
    public void parentRelation(String relation){
        chengweiView.setText(relation);
    }

    @Subscribe(
            tags = {
                    @Tag("parent_relations_id")
            }
    )
    public void parentRelationId(Integer id){
        chengweiView.setTag(id);
    }


    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    // 日期选择回调
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The calendar starts at the current moment, so the hour, minute and second stay at
            // the time of picking and only the date is replaced.
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(Calendar.YEAR, year);
            // DatePicker months are zero-based like Calendar.MONTH, so March arrives as 2 and is
            // passed on unchanged.
            newCalendar.set(Calendar.MONTH, monthOfYear);
            newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthDay = newCalendar.getTime().getTime();
            // Setting the text fires the shared watcher, so picking a date re-evaluates the
            // register button.
            birthView.setText(DateUtil.DateToString(new Date(birthDay), DateStyle.YYYY_MM_DD));
        }

    };

    private void showDatePicker() {
        calendar = Calendar.getInstance();
        // With no earlier pick the dialog opens on today; otherwise it reopens on the previous
        // choice.
        if(birthDay>0){
            calendar.setTime(new Date(birthDay));
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                DateSet, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    /**
     * One instance is shared by all five fields; only afterTextChanged does work, and since it
     * ignores which field changed, it re-checks every field each time.
     */
    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d("ActiveActivity-----afterTextChanged");
            if(isConfirmBtnEnable()){
                registerBtn.setEnabled(true);
            }else{
                registerBtn.setEnabled(false);
            }
        }
    }

    /**
     * Only text is checked, not the tags; the checkboxes are tested first so the field reads are
     * skipped while either is unchecked.
     */
    private boolean isConfirmBtnEnable() {
        return bindNewDeviceBtn.isChecked()&&xieyiBtn.isChecked()&&!TextUtils.isEmpty(babyNameView.getText()) && !TextUtils.isEmpty(sexView.getText())
                && !TextUtils.isEmpty(birthView.getText()) && !TextUtils.isEmpty(parentNameView.getText()) && !TextUtils.isEmpty(chengweiView.getText());
    }
}
