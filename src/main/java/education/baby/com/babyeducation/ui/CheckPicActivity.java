/*
 * Shows the pictures of one check record in a grid and opens a pager preview at the tapped
 * picture. The record and the title come from intent extras, and the screen shows a toast and
 * finishes if either one is missing. A tap passes the whole picture list and the tapped index, so
 * the preview can page through every picture.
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
import education.baby.com.babyeducation.entry.ChecksInfo;

import java.util.ArrayList;

public class CheckPicActivity extends BaseActivity {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.pic_grid_view)
    GridView picGridView;
    private ChecksInfo checksInfo;
    private CheckPicAdapter checkPicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pic);
        ButterKnife.bind(this);
        checksInfo = getIntent().getParcelableExtra("check_daily_info");
        String title = getIntent().getStringExtra("check_date");
        if (checksInfo == null || title == null) {
            displayToast("参数错误");
            finish();
            return;
        }
        titleView.setText(title);
        btnBack.setVisibility(View.VISIBLE);
        checkPicAdapter = new CheckPicAdapter(this);
        // The adapter is new, so clearing only guarantees it starts empty before the record's
        // pictures are added.
        checkPicAdapter.clear();
        checkPicAdapter.addAll(checksInfo.getCheckPics());
        picGridView.setAdapter(checkPicAdapter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckPicActivity.this, SharePicPrevewActivity.class);
                intent.putExtra("is_local_picture", false);
                // The list goes in as a serializable extra. The cast requires getCheckPics to
                // return an ArrayList at runtime.
                intent.putExtra("news_pic_list", (ArrayList) checksInfo.getCheckPics());
                // Marks the pictures as remote check pictures for SharePicPrevewActivity.
                intent.putExtra("is_check_picture", true);
                intent.putExtra("preview_pager_index", position);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
