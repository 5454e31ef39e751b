/*
 * Collects a survey draft (title, body text, up to three pictures and a list of answer options)
 * and hands it to SubmitSurveyActivity. The picture grid (NewsPicAdatper) and the option list
 * (ChooseAdapter) are set up in onCreate. The pics list is edited in place by three paths: the
 * picker result, the delete dialog and the "delete_pic_url" bus event. The confirm button stays
 * disabled until the title and body are non-empty and more than one option exists, and both the
 * text watcher and initConfirmState re-check this rule. The bus registration made in onCreate is
 * undone in onDestroy.
 */
package education.baby.com.babyeducation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ChooseAdapter;
import education.baby.com.babyeducation.adapter.NewsPicAdatper;
import education.baby.com.babyeducation.entry.ChooseItem;
import education.baby.com.babyeducation.entry.SurveyParam;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.MyGridView;
import education.baby.com.babyeducation.view.MyListview;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SendSurveyActivity extends BaseActivity {

    private NewsPicAdatper picAdatper;

    /**
     * Paths of the chosen pictures. The same list object is handed to the adapter, the picker and
     * the preview screen, and it is only ever mutated (remove, clear, addAll), never reassigned
     * after initPicData.
     */
    private ArrayList<String> pics;
    /**
     * Cap on pictures. It is sent to the picker as its select count and decides whether the grid
     * shows its add cell.
     */
    private int maxPicCount = 3;

    /**
     * One watcher instance serves both the title and the body field, since either edit must
     * re-check the same confirm rule.
     */
    private TextChangeListener textChangeListener;

    @Bind(R.id.survey_title_view)
    EditText surveyTitleView;
    @Bind(R.id.survey_content_view)
    EditText surveyContentView;
    @Bind(R.id.pic_grid_view)
    MyGridView picGridView;
    @Bind(R.id.choose_list_view)
    MyListview chooseListView;
    @Bind(R.id.delete_choose_btn)
    TextView deleteChooseBtn;
    @Bind(R.id.add_choose_btn)
    TextView addChooseBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    private ChooseAdapter chooseAdapter;
    @Bind(R.id.title_view)
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_survey);
        ButterKnife.bind(this);
        // Registering lets deletePic receive "delete_pic_url" events. It must be matched by the
        // unregister in onDestroy.
        BusProvider.getInstance().register(this);
        confirmBtn.setText("下一步");
        titleView.setText("发起问卷调查");
        // Starts disabled because both text fields are empty. The two starting options satisfy the
        // count part of isConfirmBtnEnable, but not the text parts.
        confirmBtn.setEnabled(false);
        initPicData();
        initChooseData();
        textChangeListener = new TextChangeListener();
        surveyContentView.addTextChangedListener(textChangeListener);
        surveyTitleView.addTextChangedListener(textChangeListener);
    }


    /**
     * Two blank options make getCount() > 1 true from the start. Each option still needs content
     * before confirm passes its emptiness check.
     */
    private void initChooseData() {
        chooseAdapter = new ChooseAdapter(SendSurveyActivity.this);
        chooseAdapter.addItem(new ChooseItem());
        chooseAdapter.addItem(new ChooseItem());
        chooseListView.setAdapter(chooseAdapter);
    }

    private void initPicData() {
        pics = new ArrayList<>();
        picAdatper = new NewsPicAdatper(SendSurveyActivity.this);
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(true);
        picGridView.setAdapter(picAdatper);
        picAdatper.setIsVideo(false);

        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void delete(final int position) {
                String msg = "确定删除图片吗？";
                DialogUtil.getCommonDialog(SendSurveyActivity.this, "", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the index captured when the dialog opened, and removal runs
                        // only from the second listener. Dropping below the cap brings the add
                        // cell back, for example going from 3 pictures to 2.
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
                Intent intent = new Intent(SendSurveyActivity.this,
                        SharePicPrevewActivity.class);
                // The preview gets the whole list plus the tapped index, so it can open at that
                // picture.
                intent.putStringArrayListExtra("news_pic_list", pics);
                intent.putExtra("preview_pager_index", position);
                startActivity(intent);
            }
        });
    }

    private void getPicture() {
        Intent intent = new Intent(SendSurveyActivity.this,
                MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // The current pics go in as the preselected list, and the picker's result then replaces
        // pics wholesale in onActivityResult.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, pics);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxPicCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Request code 2 is the one matched in onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * Bus subscriber for the "delete_pic_url" tag. The path is removed by value (String equality),
     * so a path that is not in the list leaves pics unchanged, but the grid is still refreshed.
     */
    @Subscribe(
            tags = {
                    @Tag("delete_pic_url")
            }
    )
    public void deletePic(String pic) {
        pics.remove(pic);
        if (pics.size() < maxPicCount) {
            picAdatper.setIsShowAddBtn(true);
        }
        picAdatper.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // Example: the picker returns three paths, so pics is cleared and refilled with
                // three, 3 >= 3 hides the add cell, and the grid redraws. An empty result leaves
                // pics untouched and only shows a toast.
                if (mSelectPath.size() > 0) {
                    pics.clear();
                    pics.addAll(mSelectPath);

                    if (pics.size() >= maxPicCount) {
                        picAdatper.setIsShowAddBtn(false);
                    }
                    picAdatper.notifyDataSetChanged();

                } else {
                    Toast.makeText(SendSurveyActivity.this, "未选择照片", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.confirm_btn, R.id.add_choose_btn, R.id.delete_choose_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Every option must have text. The first empty one stops with a toast, and no
                // parameter is built or sent.
                for (ChooseItem option : chooseAdapter.getList()) {
                    if(TextUtils.isEmpty(option.getContent())){
                        displayToast("选项内容不能为空");
                        return;
                    }
                }
                SurveyParam param = new SurveyParam();
                param.setTitle(surveyTitleView.getText().toString());
                param.setContent(surveyContentView.getText().toString());
                param.setImgUrls(pics);
                Gson gson = new Gson();
                // The options travel as a Gson JSON array of the adapter's ChooseItem objects,
                // while the picture paths go in as the list itself.
                String options = gson.toJson(chooseAdapter.getList());
                param.setOptionsJson(options);
                Intent intent = new Intent(SendSurveyActivity.this, SubmitSurveyActivity.class);
                intent.putExtra("survey_param", param);
                startActivity(intent);
                // Finishing here means going back from the submit screen does not return to this
                // draft.
                finish();
                break;
            case R.id.add_choose_btn:
                // 26 options at most; at that count the add request is refused before touching the
                // adapter.
                if(chooseAdapter.getCount() == 26){
                    displayToast("选项数目最多26个");
                    return;
                }
                chooseAdapter.addItem(new ChooseItem());
                chooseAdapter.notifyDataSetChanged();
                // Adding can raise the count past 1, so the confirm state is re-evaluated even
                // though no text changed.
                initConfirmState();
                break;
            case R.id.delete_choose_btn:
                // The delete button toggles the adapter's action mode, and its label switches
                // between the two texts to match the new mode.
                if(chooseAdapter.isActionMode()){
                    chooseAdapter.setActionMode(false);
                    deleteChooseBtn.setText("删除");
                }else{
                    chooseAdapter.setActionMode(true);
                    deleteChooseBtn.setText("取消");
                }
                chooseAdapter.notifyDataSetChanged();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    public void initConfirmState() {
        confirmBtn.setEnabled(isConfirmBtnEnable());
    }

    /**
     * Example: title "A", body "B" and two options gives true. Either field empty, or a single
     * option, gives false.
     */
    private boolean isConfirmBtnEnable() {
        return !TextUtils.isEmpty(surveyTitleView.getText())
                && !TextUtils.isEmpty(surveyContentView.getText())
                && chooseAdapter.getCount() > 1;
    }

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
            if (isConfirmBtnEnable()) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    }
}
