/*
 * Screen for one chat, single or group, built on the IM SDK's local conversation. onCreate reads
 * the extras, opens or creates the conversation, sets the title from the contact nick or the
 * stored group list, and fills the list. After each send, the whole list is rebuilt from the
 * conversation. A missing id or conversation closes the screen at once.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupResultInfo;
import education.baby.com.babyeducation.ui.im.GroupMemberActivity;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import java.util.Date;

/**
 * 聊天页面："userId" 为对方帐号或群 id，"chatType" 为 CHATTYPE_GROUP 时是群聊
 */
public class ChatActivity extends BaseActivity {
    /**
     * Values of the "chatType" extra; any value other than CHATTYPE_GROUP, or no extra at all,
     * means a single chat.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.right_btn)
    TextView memberBtn;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.input_view)
    EditText inputView;

    /**
     * Account name of the other user, or the group id in a group chat.
     */
    private String toChatUserId;
    private boolean isGroup;
    private EMConversation conversation;
    private MessageAdapter messageAdapter;
    /**
     * Own user id as text, compared with each message's sender to label one's own messages.
     */
    private String myId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        toChatUserId = getIntent().getStringExtra("userId");
        isGroup = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP;
        // With no id there is no one to chat with, so the screen closes before the SDK is touched.
        if (TextUtils.isEmpty(toChatUserId)) {
            displayToast("参数错误");
            finish();
            return;
        }
        // The final true asks the SDK to create the conversation when none is stored yet.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUserId,
                isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        if (conversation == null) {
            displayToast("聊天服务未连接");
            finish();
            return;
        }
        myId = "" + BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId();
        btnBack.setVisibility(View.VISIBLE);
        if (isGroup) {
            titleView.setText(getGroupName());
            memberBtn.setText("群成员");
            memberBtn.setVisibility(View.VISIBLE);
        } else {
            // The nick comes from the profile provider registered with EaseUI.
            titleView.setText(EaseUI.getInstance().getUserProfileProvider().getUser(toChatUserId).getNick());
        }
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        refreshMessages();
    }

    /**
     * Looks the id up in the group list last stored in UserManager, and returns a generic label
     * when the list is unset or has no match.
     */
    private String getGroupName() {
        GroupResultInfo info = BabyApplication.getApplicationComponent().getUserManager().getResultInfo();
        if (info != null && info.getData() != null && info.getData().getResponse().getRows() != null) {
            for (GroupResultInfo.DataBean.ResponseBean.RowsBean group : info.getData().getResponse().getRows()) {
                if (toChatUserId.equals(group.getGroupId())) {
                    return group.getGroupName();
                }
            }
        }
        return "群聊";
    }

    private void refreshMessages() {
        // The adapter's list is replaced on each refresh, not appended to.
        messageAdapter.clear();
        messageAdapter.addAll(conversation.getAllMessages());
        messageAdapter.notifyDataSetChanged();
        // Scrolls to the newest message; with no messages, the position passed is -1.
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    @OnClick({R.id.btn_back, R.id.right_btn, R.id.send_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.right_btn:
                Intent intent = new Intent(this, GroupMemberActivity.class);
                // The chat id is passed on as the group id; this button is made visible only in
                // group chats.
                intent.putExtra("group_id", toChatUserId);
                startActivity(intent);
                break;
            case R.id.send_btn:
                String content = inputView.getText().toString().trim();
                // Blank or whitespace-only input sends nothing.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                EMMessage message = EMMessage.createTxtSendMessage(content, toChatUserId);
                // A new text message is a single-chat message unless its type is set, so group
                // chats switch it here.
                if (isGroup) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                EMClient.getInstance().chatManager().sendMessage(message);
                inputView.setText("");
                // Re-reads the conversation so the sent message shows at once.
                refreshMessages();
                break;
        }
    }

    /**
     * Two-line rows: the sender nick and time on top, the text below. Rows are reused through
     * convertView.
     */
    private class MessageAdapter extends BaseListAdapter<EMMessage> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMMessage message = getItem(position);
            // Own messages are labelled "我"; others get their nick from the profile provider.
            String nick = myId.equals(message.getFrom()) ? "我"
                    : EaseUI.getInstance().getUserProfileProvider().getUser(message.getFrom()).getNick();
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(nick + "  "
                    + DateUtil.DateToString(new Date(message.getMsgTime()), DateStyle.YYYY_MM_DD_HH_MM));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getText());
            return convertView;
        }
    }
}
