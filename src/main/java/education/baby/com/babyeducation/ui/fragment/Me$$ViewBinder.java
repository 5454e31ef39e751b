/*
 * Binds the Me fragment's layout views to its fields and routes taps on six of them to Me.onClick.
 * bind runs once per inflated layout, looking up each required view, casting it to the field's
 * type and storing it on the target. unbind clears the same ten fields so the fragment holds no
 * views after its layout is gone.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import education.baby.com.babyeducation.R;

public class Me$$ViewBinder<T extends Me> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an exception naming the description string if the id is
   * absent from source, so a layout missing any of these ids fails here rather than later. The
   * single view variable is reused: a listener is attached right after each cast, to the view just
   * found. DebouncingOnClickListener ignores a click that arrives too soon after another, then
   * hands the click to the fragment's shared onClick, which dispatches on the view id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The photo is both a field and a click target, so it gets a listener; the plain text views
    // below only get a field.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto' and method 'onClick'");
    target.userPhoto = finder.castView(view, R.id.user_photo, "field 'userPhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_name_view, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.user_name_view, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.tele_view, "field 'teleView'");
    target.teleView = finder.castView(view, R.id.tele_view, "field 'teleView'");
    view = finder.findRequiredView(source, R.id.baby_name_view, "field 'babyNameView'");
    target.babyNameView = finder.castView(view, R.id.baby_name_view, "field 'babyNameView'");
    view = finder.findRequiredView(source, R.id.baby_btn, "field 'babyBtn' and method 'onClick'");
    target.babyBtn = finder.castView(view, R.id.baby_btn, "field 'babyBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.parent_count_view, "field 'parentCountView'");
    target.parentCountView = finder.castView(view, R.id.parent_count_view, "field 'parentCountView'");
    view = finder.findRequiredView(source, R.id.parent_btn, "field 'parentBtn' and method 'onClick'");
    target.parentBtn = finder.castView(view, R.id.parent_btn, "field 'parentBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.contact_btn, "field 'contactBtn' and method 'onClick'");
    target.contactBtn = finder.castView(view, R.id.contact_btn, "field 'contactBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_btn, "field 'settingBtn' and method 'onClick'");
    target.settingBtn = finder.castView(view, R.id.setting_btn, "field 'settingBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_class_btn, "field 'addClassBtn' and method 'onClick'");
    target.addClassBtn = finder.castView(view, R.id.add_class_btn, "field 'addClassBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views and keep a reference to target
   * until the views themselves are dropped.
   */
  @Override public void unbind(T target) {
    target.userPhoto = null;
    target.userNameView = null;
    target.teleView = null;
    target.babyNameView = null;
    target.babyBtn = null;
    target.parentCountView = null;
    target.parentBtn = null;
    target.contactBtn = null;
    target.settingBtn = null;
    target.addClassBtn = null;
  }
}
