/*
 * Shows a day's stories as a scrolling list of cards, with a fixed header view above them and a
 * fixed footer view below. Each StoryItem's integer item type picks the card view that is created
 * for it and the cast that is applied to its data. Shared card-maker singletons then render that
 * data into the card. The collapsed or expanded state of each card is kept per list position and
 * is reset whenever a new list is set. Edit requests on a card either open an editing screen or,
 * for heart-rate and food data, ask the user to confirm a delete. Some fields keep the last weight
 * card and the last remaining-activity card that were created or bound, so later setter and
 * refresh calls can reach those views.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.TransitionUtil;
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
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.domain.deletesession.DeleteFoodSessionUseCaseImpl;
import com.obladex.prometheus.domain.deletesession.DeleteHeartRateSessionUseCaseImp;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.home.ActivityCardMaker;
import com.obladex.prometheus.ui.home.DriveCardMarker;
import com.obladex.prometheus.ui.home.FoodStoryCardMaker;
import com.obladex.prometheus.ui.home.NoStoryCardMaker;
import com.obladex.prometheus.ui.home.NotableEventCardMaker;
import com.obladex.prometheus.ui.home.SleepCardMaker;
import com.obladex.prometheus.ui.home.WeightCardMaker;
import com.obladex.prometheus.ui.home.tagging.EditionIntentCreator;
import com.obladex.prometheus.ui.home.uidata.ActivityUIData;
import com.obladex.prometheus.ui.home.uidata.DriveUIData;
import com.obladex.prometheus.ui.home.uidata.FoodUIData;
import com.obladex.prometheus.ui.home.uidata.HeartRateUiData;
import com.obladex.prometheus.ui.home.uidata.NotableEventUIData;
import com.obladex.prometheus.ui.home.uidata.ProgressData;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;
import com.obladex.prometheus.ui.home.uidata.StoryItem;
import com.obladex.prometheus.ui.home.uidata.TimezoneChangeUIData;
import com.obladex.prometheus.ui.home.uidata.WeightUIData;

import unnamed.SessionItemData;

import java.util.List;

/**
 * The getListItem*, onCreateListItemViewHolder and onBindListItemViewHolder methods supply the
 * story rows, while the header and footer hooks wrap the two fixed views passed to the
 * constructor.
 */
public class DailyStoryListAdapter extends HeaderRecyclerViewAdapter<DailyStoryListAdapter.StoryViewHolder> {
    private static final String TAG = "DailyStoryListAdapter";
    private LayoutInflater mLayoutInflater;
    /**
     * May be null: getListItemCount reports a null list as empty, and every other read indexes the
     * list directly.
     */
    private List<StoryItem> stories;
    /**
     * Collapse state keyed by story position; a position that was never reported reads as false,
     * so the card renders expanded. It is replaced by an empty array whenever the story list is
     * replaced.
     */
    private SparseBooleanArray mCollapseStates;
    /**
     * Header and footer are single views supplied ready-made; each new header or footer holder
     * wraps the same instance.
     */
    private View headerView;
    private View footerView;
    /**
     * The card makers come from getDefault in the constructor and hold the rendering logic for
     * their card type; this adapter only picks the maker and passes it the data.
     */
    private ActivityCardMaker activityCardMaker;
    private SleepCardMaker sleepCardMaker;
    private NotableEventCardMaker notableEventCardMaker;
    private NoStoryCardMaker noStoryCardMaker;
    private FoodStoryCardMaker foodCardMaker;
    private WeightCardMaker weightCardMaker;
    private DriveCardMarker driveCardMarker;
    /**
     * Read only by applySessionType: 0 takes one branch and any other value takes the
     * standalone-aware branch. A change only shows once a remaining-activity card is bound again.
     */
    private int mSessionType = 0;

    /**
     * Optional; it is checked for null before each forward, so it may stay unset.
     */
    private OnCardCollapseStateChangedListener mOnCardCollapseStateChangedListener;

    /**
     * Last weight card created or bound. Only that one instance is reachable from
     * refreshWeightCardAfterSummaryDataLoad and from the edit flow that dismisses chart tips.
     */
    private WeightStoryCardView weightStoryCardView;
    private DriveStoryCardView driveStoryCardView;
    private FoodStoryCardView foodStoryCardView;
    /**
     * Last remaining-activity card created or bound; refreshRemainingCard and applySessionType act
     * only on this instance and do nothing while it is null.
     */
    private EvlariaActivityRemainingCard evlariaXActivityRemainingCard;


    /**
     * Copied into each WeightUIData at bind time. It stays 0 until setWeightUnit is called.
     */
    private int mWeightUnit;

    /**
     * The stories field is assigned before the collapse array is built, so getListItemCount sizes
     * the array from the new list. The size is only an initial capacity.
     */
    public DailyStoryListAdapter(Context context, List<StoryItem> stories, View headView, View footerView) {
        super(context);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.stories = stories;
        this.mCollapseStates = new SparseBooleanArray(getListItemCount());
        this.headerView = headView;
        this.footerView = footerView;
        activityCardMaker = ActivityCardMaker.getDefault();
        sleepCardMaker = SleepCardMaker.getDefault();
        notableEventCardMaker = NotableEventCardMaker.getDefault();
        noStoryCardMaker = NoStoryCardMaker.getDefault();
        foodCardMaker = FoodStoryCardMaker.getDefault();
        weightCardMaker = WeightCardMaker.getDefault();
        driveCardMarker = DriveCardMarker.getDefault();
    }

    /**
     * A null list yields 0 rows, so an adapter built without stories shows only the header and
     * footer.
     */
    public int getListItemCount() {
        // ensure story is not null, if null, return 0
        return stories != null ? stories.size() : 0;
    }

    /**
     * Indexes straight into stories with no bounds or null check, so the caller must pass a valid
     * story index.
     */
    public StoryItem getItem(int position) {
        return this.stories.get(position);
    }

    /**
     * The returned value is the key used by both switch statements below, so a story's type and
     * the class of its data must agree.
     */
    public int getListItemViewType(int position) {
        return getItem(position).getItemType();
    }

    /**
     * No binding work is needed because the header view arrives fully built from the caller.
     */
    @Override
    public StoryViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new StoryViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(StoryViewHolder holder) {
    }

    @Override
    public void onHeaderViewRecycled(StoryViewHolder holder) {
        super.onHeaderViewRecycled(holder);
    }

    /**
     * The footer holder is built the same way as the header holder, around the caller's view.
     */
    @Override
    public StoryViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return new StoryViewHolder(footerView);
    }

    @Override
    public void onBindFooterViewHolder(StoryViewHolder holder) {
    }

    /**
     * Types 0 and 12 both inflate the activity card layout, while types 7, 8 and 9 are built in
     * code from mContext instead of being inflated. A type with no case, such as 4, leaves
     * viewHolder null and returns null.
     */
    public StoryViewHolder onCreateListItemViewHolder(ViewGroup parent, int viewType) {
        StoryViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                MLog.d(TAG, "onCreateListItemViewHolder ACTIVITY");

                AbstractStoryCardView sessionCardView = (AbstractStoryCardView) mLayoutInflater.inflate(R.layout.session_card_activity, parent, false);
                viewHolder = new StoryViewHolder(sessionCardView);
                break;
            case 1:
                MLog.d(TAG, "onCreateListItemViewHolder SLEEP");

                SleepStoryCardView sleepCardView = (SleepStoryCardView) mLayoutInflater.inflate(R.layout.session_card_sleep, parent, false);
                viewHolder = new StoryViewHolder(sleepCardView);
                break;
            case 2:
                MLog.d(TAG, "onCreateListItemViewHolder WEIGHT CARD");

                // The field is also assigned here, so a freshly created weight card becomes the
                // target of later refresh calls even before it is bound.
                weightStoryCardView = (WeightStoryCardView) mLayoutInflater.inflate(R.layout.session_card_weight, parent, false);
                viewHolder = new StoryViewHolder(weightStoryCardView);
                break;
            case 3:
                MLog.d(TAG, "onCreateListItemViewHolder NOTABLE EVENT");

                NotableEventCardView notableEventActivityCard = (NotableEventCardView) mLayoutInflater.inflate(R.layout.notable_card_activity, parent, false);
                viewHolder = new StoryViewHolder(notableEventActivityCard);
                break;
            case 5:
                MLog.d(TAG, "onCreateListItemViewHolder TIMEZONE");
                NotableEventCardView notableEventTimezoneCard = (NotableEventCardView) mLayoutInflater.inflate(R.layout.notable_card_timezone, parent, false);
                viewHolder = new StoryViewHolder(notableEventTimezoneCard);
                break;
            case 6:
                MLog.d(TAG, "onCreateListItemViewHolder FOOD");
                foodStoryCardView = (FoodStoryCardView) mLayoutInflater.inflate(R.layout.session_card_food, parent, false);
                viewHolder = new StoryViewHolder(foodStoryCardView);
                break;
            case 7:
                MLog.d(TAG, "onCreateListItemViewHolder REMAINING CARD");
                // The remaining card is constructed with mContext rather than inflated, and it
                // replaces the field so refreshRemainingCard targets it.
                evlariaXActivityRemainingCard = new EvlariaActivityRemainingCard(mContext);
                viewHolder = new StoryViewHolder(evlariaXActivityRemainingCard);
                break;
            case 8:
                MLog.d(TAG, "onCreateListItemViewHolder TITLE CARD");
                TitleCardView titleCardView = new TitleCardView(mContext);
                viewHolder = new StoryViewHolder(titleCardView);
                break;
            case 9:
                MLog.d(TAG, "onCreateListItemViewHolder NO CARD");
                AbstractStoryCardView noStoryCardView = new AbstractStoryCardView(mContext);
                viewHolder = new StoryViewHolder(noStoryCardView);
                break;
            case 10:
                MLog.d(TAG, "onCreateListItemViewHolder DRIVE CARD");
                driveStoryCardView = (DriveStoryCardView) mLayoutInflater.inflate(R.layout.session_card_drive, parent, false);
                viewHolder = new StoryViewHolder(driveStoryCardView);
                break;
            case 11:
                MLog.d(TAG, "onCreateListItemViewHolder HEART RATE");
                HeartRateStoryCardView heartRatCardView = (HeartRateStoryCardView) mLayoutInflater.inflate(R.layout.session_card_heart_rate, parent, false);
                viewHolder = new StoryViewHolder(heartRatCardView);
                break;
            case 12:
                MLog.d(TAG, "onCreateListItemViewHolder VAPOR ACTIVITY");
                AbstractStoryCardView vaporStoryCardView = (AbstractStoryCardView) mLayoutInflater.inflate(R.layout.session_card_activity, parent, false);
                viewHolder = new StoryViewHolder(vaporStoryCardView);
                break;

        }
        return viewHolder;
    }

    /**
     * Reads the story at pos and casts both holder.itemView and getData to the classes for its
     * type. A mismatch between a story's type and its data throws ClassCastException. Collapsible
     * cards get a position-capturing listener before rendering and receive their saved state, so a
     * recycled view shows that position's state and not the last one.
     */
    public void onBindListItemViewHolder(StoryViewHolder holder, int pos) {
        MLog.d(TAG, "onBindListItemViewHolder");
        StoryItem story = stories.get(pos);
        int storyType = story.getItemType();
        switch (storyType) {
            case 3: // notable event
                NotableEventCardView cardView = (NotableEventCardView) holder.itemView;
                notableEventCardMaker.renderNotableEventCard(mContext, cardView, (NotableEventUIData) story.getData());
                break;
            case 5: // timezone change
                cardView = (NotableEventCardView) holder.itemView;
                notableEventCardMaker.renderTimezoneChangeCard(cardView, (TimezoneChangeUIData) story.getData());
                break;
            case 12: // vapor activity
            case 0: // activity
                // Types 12 and 0 share this branch, so both kinds of story carry ActivityUIData.
                final ActivityUIData activitySession = (ActivityUIData) story.getData();
                final AbstractStoryCardView sessionCardView = (AbstractStoryCardView) holder.itemView;
                // The listener is installed before rendering and captures pos, so a toggle made
                // afterwards is written back under this story's position.
                sessionCardView.setOnCollapseStateChangedListener(new InternalCardCollapseStateChangedListener(pos));
                // Passes the saved state for pos; a position with no saved state gets false.
                this.activityCardMaker.renderActivityCard(mContext, sessionCardView, activitySession, mCollapseStates.get(pos));

                setupEditRequestListener(sessionCardView, pos);
                break;
            case 1: // sleep
                SleepStoryCardView sleepCardView = (SleepStoryCardView) holder.itemView;
                sleepCardView.setOnCollapseStateChangedListener(new InternalCardCollapseStateChangedListener(pos));
                this.sleepCardMaker.renderSleepCard(mContext, sleepCardView, (SleepUIData) story.getData(), true, true, mCollapseStates.get(pos));
                setupEditRequestListener(sleepCardView, pos);
                if (((SleepUIData) story.getData()).getEndTime() > PrometheusUtils.TODAY.startTime) {//for today only
                    setupEditRequestListener(sleepCardView, pos);
                }
                break;
            case 2: // weight
                // The adapter-wide weight unit is set on the data before rendering, and the same
                // object is stored back into the story.
                WeightUIData weightUIData = (WeightUIData) story.getData();
                weightUIData.setWeightUnit(mWeightUnit);
                story.setData(weightUIData);
                weightStoryCardView = (WeightStoryCardView) holder.itemView;
                weightStoryCardView.setOnCollapseStateChangedListener(new InternalCardCollapseStateChangedListener(pos));
                weightCardMaker.renderWeightCard(mContext, weightStoryCardView, weightUIData, true, true, mCollapseStates.get(pos));
                setupEditRequestListener(weightStoryCardView, pos);
                break;
            case 10: // drive
                DriveUIData driveUIData = (DriveUIData) story.getData();
                story.setData(driveUIData);
                // The field follows the most recently bound drive card.
                driveStoryCardView = (DriveStoryCardView) holder.itemView;
                driveStoryCardView.setOnCollapseStateChangedListener(new InternalCardCollapseStateChangedListener(pos));
                driveCardMarker.renderWeightCard(mContext, driveStoryCardView, driveUIData, true, true, mCollapseStates.get(pos));
                break;
            case 7: // remaining activity
                ProgressData progressData = (ProgressData) story.getData();
                // The field is pointed at the bound view first, because refreshRemainingCard and
                // applySessionType work only on the field and not on the holder.
                evlariaXActivityRemainingCard = (EvlariaActivityRemainingCard) holder.itemView;
                refreshRemainingCard(progressData.getActivityGoal(), progressData.getActivityPoints());
                break;
            case 6: // food
                FoodUIData foodUIData = (FoodUIData) story.getData();
                foodStoryCardView = (FoodStoryCardView) holder.itemView;
                // The URI is set on the card before the maker renders it.
                foodStoryCardView.setUri(foodUIData.getUri());
                foodStoryCardView.setOnCollapseStateChangedListener(new InternalCardCollapseStateChangedListener(pos));
                foodCardMaker.renderFoodCard(mContext, foodStoryCardView, (FoodUIData) story.getData(), mCollapseStates.get(pos));
                setupEditRequestListener(foodStoryCardView, pos);
                break;
            case 8: // title
                TitleCardView title = (TitleCardView) holder.itemView;
                // For title stories the data object is the title String itself.
                title.setTitle((String) story.getData());
                break;
            case 9: // no story
                AbstractStoryCardView noStoryHolder = (AbstractStoryCardView) holder.itemView;
                // The no-story card is rendered with null data, so nothing from the story is used.
                noStoryCardMaker.renderNoActivityCard(mContext, noStoryHolder, null);
                break;
            case 11: // heart rate
                // Heart-rate stories carry SessionItemData, which is passed straight to the card's
                // own refresh and not to a card maker.
                final SessionItemData heartRateUiData = (SessionItemData) story.getData();
                final HeartRateStoryCardView heartRateCardView = (HeartRateStoryCardView) holder.itemView;
                heartRateCardView.setOnCollapseStateChangedListener(new InternalCardCollapseStateChangedListener(pos));
                heartRateCardView.refresh(heartRateUiData, true, true, this.mCollapseStates.get(pos));
                // The raw story data is stored as the view tag.
                heartRateCardView.setTag(story.getData());
                // Tapping the event area flips the card's current collapse state, passing false as
                // the second argument.
                heartRateCardView.setOnEventClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heartRateCardView.setCollapsed(!heartRateCardView.isCollapsed(), false);
                    }
                });
                setupEditRequestListener(heartRateCardView, pos);
                break;
        }
    }

    /**
     * When goal exceeds points, the gap is split by integer division into three counts: for
     * example, goal 100 and points 34 give 66, then 66/10=6, 66/22=3 and 66/30=2. When points meet
     * or pass the goal, only the hit-goal flag is set and the earlier remains are left as they
     * were. In both cases applySessionType runs afterwards to decide visibility.
     */
    private void refreshRemainingCard(int goal, int points) {
        if (goal > points) {
            int needPoints = goal - points;
            int walkingTime = 0;
            int runTime = 0;
            int swimTime = 0;
            if (needPoints > 0) {
                walkingTime = needPoints / 10;
                runTime = needPoints / 22;
                swimTime = needPoints / 30;
            }
            // Before any remaining card exists the numbers are computed but not shown anywhere.
            if (evlariaXActivityRemainingCard != null) {
                evlariaXActivityRemainingCard.setHitGoal(false);
                evlariaXActivityRemainingCard.setRemains(walkingTime, runTime, swimTime);
            }
        } else {
            if (evlariaXActivityRemainingCard != null) {
                evlariaXActivityRemainingCard.setHitGoal(true);
            }
        }
        applySessionType();
    }


    /**
     * Only stores the value; it takes effect the next time a remaining card is bound.
     */
    public void setSessionType(int type) {
        mSessionType = type;
    }

    /**
     * With type 0 the card is set to type 0 and is hidden (GONE and setHide(true)) exactly when
     * the goal is hit. With any other type, a standalone profile always shows the card as type 1
     * without touching setHide, while other profiles use the same goal-based hiding without
     * calling setType.
     */
    private void applySessionType() {
        if (evlariaXActivityRemainingCard != null) {
            if (mSessionType == 0) {
                evlariaXActivityRemainingCard.setType(0);
                if (evlariaXActivityRemainingCard.isHitGoal()) {
                    evlariaXActivityRemainingCard.setVisibility(View.GONE);
                    evlariaXActivityRemainingCard.setHide(true);
                } else {
                    evlariaXActivityRemainingCard.setVisibility(View.VISIBLE);
                    evlariaXActivityRemainingCard.setHide(false);
                }
            } else {
                // Requires ProfileService to have a current profile; the result is read again on
                // every call.
                if (ProfileService.getInstance().getCurrentProfile().isStandaloneMode()) {
                    evlariaXActivityRemainingCard.setVisibility(View.VISIBLE);
                    evlariaXActivityRemainingCard.setType(1);
                } else {
                    if (evlariaXActivityRemainingCard.isHitGoal()) {
                        evlariaXActivityRemainingCard.setVisibility(View.GONE);
                        evlariaXActivityRemainingCard.setHide(true);
                    } else {
                        evlariaXActivityRemainingCard.setVisibility(View.VISIBLE);
                        evlariaXActivityRemainingCard.setHide(false);
                    }
                }
            }
        }
    }

    /**
     * Replaces the list, drops all saved collapse states and redraws every row, so each new list
     * starts with all cards expanded.
     */
    public void setStories(List<StoryItem> cards) {
        this.stories = cards;
        this.mCollapseStates = new SparseBooleanArray(getListItemCount());
        notifyDataSetChanged();
    }

    /**
     * Chooses what to do from the runtime class of the data the card reports, not from the story
     * type. Activity, sleep and weight data start an editing activity; heart-rate and food data
     * open a delete confirmation and return early. Any other data throws IllegalArgumentException.
     */
    private void setupEditRequestListener(final AbstractStoryCardView sessionCardView, int pos) {
        sessionCardView.setOnEditRequestedListener(new AbstractStoryCardView.OnEditRequestedListener() {
            @Override
            public void onEditRequested(Object data) {
                Intent intent;
                ActivityOptionsCompat options = null;
                if (data instanceof ActivityUIData) {
                    // The serial-number check picks the see-more story intent or the edit-activity
                    // intent; both take the session and its timezone offset.
                    if (DeviceIdentifyUtils.isVapor(((ActivityUIData) data).getSerialNumber())) {
                        intent = EditionIntentCreator.createSeeMoreVaporStoryIntent(mContext, ((ActivityUIData) data).getActivitySession(), ((ActivityUIData) data).getTimezoneOffset());
                    } else {
                        intent = EditionIntentCreator.createEditActivityIntent(mContext, ((ActivityUIData) data).getTimezoneOffset(), ((ActivityUIData) data).getActivitySession());
                    }

                    // Only the activity branch builds a shared-element transition, from the card's
                    // abstract layout to the named transition. Casting mContext to Activity
                    // requires the adapter to be built with an Activity context.
                    @SuppressWarnings("unchecked")
                    Pair<View, String> pairs = Pair.create(sessionCardView.findViewById(R.id.story_card_abstract_linear_layout), mContext.getString(R.string.transition_select_activity_type_bg));
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, TransitionUtil.getSharedElementsWithNaviBar(sessionCardView.getRootView(), pairs));
                } else if (data instanceof SleepUIData) {
                    intent = EditionIntentCreator.createEditSleepIntent(mContext, ((SleepUIData) data).getTimezoneOffset(), ((SleepUIData) data).getSleepSession());
                } else if (data instanceof WeightUIData) {

                    // Chart tips are dismissed on the last bound weight card, which may be a
                    // different card from the one that asked for the edit.
                    if (weightStoryCardView != null) {
                        weightStoryCardView.dismissChartTips();
                    }

                    intent = EditionIntentCreator.createEditWeightIntent(mContext, ((WeightUIData) data).getTimezoneOffset(), ((WeightUIData) data).getWeightSession());

                } else if (data instanceof HeartRateUiData) {
                    handleOnClickedHeartRateDeleteButton((HeartRateUiData) data, sessionCardView.getContext());
                    return;
                } else if (data instanceof FoodUIData) {
                    handleOnClickedFoodDayDeleteButton((FoodUIData) data, sessionCardView.getContext());
                    return;
                } else {
                    throw new IllegalArgumentException("The data you want to edit must be an activity or sleep, but only found " + data);
                }

                // Options exist only for activity data, so sleep and weight edits start with a
                // plain startActivity and no transition.
                if (options != null) {
                    ActivityCompat.startActivity((Activity) mContext, intent, options.toBundle());
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a No/Yes delete dialog. On Yes with no network it only shows the network error; with a
     * network it shows a non-cancelable progress dialog and runs the delete use case on the UI
     * bus. Success dismisses the progress and logs "heartrate_deleted", while failure dismisses it
     * and shows the network error. The adapter's list is not changed here.
     */
    private void handleOnClickedHeartRateDeleteButton(final HeartRateUiData data, final Context context) {
        DialogDisplayer.displayDialog(R.string.delete, R.string.delete_pulse_session_warning_message, new String[]{context.getString(R.string.alert_no), context.getString(R.string.alert_yes)}, true,
                new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        super.onPositiveButtonClick();
                        if (PrometheusUtils.isNetworkAvailable()) {
                            DialogDisplayer.alertProgress(R.string.deleting, false);

                            // The use case is given only the session and a listener; both
                            // callbacks close the progress dialog before anything else, so it
                            // cannot stay on screen after a result arrives.
                            DeleteHeartRateSessionUseCaseImp useCase = new DeleteHeartRateSessionUseCaseImp(BusProvider.getUIBusInstance(), data.getSession(), new DeleteHeartRateSessionUseCaseImp.UseCaseListener() {
                                @Override
                                public void onSuccess() {
                                    MLog.d(TAG, "handleDeleteHeartRateSessionEvent, success");
                                    DialogDisplayer.dismissProgress();
                                    UserEventManager.sharedInstance().logEvent("heartrate_deleted");
                                }

                                @Override
                                public void onFailure() {
                                    MLog.d(TAG, "handleDeleteHeartRateSessionEvent, failure");
                                    DialogDisplayer.dismissProgress();
                                    DialogDisplayer.alertNetworkError();
                                }
                            });
                            useCase.execute();

                        } else {
                            DialogDisplayer.alertNetworkError();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        super.onNegativeButtonClick();
                        // On No the alert is dismissed and nothing is deleted.
                        DialogDisplayer.dismissAlert();
                    }
                });
    }

    /**
     * Follows the same confirm, network-check and progress sequence as the heart-rate delete. The
     * food entry is identified by its date together with the food item, and success logs
     * "food_deleted".
     */
    private void handleOnClickedFoodDayDeleteButton(final FoodUIData data, final Context context) {
        DialogDisplayer.displayDialog(R.string.delete, R.string.delete_food_item_warning_message, new String[]{context.getString(R.string.alert_no), context.getString(R.string.alert_yes)}, true,
                new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        super.onPositiveButtonClick();
                        // The network is checked before the progress dialog is shown, so an
                        // offline tap goes straight to the network error with no progress flash.
                        if (PrometheusUtils.isNetworkAvailable()) {
                            DialogDisplayer.alertProgress(R.string.deleting, false);

                            DeleteFoodSessionUseCaseImpl useCase = new DeleteFoodSessionUseCaseImpl(BusProvider.getUIBusInstance(), data.getDate(), data.getmFoodItem(), new DeleteFoodSessionUseCaseImpl.UseCaseListener() {
                                @Override
                                public void onSuccess() {
                                    MLog.d(TAG, "handleDeleteFoodSessionEvent, success");
                                    DialogDisplayer.dismissProgress();
                                    UserEventManager.sharedInstance().logEvent("food_deleted");

                                }

                                @Override
                                public void onFailure() {
                                    MLog.d(TAG, "handleDeleteFoodSessionEvent, failure");
                                    DialogDisplayer.dismissProgress();
                                    DialogDisplayer.alertNetworkError();
                                }
                            });
                            useCase.execute();

                        } else {
                            DialogDisplayer.alertNetworkError();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        super.onNegativeButtonClick();
                        DialogDisplayer.dismissAlert();
                    }
                });
    }

    /**
     * Adds nothing to RecyclerView.ViewHolder; type-specific code reaches the card by casting
     * itemView.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        public StoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder {
        public AbstractStoryCardView sessionCardView;
        public NotableEventCardView notableEventCardView;
    }

    /**
     * Passing null is allowed, since every forward checks for it first.
     */
    public void setOnCardCollapseStateChangedListener(OnCardCollapseStateChangedListener listener) {
        this.mOnCardCollapseStateChangedListener = listener;
    }


    /**
     * Existing weight cards keep their old unit until they are bound again.
     */
    public void setWeightUnit(int weightUnit) {
        this.mWeightUnit = weightUnit;
    }

    /**
     * Refreshes only the last weight card created or bound, and does nothing if none exists yet.
     */
    public void refreshWeightCardAfterSummaryDataLoad() {
        if (weightStoryCardView != null) {
            weightStoryCardView.refreshLineChartViewAndSummary();
        }
    }

    /**
     * A new instance is made on every bind and holds the position captured at that moment. Each
     * change is saved into mCollapseStates before it is forwarded, so a row that is scrolled away
     * and back keeps its state.
     */
    private class InternalCardCollapseStateChangedListener implements AbstractStoryCardView.OnCollapseStateChangedListener {
        private int mPosition;

        InternalCardCollapseStateChangedListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onCollapseStateChanged(boolean isCollapsed) {
            // Writes into the adapter's current collapse array, so a toggle made after setStories
            // lands in the new array under this position.
            DailyStoryListAdapter.this.mCollapseStates.put(mPosition, isCollapsed);
            if (DailyStoryListAdapter.this.mOnCardCollapseStateChangedListener != null) {
                DailyStoryListAdapter.this.mOnCardCollapseStateChangedListener.onCollapseStateChanged(mPosition, isCollapsed);
            }
        }
    }

    /**
     * Tells an outside listener the story position and the new state each time a card is collapsed
     * or expanded.
     */
    public interface OnCardCollapseStateChangedListener {
        void onCollapseStateChanged(int position, boolean isCollapsed);
    }
}
