/*
 * Builds the like list as one spannable string and pushes it into the bound FavortListView, which
 * is used as a text view. Nothing shows until bindListView has run and notifyDataSetChanged is
 * called. setDatas only swaps the list, so the text is redrawn only through notifyDataSetChanged.
 */
package education.baby.com.babyeducation.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import education.baby.com.babyeducation.entry.PraiseBean;
import education.baby.com.babyeducation.view.classcircle.FavortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the names of those who liked a post into its FavortListView, each name a link that
 * reports its index to the view's ISpanClick.
 */
public class FavortListAdapter {
    private List<PraiseBean> datas = new ArrayList<>();
    private FavortListView listView;

    public void setDatas(List<PraiseBean> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    /**
     * Called by FavortListView.setAdapter.
     */
    public void bindListView(FavortListView listView) {
        this.listView = listView;
    }

    public void notifyDataSetChanged() {
        if (listView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            // The anonymous span needs a final copy of i, and each span reports the index of its
            // own name.
            final int position = i;
            int start = builder.length();
            String name = datas.get(i).getUsrName();
            builder.append(name == null ? "" : name);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listView.getSpanClickListener() != null) {
                        listView.getSpanClickListener().onClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // This is the same blue as the comment names, with the link underline turned
                    // off.
                    ds.setColor(0xff4a6a9a);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator goes only between names and lies outside every span, so tapping it
            // reports nothing; three likes read a，b，c.
            if (i < datas.size() - 1) {
                builder.append("，");
            }
        }
        listView.setText(builder);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        listView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
