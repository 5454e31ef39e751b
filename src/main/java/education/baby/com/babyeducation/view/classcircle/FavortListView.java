package education.baby.com.babyeducation.view.classcircle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import education.baby.com.babyeducation.adapter.FavortListAdapter;
import education.baby.com.babyeducation.spannable.ISpanClick;

/**
 * The names of those who liked a post, in one line of text. The FavortListAdapter writes the
 * text; a tap on a name goes to the ISpanClick with that name's index.
 */
public class FavortListView extends TextView {
    private ISpanClick spanClickListener;

    public FavortListView(Context context) {
        super(context);
    }

    public FavortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FavortListAdapter adapter) {
        adapter.bindListView(this);
    }

    public ISpanClick getSpanClickListener() {
        return spanClickListener;
    }

    public void setSpanClickListener(ISpanClick spanClickListener) {
        this.spanClickListener = spanClickListener;
    }
}
