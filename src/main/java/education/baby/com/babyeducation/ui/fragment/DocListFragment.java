/*
 * Pages through the class's handouts of one file type from the server. On a tap, it opens the file
 * from a local cache and downloads it first when it is not there yet. getFileType and openFile are
 * the two hooks a subclass overrides; the paging, list and download code is shared. Paging state
 * lives in pageIndex: getList moves it before each request, and error moves it back when a
 * load-more fails. Downloads run on an IO thread and report back on the main thread, with the
 * progress dialog shown for the whole transfer.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.JiangyiResult;
import education.baby.com.babyeducation.models.network.OkHttpUtil;
import education.baby.com.babyeducation.presenter.JiangyiPresenter;
import education.baby.com.babyeducation.ui.PdfPreviewActivity;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 讲义-文档列表：点击下载到本地后打开。VideoListFragment 沿用本类，只换文件类型和打开方式
 */
public class DocListFragment extends BaseFragment implements JiangyiPresenter.JiangyiView {
    public static final int FILE_TYPE_DOC = 1;

    private ListView listView;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private FileAdapter fileAdapter;
    private JiangyiPresenter jiangyiPresenter;
    /**
     * Page number of the last request, starting at 1. A refresh resets it, and each load-more adds
     * one before asking.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    protected int getFileType() {
        return FILE_TYPE_DOC;
    }

    protected void openFile(String path, String title) {
        Intent intent = new Intent(getActivity(), PdfPreviewActivity.class);
        intent.putExtra("pdf_file_path", path);
        intent.putExtra("activity_title", title);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        fileAdapter = new FileAdapter();
        loadMoreListViewContainer.useDefaultHeader();
        listView.setAdapter(fileAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Scrolling to the end of the list asks for the next page.
                getList(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JiangyiResult.DataBean.ResponseBean.RowsBean item = fileAdapter.getItem(position);
                download(item.getFileUrl(), item.getTitle());
            }
        });
        jiangyiPresenter = new JiangyiPresenter(this);
        getList(true);
        return view;
    }

    /**
     * A refresh asks for page 1 and a load-more asks for the page after the current one. isUpdate
     * travels through the presenter so the answer knows whether to replace the list or append to
     * it.
     */
    private void getList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        jiangyiPresenter.getList(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),
                getFileType(), pageIndex, pageSize, isUpdate);
    }

    @Override
    public void jiangyiList(JiangyiResult result, boolean isUpdate) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                if (isUpdate) {
                    // A refresh replaces the list; a load-more appends to it.
                    fileAdapter.clear();
                }
                fileAdapter.addAll(result.getData().getResponse().getRows());
                fileAdapter.notifyDataSetChanged();
                // The first argument marks an empty result and the second tells whether more rows
                // remain. With 45 files in total and pages of 20, the counts are 20 and then 40,
                // both below 45, so loading continues. The third page brings the count to 45,
                // which ends loading.
                loadMoreListViewContainer.loadMoreFinish(fileAdapter.getCount() == 0,
                        fileAdapter.getCount() < result.getData().getResponse().getCount());
            } else {
                // When the server sends a message, load-more stays open so the user can try again.
                loadMoreListViewContainer.loadMoreFinish(false, true);
            }
        } catch (Exception e) {
            // Any exception while reading the result, for example from a missing nested field,
            // ends in the generic failure toast.
            requestFailure();
        }
    }

    @Override
    public void error(boolean isUpdate) {
        // Undoes the increment from getList so the next load-more asks for the same page again. A
        // refresh already set the index to 1.
        if (!isUpdate) {
            pageIndex--;
        }
        loadMoreListViewContainer.loadMoreFinish(false, true);
        displayToast(isUpdate ? "刷新失败" : "加载失败");
    }

    /**
     * 文件已下载过则直接打开，否则先下载到缓存目录
     */
    private void download(final String url, final String title) {
        // Uses external cache storage and falls back to internal cache when it is unavailable.
        File dir = getActivity().getExternalCacheDir() == null ? getActivity().getCacheDir() : getActivity().getExternalCacheDir();
        // Files sit in a jiangyi subfolder and are named after the last part of the URL path. A
        // tapped item is matched to an earlier download by that name alone.
        final File file = new File(dir, "jiangyi" + File.separator + Uri.parse(url).getLastPathSegment());
        if (file.exists()) {
            openFile(file.getAbsolutePath(), title);
            return;
        }
        showProgress();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Bytes go to a .tmp file first, and it is renamed only after the full copy. A
                // broken transfer therefore never leaves a file that the exists check would treat
                // as finished.
                File tmpFile = new File(file.getPath() + ".tmp");
                try {
                    file.getParentFile().mkdirs();
                    Response response = OkHttpUtil.execute(new Request.Builder().url(url).get().build());
                    // A non-2xx response is closed and turned into an error, so it reaches onError
                    // like any other failure.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new Exception("download failed: " + response.code());
                    }
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    is.close();
                    tmpFile.renameTo(file);
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Removes any partial .tmp file before reporting the failure.
                    tmpFile.delete();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        displayToast("下载失败");
                    }

                    @Override
                    public void onNext(String path) {
                        hideProgress();
                        openFile(path, title);
                    }
                });
    }

    private class FileAdapter extends BaseListAdapter<JiangyiResult.DataBean.ResponseBean.RowsBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
            return convertView;
        }
    }
}
