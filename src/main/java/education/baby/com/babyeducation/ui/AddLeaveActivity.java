/*
 * Screen for creating or editing a leave request: the user picks a leave type through a dialog and
 * start and end times through time pickers, enters a day count and a reason, and attaches up to
 * three pictures. onCreate binds views, registers on the event bus and hands the pics list to the
 * picture adapter. It then runs initView, which attaches watchers, before initData prefills from
 * an optional "qingjia_info" parcelable, so prefilled text also updates the confirm button.
 * Pictures change through the multi-image selector result, the delete dialog and the
 * "delete_pic_url" bus tag. Confirm passes the field values to the presenter, and addLeaveSuccess
 * posts "add_leave_success" and closes the screen once the response passes isRequestSuccess.
 */
package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NewsPicAdatper;
import education.baby.com.babyeducation.dialog.ChooseTypeDialog;
import education.baby.com.babyeducation.dialog.OnQingJiaTypeListner;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.QingjiaResultInfo;
import education.baby.com.babyeducation.entry.QingjiaInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.QingJiaPresenter;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.feezu.liuli.timeselector.TimeSelector;

public class AddLeaveActivity extends BaseActivity implements QingJiaPresenter.QingJiaView , OnQingJiaTypeListner  {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.tip_shiyou)
    TextView tipShiyou;
    @Bind(R.id.qingjia_type_text_view)
    TextView qingjiaTypeTextView;
    @Bind(R.id.qingjia_type_btn)
    RelativeLayout qingjiaTypeBtn;
    @Bind(R.id.start_time_text_view)
    TextView startTimeTextView;
    @Bind(R.id.start_time_btn)
    RelativeLayout startTimeBtn;
    @Bind(R.id.end_time_text_view)
    TextView endTimeTextView;
    @Bind(R.id.end_time_btn)
    RelativeLayout endTimeBtn;
    @Bind(R.id.days_input_view)
    EditText daysInputView;
    @Bind(R.id.shiyou_input_view)
    EditText shiyouInputView;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.pic_grid_view)
    MyGridView picGridView;
    /**
     * Adapter for the picture grid; its add tile is toggled against maxPicCount whenever pics
     * changes.
     */
    private NewsPicAdatper picAdatper;
    /**
     * One watcher instance shared by the four fields that gate the confirm button.
     */
    private TextChangeListener textChangeListener;
    private QingJiaPresenter qingJiaPresenter;
    /**
     * Record passed in for editing; it is null when creating, which makes confirm send id -1.
     */
    private QingjiaInfo qingjiaInfo;
    /**
     * Local paths or URLs of attached pictures; this list is given to the adapter, to the selector
     * as its default selection and to the preview screen.
     */
    private ArrayList<String> pics = new ArrayList<>();
    /**
     * Serves as both the selector limit and the threshold for hiding the add tile: with 2 pictures
     * the tile shows, with 3 it hides.
     */
    private int maxPicCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leave);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so deletePic receives bus events only
        // while the screen exists.
        BusProvider.getInstance().register(this);
        titleView.setText("请假");
        btnBack.setVisibility(View.VISIBLE);
        picAdatper = new NewsPicAdatper(this);
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(true);
        picGridView.setAdapter(picAdatper);
        qingJiaPresenter = new QingJiaPresenter(this);
        // An absent extra yields null, which initData treats as create mode.
        qingjiaInfo = getIntent().getParcelableExtra("qingjia_info");
        // initView must run first so that its watchers see the texts set by initData and enable
        // confirm for a complete prefilled record.
        initView();
        initData();
    }

    private void initData() {
        if (qingjiaInfo != null) {
            // Type 2 maps to the second label; every other type code shows the first label.
            String type = "事假";
            if (qingjiaInfo.getType() == 2) {
                type = "病假";
            }
            if(qingjiaInfo != null)
            qingjiaTypeTextView.setText(type);
            // Begin and end times are epoch milliseconds, shown in the same minute-precision
            // format the time pickers produce, so an unedited record is sent back in that format.
            startTimeTextView.setText(DateUtil.DateToString(new Date(qingjiaInfo.getBeginTime()), DateStyle.YYYY_MM_DD_HH_MM));
            endTimeTextView.setText(DateUtil.DateToString(new Date(qingjiaInfo.getEndTime()),DateStyle.YYYY_MM_DD_HH_MM));
            daysInputView.setText(qingjiaInfo.getCount() + "");
            shiyouInputView.setText(qingjiaInfo.getContent());
            // Existing image URLs are appended to pics; a record with three or more of them hides
            // the add tile.
            for(QingjiaInfo.ImgsBean bean : qingjiaInfo.getImgs()){
                pics.add(bean.getImgUrl());
            }
            if(pics.size() >= maxPicCount){
                picAdatper.setIsShowAddBtn(false);
            }
            picAdatper.notifyDataSetChanged();
        }
    }

    private void initView() {
        textChangeListener = new TextChangeListener();
        qingjiaTypeTextView.addTextChangedListener(textChangeListener);
        startTimeTextView.addTextChangedListener(textChangeListener);
        endTimeTextView.addTextChangedListener(textChangeListener);
        daysInputView.addTextChangedListener(textChangeListener);
        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void delete(int position) {
                String msg = "确定删除图片吗？";
                // Removal happens only on the second button's click; the first button just closes
                // the dialog.
                DialogUtil.getCommonDialog(AddLeaveActivity.this, "", msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by index, so position must match the order of pics as
                                // shown in the grid.
                                pics.remove(position);
                                if (pics.size() < maxPicCount) {
                                    picAdatper.setIsShowAddBtn(true);
                                }
                                picAdatper.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void addPic() {
                getPicture();
            }

            @Override
            public void preview(int position) {
                Intent intent = new Intent(AddLeaveActivity.this, SharePicPrevewActivity.class);
                // The preview receives the whole list and the tapped index to open on.
                intent.putStringArrayListExtra("news_pic_list", pics);
                intent.putExtra("preview_pager_index", position);
                startActivity(intent);
            }
        });
    }

    private void getPicture() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
// 默认选择
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, pics);
        // 最大图片选择数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxPicCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Request code 2 is matched again in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Subscribe(
            tags = {
                    @Tag("delete_pic_url")
            }
    )
    public void deletePic(String url) {
        // Removes by value, taking the first equal entry; an unknown URL leaves the list unchanged
        // but still refreshes the grid.
        pics.remove(url);
        if (pics.size() < maxPicCount) {
            picAdatper.setIsShowAddBtn(true);
        }
        picAdatper.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results leave pics as they are.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // An empty selection keeps the old pictures and only shows a toast, rather than
                // clearing the list.
                if (mSelectPath.size() > 0) {
                    pics.clear();
                    pics.addAll(mSelectPath);
                    if (pics.size() >= maxPicCount) {
                        picAdatper.setIsShowAddBtn(false);
                    }
                    picAdatper.notifyDataSetChanged();
                } else {
                    Toast.makeText(AddLeaveActivity.this, "未选择照片", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.qingjia_type_btn, R.id.start_time_btn, R.id.end_time_btn, R.id.confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Any label other than the two known ones falls back to type 1.
                int type = 1;
                // the text view holds an Editable once watchers are attached, so compare as String
                if (qingjiaTypeTextView.getText().toString().equals("事假")) {
                    type = 1;
                } else if (qingjiaTypeTextView.getText().toString().equals("病假")) {
                    type = 2;
                }
                String startTime = startTimeTextView.getText().toString();
                String endTime = endTimeTextView.getText().toString();
                String count = daysInputView.getText().toString();
                String content = shiyouInputView.getText().toString();
                // -1 marks a new request; an edited record sends its own id.
                int leveId = -1;
                if(qingjiaInfo != null){
                    leveId = qingjiaInfo.getId();
                }
                // Strings are sent as displayed, so the times are in minute-precision format and
                // count is the raw text, not checked as a number here.
                qingJiaPresenter.addLeave(leveId,type, startTime, endTime, count, content, pics);
                break;
            case R.id.qingjia_type_btn:
                // The chosen type comes back through onTypeChange, which sets the label and so
                // triggers the watcher.
                ChooseTypeDialog dialog = new ChooseTypeDialog();
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.start_time_btn:
                showSelectStartTime();
                break;
            case R.id.end_time_btn:
                showSelectEndTime();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void showSelectStartTime() {
        // The picker range runs from the current minute to the same minute 100 years later, so
        // past times cannot be chosen. The end picker uses the same range, and nothing here checks
        // that the end follows the start.
        Calendar calendar = Calendar.getInstance();
        String startTime = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_DD_HH_MM);
        calendar.add(Calendar.YEAR, 100);
        String endTime = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_DD_HH_MM);
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                startTimeTextView.setText(time);
            }
        }, startTime, endTime);
        timeSelector.show();
    }

    private void showSelectEndTime() {
        Calendar calendar = Calendar.getInstance();
        String startTime = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_DD_HH_MM);
        calendar.add(Calendar.YEAR, 100);
        String endTime = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_DD_HH_MM);
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                endTimeTextView.setText(time);
            }
        }, startTime, endTime);
        timeSelector.show();
    }

    /**
     * Only afterTextChanged does work; it recomputes the confirm state from all four fields, not
     * just the one that changed.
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
            // The reason field is not watched, so it plays no part in enabling confirm.
            if (isConfirmBtnEnable()) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    }

    private boolean isConfirmBtnEnable() {
        // Type, start, end and day count must all be filled; pictures and reason are not required.
        return isLegal(qingjiaTypeTextView.getText()) && isLegal(startTimeTextView.getText()) && isLegal(endTimeTextView.getText()) && isLegal(daysInputView.getText());
    }

    private boolean isLegal(CharSequence text) {
        // Rejects empty text and the placeholder prompt that unselected fields show, so an
        // untouched picker keeps confirm disabled.
        return !TextUtils.isEmpty(text) && !text.toString().equals("请选择");
    }

    /**
     * These presenter callbacks do nothing on this screen.
     */
    @Override
    public void qingjiaList(QingjiaResultInfo result, boolean isUpdate) {

    }

    @Override
    public void updateError(boolean isUpdate) {

    }

    @Override
    public void addLeaveSuccess(OperatorResult result) {
        try {
            // If the check fails, the screen stays open; any exception, such as one from a null
            // result, is printed and swallowed.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("提交成功");
                BusProvider.getInstance().post("add_leave_success", "");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backLeaveSuccess(OperatorResult result) {

    }

    @Override
    public void endLeaveSuccess(OperatorResult result) {

    }

    @Override
    public void approveSuccess(int leaveId, int state, OperatorResult result) {

    }

    @Override
    public void onTypeChange(String type) {
        qingjiaTypeTextView.setText(type);
    }

}
