package education.baby.com.babyeducation.ui.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.List;

/**
 * What the tab pages share: the progress dialog, toasts, and the answers to the presenters'
 * common calls (CommonView). Calls that come after the page left its screen are dropped.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void displayToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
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
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void noNetwork() {
        displayToast("网络未连接,请检查网络设置");
    }

    public void requestFailure() {
        displayToast("请求失败,请稍后重试");
    }

    @Override
    public void onDestroyView() {
        hideProgress();
        progressDialog = null;
        super.onDestroyView();
    }
}
