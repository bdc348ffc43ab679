package unnamed;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.obladex.prometheus.api.core.RequestQueue;

/**
 * The app's request queue (api RequestQueue) under the name the unnamed requests use; contains
 * tells whether an equal request is still being handled.
 */
public class RequestQueue2 extends RequestQueue {

    public RequestQueue2(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    public <T> boolean contains(Request<T> request) {
        return isInQueue(request);
    }
}
