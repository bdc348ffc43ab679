/*
 * Caches the signed-in account in memory and answers any number of waiting callers with it.
 * requestAccount queues each callback, and only the caller that wins the loading flag starts work.
 * That caller reuses the cached account, restores it from the stored user on the executor, or runs
 * the remote login. Every path ends in dispatchResult, which drains the queue on the handler's
 * thread with one outcome and then clears the flag.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.ThirdParty;
import com.obladex.prometheus.model.User;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserSessionManager
  extends BaseManager
{
  /**
   * volatile lets the double-checked creation in getInstance publish a fully built instance to
   * other threads.
   */
  public static volatile UserSessionManager instance;
  /**
   * new Handler() binds to the looper of the thread that first builds the manager, and every
   * dispatch runs there.
   */
  public Handler handler = new Handler();
  public FoodSyncManager executor = FoodSyncManager.getInstance();
  public Account2 account;
  public UserInfoRequest loginTask;
  /**
   * True while a request round is in flight; only the caller that moves it from false to true
   * starts work.
   */
  public AtomicBoolean loading = new AtomicBoolean(false);
  public ConcurrentLinkedQueue<ResultCallback> pendingCallbacks = new ConcurrentLinkedQueue<>();
  public ResponseListener<UserInfoRequest> loginCallback = new ResponseListener<UserInfoRequest>()
  {
    @Override
    public void onResponse(UserInfoRequest request)
    {
      // The account is stored before dispatch, so every onSuccess sees it; copying it to the
      // stored user happens on the executor.
      UserSessionManager.this.storeAccount(request.email, request.userId, request.thirdParties);
      UserSessionManager.this.syncUserToServer();
      UserSessionManager.this.dispatchResult(true, null);
    }
    
    @Override
    public void onErrorResponse(VolleyError error)
    {
      // The error's metaMessage text becomes the failure message when present; otherwise waiters
      // get an empty string.
      MetaMessage metaMessage = ((MetaMessageError)error).metaMessage;
      if (metaMessage != null)
      {
        UserSessionManager.this.dispatchResult(false, metaMessage.getMessage());
        return;
      }
      UserSessionManager.this.dispatchResult(false, "");
    }
  };
  
  public static UserSessionManager getInstance()
  {
    if (instance == null) {
      synchronized (UserSessionManager.class)
      {
        if (instance == null) {
          instance = new UserSessionManager();
        }
      }
    }
    return instance;
  }
  
  public final void startLoginTask()
  {
    this.loginTask = new UserInfoRequest(this.loginCallback);
    this.loginTask.execute();
  }
  
  public final void syncUserToServer()
  {
    this.executor.execute(new Runnable()
    {
      @Override
      public void run()
      {
        User currentUser = User.getCurrentUser();
        if (currentUser != null)
        {
          currentUser.setUserId(UserSessionManager.this.account.userId);
          currentUser.setEmail(UserSessionManager.this.account.email);
          User.saveOrUpdate(currentUser);
        }
        SocialProfileManager.getInstance().saveThirdParties(UserSessionManager.this.account.thirdParties);
      }
    });
  }
  
  public void requestAccount(boolean forceLogin, ResultCallback<Account2> callback)
  {
    // The callback is queued before the flag check, so a caller arriving mid-round is answered by
    // that round's dispatch.
    this.pendingCallbacks.offer(callback);
    if (!this.loading.compareAndSet(false, true))
    {
      return;
    }
    // forceLogin skips both the cache and the stored user and always runs the remote login.
    if (forceLogin)
    {
      startLoginTask();
    }
    else if (this.account != null)
    {
      dispatchResult(true, null);
    }
    else
    {
      this.executor.execute(new Runnable()
      {
        @Override
        public void run()
        {
          User currentUser = User.getCurrentUser();
          // A stored user with a non-empty id is enough to rebuild the account offline; otherwise
          // the remote login runs.
          if ((currentUser != null) && (!TextUtils.isEmpty(currentUser.getUserId())))
          {
            List<ThirdParty> thirdParties = SocialProfileManager.getInstance().getThirdParties();
            UserSessionManager.this.storeAccount(currentUser.getEmail(), currentUser.getUserId(), thirdParties);
            UserSessionManager.this.dispatchResult(true, null);
            return;
          }
          UserSessionManager.this.startLoginTask();
        }
      });
    }
  }
  
  public final void dispatchResult(final boolean success, final String message)
  {
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        while (!UserSessionManager.this.pendingCallbacks.isEmpty())
        {
          ResultCallback callback = UserSessionManager.this.pendingCallbacks.poll();
          if (success) {
            callback.onSuccess(UserSessionManager.this.account);
          } else {
            callback.onFailure(message);
          }
        }
        UserSessionManager.this.loading.set(false);
        // If B queues after the loop emptied but before the flag was cleared, B lost the
        // compare-and-set and started nothing; this recheck answers B with the same outcome.
        if (!UserSessionManager.this.pendingCallbacks.isEmpty() && UserSessionManager.this.loading.compareAndSet(false, true)) {
          UserSessionManager.this.dispatchResult(success, message);
        }
      }
    });
  }
  
  /**
   * Replaces the cached account wholesale and keeps the given list reference.
   */
  public final void storeAccount(String email, String userId, List<ThirdParty> thirdParties)
  {
    this.account = new Account2();
    this.account.email = email;
    this.account.userId = userId;
    this.account.thirdParties = thirdParties;
  }
  
  public void clearAccount()
  {
    // After clearing, the next non-forced request restores the account from the stored user or
    // logs in again.
    this.account = null;
  }
  
  public class Account2
  {
    public String userId;
    public String email;
    public List<ThirdParty> thirdParties;
  }
}
