package education.baby.com.babyeducation.ui;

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
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;

/**
 * Bottom sheet to pick a sex. The argument "sex" (1 男, 2 女) marks the current choice; the pick
 * goes to the host activity when it implements OnSexChangeListener.
 */
public class ChooseSexDialog extends DialogFragment {
    @Bind(R.id.male_btn)
    Button maleBtn;
    @Bind(R.id.female_btn)
    Button femaleBtn;

    private OnSexChangeListener onSexChangeListener;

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
        View rootView = inflater.inflate(R.layout.dialog_choose_sex, container);
        ButterKnife.bind(this, rootView);
        int sex = getArguments() != null ? getArguments().getInt("sex", 1) : 1;
        if (sex == 1) {
            maleBtn.setTextColor(0xff5c9de8);
        } else {
            femaleBtn.setTextColor(0xff5c9de8);
        }
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSexChangeListener) {
            onSexChangeListener = (OnSexChangeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onSexChangeListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.male_btn, R.id.female_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.male_btn:
                chooseSex(1);
                break;
            case R.id.female_btn:
                chooseSex(2);
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    private void chooseSex(int sex) {
        if (onSexChangeListener != null) {
            onSexChangeListener.onSexChange(sex);
        }
        dismiss();
    }
}
