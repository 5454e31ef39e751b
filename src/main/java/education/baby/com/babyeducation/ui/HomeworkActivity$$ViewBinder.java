/*
 * Looks up the six views HomeworkActivity uses, stores them in its fields, and sends back-button
 * clicks to its onClick; unbind clears the same fields.
 */
package education.baby.com.babyeducation.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import education.baby.com.babyeducation.R;

public class HomeworkActivity$$ViewBinder<T extends HomeworkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that depend on this id, so a layout
    // without btn_back fails with a message saying what was missing.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // A debouncing listener collapses rapid repeated taps, so one burst of taps on back reaches
    // onClick once rather than calling finish several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_menu is stored as btnRight, but unlike the back button it gets no click listener here.
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_menu, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.qingjia_list_view, "field 'qingjiaListView'");
    target.qingjiaListView = finder.castView(view, R.id.qingjia_list_view, "field 'qingjiaListView'");
    view = finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.pull_update_view, "field 'pullUpdateView'");
    target.pullUpdateView = finder.castView(view, R.id.pull_update_view, "field 'pullUpdateView'");
  }

  @Override
  public void unbind(T target) {
    target.btnBack = null;
    target.btnRight = null;
    target.titleView = null;
    target.qingjiaListView = null;
    target.loadMoreListViewContainer = null;
    target.pullUpdateView = null;
  }
}
