/*
 * Edits an existing food item whose date is fixed to the day of its timestamp, so only the time
 * can change. Commit and delete build use cases from the selected day, formatted in the offset's
 * zone. The UI bus carries each result back to the subscribers here, which unregister and log on
 * success. The item is kept as given and supplies the image URL and the item to delete.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.deletesession.DeleteFoodSessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteFoodSessionUseCaseImpl;
import com.obladex.prometheus.domain.savesession.SaveFoodSessionUseCaseImpl;
import com.obladex.prometheus.domain.tagsession.TagFoodSessionEvent;
import com.obladex.prometheus.model.FoodItem;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.TimeZone;

public class EditFoodDetailsEditor extends BaseFoodDetailsEditor {

    /**
     * The item as passed in; this class only reads it.
     */
    private FoodItem mEditingItem;

    public EditFoodDetailsEditor(Context context, int timezoneOffset, FoodItem item) {
        super(context, timezoneOffset);
        mEditingItem = item;
    }

    @Override
    protected long getInitDate() {
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        // Start of the day, in the offset's zone, that contains the item's timestamp.
        return DateUtil.getSpecificDayRange(mEditingItem.getTimestamp(), timeZone).startTime;
    }

    @Override
    protected long getInitTime() {
        return mEditingItem.getTimestamp();
    }

    @Override
    protected String getFoodBitmapUrl() {
        return mEditingItem.getImgUrl();
    }

    @Override
    protected int getFoodSessionType() {
        // Every item edited here uses session type 1.
        return 1;
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.tag_food;
    }

    @Override
    protected boolean isDateEditable() {
        return false;
    }

    @Override
    public void commitEdit(ResultListener resultListener) {
        BusProvider.getUIBusInstance().register(this);
        super.commitEdit(resultListener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        Calendar cal = Calendar.getInstance(timeZone);
        // mDateField holds seconds, and Calendar takes milliseconds, hence the factor of 1000; the
        // offset's zone keeps the formatted day equal to the day shown.
        cal.setTimeInMillis(mDateField.getValue() * 1000);
        String date = DateUtil.dateFormat(cal);
        // The time field value is in seconds, narrowed to int for the use case.
        int time = mTimeField.getValue().intValue();
        return new SaveFoodSessionUseCaseImpl(BusProvider.getUIBusInstance(), date, time, mEditingItem.getImgUrl());
    }

    @Override
    protected boolean isReadyToCommit() {
        // Replaces the base check entirely. Commit is allowed whenever the chosen minute is not
        // after the current minute, even if nothing was changed.
        long selectedTimeInMinutes = mTimeField.getValue() / 60;
        long now = System.currentTimeMillis() / 1000 / 60;
        return selectedTimeInMinutes <= now;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public int getDeleteWarningMessageResId() {
        return R.string.delete_food_item_warning_message;
    }

    @Override
    protected UseCase createDeleteUseCase() {
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTimeInMillis(mDateField.getValue() * 1000);
        // The day is formatted the same way as in createCommitUseCase, so delete targets the day
        // that is shown.
        String date = DateUtil.dateFormat(cal);
        return new DeleteFoodSessionUseCaseImpl(BusProvider.getUIBusInstance(), date, mEditingItem, null);
    }

    @Override
    public void delete(ResultListener resultListener) {
        BusProvider.getUIBusInstance().register(this);
        super.delete(resultListener);
    }

    @Subscribe
    public void onEditFinished(TagFoodSessionEvent event) {
        // Unregisters after the base handler, whatever the outcome; the save event is logged only
        // on success.
        super.onEditFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
        if (event.isSuccess()) {
            UserEventManager.sharedInstance().logEvent("food_edit_saved");
        }
    }

    @Subscribe
    public void onDeleteFinished(DeleteFoodSessionEvent event) {
        // Same pattern for delete: always unregister, and log only on success.
        super.onDeleteFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
        if (event.isSuccess()) {
            UserEventManager.sharedInstance().logEvent("food_deleted");
        }
    }
}
