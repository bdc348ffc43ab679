/*
 * Subscribes a fitness client to recording for a data type. subscribe builds a Subscription
 * holding just that type, and subscribeWith enqueues a SubscribeOperation on the client and
 * returns its pending Status result.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;

public final class FitnessSubscribeImpl implements FitnessSubscribeApi {
    public final PendingApiResult<Status> subscribeWith(FitnessClient fitnessClient, Subscription subscription) {
        return fitnessClient.enqueue(new SubscribeOperation(this, fitnessClient, subscription));
    }

    @Override
    public final PendingApiResult<Status> subscribe(FitnessClient fitnessClient, DataType dataType) {
        Subscription.a builder = new Subscription.a();
        builder.a(dataType);
        return subscribeWith(fitnessClient, builder.a());
    }
}
