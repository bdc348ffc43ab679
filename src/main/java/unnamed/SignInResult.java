package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * SignInResult is the encapsulated result from an attempt to sign in with Google
 */
public class SignInResult implements Result {
  /**
   * Both fields are public and can be replaced after construction.
   */
  public GoogleSignInAccount account;
  public Status status;

  public SignInResult(GoogleSignInAccount account, Status status) {
    this.account = account;
    this.status = status;
  }

  public GoogleSignInAccount getAccount() {
    return account;
  }

  public boolean isSuccess(){
    // Success comes entirely from the status, which must be non-null here.
    return status.v();
  }

  @Override
  public Status getStatus() {
    return status;
  }
}
