/*
 * Builds the app's two-button CustomDialog. The caller must call show() on the result.
 */
package education.baby.com.babyeducation.utils;

import android.content.Context;
import android.content.DialogInterface;

import education.baby.com.babyeducation.dialog.CustomDialog;

public class DialogUtil {

    /**
     * A question with "取消" (cancelListener) and "确定" (confirmListener). Not shown yet.
     */
    public static CustomDialog getCommonDialog(Context context, String title, String message,
                                               DialogInterface.OnClickListener cancelListener,
                                               DialogInterface.OnClickListener confirmListener) {
        // Fills in "取消" and "确定" as the button texts. Listeners go cancel first, then confirm.
        return getCommonDialog(context, title, message, "取消", "确定", cancelListener, confirmListener);
    }

    public static CustomDialog getCommonDialog(Context context, String title, String message,
                                               String cancelText, String confirmText,
                                               DialogInterface.OnClickListener cancelListener,
                                               DialogInterface.OnClickListener confirmListener) {
        // Only constructs the dialog; nothing is displayed here.
        return new CustomDialog(context, title, message, cancelText, confirmText, cancelListener, confirmListener);
    }
}
