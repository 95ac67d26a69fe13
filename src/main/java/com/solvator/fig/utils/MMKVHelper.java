/*
 * Saves and clears the logged-in user's details as entries in the default MMKV instance, one key
 * per field. MMKV must be initialized before any of these calls.
 */
package com.solvator.fig.utils;

import com.tencent.mmkv.MMKV;

/**
 *  敏感点：登录信息的数据持久化，腾讯MMKV
 */

public class MMKVHelper {
  //登录相关
  public static final String KEY_LOGIN_TOKEN = "KEY_LOGIN_TOKEN";
  public static final String KEY_LOGIN_USER_AVATAR = "KEY_LOGIN_USER_AVATAR";
  public static final String KEY_LOGIN_USER_NICK_NAME = "KEY_LOGIN_USER_NICK_NAME";
  public static final String KEY_LOGIN_USER_INTACT_PHONE = "KEY_LOGIN_USER_INTACT_PHONE";
  public static final String KEY_LOGIN_USER_PHONE = "KEY_LOGIN_USER_PHONE";

  /////////////////////登录信息////////////////////////////

  public static void saveLoginInfo(String token, String avatar, String nick) {
    // Each encode fetches defaultMMKV() again, so token, avatar and nickname are stored as three
    // separate writes, not one unit.
    MMKV.defaultMMKV().encode(KEY_LOGIN_TOKEN, token);
    MMKV.defaultMMKV().encode(KEY_LOGIN_USER_AVATAR, avatar);
    MMKV.defaultMMKV().encode(KEY_LOGIN_USER_NICK_NAME, nick);
  }

  public static void saveLoginUserPhone(String phone) {
    MMKV.defaultMMKV().encode(KEY_LOGIN_USER_INTACT_PHONE, phone);
  }

  /**
   * Removes all five keys, including both phone keys, so a later read of any of them finds no
   * stored value.
   */
  public static void clearLoginInfo() {
    MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_TOKEN);
    MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_USER_AVATAR);
    MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_USER_NICK_NAME);
    MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_USER_INTACT_PHONE);
    MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_USER_PHONE);
  }


}
