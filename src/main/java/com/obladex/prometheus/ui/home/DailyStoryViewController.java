/*
 * Builds the ordered card list for one day's story and hands it to a DailyStoryListAdapter on the
 * base class's list view. onCreateView creates the adapter and applies the weight unit and session
 * type stored so far. doBindView looks up that day's items in the HomeDataLoader map by date
 * string, adds a title card, filters the items and calls setStories. Weight unit and session type
 * may be set before the view exists, so both are kept in fields and applied later.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.ui.home.adapters.DailyStoryListAdapter;
import com.obladex.prometheus.ui.home.uidata.HeartRateUiData;
import com.obladex.prometheus.ui.home.uidata.StoryItem;

import java.util.ArrayList;
import java.util.List;

public class DailyStoryViewController extends BaseStoryViewController {


	private String mStoryTitle;
	private int mWeightUnit;
    private DailyStoryListAdapter dailyStoryAdapter;
    private int mSessionType=0;
    
    
    public DailyStoryViewController(Context context, StoryScrollManager storyScrollMng) {
        super(context, storyScrollMng);
    }

    @Override
    protected View onCreateView(ViewGroup parent){
        View view = super.onCreateView(parent);
        // Starts with no stories until doBindView fills the list; values set through setWeightUnit
        // and setSessionType before this point reach the adapter only through the next two calls.
        dailyStoryAdapter = new DailyStoryListAdapter(getContext(), null, mTransparentClickHeader,mFooterView);
      dailyStoryAdapter.setOnCardCollapseStateChangedListener(mOnCardCollapseStateChangedListener);
      dailyStoryAdapter.setWeightUnit(mWeightUnit);
      dailyStoryAdapter.setSessionType(mSessionType);
      listView.setAdapter(dailyStoryAdapter);
        return view;
    }

    @Override
    public void doBindView() {
       String dateString = getDate();
       
       // Both timestamps are midnight of a yyyy-MM-dd date parsed in GMT0, and today is formatted
       // back to a date string first, so the two differ only by whole days. A zero difference
       // means today, and 24 × 60 × 60 × 1000 = 86,400,000 ms means yesterday. Older or future
       // dates get the month and weekday title.
       long gmt0Time = DateUtil.convertToDateInGMT0(dateString, "yyyy-MM-dd") .getTime();
       long currentMorningTimestamp = DateUtil.convertToDateInGMT0(DateUtil.dateFormat(DateUtil.getTimesOfCurrentMorning(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
       
      
       boolean isToday = false;
       if (currentMorningTimestamp - gmt0Time == 0) {
           mStoryTitle = this.getContext().getString(R.string.todays_story);
           isToday = true;
       } else if (currentMorningTimestamp - gmt0Time == (24 * 60 * 60 * 1000)) {
           mStoryTitle = this.getContext().getString(R.string.prefex_story_title,this.getContext().getString(R.string.yesterday));
       } else {
           String storyTitle = DateUtil.getSpecificMonthWeekDay(dateString,0);
           mStoryTitle = this.getContext().getString(R.string.prefex_story_title,storyTitle);
       }
        
       // the smart event reminder card is only shown on today's story, at the top
        List<StoryItem> storyItems = HomeDataLoader.getInstance().getStoryDataHashMap().get(dateString);
        List<StoryItem> items;
        if (storyItems != null) {
            items = new ArrayList<StoryItem>(storyItems.size() + 3);
            StoryItem reminderItems = null;
            StoryItem storyItem = new StoryItem();
            // story title
            storyItem.setItemType(8);
            storyItem.setData(mStoryTitle);
            items.add(storyItem);

            for(StoryItem it : storyItems) {
                // smart event reminder
                if (it.getItemType() == 7) {
                    // If several reminder items exist, only the last one is kept.
                    reminderItems = it;
                // heart rate: only manual measurements are listed
                } else if (it.getItemType() == 11) {
                    // Every type-11 item must carry HeartRateUiData or this cast throws
                    // ClassCastException; automatically measured readings are dropped.
                    HeartRateUiData heartrateData = (HeartRateUiData) it.getData();
                    if(!heartrateData.getIsAuto()){
                        items.add(it);
                    }
                } else {
                    items.add(it);
                }
            }

            // Only the title is present, so the day had no items, or only a reminder and automatic
            // heart rates.
            if (items.size() == 1) {
                StoryItem noActivity = new StoryItem();
                // no activity card
                noActivity.setItemType(9);
                items.add(noActivity);
            }


            if (reminderItems != null && isToday) {
                // Index 0 places the reminder above the title card.
                items.add(0, reminderItems);
            }
            
        } else {
            // With no data for the date, the list holds just the title, without a no-activity
            // card.
            StoryItem storyItem = new StoryItem();
            storyItem.setItemType(8);
            storyItem.setData(mStoryTitle);
            items = new ArrayList<StoryItem>(1);
            items.add(storyItem);
        }
        
        // Reapplied on every bind because setSessionType only stores the field and does not reach
        // an adapter that already exists.
        dailyStoryAdapter.setSessionType(mSessionType);
        dailyStoryAdapter.setStories(items);
    }


    /**
     * Stored for onCreateView and, once the adapter exists, pushed to it at once.
     */
    public void setWeightUnit(int mWeightUnit) {
		this.mWeightUnit = mWeightUnit;
		if(dailyStoryAdapter != null)
			dailyStoryAdapter.setWeightUnit(mWeightUnit);
	}

	/**
	 * Does nothing before onCreateView has created the adapter.
	 */
	public void refreshWeightCard(){
        if(dailyStoryAdapter != null)
            dailyStoryAdapter.refreshWeightCardAfterSummaryDataLoad();
    }
    
    public void setSessionType(int sessionType){
        mSessionType=sessionType;
    }
    
    private DailyStoryListAdapter.OnCardCollapseStateChangedListener mOnCardCollapseStateChangedListener = new DailyStoryListAdapter.OnCardCollapseStateChangedListener() {
        @Override
        public void onCollapseStateChanged(int position, boolean collapsed) {
          
            // View.post defers notifyListScrolled to the UI thread's queue instead of running it
            // inside the adapter's callback.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    notifyListScrolled();
                }
            });
        }
    };
}
