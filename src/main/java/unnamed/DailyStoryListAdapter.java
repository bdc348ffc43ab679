/*
 * Shows a day's story cards between a fixed header view and a fixed footer view. Each StoryItem's
 * type code chooses the card built in onCreateListItemViewHolder and the branch that fills it in
 * onBindListItemViewHolder, so the two switches must use the same codes. Cards are filled through
 * shared binder singletons. Each card's collapse state is stored by list position in
 * collapseStates: CollapseStateListener writes it, binding reads it, and setItems clears it. A
 * card's edit request opens an edit screen or a delete confirmation, chosen by the class of the
 * card's data. The remaining-activity card follows the goal, the points and the mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.widget.DriveStoryCardView;
import com.obladex.prometheus.common.widget.FoodStoryCardView;
import com.obladex.prometheus.common.widget.HeaderRecyclerViewAdapter;
import com.obladex.prometheus.common.widget.HeartRateStoryCardView;
import com.obladex.prometheus.common.widget.EvlariaActivityRemainingCard;
import com.obladex.prometheus.common.widget.NotableEventCardView;
import com.obladex.prometheus.common.widget.SleepStoryCardView;
import com.obladex.prometheus.common.widget.TitleCardView;
import com.obladex.prometheus.common.widget.WeightStoryCardView;
import com.obladex.prometheus.ui.home.uidata.StoryItem;

import java.util.List;

/**
 * The header, the footer and every list card share the one plain ItemViewHolder type, so every
 * view-specific cast happens at bind time.
 */
public class DailyStoryListAdapter extends HeaderRecyclerViewAdapter<DailyStoryListAdapter.ItemViewHolder> {
    private static final String LOGTAG = "DailyStoryListAdapter";
    /**
     * applyRemainingCardVisibility treats mode 0 as the activities view; any other mode value
     * takes the branch that depends on the profile.
     */
    private static final int MODE_ACTIVITIES = 0;
    public LayoutInflater inflater;
    public List<StoryItem> items;
    public View headerView;
    public View footerView;
    public ItemCollapseCallback listener;
    /**
     * Each of these four fields holds only the last card of its kind that was created or bound,
     * and refreshWeightCard, updateRemainingCard and the weight edit path act on that one
     * reference.
     */
    public EvlariaActivityRemainingCard remainingCard;
    public WeightStoryCardView weightCard;
    public FoodStoryCardView foodCard;
    public DriveStoryCardView driveCard;
    /**
     * The unit is copied into each WeightUiData when it is bound, so a new unit shows only after
     * the weight card is rebound.
     */
    public int unit;
    public int mode = MODE_ACTIVITIES;

    public ActivityCardBinder activityHelper;
    public SleepCardBinder sleepHelper;
    public EmptyCardBinder emptyHelper;
    public StoryCardStyler notableHelper;
    public FoodStoryCardBinder foodHelper;
    public WeightCardBinder weightHelper;
    public DriveCardBinder driveHelper;

    /**
     * Keyed by list-item position. A position that was never toggled reads as false.
     */
    public SparseBooleanArray collapseStates;

    public DailyStoryListAdapter(Context context, List<StoryItem> items, View headerView, View footerView) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Must come after items is assigned, because getListItemCount reads that field to size the
        // array.
        collapseStates = new SparseBooleanArray(getListItemCount());
        this.headerView = headerView;
        this.footerView = footerView;

        activityHelper = ActivityCardBinder.getInstance();
        sleepHelper = SleepCardBinder.getInstance();
        emptyHelper = EmptyCardBinder.getInstance();
        notableHelper = StoryCardStyler.getInstance();
        foodHelper = FoodStoryCardBinder.getInstance();
        weightHelper = WeightCardBinder.getInstance();
        driveHelper = DriveCardBinder.getInstance();
    }

    @Override
    public int getListItemCount() {
        // A null list counts as zero items, so the adapter shows only the header and footer.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getListItemViewType(int position) {
        // The item's type code is used directly as the RecyclerView view type.
        return getItem(position).getType();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onHeaderViewRecycled(ItemViewHolder holder) {
        super.onHeaderViewRecycled(holder);
    }

    /**
     * Nothing to bind: the header is the view the caller passed in, shown as it is.
     */
    @Override
    public void onBindHeaderViewHolder(ItemViewHolder holder) {
    }

    @Override
    public ItemViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // Wraps the footer View given to the constructor; nothing is inflated.
        return new ItemViewHolder(footerView);
    }

    @Override
    public void onBindFooterViewHolder(ItemViewHolder holder) {
    }

    @Override
    public ItemViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new ItemViewHolder(headerView);
    }

    @Override
    public ItemViewHolder onCreateListItemViewHolder(ViewGroup parent, int viewType) {
        // Codes that break out of the switch share the wrap at the end. Codes whose card must be
        // kept in a field, or whose view is built in code, return early. Codes 0 and 12 inflate
        // the same activity layout. Code 4, and any code not listed, returns null instead of a
        // holder.
        AbstractStoryCardView view = null;
        switch (viewType) {
            case 0:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder ACTIVITY");
                view = (AbstractStoryCardView) inflater.inflate(R.layout.session_card_activity, parent, false);
                break;
            case 1:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder SLEEP");
                view = (SleepStoryCardView) inflater.inflate(R.layout.session_card_sleep, parent, false);
                break;
            case 2:
                RemoteLogger.logInfo(LOGTAG, "onCreateListItemViewHolder WEIGHT CARD");
                // Kept so that refreshWeightCard and the weight edit path can reach this card.
                weightCard = (WeightStoryCardView) inflater.inflate(R.layout.session_card_weight, parent, false);
                return new ItemViewHolder(weightCard);
            case 3:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder NOTABLE EVENT");
                view = (NotableEventCardView) inflater.inflate(R.layout.notable_card_activity, parent, false);
                break;
            case 5:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder TIMEZONE");
                view = (NotableEventCardView) inflater.inflate(R.layout.notable_card_timezone, parent, false);
                break;
            case 6:
                RemoteLogger.logInfo(LOGTAG, "onCreateListItemViewHolder FOOD");
                foodCard = (FoodStoryCardView) inflater.inflate(R.layout.session_card_food, parent, false);
                return new ItemViewHolder(foodCard);
            case 7:
                RemoteLogger.logInfo(LOGTAG, "onCreateListItemViewHolder REMAINING CARD");
                // Built in code with the adapter's context rather than inflated, and kept for
                // updateRemainingCard.
                remainingCard = new EvlariaActivityRemainingCard(mContext);
                return new ItemViewHolder(remainingCard);
            case 8:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder TITLE CARD");
                TitleCardView titleCardView = new TitleCardView(mContext);
                return new ItemViewHolder(titleCardView);
            case 9:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder NO CARD");
                // A plain card that the bind step styles as the no-story card.
                view = new AbstractStoryCardView(mContext);
                break;
            case 10:
                RemoteLogger.logInfo(LOGTAG, "onCreateListItemViewHolder DRIVE CARD");
                driveCard = (DriveStoryCardView) inflater.inflate(R.layout.session_card_drive, parent, false);
                return new ItemViewHolder(driveCard);
            case 11:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder HEART RATE");
                HeartRateStoryCardView heartRateCardView = (HeartRateStoryCardView) inflater.inflate(R.layout.session_card_heart_rate, parent, false);
                return new ItemViewHolder(heartRateCardView);
            case 12:
                RemoteLogger.logInfo(LOGTAG,"onCreateListItemViewHolder VAPOR ACTIVITY");
                view = (AbstractStoryCardView) inflater.inflate(R.layout.session_card_activity, parent, false);
                break;
            default:
                return null;
        }
        return new ItemViewHolder(view);
    }

    public void refreshWeightCard() {
        // Does nothing until a weight card has been created.
        if (weightCard != null) {
            weightCard.refreshLineChartViewAndSummary();
        }
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * The position counts list items only and indexes items directly; a position outside the list
     * makes List.get throw.
     */
    public StoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindListItemViewHolder(ItemViewHolder holder, int position) {
        RemoteLogger.logInfo(LOGTAG,"onBindListItemViewHolder");
        // The item's own type decides the branch; it matches the holder because the view type came
        // from the same item.
        StoryItem item = items.get(position);
        switch (item.getType()) {
            case 0:
            // Activity and code-12 items share both the layout and ActivityCardBinder, with the
            // data cast to ActivitySessionWrapper.
            case 12: {
                ActivitySessionWrapper session = (ActivitySessionWrapper) item.getData();
                AbstractStoryCardView cardView = (AbstractStoryCardView) holder.itemView;
                // A new listener is created on every bind, so a recycled card records its collapse
                // state under its current position, not the old one.
                cardView.setOnCollapseStateChangedListener(new CollapseStateListener(position));
                activityHelper.bind(mContext, cardView,
                        session, collapseStates.get(position));
                bindEditRequest(cardView, position);
                break;
            }
            case 1: {
                SleepStoryCardView sleepCardView = (SleepStoryCardView) holder.itemView;
                sleepCardView.setOnCollapseStateChangedListener(new CollapseStateListener(position));
                // Passes the stored collapse state for this position, which is false (not
                // collapsed) until the card reports a change.
                sleepHelper.bind(mContext,
                        sleepCardView, (SleepSessionDetail) item.getData(),
                        true, true, collapseStates.get(position));
                bindEditRequest(sleepCardView, position);
                if (((SleepSessionDetail) item.getData()).getEndTime() > NetworkUtils.currentPeriod.startTime) {
                    bindEditRequest(sleepCardView, position);
                }
                break;
            }
            case 3: {
                NotableEventCardView cardView = (NotableEventCardView) holder.itemView;
                emptyHelper.bind(mContext, cardView, (NotableEventData) item.getData());
                break;
            }
            case 7: {
                DailySummary2 summary = (DailySummary2) item.getData();
                // The field is pointed at the bound view so that updateRemainingCard acts on the
                // card on screen.
                remainingCard = (EvlariaActivityRemainingCard)holder.itemView;
                // Goal and points come from the item's DailySummary2. The card's run, swim and
                // walk figures are worked out from their difference.
                updateRemainingCard(summary.getActivityGoal(), summary.getActivityPoints());
                break;
            }
            case 8: {
                ((TitleCardView) holder.itemView).setTitle((String) item.getData());
                break;
            }
            case 9: {
                AbstractStoryCardView cardView = (AbstractStoryCardView) holder.itemView;
                // Only the style is applied; a null is passed as the third argument.
                notableHelper.applyNoStoryStyle(mContext, cardView, null);
                break;
            }
            case 5: {
                NotableEventCardView cardView = (NotableEventCardView) holder.itemView;
                // Timezone events use the binder overload that takes no context.
                emptyHelper.bind(cardView, (TimezoneEventData) item.getData());
                break;
            }
            case 6: {
                FoodItem foodData = (FoodItem) item.getData();

                foodCard = (FoodStoryCardView) holder.itemView;
                // The URI is set on the card before the binder runs.
                foodCard.setUri(foodData.getUri());
                foodCard.setOnCollapseStateChangedListener(new CollapseStateListener(position));
                foodHelper.bindFoodCard(mContext, foodCard, (FoodItem) item.getData(),
                        collapseStates.get(position));
                bindEditRequest(foodCard, position);
                break;
            }
            case 2: {
                WeightUiData weightData = (WeightUiData) item.getData();
                // The current adapter unit is written into the weight data just before binding, so
                // the binder uses the latest setUnit value.
                weightData.setUnit(unit);
                item.setData(weightData);
                weightCard = (WeightStoryCardView) holder.itemView;
                weightCard.setOnCollapseStateChangedListener(new CollapseStateListener(position));
                weightHelper.bind(mContext,
                        weightCard, weightData, true, true, collapseStates.get(position));
                bindEditRequest(weightCard, position);
                break;
            }
            case 10: {
                DriveSummary driveSummary = (DriveSummary) item.getData();
                item.setData(driveSummary);
                // No edit listener is attached to drive cards in this adapter.
                driveCard = (DriveStoryCardView) holder.itemView;
                driveCard.setOnCollapseStateChangedListener(new CollapseStateListener(position));
                driveHelper.bind(mContext, driveCard, driveSummary, true, true,
                        collapseStates.get(position));
                break;
            }
            case 11: {
                final SessionItemData sessionData = (SessionItemData) item.getData();
                final HeartRateStoryCardView heartRateCardView = (HeartRateStoryCardView) holder.itemView;
                heartRateCardView.setOnCollapseStateChangedListener(new CollapseStateListener(position));
                heartRateCardView.refresh(sessionData, true, true, collapseStates.get(position));
                // The card's tag is set to the session data.
                heartRateCardView.setTag(item.getData());
                heartRateCardView.setOnEventClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // A tap on the event toggles the collapsed state; the second argument is
                        // false.
                        heartRateCardView.setCollapsed(!heartRateCardView.isCollapsed(), false);
                    }
                });
                bindEditRequest(heartRateCardView, position);
                break;
            }
        }
    }

    /**
     * Works out how far the points fall short of the goal and turns that into run, swim and walk
     * amounts by integer division by 10, 22 and 30. For example, goal 100 and points 40 give 60
     * remaining, so run 6, swim 2 (60/22) and walk 2 (60/30). Points equal to or above the goal
     * mark the card as hit. If no remaining card exists yet, only the visibility step runs, and it
     * does nothing either.
     */
    public final void updateRemainingCard(int activityGoal, int result) {
        int remains = activityGoal - result;
        int forRun = 0;
        int forSwim = 0;
        int forWalk = 0;
        if (activityGoal > result) {
            if (remains > 0) {
                forRun = remains / 10;
                forSwim = remains / 22;
                forWalk = remains / 30;
            }
            if (remainingCard != null) {
                remainingCard.setHitGoal(false);
                remainingCard.setRemains(forRun, forSwim, forWalk);
            }
        } else {
            if (remainingCard != null) {
                remainingCard.setHitGoal(true);
            }
        }
        // Must follow setHitGoal, because the visibility rules read isHitGoal.
        applyRemainingCardVisibility();
    }

    /**
     * setMode does not call this, so after a mode change this method or updateRemainingCard must
     * run before the card reflects the new mode. In activities mode the type is set to 0 and the
     * card is hidden once the goal is hit. In other modes a standalone profile always shows the
     * card with type 1, without touching setHide; otherwise hiding follows the hit state and the
     * type is left unchanged.
     */
    public final void applyRemainingCardVisibility() {
        if (remainingCard != null) {
            if (mode == MODE_ACTIVITIES) {
                remainingCard.setType(0);
                if (remainingCard.isHitGoal()) {
                    remainingCard.setVisibility(View.GONE);
                    remainingCard.setHide(true);
                } else {
                    remainingCard.setVisibility(View.VISIBLE);
                    remainingCard.setHide(false);
                }
            } else {
                // The profile is read fresh on every call; this assumes ProfileManager returns a
                // non-null profile.
                Profile profile = ProfileManager.getInstance().getProfile();
                if (profile.isStandaloneMode()) {
                    remainingCard.setVisibility(View.VISIBLE);
                    remainingCard.setType(1);
                } else if (remainingCard.isHitGoal()) {
                    remainingCard.setVisibility(View.GONE);
                    remainingCard.setHide(true);
                } else {
                    remainingCard.setVisibility(View.VISIBLE);
                    remainingCard.setHide(false);
                }
            }
        }
    }

    /**
     * Replacing the list discards every stored collapse state, so all cards bind as not collapsed,
     * and the whole list redraws.
     */
    public void setItems(List<StoryItem> items) {
        this.items =  items;
        collapseStates = new SparseBooleanArray(getListItemCount());
        notifyDataSetChanged();
    }

    /**
     * Replaces the card's edit listener. The action is chosen by the runtime class of the object
     * the card hands back when it requests an edit.
     */
    public final void bindEditRequest(AbstractStoryCardView cardView, int index) {
        cardView.setOnEditRequestedListener(new AbstractStoryCardView.OnEditRequestedListener() {
            @Override
            public void onEditRequested(Object data) {
                Intent intent = null;
                SceneTransitionOptions activityOptions = null;

                if (data instanceof ActivitySessionWrapper) {
                    ActivitySessionWrapper sessionWrapper = (ActivitySessionWrapper) data;
                    // The device serial decides between the see-more screen and the tag-activity
                    // screen for an activity.
                    if (DeviceModelChecks.isVP(sessionWrapper.getDeviceSerial())) {
                        intent = ActivityIntents.newSeeMoreIntent(mContext,
                                sessionWrapper.getSession(),
                                sessionWrapper.getIndex());
                    }
                    else {
                        intent = ActivityIntents.newTagActivityIntent(mContext,
                                sessionWrapper.getIndex(),
                                sessionWrapper.getSession());
                    }
                    // Casts mContext to Activity, so the adapter must have been built with an
                    // Activity context for activity edits, or the cast throws ClassCastException.
                    // The card's linear layout is the shared element of the transition.
                    activityOptions = SceneTransitionOptions.makeSceneTransitionAnimation((Activity) mContext,
                            SharedElements.create(cardView.getRootView(),
                                    SharedElement.create(cardView.findViewById(R.id.story_card_abstract_linear_layout),
                                            mContext.getString(R.string.transition_select_activity_type_bg))));
                } else if (data instanceof SleepSessionDetail) {
                    SleepSessionDetail sleepSessionDetail = (SleepSessionDetail) data;
                    intent = ActivityIntents.newEditSleepIntent(mContext,
                            sleepSessionDetail.getTimezoneOffset(),
                            sleepSessionDetail.getSleepSession());
                } else if (data instanceof WeightUiData) {
                    if (weightCard != null) {
                        // Any open chart tips are closed before the weight editor opens.
                        weightCard.dismissChartTips();
                    }
                    WeightUiData weightUiData = (WeightUiData) data;
                    intent = ActivityIntents.newEditWeightIntent(mContext,
                            weightUiData.getTimezoneOffset(), weightUiData.getWeightSession());
                } else if (data instanceof SessionItemData) {
                    SessionItemData sessionWrapper = (SessionItemData) data;
                    // Heart-rate and food items open a delete confirmation rather than a screen,
                    // and return early so that no intent is started.
                    showDeleteHeartRateDialog(sessionWrapper, cardView.getContext());
                    return;
                } else if (data instanceof FoodItem) {
                    FoodItem foodItem = (FoodItem) data;
                    showDeleteFoodDialog(foodItem, cardView.getContext());
                    return;
                } else {
                    // Data of any other class stops the edit with an exception.
                    throw new IllegalArgumentException(
                            "The data you want to edit must be an activity or sleep"
                                    + ", but only found " + data);
                }

                // Only activity edits carry a transition bundle; every other edit starts plainly
                // from mContext.
                if (activityOptions != null) {
                    ContextCompat.startActivity((Activity) mContext, intent, activityOptions.toBundle());
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public final void showDeleteHeartRateDialog(final SessionItemData sessionData, Context context) {
        // The two button labels are given in the order no, then yes. Confirm runs the deletion;
        // cancel only dismisses the dialog.
        DialogHelper.showConfirmDialog(R.string.delete,
                R.string.delete_pulse_session_warning_message,
                new String[]{context.getString(R.string.alert_no),
                        context.getString(R.string.alert_yes)},
                true,
                new DialogHelper.DialogCallback() {

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        DialogHelper.dismissDialog();
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // The online check comes before the progress dialog. When offline, the
                        // dialog is dismissed and nothing is deleted.
                        if (NetworkUtils.isOnline()) {
                            DialogHelper.showProgressDialog(R.string.deleting, false);
                            // The use case runs with the session id. Both callbacks hide the
                            // progress dialog, and only success records the heartrate_deleted
                            // analytics action.
                            new DeleteHeartRateSessionUseCase(EventBus.getInstance(),
                                    sessionData.getSessionId(),
                                    new DeleteHeartRateSessionUseCase.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            RemoteLogger.logInfo(
                                                    LOGTAG, "handleDeleteHeartRateSessionEvent, success");
                                            DialogHelper.hideProgressDialog();
                                            AnalyticsTracker.getInstance().trackAction(
                                                    "heartrate_deleted");
                                        }

                                        @Override
                                        public void onFailure() {
                                            RemoteLogger.logInfo(
                                                    LOGTAG, "handleDeleteHeartRateSessionEvent, failure");
                                            DialogHelper.hideProgressDialog();
                                            DialogHelper.dismissProgressDialog();
                                        }
                                    }).start();
                        } else {
                            DialogHelper.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Same confirmation flow as the heart-rate delete, but for a food item, identified by its id
     * and day key.
     */
    public final void showDeleteFoodDialog(final FoodItem foodItem, Context context) {
        DialogHelper.showConfirmDialog(R.string.delete,
                R.string.delete_food_item_warning_message,
                new String[]{context.getString(R.string.alert_no),
                        context.getString(R.string.alert_yes)},
                true,
                new DialogHelper.DialogCallback() {

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        DialogHelper.dismissDialog();
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        if (NetworkUtils.isOnline()) {
                            DialogHelper.showProgressDialog(R.string.deleting, false);
                            // This request is sent with register(), whereas the heart-rate use
                            // case is sent with start(); success records food_deleted.
                            new FoodDayRequest(EventBus.getInstance(), foodItem.getId(),
                                    foodItem.getDayKey(),
                                    new FoodDayRequest.ResultCallback() {
                                        @Override
                                        public void onSuccess() {
                                            RemoteLogger.logInfo(
                                                    LOGTAG, "handleDeleteFoodSessionEvent, success");
                                            DialogHelper.hideProgressDialog();
                                            AnalyticsTracker.getInstance().trackAction(
                                                    "food_deleted");
                                        }

                                        @Override
                                        public void onFailure() {
                                            RemoteLogger.logInfo(
                                                    LOGTAG, "handleDeleteFoodSessionEvent, failure");
                                            DialogHelper.hideProgressDialog();
                                            DialogHelper.dismissProgressDialog();
                                        }
                                    }).register();
                        } else {
                            DialogHelper.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Only one listener is held, so each call replaces the last; null stops forwarding, and
     * collapse states are still recorded.
     */
    public void setCollapseListener(ItemCollapseCallback listener) {
        this.listener = listener;
    }

    public interface ItemCollapseCallback {
        void onItemCollapseStateChanged(int itemPosition, boolean isCollapsed);
    }

    /**
     * Stores the new state in collapseStates so that a later rebind of this position restores it,
     * and then notifies the adapter's listener.
     */
    public class CollapseStateListener implements AbstractStoryCardView.OnCollapseStateChangedListener {

        /**
         * The list position at the time of binding; both the stored state and the callback use it.
         */
        public int index;

        public CollapseStateListener(int index) {
            this.index = index;
        }

        @Override
        public void onCollapseStateChanged(boolean isCollapsed) {
            collapseStates.put(index, isCollapsed);
            if (listener != null) {
                listener.onItemCollapseStateChanged(index, isCollapsed);
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
