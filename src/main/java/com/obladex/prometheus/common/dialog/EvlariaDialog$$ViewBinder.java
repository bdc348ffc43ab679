/*
 * Binds EvlariaDialog's five view fields to the views with matching ids for ButterKnife. For each
 * id, bind calls findRequiredView, which fails with the quoted field name when the id is not found
 * in the source. It then uses castView to convert the view to the field's type. unbind sets all
 * five fields back to null, so the dialog stops holding the views.
 */
package com.obladex.prometheus.common.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obladex.prometheus.R;

public class EvlariaDialog$$ViewBinder<T extends com.obladex.prometheus.common.dialog.EvlariaDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.divider_below_title, "field 'mTitleDivider'");
    // The divider field is a plain View, so no cast is needed.
    target.mTitleDivider = view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mMessageTv'");
    target.mMessageTv = (TextView) finder.castView(view, R.id.tv_message, "field 'mMessageTv'");
    view = finder.findRequiredView(source, R.id.container_custom, "field 'mCustomContainer'");
    target.mCustomContainer = (FrameLayout) finder.castView(view, R.id.container_custom, "field 'mCustomContainer'");
    view = finder.findRequiredView(source, R.id.container_button, "field 'mButtonContainer'");
    target.mButtonContainer = (ViewGroup) finder.castView(view, R.id.container_button, "field 'mButtonContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleTv = null;
    target.mTitleDivider = null;
    target.mMessageTv = null;
    target.mCustomContainer = null;
    target.mButtonContainer = null;
  }
}
