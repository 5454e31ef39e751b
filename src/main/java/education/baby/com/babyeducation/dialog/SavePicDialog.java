package education.baby.com.babyeducation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import education.baby.com.babyeducation.R;

/**
 * Bottom sheet offered on a long press on a picture. "保存图片" (save_pic_btn) is passed to the
 * host activity's onClick, which saves the picture shown.
 */
public class SavePicDialog extends BottomDialog {
    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.dialog_save_pic);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives the click only if it implements View.OnClickListener.
        if (context instanceof View.OnClickListener) {
            onClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onClickListener = null;
    }

    @OnClick({R.id.save_pic_btn, R.id.cancel_btn})
    public void onClick(View view) {
        if (view.getId() == R.id.save_pic_btn && onClickListener != null) {
            onClickListener.onClick(view);
        }
        dismiss();
    }
}
