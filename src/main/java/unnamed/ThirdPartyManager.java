/*
 * Keeps the process-wide set of social login providers and drives three session requests for them.
 * The constructor registers a fixed set of providers and sorts them into linkable and connectable
 * lists, and initialize and resetAll fan out to providers. Each link or connect method stores its
 * caller's callback in a field and hands a shared listener to a session request. That listener
 * later reports through whatever callback is stored when the response arrives, so overlapping
 * calls of the same kind share one slot.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.model.ThirdParty;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyManager {

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object.
     */
    public static volatile ThirdPartyManager instance;
    public final String tag = ThirdPartyManager.class.getSimpleName();
    public List<SocialProvider> registeredList;
    public List<SocialProvider> connectableList;
    public List<SocialProvider> linkableList;
    public ConnectCallback connectCallback;
    public PendingLink pendingLink;
    public AuthLinkCallback linkCallback;
    /**
     * Completes linkWithThirdParty through the pending link, if one is stored.
     */
    public ResponseListener<ResponseData> linkListener = new ResponseListener<ResponseData>() {
        @Override
        public void onResponse(ResponseData response) {
            if (ThirdPartyManager.this.pendingLink != null) {
                ThirdPartyManager.this.pendingLink.callback.onSuccess();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            boolean duplicate = false;
            // Errors delivered here are expected to be MetaMessageError or null, because of this
            // cast.
            MetaMessageError metaError = (MetaMessageError) error;
            if (!(metaError == null || metaError.metaMessage == null)) {
                // Error code 2502 marks the result as a duplicate. Any error is then forwarded
                // with the stored provider and token.
                if (metaError.metaMessage.getCode() == 2502) {
                    duplicate = true;
                } else {
                    metaError.metaMessage.getCode();
                }
                RemoteLogger.logDebug(ThirdPartyManager.this.tag, "switchOrLinkThirdParty failed, errorMessage: " + metaError.metaMessage.getMessage());
            }
            if (ThirdPartyManager.this.pendingLink != null) {
                ThirdPartyManager.this.pendingLink.callback.onResult(duplicate,
						ThirdPartyManager.this.pendingLink.thirdParty,
						ThirdPartyManager.this.pendingLink.authToken);
            }
        }
    };
    /**
     * Reports through linkCallback, which linkWithThirdPartyByName sets before it sends the
     * request.
     */
    public ResponseListener<ResponseData> authLinkListener = new ResponseListener<ResponseData>() {
        @Override
        public void onResponse(ResponseData response) {
            ThirdPartyManager.this.linkCallback.onSuccess();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            boolean duplicate = false;
            MetaMessageError metaError = (MetaMessageError) error;
            // Errors map to the callback as follows: no message gives onUnlinkResult(true), code
            // 2507 gives onLinkResult(true), and any other code gives onUnlinkResult(false). Only
            // the last two cases are logged.
            if (metaError == null || metaError.metaMessage == null) {
                ThirdPartyManager.this.linkCallback.onUnlinkResult(true);
                return;
            }
            if (metaError.metaMessage.getCode() == 2507) {
                duplicate = true;
            }
            if (duplicate) {
                ThirdPartyManager.this.linkCallback.onLinkResult(true);
            } else {
                ThirdPartyManager.this.linkCallback.onUnlinkResult(false);
            }
            RemoteLogger.logDebug(ThirdPartyManager.this.tag, "switchOrLinkThirdParty failed, errorMessage: " + metaError.metaMessage.getMessage());
        }
    };
    /**
     * Completes connectWithThirdParty, passing the response token on success or the raw error on
     * failure.
     */
    public ResponseListener<ResponseData> connectListener = new ResponseListener<ResponseData>() {
        @Override
        public void onResponse(ResponseData response) {
            if (ThirdPartyManager.this.connectCallback != null) {
                ThirdPartyManager.this.connectCallback.onSuccess(response.token);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (ThirdPartyManager.this.connectCallback != null) {
                ThirdPartyManager.this.connectCallback.onError(error);
            }
            // Logging here reads errorMessage, while the link listeners read metaMessage.
            MetaMessageError metaError = (MetaMessageError) error;
            if (metaError != null && metaError.errorMessage != null) {
                RemoteLogger.logDebug(ThirdPartyManager.this.tag, "connectWithThirdParty failed, errorMessage: " + metaError.errorMessage.getMessage());
            }
        }
    };

    public interface AuthLinkCallback {
        void onLinkResult(boolean result);

        void onSuccess();

        void onUnlinkResult(boolean result);
    }

    public interface ConnectCallback {
        void onError(VolleyError volleyError);

        void onSuccess(String token);
    }

    public interface LinkCallback {
        void onResult(boolean duplicate, SocialProvider socialProvider, String authToken);

        void onSuccess();
    }

    /**
     * Bundles the arguments of the latest linkWithThirdParty call so that the listener can report
     * them back.
     */
    public class PendingLink {
        public String authToken;
        public LinkCallback callback;
        public SocialProvider thirdParty;

        public PendingLink(SocialProvider thirdParty, String authToken, LinkCallback callback) {
            this.thirdParty = thirdParty;
            this.authToken = authToken;
            this.callback = callback;
        }
    }

    /**
     * The registration order here sets the order of all three lists.
     */
    public ThirdPartyManager() {
        this.registeredList = new ArrayList();
        this.connectableList = new ArrayList();
        this.linkableList = new ArrayList();
        register(FacebookProvider.getInstance());
        register(ContactsMatcher.getInstance());
        register(WeChatLogin.getInstance());
        register(TwitterProvider.getInstance());
        register(LinkedInProvider.getInstance());
        register(GoogleLoginProvider.getInstance());

    }

    public static ThirdPartyManager getInstance() {
        if (instance == null) {
			synchronized (ThirdPartyManager.class) {
				if (instance == null) {
					instance = new ThirdPartyManager();
				}
			}
		}
        return instance;
    }

    /**
     * Every provider goes into registeredList and, depending on its flags, into either, both or
     * neither of the other two lists.
     */
    public final void register(SocialProvider provider) {
        this.registeredList.add(provider);
        if (provider.isLinkable()) {
            this.linkableList.add(provider);
        }
        if (provider.isConnectable()) {
            this.connectableList.add(provider);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SocialProvider> getConnectableList() {
        return this.connectableList;
    }

    /**
     * For each automatic provider other than ContactsMatcher, sets linked to true exactly when
     * some existing third party's service equals its provider name; other providers keep their
     * state. Example: providers named A and B with existing services [B] leave A unlinked and B
     * linked.
     */
    public static void refreshLinkState(List<SocialProvider> list, List<ThirdParty> existingThirdPartyList) {
        for (SocialProvider singleProvider : list) {
            if (singleProvider.isAutomatic() && !(singleProvider instanceof ContactsMatcher)) {
                singleProvider.setLinked(false);
                for (ThirdParty thirdParty : existingThirdPartyList) {
                    if (singleProvider.getProviderName().equals(thirdParty.getService())) {
                        singleProvider.setLinked(true);
                    }
                }
            }
        }
    }

    public List<SocialProvider> getLinkableList() {
        return this.linkableList;
    }

    public void initialize(Context context) {
        for (SocialProvider provider : this.registeredList) {
            provider.initialize(context);
        }
    }

    public void resetAll(List<SocialProvider> list) {
        for (SocialProvider provider : list) {
            provider.reset();
        }
    }

    /**
     * Keeps the order of the name list and takes the first match for each name. Names without a
     * match are dropped, and duplicate names yield repeated entries. Example: names [b, a] over
     * parties [a, b, b] give [b, a]. The result is also saved through SocialProfileManager.
     */
    public static List<ThirdParty> filterThirdParties(List<String> thirdPartyNameList, List<ThirdParty> thirdPartyList) {
        List<ThirdParty> result = new ArrayList<>();
        for (String thirdPartyName : thirdPartyNameList) {
            for (ThirdParty thirdparty : thirdPartyList) {
                if (thirdPartyName.equals(thirdparty.getService())) {
                    result.add(thirdparty);
                    break;
                }
            }
        }
        SocialProfileManager.getInstance().saveThirdParties(result);
        return result;
    }

    public void linkWithThirdParty(SocialProvider thirdParty, String authToken, LinkCallback callback) {
        RemoteLogger.logDebug(this.tag, "linkWithThirdParty, thirdPartyName:" + thirdParty.getProviderName());
        // Replaces any earlier pending link, so a response to an older request reports to this
        // caller.
        this.pendingLink = new PendingLink(thirdParty, authToken, callback);
        SyncRequests.SessionRequests.fetchSession(thirdParty.getProviderName(), authToken, this.linkListener);
    }

    public void linkWithThirdPartyByName(String thirdPartyName, String authToken, int sourceType, AuthLinkCallback callback) {
        RemoteLogger.logDebug(this.tag, "linkWithThirdParty, thirdPartyName:" + thirdPartyName);
        // Overwrites the callback that authLinkListener uses.
        this.linkCallback = callback;
        SyncRequests.SessionRequests.joinSession(thirdPartyName, authToken, sourceType, this.authLinkListener);
    }

    public void connectWithThirdParty(SocialProvider thirdParty, String authToken, ConnectCallback callback) {
        RemoteLogger.logDebug(this.tag, "connectWithThirdParty, thirdPartyName:" + thirdParty.getProviderName());
        // Overwrites the callback that connectListener uses; the provider's own timeout goes with
        // the request.
        this.connectCallback = callback;
        SyncRequests.SessionRequests.startSession(thirdParty.getProviderName(), authToken, thirdParty.getRequestTimeout(), this.connectListener);
    }
}
