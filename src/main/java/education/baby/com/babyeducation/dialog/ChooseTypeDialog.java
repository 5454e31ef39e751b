/*
 * Shows the leave-type sheet and sends the chosen label to the host activity. The host is picked
 * up in onAttach only when it implements OnQingJiaTypeListner, and dropped in onDetach. Either
 * type button reports its label and closes the sheet; cancel only closes it.
 */
package education.baby.com.babyeducation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import education.baby.com.babyeducation.R;

/**
 * Bottom sheet to pick the leave type. The label ("事假" or "病假") goes to the host activity
 * when it implements OnQingJiaTypeListner.
 */
public class ChooseTypeDialog extends BottomDialog {
    private OnQingJiaTypeListner onQingJiaTypeListner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.dialog_choose_type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still gets the sheet, but the pick is not
        // reported.
        if (context instanceof OnQingJiaTypeListner) {
            onQingJiaTypeListner = (OnQingJiaTypeListner) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog no longer holds the activity once detached.
        onQingJiaTypeListner = null;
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

    /**
     * Reports before dismissing, so the host has the type before the sheet goes away.
     */
    private void chooseType(String type) {
        if (onQingJiaTypeListner != null) {
            onQingJiaTypeListner.onTypeChange(type);
        }
        dismiss();
    }
}
