/*
 * A base preference that shows a subclass-supplied widget layout in its row, applies the OkSkin
 * skin to each created row view, and holds an arbitrary value. Setting a different value triggers
 * notifyChanged so the row is bound again and bindWidget can show it.
 */
package com.obladex.prometheus.common.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.common.utils.CompareUtils;

/**
 * use widget layout for simple items
 */
public abstract class CustomWidgetPreference extends Preference {

  /**
   * Receives the whole bound row view, after the base class has bound it.
   */
  abstract public void bindWidget(View widgetLayout);

  public Object value;

  public void setValue(Object newValue) {
    // Equal values, as judged by CompareUtils.equals, skip notifyChanged and so avoid a rebind.
    if (!CompareUtils.equals(value, newValue)) {
      this.value = newValue;
      notifyChanged();
    }
  }

  public CustomWidgetPreference(Context context, int widgetLayoutId) {
    super(context);
    setWidgetLayoutResource(widgetLayoutId);
  }

  @Override
  public void onBindView(View view) {
    super.onBindView(view);
    bindWidget(view);
  }

  @Override
  public View onCreateView(ViewGroup parent) {
    View view = super.onCreateView(parent);
    OkSkin.applySkin(view);
    return view;
  }

  public Object getValue() {
    return value;
  }

}
