/*
 * Keeps one shared set of three identity providers, keyed 1, 2 and 4, and reconciles the identity
 * they store. getInfo asks them in the order 1, 2, 4 and takes the first stored identity whose
 * mobile id passes the validity check, or an empty ClientIdentity if none does. publish takes that
 * result, replaces its mobile id, fills a missing user id or MAC address from the device, stamps
 * the time and writes the same object back to every provider.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClientInfoStore {

    public static ClientInfoStore instance;
    public Map<Integer, InfoProvider> providers = null;
    public Context appContext = null;

    public ClientInfoStore(Context context) {

        this.appContext = context.getApplicationContext();
        this.providers = new HashMap<>(3);
        providers.put(1,
                new InfoProviderOne(context));
        providers.put(2,
                new InfoProviderTwo(context));
        providers.put(4,
                new InfoProviderThree(context));
    }

    /**
     * The context of the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static synchronized ClientInfoStore getInstance(Context context) {

        if (instance == null) {
            instance = new ClientInfoStore(context);
        }

        return instance;
    }

    public final ClientIdentity getInfo() {

        ArrayList<Integer> keysToCollect =
                new ArrayList<>(Arrays.asList(1, 2, 4));

        return this.findValidInfo(keysToCollect);
    }

    public final ClientIdentity findValidInfo(List<Integer> keysToCollect) {

        if (keysToCollect.size() >= 0) {
            Iterator it = keysToCollect.iterator();

            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                // Keys with no provider and providers with nothing stored are skipped rather than
                // ending the search.
                InfoProvider provider = providers.get(key);
                if (provider == null) continue;
                ClientIdentity info = provider.loadIdentity();
                if (info == null) continue;
                if (InfoUtils.isValidMobileId(info.mobileId)) return info;
            }
        }

        return new ClientIdentity();
    }

    public final void publish(String mobileId) {

        ClientIdentity clientIdentity = this.getInfo();
        clientIdentity.mobileId = mobileId;
        if (!InfoUtils.isValid(clientIdentity.userId)) {
            clientIdentity.userId = InfoUtils.readUserId(this.appContext);
        }

        if (!InfoUtils.isValid(clientIdentity.macAddress)) {
            clientIdentity.macAddress = InfoUtils.readMacAddress(this.appContext);
        }

        clientIdentity.timestamp = System.currentTimeMillis();
        // HashMap iteration order is unspecified, so the write order can differ from the 1, 2, 4
        // read order.
        for (Map.Entry<Integer, InfoProvider> entry : providers.entrySet()) {
            entry.getValue().saveIdentity(clientIdentity);
        }
    }
}
