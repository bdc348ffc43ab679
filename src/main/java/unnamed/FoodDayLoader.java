/*
 * Fetches one food day for a key and reports the outcome on the bus as an ItemDeletedEvent.
 * resetAndRequest sets a pending counter to one and issues the request. The callback keeps the
 * first returned day and calls onFinished, which on the final decrement saves that day through
 * FoodDayQueryManager and posts success, or posts failure. resetAndRequest must run before any
 * response arrives, because onFinished decrements pendingCount.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.model.FoodDay;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FoodDayLoader implements FoodRequestHandler
{
    public final Bus bus;
    public final FoodSyncManager repository;
    public AtomicInteger pendingCount;
    public boolean hasError;
    public String key;
    public FoodDay foodDay;

    public FoodDayLoader(Bus bus, final String key, final int id, final String name) {
        // Delete listener; built here but not kept anywhere
        new ResponseListener<DeleteItemResponse>() {
            @Override
            public void onResponse(final DeleteItemResponse deleteItemResponse) {
                FoodDayLoader.this.resetAndRequest();
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                FoodDayLoader.this.bus.post(new ItemDeletedEvent(false, -2));
            }
        };
        this.bus = bus;
        this.repository = FoodSyncManager.getInstance();
        this.key = key;
    }

    @Override
    public void run() {
    }

    @Override
    public void load() {
        this.repository.submit(this);
    }

    public final void resetAndRequest() {
        // The counter starts at one because one request is made, so a single response brings it to
        // zero and settles the result.
        this.pendingCount = new AtomicInteger(1);
        this.requestData();
    }

    public final void requestData() {
        final String key = this.key;
        // The same key is passed as both arguments.
        SyncRequests.healthData.requestFoodDays(key, key, this.callback);
    }

    /**
     * A failure sets hasError, and nothing here clears it. After that the final decrement saves
     * nothing and posts a failure event.
     */
    public final void onFinished(final boolean success) {
        if (!success) {
            this.hasError = true;
        }
        if (this.pendingCount.decrementAndGet() == 0) {
            if (this.hasError) {
                this.bus.post(new ItemDeletedEvent(false, -2));
                return;
            }
            // With no food day received, nothing is saved, but a success event is still posted
            // carrying a null day.
            if (this.foodDay != null) {
                final List<FoodDay> list = new ArrayList<FoodDay>();
                list.add(this.foodDay);
                FoodDayQueryManager.getInstance().saveFoodDays(list);
            }
            this.bus.post(new ItemDeletedEvent(true, 0, this.foodDay));
        }
    }

    public ResponseListener<FoodItemsResponse> callback = new ResponseListener<FoodItemsResponse>() {
        @Override
        public void onResponse(final FoodItemsResponse foodItemsResponse) {
            // Only the first day is kept. An empty list leaves foodDay as it was, which is null
            // unless an earlier response set it.
            if (foodItemsResponse.foodDays.size() > 0) {
                FoodDayLoader.this.foodDay = foodItemsResponse.foodDays.get(0);
            }
            FoodDayLoader.this.onFinished(true);
        }

        @Override
        public void onErrorResponse(final VolleyError volleyError) {
            FoodDayLoader.this.onFinished(false);
        }
    };
}
