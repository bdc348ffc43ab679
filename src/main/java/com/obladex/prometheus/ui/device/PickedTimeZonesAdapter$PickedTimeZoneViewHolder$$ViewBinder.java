/*
 * Binds the four views of a picked time zone row into the holder's fields by resource id, and
 * clears those fields again on unbind.
 */
package com.obladex.prometheus.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.TimeTickView;

public class PickedTimeZonesAdapter$PickedTimeZoneViewHolder$$ViewBinder<T extends PickedTimeZonesAdapter.PickedTimeZoneViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the row, and the text names the field the
    // view was meant for. castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.picked_tv_city, "field 'mTvCity'");
    target.mTvCity = finder.castView(view, R.id.picked_tv_city, "field 'mTvCity'");
    view = finder.findRequiredView(source, R.id.picked_tv_time_of_chose_timezone, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.picked_tv_time_of_chose_timezone, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.img_picked_timezone, "field 'mImgCheck'");
    target.mImgCheck = finder.castView(view, R.id.img_picked_timezone, "field 'mImgCheck'");
    view = finder.findRequiredView(source, R.id.picked_tv_time_zone_info, "field 'mTvTimeZoneInfo'");
    target.mTvTimeZoneInfo = finder.castView(view, R.id.picked_tv_time_zone_info, "field 'mTvTimeZoneInfo'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views.
    target.mTvCity = null;
    target.mTvTime = null;
    target.mImgCheck = null;
    target.mTvTimeZoneInfo = null;
  }
}
