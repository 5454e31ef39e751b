/*
 * Lists schools near the device for registration and opens the class list of a tapped school. The
 * position comes from the last location known to the network provider; 0, 0 is sent when there is
 * none or it cannot be read. The school presenter answers through schoolInfos with the rows to
 * show. The tapped school record travels to the next screen as the "school_info" extra.
 */
package education.baby.com.babyeducation.ui.register;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.RigisterClassResult;
import education.baby.com.babyeducation.entry.NetworkEntry.SchoolResultInfo;
import education.baby.com.babyeducation.entry.SchoolInfo;
import education.baby.com.babyeducation.presenter.SchoolPresenter;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.utils.LogUtil;

/**
 * 注册-查找学校页面：列出附近的学校，点击进入该校的班级列表
 */
public class FindClassActivity extends BaseActivity implements SchoolPresenter.SchoolView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.list_view)
    ListView listView;

    private SchoolAdapter schoolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_title_list);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("选择学校");
        schoolAdapter = new SchoolAdapter();
        listView.setAdapter(schoolAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FindClassActivity.this, RigisterClassActivity.class);
                intent.putExtra("school_info", schoolAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // Zero coordinates are what is sent when no position is available.
        double lat = 0;
        double lng = 0;
        try {
            // Only a cached position is read and no new location update is requested, so the value
            // may be old or missing.
            Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        } catch (Exception e) {
            // Reading the location can throw, for example without location permission. The school
            // search still runs, with zeros.
            LogUtil.d("-----------location unavailable");
        }
        new SchoolPresenter(this).getSchoolInfos(lat, lng);
    }

    @Override
    public void schoolInfos(SchoolResultInfo info) {
        try {
            if (isRequestSuccess(info.getMessages())) {
                // Rows are appended to whatever the list already holds; nothing is cleared first.
                schoolAdapter.addAll(info.getData().getResponse().getRows());
                schoolAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A malformed answer shows the generic failure toast.
            requestFailure();
        }
    }

    @Override
    public void classInfos(RigisterClassResult result) {
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    private class SchoolAdapter extends BaseListAdapter<SchoolInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the platform two-line row, with the school name on top and the address
                // below.
                convertView = LayoutInflater.from(FindClassActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            SchoolInfo info = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getAddress());
            return convertView;
        }
    }
}
