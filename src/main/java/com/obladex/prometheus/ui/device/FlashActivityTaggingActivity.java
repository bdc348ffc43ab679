/*
 * Shows a grid of sports and returns the chosen one to the caller as an integer activity code.
 * init fills the grid from buildTaggingTypeList through FlashTaggingAdapter. A tap converts the
 * tapped position into a code with getTaggingTypeByPos, stores it in the result intent with
 * RESULT_OK, and finishes. The list order and the switch cases must stay in step, since the
 * position is the only link between a sport and its code.
 */
package com.obladex.prometheus.ui.device;

import androidx.appcompat.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FlashActivityTaggingActivity extends BaseFragmentActivity {

	private GridView taggingGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_tagging);
		setActionBar();
		init();
	}

	private void init() {
		taggingGridView = (GridView)findViewById(R.id.tagging_grid_view);
		taggingGridView.setAdapter(new FlashTaggingAdapter(this, buildTaggingTypeList()));
		taggingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// The caller reads the code under this key from the intent delivered to its result
				// callback.
				data.putExtra("prometheus.intent.extra.ACTIVITY_TYPE", getTaggingTypeByPos(position));
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
	}
	
	// Maps a grid position to its activity type code
	private int getTaggingTypeByPos(int position) {
		// Positions without a case keep this 0x00.
		int taggingType = 0x00;
		switch (position) {
		// Position 0 is soccer, first in buildTaggingTypeList, so a soccer tap yields 0x07;
		// position 4, tennis, yields 0x05.
		case 0:
			taggingType = 0x07;
			break;
		case 1:
			taggingType = 0x03;
			break;
		case 2:
			taggingType =  0x06;
			break;
		case 3:
			taggingType = 0x02;
			break;
		case 4:
			taggingType = 0x05;
			break;
		case 6:
			taggingType = 0x01;
			break;
		default:
			break;
		}
	
		return taggingType;
	}
	
	private List<TaggingType> buildTaggingTypeList() {
		// Insertion order sets each item's grid position and therefore its code in
		// getTaggingTypeByPos.
		List<TaggingType> taggingTypeList = new ArrayList<FlashActivityTaggingActivity.TaggingType>();
		TaggingType soccer = new TaggingType(R.drawable.ic_flash_soccer, R.string.soccer);
		taggingTypeList.add(soccer);
		TaggingType swimming = new TaggingType(R.drawable.ic_flash_swimming, R.string.swimming);
		taggingTypeList.add(swimming);
		TaggingType basketball = new TaggingType(R.drawable.ic_flash_basketball, R.string.basketball);
		taggingTypeList.add(basketball);
		TaggingType cycling = new TaggingType(R.drawable.ic_flash_cycling, R.string.cycling);
		taggingTypeList.add(cycling);
		TaggingType tennis = new TaggingType(R.drawable.ic_flash_tennis, R.string.tennis);
		taggingTypeList.add(tennis);
		return taggingTypeList;
	}
	/**
	 * Enables the up arrow and uses the press-and-hold string as the title.
	 */
	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true); 
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.press_and_hold);
	}
	/**
	 * Pairs an icon drawable id with a label string id for one grid cell.
	 */
	private class TaggingType {
		public int taggingIconResId;
		public int taggingTextResId;
	
		public TaggingType(int taggingIconResId, int taggingTextResId) {
			super();
			this.taggingIconResId = taggingIconResId;
			this.taggingTextResId = taggingTextResId;
		}
	}
	
	/**
	 * Cached child views of one grid cell, stored as the cell view's tag so that recycled cells
	 * skip findViewById.
	 */
	public class ViewHolder {
		public ImageView taggingIcon;
		public TextView taggingText;
	}
	public class FlashTaggingAdapter extends BaseAdapter {

		private Context context;
		private List<TaggingType> taggingTypeList;
		
		public FlashTaggingAdapter(Context context,
				List<TaggingType> taggingTypeList) {
			super();
			this.taggingTypeList = taggingTypeList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return taggingTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return taggingTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated and given a holder only when no recycled view is offered;
			// otherwise the holder comes back from the tag. Either way, the cell is then bound to
			// the entry at that position.
			View taggingTypeItem = convertView;
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				taggingTypeItem = inflater.inflate(R.layout.flash_tagging_grid_item, null);
				holder.taggingIcon = (ImageView) taggingTypeItem.findViewById(R.id.tagging_type_iv);
				holder.taggingText = (TextView) taggingTypeItem.findViewById(R.id.tagging_type_tv);
				taggingTypeItem.setTag(holder);
			} else {
				holder = (ViewHolder)taggingTypeItem.getTag();
			}
			
			TaggingType currentType = taggingTypeList.get(position);
			holder.taggingIcon.setImageResource(currentType.taggingIconResId);
			holder.taggingText.setText(currentType.taggingTextResId);
			return taggingTypeItem;
		}

	}
}
