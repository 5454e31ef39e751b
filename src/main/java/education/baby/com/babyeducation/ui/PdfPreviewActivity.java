/*
 * Shows a local PDF file in a PDFView with vertical swiping, using the title and file path given
 * as intent extras. A missing path closes the page with a toast. A failure while opening the file
 * is caught, printed and reported by toast while the page stays open.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.pdfview.PDFView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.LogUtil;

import java.io.File;

/** pdf 文件预览，使用pdfView 开源库*/
public class PdfPreviewActivity extends BaseActivity {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;

    @Bind(R.id.pdfView)
    PDFView pdfView;

    private String filePath;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("activity_title");
        filePath = getIntent().getStringExtra("pdf_file_path");

        // TextUtils.isEmpty treats both null and "" as missing, so either one stops the page
        // before a File is built.
        if(TextUtils.isEmpty(filePath)){
            displayToast("参数错误");
            finish();
        }else{
            LogUtil.d("Title:" + title + " " + filePath);
            // The title is not checked, so a missing title leaves the title bar empty while the
            // file still loads.
            titleView.setText(title);
            btnBack.setVisibility(View.VISIBLE);

            initPdfView();
        }
    }


    private void initPdfView(){
        try {
            // The path is read as a file on the device; loading is set to swipe vertically, so
            // pages scroll up and down.
            pdfView.fromFile(new File(filePath))
                    .swipeVertical(true).load();
        } catch (Exception e) {
            // Errors thrown while setting up the load are reported to the user; the back button
            // remains the way out.
            e.printStackTrace();
            displayToast("文件打开失败");
        }
    }


    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
