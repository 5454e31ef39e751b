/*
 * Shows a bottom sheet with male, female and cancel buttons and colours the button that matches
 * the "sex" argument. onAttach takes the host as listener when it implements OnSexChangeListener,
 * and onDetach drops it again. A pick reports 1 or 2 through chooseSex and then closes the sheet;
 * cancel just closes it.
 */
package education.baby.com.babyeducation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.dialog.BottomDialog;

/**
 * Bottom sheet to pick a sex. The argument "sex" (1 男, 2 女) marks the current choice; the pick
 * goes to the host activity when it implements OnSexChangeListener.
 */
public class ChooseSexDialog extends BottomDialog {
    @Bind(R.id.male_btn)
    Button maleBtn;
    @Bind(R.id.female_btn)
    Button femaleBtn;

    private OnSexChangeListener onSexChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflate(inflater, container, R.layout.dialog_choose_sex);
        // Missing arguments or a missing key fall back to 1, so male is highlighted by default.
        // Any value other than 1, for example 0 or 2, highlights female.
        int sex = getArguments() != null ? getArguments().getInt("sex", 1) : 1;
        if (sex == 1) {
            maleBtn.setTextColor(0xff5c9de8);
        } else {
            femaleBtn.setTextColor(0xff5c9de8);
        }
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
        // Cleared on detach so the dialog holds no reference to a host that has gone away.
        onSexChangeListener = null;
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

    /**
     * The listener is null when the host does not implement the interface; the sheet still closes
     * in that case.
     */
    private void chooseSex(int sex) {
        if (onSexChangeListener != null) {
            onSexChangeListener.onSexChange(sex);
        }
        dismiss();
    }
}
