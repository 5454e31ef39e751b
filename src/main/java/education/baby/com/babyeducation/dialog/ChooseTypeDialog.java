package education.baby.com.babyeducation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;

/**
 * Bottom sheet to pick the leave type. The label ("事假" or "病假") goes to the host activity
 * when it implements OnQingJiaTypeListner.
 */
public class ChooseTypeDialog extends DialogFragment {
    private OnQingJiaTypeListner onQingJiaTypeListner;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_choose_type, container);
        ButterKnife.bind(this, rootView);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnQingJiaTypeListner) {
            onQingJiaTypeListner = (OnQingJiaTypeListner) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onQingJiaTypeListner = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.shijia_btn, R.id.bingjia_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shijia_btn:
                chooseType("事假");
                break;
            case R.id.bingjia_btn:
                chooseType("病假");
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    private void chooseType(String type) {
        if (onQingJiaTypeListner != null) {
            onQingJiaTypeListner.onTypeChange(type);
        }
        dismiss();
    }
}
