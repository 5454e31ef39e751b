/*
 * Builds the whole dialog in its constructor: a title that is hidden when empty, the message, and
 * two buttons wired through initButton. Each button calls its listener with this dialog and
 * BUTTON_NEGATIVE or BUTTON_POSITIVE, in the same way an AlertDialog reports its buttons.
 */
package education.baby.com.babyeducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import education.baby.com.babyeducation.R;

/**
 * A dialog with a title, a message (R.id.message) and two buttons; a button without listener
 * just closes it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String title, String message, String cancelText, String confirmText,
                        final DialogInterface.OnClickListener cancelListener,
                        final DialogInterface.OnClickListener confirmListener) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        TextView titleView = (TextView) findViewById(R.id.custom_dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.message)).setText(message);
        initButton(R.id.custom_dialog_cancel, cancelText, cancelListener, BUTTON_NEGATIVE);
        initButton(R.id.custom_dialog_confirm, confirmText, confirmListener, BUTTON_POSITIVE);
    }

    /**
     * When a listener is given it is called and the dialog stays open, so the listener must
     * dismiss it; only a null listener closes the dialog here.
     */
    private void initButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
