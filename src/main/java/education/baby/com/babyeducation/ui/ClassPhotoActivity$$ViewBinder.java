package education.baby.com.babyeducation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import education.baby.com.babyeducation.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ClassPhotoActivity$$ViewBinder<T extends ClassPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back button and the edit button both go to onClick, which tells them apart by id.
    // Debouncing drops repeat taps until its re-enable step runs, so one tap cannot open
    // CollectPhotoActivity twice.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageView) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_btn, "field 'editBtn' and method 'onClick'");
    target.editBtn = (TextView) finder.castView(view, R.id.edit_btn, "field 'editBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.photo_grid_view, "field 'photoGridView'");
    target.photoGridView = (GridViewWithHeaderAndFooter) finder.castView(view, R.id.photo_grid_view, "field 'photoGridView'");
    view = finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = (LoadMoreGridViewContainer) finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.pull_update_view, "field 'pullUpdateView'");
    target.pullUpdateView = (PtrClassicFrameLayout) finder.castView(view, R.id.pull_update_view, "field 'pullUpdateView'");
  }

  /**
   * Drops every view reference after unbind. Any later use of these fields throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.editBtn = null;
    target.titleView = null;
    target.photoGridView = null;
    target.loadMoreListViewContainer = null;
    target.pullUpdateView = null;
  }
}
