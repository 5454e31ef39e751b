/*
 * Connects GroupMemberActivity's annotated fields to the views in its inflated layout and wires
 * its click handlers. bind looks up each id through the finder, casts the view to the field's type
 * and stores it on the target. The back and clear-record views also get a listener that forwards
 * to target.onClick, which switches on the view id. unbind nulls the same five fields so the
 * activity stops holding views. ButterKnife.bind(this) in the activity runs bind, so it must
 * follow setContentView or the required lookups fail.
 */
package education.baby.com.babyeducation.ui.im;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import education.baby.com.babyeducation.R;

public class GroupMemberActivity$$ViewBinder<T extends GroupMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener filters rapid repeated taps before calling target.onClick, so a
    // burst of taps closes the screen or opens the clear dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.no_notice_box, "field 'noNoticeBox'");
    target.noNoticeBox = finder.castView(view, R.id.no_notice_box, "field 'noNoticeBox'");
    view = finder.findRequiredView(source, R.id.clear_record_btn, "field 'clearRecordBtn' and method 'onClick'");
    target.clearRecordBtn = finder.castView(view, R.id.clear_record_btn, "field 'clearRecordBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.btnBack = null;
    target.noNoticeBox = null;
    target.clearRecordBtn = null;
    target.gridView = null;
  }
}
