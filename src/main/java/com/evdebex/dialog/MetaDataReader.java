/*
 * Looks up one key in the application's manifest meta-data bundle and converts it for callers, and
 * reads the installed package's version name. read is the single lookup behind readBoolean and
 * readString; when the package cannot be found or the manifest has no meta-data, the lookup yields
 * null.
 */
package com.evdebex.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. A missing key reads as false or null.
 */
public abstract class MetaDataReader {

  private static Object read(Context context, String key) {
    try {
      Bundle data = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      return data == null ? null : data.get(key);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  public static boolean readBoolean(Context context, String key) {
    Object value = read(context, key);
    // A stored Boolean is returned as is. Any other value goes through its string form, so the
    // string "true" in any letter case gives true, and null becomes "null", which gives false.
    return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
  }

  public static String readString(Context context, String key) {
    Object value = read(context, key);
    return value == null ? null : String.valueOf(value);
  }

  public static String versionName(Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
