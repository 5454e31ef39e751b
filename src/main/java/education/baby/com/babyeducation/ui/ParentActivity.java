/*
 * Lists the student's family members with name, relation and mobile. A tapped row opens
 * ParentInfoActivity, and the "邀请" title button opens InvitationActivity. loadParents asks
 * ParentPresenter for the list both on creation and whenever the bus posts the "invataion_parent"
 * tag. Each successful reply replaces the adapter rows in updateParentInfos. The bus registration
 * lasts from onCreate to onDestroy.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.ParentsInfo;
import education.baby.com.babyeducation.entry.ParentInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.ParentPresenter;

/** 家人列表页面 */
public class ParentActivity extends BaseActivity implements ParentPresenter.ParentView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    /**
     * The right button of the shared title layout serves as the invite button.
     */
    @Bind(R.id.right_btn)
    TextView inviteBtn;
    @Bind(R.id.list_view)
    ListView listView;

    private ParentPresenter parentPresenter;
    private ParentAdapter parentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_title_list);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("家人");
        inviteBtn.setText("邀请");
        inviteBtn.setVisibility(View.VISIBLE);
        parentAdapter = new ParentAdapter();
        listView.setAdapter(parentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ParentActivity.this, ParentInfoActivity.class);
                // The tapped ParentInfo itself travels to the detail screen as "parent_info".
                intent.putExtra("parent_info", parentAdapter.getItem(position));
                startActivity(intent);
            }
        });
        parentPresenter = new ParentPresenter(this);
        // Called directly with an empty string; the argument is never read, so any value works.
        loadParents("");
        BusProvider.getInstance().register(this);
    }

    @Subscribe(tags = {@Tag("invataion_parent")})
    public void loadParents(String tip) {
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        parentPresenter.getParentInfos(userInfo.getStudentId(), userInfo.getSessionKey());
    }

    @Override
    public void updateParentInfos(ParentsInfo parentsInfo) {
        try {
            if (isRequestSuccess(parentsInfo.getMessages())) {
                // Clearing before addAll makes each refresh replace the rows instead of appending
                // duplicates.
                parentAdapter.clear();
                parentAdapter.addAll(parentsInfo.getData().getResponse().getRows());
                parentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as a null data field, is passed to
            // requestFailure.
            requestFailure();
        }
    }

    @OnClick({R.id.btn_back, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.right_btn:
                startActivity(new Intent(this, InvitationActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the bus stops calling loadParents on a destroyed
        // screen.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Uses the platform's two-line item: text1 shows "name（relation）" and text2 the mobile number.
     */
    private class ParentAdapter extends BaseListAdapter<ParentInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ParentActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ParentInfo info = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName() + "（" + info.getRelationName() + "）");
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getMobile());
            return convertView;
        }
    }
}
