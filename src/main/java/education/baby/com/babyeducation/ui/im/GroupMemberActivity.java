/*
 * Shows the members of one chat group in a grid and lets the user mute the group or clear its
 * local chat history. onCreate resolves the group from the id passed in the intent and asks
 * GroupEditPresenter for the member list. The list later arrives in groupList, which fills the
 * adapter and puts the member count in the title. Muting is driven by the checkbox through
 * toggleBlockGroup, which calls the chat SDK on a background thread and returns to the UI thread
 * to close the progress dialog.
 */
package education.baby.com.babyeducation.ui.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.GroupMemberAdatper;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupMemberResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.GroupEditPresenter;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.utils.DialogUtil;

import java.util.List;

public class GroupMemberActivity extends BaseActivity implements GroupEditPresenter.GroupEditView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.no_notice_box)
    CheckBox noNoticeBox;
    @Bind(R.id.clear_record_btn)
    Button clearRecordBtn;
    @Bind(R.id.grid_view)
    GridView gridView;

    private GroupMemberAdatper memberAdatper;
    private GroupEditPresenter groupEditPresenter;
    private String groupId;
    private EMGroup group;

    /**
     * Static, so it outlives any single instance; onDestroy resets it to null.
     */
    public static List<EaseUser> groupMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // 获取传过来的groupid
        groupId = getIntent().getStringExtra("group_id");
        // Resolves the group from the chat SDK's group manager; if the id was missing or the group
        // is unknown there, the else branch toasts and finishes.
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Binding happens after the lookup, and the bound views are touched only inside the
        // success branch below.
        ButterKnife.bind(this);
        if(groupId != null && group != null){
            // The checkbox is set to the SDK's current mute state before its listener is attached
            // below, so this initial setChecked does not start a block or unblock request.
            if (group.isMsgBlocked()) {
                noNoticeBox.setChecked(true);
            } else {
                noNoticeBox.setChecked(false);
            }
            btnBack.setVisibility(View.VISIBLE);
            titleView.setText("群成员");
            memberAdatper = new GroupMemberAdatper(this);
            gridView.setAdapter(memberAdatper);
            groupEditPresenter = new GroupEditPresenter(this);
            // The member list comes back asynchronously through groupList.
            groupEditPresenter.getGroupMembers(groupId,true);
            noNoticeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Fires on every change of checked state; toggleBlockGroup reads the state
                    // back from the checkbox rather than using isChecked here.
                    toggleBlockGroup();
                }
            });
        }else{
            displayToast("参数错误");
            finish();
        }
    }

    /**
     * Applies the checkbox's current state to the SDK: checked blocks group messages, unchecked
     * unblocks them. Each branch shows progress and keeps the SDK call off the main thread. It
     * then posts back to the UI thread to hide the progress and, when the call throws, to show a
     * failure toast.
     */
    private void toggleBlockGroup() {
        // 选中“免打扰”时屏蔽群消息，取消选中时解除屏蔽
        if (!noNoticeBox.isChecked()) {
            showProgress();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                        // View work must run on the UI thread, so the success path posts back
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgress();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }).start();
        } else {
            String blockedText = getResources().getString(R.string.group_is_blocked);
            // Resolved before the thread starts and captured as final so the background runnable
            // can use it in its failure toast.
            final String blockFailedText = getResources().getString(R.string.group_of_shielding);
            showProgress();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().blockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgress();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgress();
                                Toast.makeText(getApplicationContext(), blockFailedText, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @OnClick({R.id.btn_back, R.id.clear_record_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.clear_record_btn:
                //清空历史记录
                DialogUtil.getCommonDialog(this, "", "是否清空历史记录?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Looks up the local group-chat conversation by the group's id. When it is
                        // null nothing is cleared, but the success toast still shows.
                        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EMConversation.EMConversationType.GroupChat);
                        if (emConversation != null) {
                            emConversation.clearAllMessages();
                        }
                        displayToast("清除成功");
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Only groupList does work on this screen; the other GroupEditView callbacks are required by
     * the interface and are empty here.
     */
    @Override
    public void updateGroupName(OperatorResult result) {
    }

    @Override
    public void createGroupSuccess(OperatorResult result) {
    }

    @Override
    public void disolveGroupSuccess(OperatorResult result) {

    }

    @Override
    public void addMemberSuccess(OperatorResult result) {

    }

    @Override
    public void removeMemberSuccess(OperatorResult result) {

    }

    @Override
    public void groupStateSuccess(OperatorResult result) {

    }

    /**
     * Appends the returned rows to the adapter, then formats the title with the adapter's total
     * count; for example, 12 rows fill the group_member_title string with 12. Any exception,
     * including one from a missing payload, is printed and swallowed, leaving the screen as it
     * was.
     */
    @Override
    public void groupList(GroupMemberResult result) {
        try {
            if(isRequestSuccess(result.getMessages())){
                memberAdatper.addAll(result.getData().getResponse().getRows());
                titleView.setText(String.format(getString(R.string.group_member_title), memberAdatper.getCount()));
                memberAdatper.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void groupInfo(GroupInfoResult result) {

    }

    @Override
    protected void onDestroy() {
        // Clears the shared static list before the superclass teardown.
        groupMembers = null;
        super.onDestroy();
    }
}
