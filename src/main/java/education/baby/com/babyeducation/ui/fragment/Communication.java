/*
 * Builds the chat list from two sources: the class groups held by the user manager, then every
 * contact stored in the local contact table. A tapped entry opens the chat screen as a group chat
 * or a one-to-one chat. The list is rebuilt from scratch when the view is created, whenever the
 * page becomes visible again, and whenever an "update_group" event arrives on the bus. The page
 * registers on the bus after its first build and unregisters when its view is destroyed.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.ConstactInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupResultInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.models.database.ConstactDao;
import education.baby.com.babyeducation.ui.ChatActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;

/**
 * 聊天页：班级的群和通讯录里的联系人，点击进入聊天
 */
public class Communication extends BaseFragment {

    /**
     * Created in onCreateView and null before that, which setUserVisibleHint checks for.
     */
    private ChatItemAdapter chatItemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_title_list, container, false);
        ((TextView) view.findViewById(R.id.title_view)).setText("聊天");
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        chatItemAdapter = new ChatItemAdapter();
        listView.setAdapter(chatItemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatItem item = chatItemAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // Groups carry their group id and contacts their user id, both as text, so one
                // extra serves both chat types.
                intent.putExtra("userId", item.id);
                intent.putExtra("chatType", item.isGroup ? ChatActivity.CHATTYPE_GROUP : ChatActivity.CHATTYPE_SINGLE);
                startActivity(intent);
            }
        });
        updateGroup("");
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 联系人在后台保存，切到本页时重新读取
        if (isVisibleToUser && chatItemAdapter != null) {
            updateGroup("");
        }
    }

    @Subscribe(tags = {@Tag("update_group")})
    public void updateGroup(String tip) {
        // Clearing first makes each call a full rebuild, so repeated events never add the same
        // entries twice.
        chatItemAdapter.clear();
        GroupResultInfo groupInfo = BabyApplication.getApplicationComponent().getUserManager().getResultInfo();
        if (groupInfo != null && groupInfo.getData() != null && groupInfo.getData().getResponse().getRows() != null) {
            for (GroupResultInfo.DataBean.ResponseBean.RowsBean group : groupInfo.getData().getResponse().getRows()) {
                // A group with no cover list, or an empty one, gets a null avatar.
                String cover = group.getCovers() == null || group.getCovers().isEmpty() ? null : group.getCovers().get(0);
                chatItemAdapter.addItem(new ChatItem(group.getGroupId(), group.getGroupName(), cover, true));
            }
        }
        for (ConstactInfo info : new ConstactDao(getActivity()).getAll()) {
            // The numeric user id is turned into text to match the group ids.
            chatItemAdapter.addItem(new ChatItem("" + info.getUsrId(), info.getFullName(), info.getAvatar(), false));
        }
        chatItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * One row of the list, either a group or a contact, told apart by isGroup.
     */
    private static class ChatItem {
        String id;
        String name;
        String avatar;
        boolean isGroup;

        ChatItem(String id, String name, String avatar, boolean isGroup) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.isGroup = isGroup;
        }
    }

    private class ChatItemAdapter extends BaseListAdapter<ChatItem> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact, parent, false);
            }
            ChatItem item = getItem(position);
            // The class head image is shown both while loading and when loading fails, and
            // dontAnimate shows the image without a fade-in. Group names get a full-width (群)
            // suffix on the line below.
            Glide.with(Communication.this).load(BitmapUtil.getPicThum(item.avatar, 120))
                    .placeholder(R.mipmap.head_class).error(R.mipmap.head_class).dontAnimate()
                    .into((ImageView) convertView.findViewById(R.id.user_header_view));
            ((TextView) convertView.findViewById(R.id.name_view)).setText(item.isGroup ? item.name + "（群）" : item.name);
            return convertView;
        }
    }
}
