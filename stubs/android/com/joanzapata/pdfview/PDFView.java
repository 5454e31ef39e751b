// Stand-in for the PDF library's PDFView: a plain renderer that stacks a file's pages one under
// another. The platform's PdfRenderer counts and draws the pages; where it cannot open the file,
// the pages are counted from the file's "/Type /Page" entries and shown as blank numbered pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF as a vertical list with one image per page, filled only after fromFile(...).load(),
 * which reads the file, counts the pages with PdfRenderer or, failing that, with the page-entry
 * pattern, and then sets the adapter. The renderer stays open to draw pages as they scroll in and
 * is closed when the view leaves its window.
 */
public class PDFView extends ListView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private PdfRenderer renderer;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(Math.round(8 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /** Pages are always stacked vertically here. */
        public Configurator swipeVertical(boolean swipeVertical) {
            // The argument is ignored here, unlike the library, where it picks vertical rather
            // than horizontal swiping.
            return this;
        }

        /** Throws when the file is missing or is no PDF. */
        public void load() {
            try {
                open(file);
            } catch (IOException e) {
                throw new IllegalArgumentException("无法打开PDF文件: " + file, e);
            }
            setAdapter(new PageAdapter());
        }
    }

    private void open(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
        } finally {
            in.close();
        }
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF");
        }
        closeRenderer();
        pageCount = 0;
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (Exception | LinkageError e) {
            renderer = null;
            descriptor.close();
        }
        if (pageCount == 0) {
            closeRenderer();
            Matcher matcher = PAGE.matcher(text);
            while (matcher.find()) {
                pageCount++;
            }
        }
    }

    private void closeRenderer() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeRenderer();
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int width = Math.max(parent.getWidth(), 1);
            if (renderer == null) {
                TextView blank = new TextView(parent.getContext());
                blank.setBackgroundColor(Color.WHITE);
                blank.setGravity(Gravity.CENTER);
                blank.setText("第" + (position + 1) + "页");
                blank.setHeight(width * 297 / 210);
                return blank;
            }
            PdfRenderer.Page page = renderer.openPage(position);
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(width * page.getHeight() / page.getWidth(), 1),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(parent.getContext());
            image.setImageBitmap(bitmap);
            image.setAdjustViewBounds(true);
            return image;
        }
    }
}
