/*
 * Persists session and preference values in one private SharedPreferences file through a typed
 * getter and setter per key. The constructor opens the file and keeps a single Editor that every
 * setter reuses. Most setters call commit, which writes to disk synchronously. The quote version,
 * Facebook user id and publish flag use apply, which writes in the background. Each getter
 * supplies its own default when the key is absent, and clearSession wipes every key at once.
 */
package com.weldelin.template.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

  /**
   * Every key below lives in this one file, so clearing the session removes all of them together.
   */
  private static final String PREF_NAME = "git_stories";
  private static final String IS_FOLLOWING_NOTIFICATION_ENABLED =
      "is_following_notification_enabled";
  private static final String IS_HELPER = "is_helper";
  private static final String IS_SEEN_BACK_TUTORIAL = "is_seen_back_tutorial";
  private static final String IS_SEEN_TUTORIAL_CHAT = "is_seen_tutorial_card";
  private static final String IS_SEEN_ADD_CARD_TUTORIAL = "is_seen_add_card_tutorial";
  private static final String IS_SEND_DEVICE_REGISTER = "is_send_device_register";
  private static final String IS_DRAFT_EXIST = "is_draft_exist";
  private static final String IS_CLICK_INTRODUCTION_PROFILE = "is_click_introduction_profile";
  private static final String COMMENT_STATUS = "comment_status";
  private static final String EMAIL = "email";
  private static final String GCM_ID = "gcm_id";
  private static final String IS_LOGIN = "is_login";
  private static final String IS_PUSH_ENABLED = "is_push_enabled";
  private static final String FB_USER_ID = "fb_user_id";
  private static final String IS_PUBLISH_TO_FB = "publish_to_fb";
  private static final String KEY_QUOTE_VER = "quote_version";
  private static final String IS_VIDEO_ON_DATA_ENABLED = "is_video_on_data";
  private static final String SOCIAL_TYPE = "social_type";
  private static final String GEMS = "gems";
  private static final String IS_SEEN_MAIN_POP_UP_TUTORIAL = "is_seen_main_pop_up_tutorial";
  private static final String CAMERA_PERMISSION = "camera_permission";
  private static final String TOKEN = "user_token";
  private static final String USER_ID = "user_id";
  private static final String NEVER_SHOW_DIALOG_RATE = "never_show_dialog_rate";
  private static final String LATER_SHOW_DIALOG_RATE = "later_show_dialog_rate";
  private static final String IS_SEEN_FEED_TUTORIAL = "is_seen_feed_tutorial";
  private static final String IS_SEEN_HOME_TUTORIAL = "is_seen_home_tutorial";
  private static final String FIREBASE_UID = "firebase_uid";
  private static final String FEMALE_VALUE = "female_value";
  private static final String MALE_VALUE = "male_value";
  private static final String ANY_VALUE = "any_value";
  private static final String REGIONAL_VALUE = "regional_value";
  private static final String PREFER_VALUE = "prefer_value";
  private static final String GENDER_VALUE = "gender_value";
  private static final String READ_PHONE_PERMISSION = "read_phone_permission";
  private static final String IS_SEEN_TUTORIAL_COVER = "is_seen_tutorial_detail";
  /**
   * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
   */
  private static final int PRIVATE_MODE = 0;
  private static final String UUID = "uuid";
  private static final String GCM_VERSION_CODE = "gcm_code";
  private static final String HIGH_IMAGE_QUALITY = "high_image_quality";
  private static final String NUM_OPEN_APPS = "number_open_apps";
  private static final String IS_SEEN_TUTORIAL = "is_seen_tutorial";
  private SharedPreferences pref;
  /**
   * One editor serves all setters. Each put is flushed by the commit or apply that follows it in
   * the same method.
   */
  private SharedPreferences.Editor editor;

  // Constructor
  public SessionManager(Context context) {
    // getSharedPreferences returns the same file for the same name, so several SessionManager
    // instances still see each other's committed values.
    pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    editor = pref.edit();
  }

  public void clearSession() {
    // clear removes every key in the file when committed, including the token, UUID, email, GCM id
    // and all tutorial and permission flags.
    editor.clear();
    editor.commit();
  }

  public void setSeenAddCardTutorial(boolean isSeenTutorial) {
    editor.putBoolean(IS_SEEN_ADD_CARD_TUTORIAL, isSeenTutorial);
    editor.commit();
  }

  public boolean isSeenAddCardTutorial() {
    return pref.getBoolean(IS_SEEN_ADD_CARD_TUTORIAL, false);
  }

  public void setSeenFeedTutorial(boolean isSeenFeedTutorial) {
    editor.putBoolean(IS_SEEN_FEED_TUTORIAL, isSeenFeedTutorial);
    editor.commit();
  }

  /**
   * This flag is stored as a String, unlike the boolean tutorial flags, and is null until
   * setSeenTutorial has been called.
   */
  public String isSeenTutorial() {
    return pref.getString(IS_SEEN_TUTORIAL, null);
  }

  public void setSeenTutorial(String isSeenTutorial) {
    editor.putString(IS_SEEN_TUTORIAL, isSeenTutorial);
    editor.commit();
  }

  public String isLogin() {
    // The login state is a String and is null when it was never set or after clearSession.
    return pref.getString(IS_LOGIN, null);
  }

  public void setLogin(String isLogin) {
    editor.putString(IS_LOGIN, isLogin);
    editor.commit();
  }

  public boolean isSeenTutorialCover() {
    return pref.getBoolean(IS_SEEN_TUTORIAL_COVER, false);
  }

  public void setSeenTutorialChat(boolean isSeenTutorialChat) {
    editor.putBoolean(IS_SEEN_TUTORIAL_CHAT, isSeenTutorialChat);
    editor.commit();
  }

  public boolean isSeenTutorialChat() {
    return pref.getBoolean(IS_SEEN_TUTORIAL_CHAT, false);
  }

  public void setSendDeviceRegister(boolean isSendDeviceRegister) {
    editor.putBoolean(IS_SEND_DEVICE_REGISTER, isSendDeviceRegister);
    editor.commit();
  }

  public boolean isSendDeviceRegister() {
    return pref.getBoolean(IS_SEND_DEVICE_REGISTER, false);
  }

  public String getUserToken() {
    // The default is "", not null, which GITApplication.getToken treats as "no user logged in".
    return pref.getString(TOKEN, "");
  }

  public void setUserToken(String userToken) {
    editor.putString(TOKEN, userToken);
    editor.commit();
  }

  public void setPushEnabled(boolean isPushEnabled) {
    editor.putBoolean(IS_PUSH_ENABLED, isPushEnabled);
    editor.commit();
  }

  public boolean isPushEnabled() {
    // Push and following notifications default to enabled, so an absent key reads as true, unlike
    // most other flags here.
    return pref.getBoolean(IS_PUSH_ENABLED, true);
  }

  public void setFollowingNotificationEnabled(boolean isFollowingNotificationEnabled) {
    editor.putBoolean(IS_FOLLOWING_NOTIFICATION_ENABLED, isFollowingNotificationEnabled);
    editor.commit();
  }

  public boolean isFollowingNotificationEnabled() {
    return pref.getBoolean(IS_FOLLOWING_NOTIFICATION_ENABLED, true);
  }

  public void setVideoOnDataEnabled(boolean isVideoOnDataEnabled) {
    editor.putBoolean(IS_VIDEO_ON_DATA_ENABLED, isVideoOnDataEnabled);
    editor.commit();
  }

  public boolean isVideoOnDataEnabled() {
    return pref.getBoolean(IS_VIDEO_ON_DATA_ENABLED, false);
  }

  public String getGcmId() {
    // The default is "" when no GCM id has been saved yet.
    return pref.getString(GCM_ID, "");
  }

  public void saveGcmId(String gcmId) {
    editor.putString(GCM_ID, gcmId);
    editor.commit();
  }

  public int getGcmVersionCode() {
    // Reads 0 when no id has been saved, which can never equal a cached version code obtained from
    // the package manager.
    return pref.getInt(GCM_VERSION_CODE, 0);
  }

  public void saveGcmVersionCode(int versionCode) {
    editor.putInt(GCM_VERSION_CODE, versionCode);
    editor.commit();
  }

  public String getUUID() {
    // The null default is what GITApplication.getUUID checks to decide whether to generate and
    // save a new id.
    return pref.getString(UUID, null);
  }

  public void saveUUID(String uuid) {
    editor.putString(UUID, uuid);
    editor.commit();
  }

  public String getEmail() {
    // The "" default is what GITApplication.getDeviceEmail checks to decide whether to scan device
    // accounts.
    return pref.getString(EMAIL, "");
  }

  public void saveEmail(String email) {
    editor.putString(EMAIL, email);
    editor.commit();
  }

  public String getSocialType() {
    return pref.getString(SOCIAL_TYPE, "");
  }

  public void setSocialType(String socialType) {
    editor.putString(SOCIAL_TYPE, socialType);
    editor.commit();
  }

  public int getUserId() {
    // Reads 0 when no user id has been stored.
    return pref.getInt(USER_ID, 0);
  }

  public void saveUserId(int userId) {
    editor.putInt(USER_ID, userId);
    editor.commit();
  }

  public String getGems() {
    // Gems are stored as a String and are null when unset.
    return pref.getString(GEMS, null);
  }

  public void saveGems(String gems) {
    editor.putString(GEMS, gems);
    editor.commit();
  }

  public int getQuoteVersion() {
    // Reads 0 when no quote version has been stored.
    return pref.getInt(KEY_QUOTE_VER, 0);
  }

  public void saveQuoteVersion(int quoteVer) {
    editor.putInt(KEY_QUOTE_VER, quoteVer);
    // apply returns before the value reaches disk, though a following getQuoteVersion on the same
    // SharedPreferences already sees the new value.
    editor.apply();
  }

  /**
   * get facebook user id
   */
  public String getFBUserId() {
    return pref.getString(FB_USER_ID, "");
  }

  public void saveFBUserId(String userId) {
    editor.putString(FB_USER_ID, userId);
    // This uses apply as well, so the write finishes in the background rather than before the
    // method returns.
    editor.apply();
  }

  /**
   * Whether publishing to Facebook is enabled
   */
  public boolean isPublishToFb() {
    return pref.getBoolean(IS_PUBLISH_TO_FB, false);
  }

  public void savePublishToFb(boolean isPublish) {
    editor.putBoolean(IS_PUBLISH_TO_FB, isPublish);
    // This asynchronous write contrasts with the commit calls used by the other boolean setters.
    editor.apply();
  }

  public boolean isHelper() {
    return pref.getBoolean(IS_HELPER, false);
  }

  public void setHelper(boolean isShow) {
    // The parameter is written straight into the IS_HELPER key.
    editor.putBoolean(IS_HELPER, isShow);
    editor.commit();
  }

  /**
   * Clickable view introduction in Profile
   */
  public boolean isClickIntroductionProfile() {
    return pref.getBoolean(IS_CLICK_INTRODUCTION_PROFILE, false);
  }

  public void setClickIntroductionProfile(boolean isShow) {
    editor.putBoolean(IS_CLICK_INTRODUCTION_PROFILE, isShow);
    editor.commit();
  }

  public boolean isDraftExist() {
    return pref.getBoolean(IS_DRAFT_EXIST, false);
  }

  public void setDraftExist(boolean isDraftExist) {
    editor.putBoolean(IS_DRAFT_EXIST, isDraftExist);
    editor.commit();
  }

  public String getFirebaseUid() {
    // Returns null, not "", when no Firebase uid is stored, so callers must handle null here.
    return pref.getString(FIREBASE_UID, null);
  }

  public void setFirebaseUid(String firebaseUid) {
    editor.putString(FIREBASE_UID, firebaseUid);
    editor.commit();
  }

  public String getRegional() {
    // Regional, prefer and gender values are all nullable Strings with a null default.
    return pref.getString(REGIONAL_VALUE, null);
  }

  public void setRegional(String regional) {
    editor.putString(REGIONAL_VALUE, regional);
    editor.commit();
  }

  public boolean getReadPhonePermission() {
    // Permission flags default to false and hold whatever the caller last recorded, not the live
    // system permission state.
    return pref.getBoolean(READ_PHONE_PERMISSION, false);
  }

  public void setReadPhonePermission(boolean isOpen) {
    editor.putBoolean(READ_PHONE_PERMISSION, isOpen);
    editor.commit();
  }

  public boolean getCameraPermission() {
    // This reads the stored flag only. It does not query the system's camera permission.
    return pref.getBoolean(CAMERA_PERMISSION, false);
  }

  public void setCameraPermission(boolean isOpen) {
    editor.putBoolean(CAMERA_PERMISSION, isOpen);
    editor.commit();
  }

  public String getPrefer() {
    return pref.getString(PREFER_VALUE, null);
  }

  public void setPrefer(String prefer) {
    editor.putString(PREFER_VALUE, prefer);
    editor.commit();
  }

  /**
   * Gender user is chosen
   */
  public String getGender() {
    return pref.getString(GENDER_VALUE, null);
  }

  public void setGender(String gender) {
    editor.putString(GENDER_VALUE, gender);
    editor.commit();
  }

  /**
   * Check never show dialog rate.
   */
  public boolean isNeverShowDialogRate() {
    return pref.getBoolean(NEVER_SHOW_DIALOG_RATE, false);
  }

  public void setLaterShowDialogRate(boolean laterShowDialogRate) {
    // The "later" choice is kept under its own key, separate from the "never" flag read above.
    editor.putBoolean(LATER_SHOW_DIALOG_RATE, laterShowDialogRate);
    editor.commit();
  }

  /**
   * Check user click later dialog rate dialog
   */
  public boolean isLaterShowDialogRate() {
    return pref.getBoolean(LATER_SHOW_DIALOG_RATE, false);
  }
}
