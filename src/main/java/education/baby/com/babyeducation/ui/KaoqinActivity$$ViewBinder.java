/*
 * Connects a KaoqinActivity to its inflated layout. bind looks up ten views by resource id, casts
 * each one to the type of its matching field and stores it on the target. For five of those views
 * it also installs a click listener that forwards to target.onClick. findRequiredView fails with a
 * message naming the field when an id is absent, so the layout must contain every id. unbind
 * clears the same ten fields so the activity holds no view references afterwards.
 */
package education.baby.com.babyeducation.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import education.baby.com.babyeducation.R;

/**
 * T is bounded by KaoqinActivity so that bind can write the package-visible fields and call
 * onClick directly.
 */
public class KaoqinActivity$$ViewBinder<T extends KaoqinActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the view is missing; the local
    // view is reused for every lookup.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // dispatched, so a fast double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btnRight' and method 'onClick'");
    target.btnRight = finder.castView(view, R.id.btn_menu, "field 'btnRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The previous and next month buttons share the same onClick as the back and menu buttons;
    // onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.pre_btn, "field 'preBtn' and method 'onClick'");
    target.preBtn = finder.castView(view, R.id.pre_btn, "field 'preBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.time_view, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time_view, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = finder.castView(view, R.id.next_btn, "field 'nextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar_view, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.queqin_view, "field 'queqinView' and method 'onClick'");
    target.queqinView = finder.castView(view, R.id.queqin_view, "field 'queqinView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_view, "field 'recordView'");
    target.recordView = finder.castView(view, R.id.record_view, "field 'recordView'");
    view = finder.findRequiredView(source, R.id.record_listview, "field 'recordListview'");
    target.recordListview = finder.castView(view, R.id.record_listview, "field 'recordListview'");
  }

  @Override
  public void unbind(T target) {
    // Mirrors the ten field assignments in bind; the click listeners stay attached to the views
    // themselves.
    target.btnBack = null;
    target.titleView = null;
    target.btnRight = null;
    target.preBtn = null;
    target.timeView = null;
    target.nextBtn = null;
    target.calendarView = null;
    target.queqinView = null;
    target.recordView = null;
    target.recordListview = null;
  }
}
