/*
 * Shows a bottom sheet of actions for a growth record: cancel, save picture, edit-to-me and
 * delete. Create it through instance so the optional tip text travels in the arguments. The host
 * activity must implement View.OnClickListener, which onAttach captures. The host receives every
 * button tap with the button view and can branch on its id, and the dialog then closes whatever
 * the host does.
 */
package education.baby.com.babyeducation.dialog;

import android.app.Dialog;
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
import education.baby.com.babyeducation.common.AppCommonValue;

public class GrowUpEditDialog extends DialogFragment{
    private static final String TIP_KEY = "tip";
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    @Bind(R.id.save_pic_btn)
    Button savePicBtn;
    @Bind(R.id.edit_to_me_btn)
    Button editToMeBtn;
    @Bind(R.id.delete_btn)
    Button deleteBtn;
    @Bind(R.id.me_parent_view)
    View meParentView;

    private View.OnClickListener onClickListener;
    private String tip;
    /**
     * Arguments survive the fragment being recreated, unlike constructor parameters. A null tip
     * keeps the layout's own label on the edit-to-me button.
     */
    public static GrowUpEditDialog instance(String tip){
        GrowUpEditDialog dialog =  new GrowUpEditDialog();
        Bundle args = new Bundle();
        args.putString(TIP_KEY,tip);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the window to the bottom edge of the screen at full width.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.growup_dialog,null);
        ButterKnife.bind(this,rootView);
        if(getArguments() != null){
            String tip = getArguments().getString(TIP_KEY);
            if(tip != null){
                this.editToMeBtn.setText(tip);
            }
        }

        // The teacher build ("2") hides the group of options shown to parents.
        if(AppCommonValue.CLIENT_ID.equals("2")){
            meParentView.setVisibility(View.GONE);
        }
        Dialog dialog = getDialog();
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        // Touching outside closes the dialog without notifying the host.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity implementing the listener is wired in; otherwise button taps just
        // dismiss.
        if(context instanceof  View.OnClickListener){
            this.onClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onClickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.cancel_btn, R.id.save_pic_btn, R.id.edit_to_me_btn, R.id.delete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.save_pic_btn:
            case R.id.edit_to_me_btn:
            case R.id.delete_btn:
                // All four buttons share one path: the host gets the tapped view, then the dialog
                // dismisses, even when no host listener is set.
                if(this.onClickListener != null){
                    this.onClickListener.onClick(view);
                }
                dismiss();
                break;
        }
    }
}
