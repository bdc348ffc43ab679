/*
 * Keeps the signed-in user as the only row of the user table and offers static helpers that read,
 * create or update that row. Every save goes through saveOrUpdate, which writes to the database
 * and then hands the same object to CurrentUserHolder, so the in-memory copy matches the stored
 * one. The write helpers start from getCurrentUser and create a fresh User when it returns null.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.CurrentUserHolder;
import unnamed.NetworkUtils;
import unnamed.RemoteLogger;

@DatabaseTable(tableName="user")
public class User extends RequestableWithUpdate
{
  public static final String TAG = "UserTable";
  public static final long serialVersionUID = -4584459459774211351L;
  @DatabaseField
  public String authToken;
  @DatabaseField
  public String authorization;
  @DatabaseField
  @Expose
  public String email;
  @DatabaseField
  @Expose
  public String facebookId;
  @DatabaseField
  @Expose
  public String facebookUsername;
  @DatabaseField
  @Expose
  public String userId;

  /**
   * Returns the user only when the table holds exactly one row. With no rows, with more than one,
   * or on a SQLException it returns null. More than one row is also logged and reported, and that
   * report embeds each user through toString, that is, as JSON.
   */
  public static User getCurrentUser()
  {
    List users;
    try
    {
      users = DatabaseHelper.getHelper().getDao(User.class).queryForAll();
      if (users.size() > 1) {
        RemoteLogger.logErrorMessage(TAG,"BUG!!! MORE THAN ONE PROFILE: " + users.size());
        AnalyticsTracker.getInstance().reportIssue("getCurrentUser", "More than one users:" + users);
      }
      if ((users != null) && (users.size() == 1)) {
        return (User)users.get(0);
      }
      return null;
    }catch (SQLException e){
      RemoteLogger.logWarningWithData(TAG,"Query database error!", e);
      AnalyticsTracker.getInstance().reportIssue("getCurrentUser", "Database error:" + e);
    }
    return null;
  }

  public static String getCurrentUserID()
  {
    User user = getCurrentUser();
    if (user != null) {
      return user.getUserId();
    }
    return null;
  }

  /**
   * Stores the second argument in authorization; authToken is left unchanged.
   */
  public static void saveEmailAndAuthToken(String email, String authorization) {
    User user = getCurrentUser();
    if (user == null) {
      user = new User();
    }
    user.setEmail(email);
    user.setAuthorization(authorization);
    saveOrUpdate(user);
  }

  /**
   * The database write comes first, so if save throws, the holder is not updated.
   */
  public static void saveOrUpdate(User user)
  {
    DatabaseHelper.getHelper().save(user);
    CurrentUserHolder.getInstance().setUser(user);
  }

  public static void saveUserFromServer(String userId, String email)
  {
    User user = getCurrentUser();
    if (user == null)
      user = new User();
    user.setUserId(userId);
    user.setEmail(email);
    saveOrUpdate(user);
  }

  public String getAuthToken() {
    return this.authToken;
  }

  public String getAuthorization() {
    return this.authorization;
  }

  public String getEmail() {
    return this.email;
  }

  public String getFacebookId() {
    return this.facebookId;
  }

  public String getFacebookUsername() {
    return this.facebookUsername;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFacebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  public void setFacebookUsername(String facebookUsername) {
    this.facebookUsername = facebookUsername;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Serializes through the shared Gson converter in NetworkUtils, so the text holds whatever
   * fields that converter is set to include.
   */
  @Override
  public String toString() {
    return NetworkUtils.jsonConverter.toJson(this);
  }
}
