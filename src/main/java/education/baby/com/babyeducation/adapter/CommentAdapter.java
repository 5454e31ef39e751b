/*
 * Turns each CommentBean into one styled line. getView builds a SpannableStringBuilder from the
 * commenter's name, an optional reply target, a colon and the content, and appendName colors each
 * name.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a post for a CommentListView: "name: text", or "name回复name: text" for a reply,
 * with the names in blue.
 */
public class CommentAdapter extends BaseAdapter {
    private static final int NAME_COLOR = 0xff4a6a9a;
    private Context context;
    private List<CommentBean> datas = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the old one kept; a non-null list is held by reference, so later
     * changes to it show after notifyDataSetChanged.
     */
    public void setDatas(List<CommentBean> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
        CommentBean comment = getItem(position);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, comment.getUsrName());
        // The reply part appears only for a non-empty reply name; for example, A replying to B
        // with hi yields A回复B: hi, with both names colored.
        if (!TextUtils.isEmpty(comment.getReplyName())) {
            builder.append("回复");
            appendName(builder, comment.getReplyName());
        }
        builder.append(": ");
        if (comment.getContent() != null) {
            builder.append(comment.getContent());
        }
        ((TextView) convertView).setText(builder);
        return convertView;
    }

    private void appendName(SpannableStringBuilder builder, String name) {
        // The span runs from the length before the append to the length after it, covering just
        // the name; a null name appends nothing and gives a zero-length span. EXCLUSIVE_EXCLUSIVE
        // keeps text appended later, such as 回复 or the colon, out of the color.
        int start = builder.length();
        builder.append(name == null ? "" : name);
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
