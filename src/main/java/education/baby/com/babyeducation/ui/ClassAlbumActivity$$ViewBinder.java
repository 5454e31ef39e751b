/*
 * Binds the seven view fields of a ClassAlbumActivity to views found in the source by resource id,
 * and routes taps on the back button to the activity's onClick. unbind clears the same fields.
 * bind must run before the activity reads any of these fields.
 */
package education.baby.com.babyeducation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import education.baby.com.babyeducation.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ClassAlbumActivity$$ViewBinder<T extends ClassAlbumActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the field and method in that error, so a layout without btn_back stops binding here.
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        // The debouncing listener ignores taps that come right after one it has just handled, so
        // quick repeated taps call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.xiangce_list_view, "field 'albumListView'");
        target.albumListView = finder.castView(view, R.id.xiangce_list_view, "field 'albumListView'");
        view = finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
        target.loadMoreListViewContainer = finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
        view = finder.findRequiredView(source, R.id.pull_update_view, "field 'pullUpdateView'");
        target.pullUpdateView = finder.castView(view, R.id.pull_update_view, "field 'pullUpdateView'");
        view = finder.findRequiredView(source, R.id.empty_parent_view, "field 'emptyView'");
        // emptyView is declared as a plain View, so the found view is assigned without a cast.
        target.emptyView = view;
        view = finder.findRequiredView(source, R.id.empty_tip_view, "field 'emptyTipView'");
        target.emptyTipView = finder.castView(view, R.id.empty_tip_view, "field 'emptyTipView'");
    }

    @Override
    public void unbind(T target) {
        target.btnBack = null;
        target.titleView = null;
        target.albumListView = null;
        target.loadMoreListViewContainer = null;
        target.pullUpdateView = null;
        target.emptyView = null;
        target.emptyTipView = null;
    }
}
