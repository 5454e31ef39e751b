/*
 * A plain Dialog in the CustomDialog style that holds the presenter, the comment and its post, all
 * given at construction. The delete button hands the post and the comment to the presenter, and
 * both buttons close the sheet. The caller decides which comments offer it.
 */
package education.baby.com.babyeducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.CommentBean;
import education.baby.com.babyeducation.presenter.CirclePresenter;

/**
 * Bottom sheet on one's own comment: "删除评论" asks the presenter to delete it from the post.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
    private CirclePresenter presenter;
    private CommentBean comment;
    private ClassCircleItem circleItem;

    public CommentDialog(Context context, CirclePresenter presenter, CommentBean comment, ClassCircleItem circleItem) {
        super(context, R.style.CustomDialog);
        this.presenter = presenter;
        this.comment = comment;
        this.circleItem = circleItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        Window window = getWindow();
        // Pinned to the bottom and stretched to the screen width here, after setContentView,
        // because this class does not extend BottomDialog.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null presenter, delete only closes the sheet.
        if (v.getId() == R.id.delete_btn && presenter != null) {
            presenter.deleteComment(circleItem, comment);
        }
        dismiss();
    }
}
