/*
 * A clickable row for a debug list, showing one title. Both constructors call init, which inflates
 * the layout into the row and makes the row its own click handler. A click anywhere on the row
 * reports the title's current text to an optional ListItemClickListener.
 */
package com.obladex.prometheus.ui.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class SCTestDataListItemView extends RelativeLayout implements View.OnClickListener
{
	public TextView titleView;
	public ListItemClickListener listItemClickListener;

	public SCTestDataListItemView( Context context )
	{
		super( context );
		init( context );
	}

	public SCTestDataListItemView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init( context );
	}

	private void setupViews( View contentView )
	{
		titleView = ( TextView ) contentView.findViewById( R.id.debug_sc_data_list_item_title );
	}

	public final void init( Context context )
	{
		LayoutInflater inflater = LayoutInflater.from( context );
		// Passing this with true attaches the layout to the row, so the title lookup searches the
		// inflated children.
		View contentView = inflater.inflate( R.layout.widget_debug_sc_list_item, this, true );
		setupViews( contentView );
		setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		// With no listener set, clicks are ignored.
		if ( listItemClickListener != null )
		{
			listItemClickListener.onItemClick( titleView.getText().toString() );
		}
	}

	public void setListItemClickListener( ListItemClickListener l )
	{
		this.listItemClickListener = l;
	}

	public void setTitle( String sessionName )
	{
		titleView.setText( sessionName );
	}

	public interface ListItemClickListener
	{
		public void onItemClick( String sessionName );
	}
}
