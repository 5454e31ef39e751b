/*
 * Reads the ShareEntry from its arguments once, in onCreateView, and keeps it for the buttons. The
 * preview shows the entry's text and, when an image url is set, loads that image with Glide;
 * otherwise the image view is hidden. Sharing sends a plain-text ACTION_SEND with the title as
 * subject and the text plus url as body, and copying puts the url on the clipboard. Each button
 * closes the sheet.
 */
package education.baby.com.babyeducation.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.ShareEntry;

/**
 * Bottom sheet that shares the ShareEntry in the argument "share_entry": it shows the picture and
 * text, sends text and link through the system share sheet, or copies the link.
 */
public class ShareDialog extends BottomDialog {
    @Bind(R.id.share_img_view)
    ImageView shareImgView;
    @Bind(R.id.share_text_view)
    TextView shareTextView;

    private ShareEntry shareEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflate(inflater, container, R.layout.dialog_share);
        if (getArguments() != null) {
            // The caller puts the entry under this key with setArguments before showing; without
            // it nothing is filled in.
            shareEntry = getArguments().getParcelable("share_entry");
        }
        if (shareEntry != null) {
            shareTextView.setText(shareEntry.getText());
            if (TextUtils.isEmpty(shareEntry.getImgUrl())) {
                shareImgView.setVisibility(View.GONE);
            } else {
                // Loading through the fragment ties the request to its lifecycle, so it stops when
                // the sheet is destroyed.
                Glide.with(this).load(shareEntry.getImgUrl()).into(shareImgView);
            }
        }
        return rootView;
    }

    @OnClick({R.id.share_friend_btn, R.id.copy_link_btn, R.id.cancel_btn})
    public void onClick(View view) {
        // Without an entry there is nothing to share, so every button just closes.
        if (shareEntry != null) {
            switch (view.getId()) {
                case R.id.share_friend_btn:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareEntry.getTitle());
                    // Example: text "Look" and url "u" give the body "Look u".
                    intent.putExtra(Intent.EXTRA_TEXT, shareEntry.getText() + " " + shareEntry.getUrl());
                    // The chooser shows the app picker titled "分享到" each time, instead of a saved
                    // default app.
                    startActivity(Intent.createChooser(intent, "分享到"));
                    break;
                case R.id.copy_link_btn:
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // "share_url" is only the clip's label; the url alone is copied, without the
                    // text.
                    clipboard.setPrimaryClip(ClipData.newPlainText("share_url", shareEntry.getUrl()));
                    Toast.makeText(getActivity(), "链接已复制", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Runs after either action, including after the share activity has been started.
        dismiss();
    }
}
