/*
 * Connects a LeaveActivity's view fields to the views in its layout and sends clicks on the back
 * and menu buttons to its onClick method. bind finds each id with findRequiredView, so a missing
 * view stops the bind with an error instead of leaving a null field. It then casts each view to
 * its field's type, and the description string names the field in any error text. unbind sets the
 * same six fields back to null.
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

public class LeaveActivity$$ViewBinder<T extends education.baby.com.babyeducation.ui.LeaveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener filters out quick repeated clicks before calling onClick, so a
    // double tap on back or menu runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id btn_menu is stored in the field btnRight. Both buttons share
    // target.onClick, which switches on the view id.
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btnRight' and method 'onClick'");
    target.btnRight = finder.castView(view, R.id.btn_menu, "field 'btnRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.qingjia_list_view, "field 'qingjiaListView'");
    target.qingjiaListView = finder.castView(view, R.id.qingjia_list_view, "field 'qingjiaListView'");
    view = finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.pull_update_view, "field 'pullUpdateView'");
    target.pullUpdateView = finder.castView(view, R.id.pull_update_view, "field 'pullUpdateView'");
  }

  @Override public void unbind(T target) {
    target.btnBack = null;
    target.btnRight = null;
    target.titleView = null;
    target.qingjiaListView = null;
    target.loadMoreListViewContainer = null;
    target.pullUpdateView = null;
  }
}
