package education.baby.com.babyeducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text that folds to MAX_LINES lines. Longer texts get a "全文" link that unfolds them and
 * turns into "收起".
 */
public class ExPandTextView extends LinearLayout {
    private static final int MAX_LINES = 6;
    private TextView contentView;
    private TextView expandView;
    private boolean isExpanded = false;

    public ExPandTextView(Context context) {
        this(context, null);
    }

    public ExPandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(0xff333333);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expandView = new TextView(context);
        expandView.setTextSize(14);
        expandView.setTextColor(0xff4a6a9a);
        expandView.setPadding(0, 6, 0, 6);
        expandView.setVisibility(GONE);
        addView(expandView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                showState();
            }
        });
    }

    /**
     * Shows the text unfolded first, then folds it after layout when it runs past MAX_LINES.
     * Every call starts folded again, so a recycled row does not keep the old state.
     */
    public void setContentText(String text) {
        isExpanded = false;
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        expandView.setVisibility(GONE);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (contentView.getLineCount() > MAX_LINES) {
                    expandView.setVisibility(VISIBLE);
                    showState();
                }
            }
        });
    }

    private void showState() {
        contentView.setMaxLines(isExpanded ? Integer.MAX_VALUE : MAX_LINES);
        expandView.setText(isExpanded ? "收起" : "全文");
    }
}
