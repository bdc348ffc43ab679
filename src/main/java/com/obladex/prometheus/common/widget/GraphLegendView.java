/*
 * Legend row of five text labels under a graph, inflated from a layout. The label colour comes
 * from a styled attribute, defaulting to the activity label colour. It is reapplied to every label
 * whenever the legends or the colour change.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StyleableAttrs;

public class GraphLegendView
  extends RelativeLayout
{
  public static final short NUMBER_OF_LEGENDS = 5;
  public int mLabelColor;
  /**
   * Holds the five labels in layout order, so index i of a legend list lands on label i+1.
   */
  public ArrayList<TextView> textViews = new ArrayList<TextView>();
  
  public GraphLegendView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    LayoutInflater.from(context).inflate(R.layout.card_legend_layout, this, true);
    textViews.add((TextView)findViewById(R.id.graph_legend_tv_1));
    textViews.add((TextView)findViewById(R.id.graph_legend_tv_2));
    textViews.add((TextView)findViewById(R.id.graph_legend_tv_3));
    textViews.add((TextView)findViewById(R.id.graph_legend_tv_4));
    textViews.add((TextView)findViewById(R.id.graph_legend_tv_5));
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.GraphLegendView);
    mLabelColor = array.getColor(0, getResources().getColor(R.color.color_graph_label_activity));
    array.recycle();
  }
  
  private void refreshColors()
  {
    Iterator<TextView> iterator = textViews.iterator();
    while (iterator.hasNext()) {
      iterator.next().setTextColor(mLabelColor);
    }
  }
  
  public void setLabelColor(int labelColor)
  {
    mLabelColor = labelColor;
    refreshColors();
  }
  
  public void setLegends(List<String> legends)
  {
    // Lists that are null or hold fewer than five strings leave the label texts unchanged, and
    // entries past the fifth are ignored. The colour refresh below runs in every case.
    if ((legends != null) && (legends.size() >= 5))
    {
      int i = 0;
      while (i < 5)
      {
        textViews.get(i).setText(legends.get(i));
        i += 1;
      }
    }
    refreshColors();
  }
}
