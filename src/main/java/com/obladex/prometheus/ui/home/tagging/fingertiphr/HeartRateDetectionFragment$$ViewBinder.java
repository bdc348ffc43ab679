/*
 * Connects the heart rate detection fragment's seven view fields to views in an inflated layout
 * and releases them again. bind looks up each id in the source through the finder and casts the
 * result to the field's declared type, so a layout lacking an id or holding the wrong view type
 * fails during binding. unbind nulls the same seven fields, so the fragment stops holding the
 * views once its layout is gone.
 */
package com.obladex.prometheus.ui.home.tagging.fingertiphr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EcgView;
import com.obladex.prometheus.common.widget.LineProgressBar;

public class HeartRateDetectionFragment$$ViewBinder<T extends HeartRateDetectionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs an id with a description naming the target field, which the finder uses to
   * report which field could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'mMsgTv'");
    target.mMsgTv = finder.castView(view, R.id.tv_msg, "field 'mMsgTv'");
    view = finder.findRequiredView(source, R.id.tv_action, "field 'mActionTv'");
    target.mActionTv = finder.castView(view, R.id.tv_action, "field 'mActionTv'");
    view = finder.findRequiredView(source, R.id.tv_heart_rate, "field 'mHeartRateTv'");
    target.mHeartRateTv = finder.castView(view, R.id.tv_heart_rate, "field 'mHeartRateTv'");
    view = finder.findRequiredView(source, R.id.tv_bpm, "field 'mBpmTv'");
    target.mBpmTv = finder.castView(view, R.id.tv_bpm, "field 'mBpmTv'");
    view = finder.findRequiredView(source, R.id.img_heart, "field 'mHeartImg'");
    target.mHeartImg = finder.castView(view, R.id.img_heart, "field 'mHeartImg'");
    view = finder.findRequiredView(source, R.id.ecg_view, "field 'mEcgView'");
    target.mEcgView = finder.castView(view, R.id.ecg_view, "field 'mEcgView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
  }

  /**
   * This has to clear every field that bind assigns; a field added to bind but not here would keep
   * its view referenced.
   */
  @Override public void unbind(T target) {
    target.mMsgTv = null;
    target.mActionTv = null;
    target.mHeartRateTv = null;
    target.mBpmTv = null;
    target.mHeartImg = null;
    target.mEcgView = null;
    target.mProgressBar = null;
  }
}
