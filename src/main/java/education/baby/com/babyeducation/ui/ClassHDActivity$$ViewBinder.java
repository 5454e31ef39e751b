/*
 * Binds ClassHDActivity's view fields from a layout source by resource id and routes back-button
 * clicks to the activity's onClick. bind must run before the fields are used, and unbind clears
 * the same six fields. Each lookup is a required one, so a missing id fails binding, and the
 * quoted text names the field for that error.
 */
package education.baby.com.babyeducation.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import education.baby.com.babyeducation.R;

public class ClassHDActivity$$ViewBinder<T extends ClassHDActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btnMenu'");
    target.btnMenu = finder.castView(view, R.id.btn_menu, "field 'btnMenu'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.notification_list_view, "field 'notificationListView'");
    target.notificationListView = finder.castView(view, R.id.notification_list_view, "field 'notificationListView'");
    view = finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.pull_update_view, "field 'pullUpdateView'");
    target.pullUpdateView = finder.castView(view, R.id.pull_update_view, "field 'pullUpdateView'");
  }

  /**
   * Nulling the fields releases the activity's hold on the views after unbinding; any use of a
   * field after this point sees null.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.btnMenu = null;
    target.titleView = null;
    target.notificationListView = null;
    target.loadMoreListViewContainer = null;
    target.pullUpdateView = null;
  }
}
