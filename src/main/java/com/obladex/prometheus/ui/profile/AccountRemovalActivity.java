package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import unnamed.AnalyticsTracker;
import unnamed.Browser;
import unnamed.DeleteAccountResponse;
import unnamed.Dialogs;
import unnamed.RemovalConfirmDialog;
import unnamed.ResponseListener;
import unnamed.UserApi;

public class AccountRemovalActivity extends BaseActionBarActivity implements RemovalConfirmDialog.RemovalConfirmListener {

  public MaterialButton deleteAccountButton;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_removal);
    deleteAccountButton = (MaterialButton) findViewById(R.id.btn_delete_account);
    deleteAccountButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        RemovalConfirmDialog dialog = new RemovalConfirmDialog(AccountRemovalActivity.this);
        dialog.setRemovalListener(AccountRemovalActivity.this);
        dialog.show();
      }
    });
    initToolbar();
  }

  @Override
  public void deleteAccount() {
    Dialogs.showLoading(R.string.loading_message);
    UserApi.instance.deleteAccount(new ResponseListener<DeleteAccountResponse>() {
      
      @Override
      public void onResponse(DeleteAccountResponse response) {
        Dialogs.hideLoading();
        signOut();
      }
      
      @Override
      public void onErrorResponse(VolleyError error) {
        Dialogs.dismiss();
      }
    });
  }

  public final void signOut() {
    AnalyticsTracker.getInstance().trackAction("SignOut");
    Browser.openSignIn(AccountRemovalActivity.this);
  }
  
  public final void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar bar = getSupportActionBar();
    bar.setTitle(R.string.account);
  }

}
