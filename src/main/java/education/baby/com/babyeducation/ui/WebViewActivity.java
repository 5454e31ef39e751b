/*
 * Shows one web address in a WebView, and closes at once when no address is given. Links tapped in
 * the page load in the same view. The hardware back key walks back through the page history before
 * it leaves the screen. An optional share button passes the title and the starting address to a
 * share dialog. The WebView is destroyed when the screen goes away.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.dialog.ShareDialog;
import education.baby.com.babyeducation.entry.ShareEntry;

/**
 * 网页页面：标题 "activity_title"，地址 "activity_url"，"is_show_share_btn" 为 true 时可分享
 */
public class WebViewActivity extends BaseActivity {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.right_btn)
    TextView shareBtn;
    @Bind(R.id.web_view)
    WebView webView;

    private String title;
    /**
     * Starting address from the intent. It never changes while the user navigates, so sharing
     * sends this first address and not the page shown later.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("activity_title");
        url = getIntent().getStringExtra("activity_url");
        // No address means there is nothing to load. The method returns right after finish so the
        // views below are never set up.
        if (TextUtils.isEmpty(url)) {
            displayToast("参数错误");
            finish();
            return;
        }
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText(title);
        if (getIntent().getBooleanExtra("is_show_share_btn", false)) {
            shareBtn.setText("分享");
            shareBtn.setVisibility(View.VISIBLE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's own history first. The screen closes through the default
        // handling only when there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.btn_back, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.right_btn:
                // The page title fills both the title and the text of the shared item.
                ShareEntry entry = new ShareEntry();
                entry.setTitle(title);
                entry.setText(title);
                entry.setImgUrl("");
                entry.setUrl(url);
                ShareDialog dialog = new ShareDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("share_entry", entry);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
