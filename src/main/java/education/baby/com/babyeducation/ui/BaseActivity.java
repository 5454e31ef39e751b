package education.baby.com.babyeducation.ui;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import education.baby.com.babyeducation.utils.DeviceUtil;

import java.util.List;

/**
 * What every screen shares: the progress dialog, toasts, and the answers to the presenters'
 * common calls (CommonView).
 */
public class BaseActivity extends FragmentActivity {

    protected ProgressDialog progressDialog;

    public void showProgressDialog(String title, String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void displayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the server sent no message; otherwise its first message is shown.
     */
    public boolean isRequestSuccess(List<String> messages) {
        if (messages == null || messages.size() == 0) {
            return true;
        }
        displayToast(messages.get(0));
        return false;
    }

    public void showProgress() {
        showProgressDialog("", "加载中...", true);
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void noNetwork() {
        displayToast("网络未连接,请检查网络设置");
    }

    public void requestFailure() {
        displayToast("请求失败,请稍后重试");
    }

    /**
     * The most a grid of picked pictures may grow: a square as wide as the screen.
     */
    protected int getGridViewMaxHeight() {
        return DeviceUtil.getWidth(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
