package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.FoodItem;
import com.obladex.prometheus.model.MetaMessage;
import com.squareup.otto.Bus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Removes one food item from a single day's log and reports the outcome on the event bus and to an
 * optional callback. run fetches the day's items. If the fetched day holds an item with the same
 * value as foodItem, that item is deleted and the day is fetched again; otherwise the fetched day
 * is reported as it is. The listeners share the fields foodDay, pendingCount and hasFailed, and
 * each path ends in postSuccess or postFailure.
 */
public class FoodDayRequest implements FoodRequestHandler {
    public final FoodSyncManager syncManager;
    public final Bus bus;
    public FoodDay foodDay;
    public FoodItem foodItem;
    public String dayKey;
    public ResultCallback callback;
    /**
     * Each start method resets this to 1 and issues one fetch, so the first completion brings it
     * to zero.
     */
    public AtomicInteger pendingCount;
    /**
     * Set by a failed fetch and not cleared in this object, so once set the outcome is a failure.
     */
    public boolean hasFailed;

    public FoodDayRequest(final Bus bus, final String day, final FoodItem foodItem, final ResultCallback callback) {
        this.bus = bus;
        this.syncManager = FoodSyncManager.getInstance();
        this.foodItem = foodItem;
        this.dayKey = day;
        this.callback = callback;
    }

    @Override
    public void run() {
        startFetchItems();
    }

    @Override
    public void register() {
        // Adds this request to the shared FoodSyncManager; run does not do this itself.
        syncManager.addHandler(this);
    }

    public final void processFoodDay() {
        boolean containsItem = false;
        // A match removes the item; with no match the day is reported unchanged as a success.
        for (final FoodItem item : foodDay.getItems()) {
            if (item.getValue().equals(foodItem.getValue())) {
                containsItem = true;
                break;
            }
        }
        if (containsItem) {
            removeItem();
        } else {
            postSuccess(new FoodResult(true, 0, foodDay));
        }
    }

    public final void startFetchItems() {
        pendingCount = new AtomicInteger(1);
        fetchItems();
    }

    public final void fetchItems() {
        // The day key is both start and end, so the response covers a single day.
        SyncRequests.healthData.fetchFoodItems(dayKey, dayKey, itemsListener);
    }

    public final void startFetchDetails() {
        pendingCount = new AtomicInteger(1);
        fetchDetails();
    }

    public final void fetchDetails() {
        SyncRequests.healthData.fetchFoodItems(dayKey, dayKey, detailsListener);
    }

    public final void removeItem() {
        SyncRequests.healthData.removeFoodItem(foodItem.getValue(), dayListener);
    }

    public final void onRequestDone(boolean success) {
        if (!success) {
            hasFailed = true;
        }

        // Only the decrement that reaches zero finishes the request. Success with a day goes to
        // processFoodDay, success with no day posts success with a null FoodDay, and any failure
        // posts error type -2.
        if (pendingCount.decrementAndGet() == 0) {
            if (!hasFailed) {
                if (foodDay != null) {
                    processFoodDay();
                } else {
                    postSuccess(new FoodResult(true, 0, foodDay));
                }
            } else {
                postFailure(new FoodResult(false, -2));
            }
        }
    }

    public ResponseListener<FoodItemsResponse> itemsListener = new ResponseListener<FoodItemsResponse>() {
        @Override
        public void onResponse(final FoodItemsResponse response) {
            // An empty days list leaves foodDay unchanged, which is null on a first fetch.
            if (response.days.size() > 0) {
                foodDay = response.days.get(0);
            }
            onRequestDone(true);
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            onRequestDone(false);
        }
    };

    public ResponseListener<DeleteItemResponse> dayListener = new ResponseListener<DeleteItemResponse>() {
        @Override
        public void onResponse(final DeleteItemResponse response) {
            startFetchDetails();
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            final ShineRequestError castedError = (ShineRequestError) error;
            final MetaMessage metaMessage = castedError.metaMessage;
            // Code 1106 is handled like a successful delete: the day is still fetched again and
            // reported.
            if (metaMessage != null && metaMessage.getCode() == 1106) {
                startFetchDetails();
            } else {
                final FoodResult failureResult = new FoodResult(false, -2);
                postFailure(failureResult);
            }
        }
    };

    public ResponseListener<FoodItemsResponse> detailsListener = new ResponseListener<FoodItemsResponse>() {
        @Override
        public void onResponse(final FoodItemsResponse response) {
            if (response.days.size() > 0) {
                foodDay = response.days.get(0);
            }
            final FoodResult result = new FoodResult(true, 0, foodDay);
            postSuccess(result);
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            final FoodResult failureResult = new FoodResult(false, -2);
            postFailure(failureResult);
        }
    };

    public final void postFailure(final FoodResult result) {
        // The bus always gets the result first; the callback, when present, is told only success
        // or failure.
        bus.post(result);
        if (callback != null) {
            callback.onFailure();
        }
    }

    public final void postSuccess(final FoodResult result) {
        bus.post(result);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }
}
