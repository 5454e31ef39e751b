/*
 * Shows a family member's name, relationship and mobile number taken from the ParentInfo parcel in
 * the intent. The page has no editing, and both the back button and the OK button just close it.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ParentInfo;

/** 家人信息页面*/
public class ParentInfoActivity extends BaseActivity {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;

    @Bind(R.id.parent_name_view)
    TextView parentNameView;
    @Bind(R.id.guanxi_view)
    TextView guanxiView;
    @Bind(R.id.phone_view)
    TextView phoneView;
    @Bind(R.id.ok_btn)
    Button okBtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_info);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("家人信息");
        ParentInfo parentInfo = getIntent().getParcelableExtra("parent_info");
        // Without the parcel there is nothing to show, so the page closes right away with no
        // message.
        if(parentInfo == null){
            finish();
        }else{
            parentNameView.setText(parentInfo.getName());
            guanxiView.setText(parentInfo.getRelationName());
            phoneView.setText(parentInfo.getMobile());
        }
    }


    /**
     * Both buttons do the same thing, since the page only displays data and has nothing to save.
     */
    @OnClick({R.id.btn_back, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ok_btn:
                finish();
                break;
        }
    }
}
