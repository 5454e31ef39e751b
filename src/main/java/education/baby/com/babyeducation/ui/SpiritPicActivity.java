/*
 * Shows the picture paths passed in the intent as a grid under a title also taken from the intent,
 * and opens the full-screen preview at the tapped picture.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.CheckPicAdapter;

import java.util.ArrayList;

public class SpiritPicActivity extends BaseActivity {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.pic_grid_view)
    GridView picGridView;
    private ArrayList<String> pics;
    private CheckPicAdapter checkPicAdapter;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spirit_pic);
        ButterKnife.bind(this);
        pics = getIntent().getStringArrayListExtra("spirit_pics_list");
        title = getIntent().getStringExtra("activity_title");
        // Both extras are required; if either one is missing, the screen shows a parameter-error
        // toast and closes.
        if (pics != null && title != null) {
            titleView.setText(title);
            btnBack.setVisibility(View.VISIBLE);
            checkPicAdapter = new CheckPicAdapter(this);
            // Cleared before addAll so the adapter holds exactly the intent's list.
            checkPicAdapter.clear();
            checkPicAdapter.addAll(pics);
            picGridView.setAdapter(checkPicAdapter);
            picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SpiritPicActivity.this, SharePicPrevewActivity.class);
                    // Opens the preview in remote, check mode: no delete button, a page-counter
                    // title, and pictures loaded from their paths as given rather than as
                    // thumbnails. The grid position becomes the starting page.
                    intent.putExtra("is_local_picture", false);
                    intent.putExtra("is_check_picture", true);
                    intent.putExtra("news_pic_list", pics);
                    intent.putExtra("preview_pager_index", position);
                    startActivity(intent);
                }
            });
        } else {
            displayToast("参数错误");
            finish();
        }
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
