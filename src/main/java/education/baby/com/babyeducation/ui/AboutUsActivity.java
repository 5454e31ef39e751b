/*
 * Shows an About screen with the app name, the installed version name and a support phone number,
 * and lets the user call that number. Tapping the number opens a confirmation dialog from
 * DialogUtil. Its second button starts the call, checking CALL_PHONE at runtime on API 23 and
 * above and showing a toast instead when the permission is not granted. The back button only
 * finishes the activity.
 */
package education.baby.com.babyeducation.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.Utils;

public class AboutUsActivity extends BaseActivity {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.verson_view)
    TextView versionView;
    @Bind(R.id.app_name_view)
    TextView appNameView;
    @Bind(R.id.call_me_btn)
    Button callMeBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("关于我们");
        callMeBtn.setText("4000-123-456");
        versionView.setText(Utils.getAppVersionName(this));
        appNameView.setText(R.string.app_name);
    }

    @OnClick({R.id.btn_back,R.id.call_me_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.call_me_btn:
                callMe();
                break;
        }
    }
    private  void callMe(){
        // The first listener passed only dismisses the dialog. The second dismisses it and then
        // tries the call.
        DialogUtil.getCommonDialog(this, "", "4000-123-456", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // From API 23, CALL_PHONE is granted at runtime, so it is checked here before
                // calling, and a denial is only reported by toast. Below 23 the install-time grant
                // is relied on and the call goes straight through.
                if (Build.VERSION.SDK_INT >= 23) {
                    int result = checkSelfPermission(Manifest.permission.CALL_PHONE);

                    if (result == PackageManager.PERMISSION_GRANTED) {
                        callPhone();
                    } else {
                        displayToast("电话权限未获取");
                    }
                } else {
                    callPhone();
                }
            }
        }).show();
    }
    void callPhone() {
        // ACTION_CALL dials at once without the dialer asking the user, which is why the
        // CALL_PHONE check above comes first.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + "4000-123-456"));
        // FLAG_ACTIVITY_NEW_TASK starts the call screen in its own task instead of this activity's
        // task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }
}
