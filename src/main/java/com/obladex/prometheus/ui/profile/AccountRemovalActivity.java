/*
 * Lets the user delete their account. The button opens a RemovalAccountDialog that calls back into
 * deleteAccount on this activity, which sends the delete request through SyncRequests while a
 * progress dialog is shown. A successful response signs the user out through signOut, and a failed
 * one shows a generic error.
 */
package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.request.profile.DeleteAccountRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.dialog.RemovalAccountDialog;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;
import unnamed.SyncRequests;

public class AccountRemovalActivity extends BaseActionBarActivity implements RemovalAccountDialog.Removal {

  public MaterialButton deleteAccountButton;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_removal);
    deleteAccountButton = (MaterialButton) findViewById(R.id.btn_delete_account);
    deleteAccountButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        RemovalAccountDialog dialog = new RemovalAccountDialog(AccountRemovalActivity.this);
        // This activity is the dialog's Removal callback, so confirming in the dialog reaches
        // deleteAccount below.
        dialog.setRemoval(AccountRemovalActivity.this);
        dialog.show();
      }
    });
    initToolbar();
  }

  @Override
  public void deleteAccount() {
    DialogDisplayer.alertProgress(R.string.loading_message);
    SyncRequests.instance.deleteAccount(new ResponseListener<DeleteAccountRequest>() {
      
      @Override
      public void onResponse(DeleteAccountRequest response) {
        // Both outcomes dismiss the progress dialog first, so it does not stay up after the
        // request ends.
        DialogDisplayer.dismissProgress();
        signOut();
      }
      
      @Override
      public void onErrorResponse(VolleyError error) {
        DialogDisplayer.dismissProgress();
        DialogDisplayer.alertUnexpectedError();
      }
    });
  }

  public final void signOut() {
    // Records the sign-out with the tracker, then hands this activity to NetworkUtils.signOut to
    // end the session.
    AnalyticsTracker.getInstance().trackAction("SignOut");
    NetworkUtils.signOut(AccountRemovalActivity.this);
  }
  
  public final void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar bar = getSupportActionBar();
    bar.setTitle(R.string.account);
  }

}
