/*
 * Reads the first line of a text asset in a charset chosen from the asset's opening bytes.
 * readFirstLine opens the asset, lets detectEncoding sniff a second stream of it, then decodes the
 * first stream through a reader in that charset. Read failures are logged and leave an empty
 * string.
 */
package com.evdebex.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class AssetTextReader {

  /**
   * Returns null when the asset is empty, because readLine yields null at end of stream.
   */
  public static String readFirstLine(Context context, final String fileName) {
    String text = "";
    AssetManager assetManager = context.getAssets();
    // The asset is opened twice, because detectEncoding reads and closes its own stream.
    try (InputStream inputStream = assetManager.open(fileName)) {
      String encoding = detectEncoding(assetManager.open(fileName));
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encoding));
      text = bufferedReader.readLine();
    } catch (IOException exception) {
      Log.d("GSAssetsUtil", "io ex " + exception.getMessage());
    }
    return text;
  }

  // Picks a charset from the first two bytes (byte order mark) of the stream.
  private static String detectEncoding(final InputStream inputStream) {
    String encoding = "";
    try (BufferedInputStream input = new BufferedInputStream(inputStream)) {
      // An empty stream makes both reads return -1. That gives (-1 << 8) + -1 = -257, which
      // matches no case and falls through to GBK.
      int value = (input.read() << 8) + input.read();
      if (value == 61371) {
        encoding = "UTF-8";
      } else {
        if (value != 65279) {
          if (value != 65534) {
            encoding = "GBK";
          } else {
            encoding = "Unicode";
          }
        } else {
          encoding = "UTF-16BE";
        }
      }
    } catch (IOException exception) {
      Log.e("GSAssetsUtil", exception.getMessage());
      return "";
    }
    return encoding;
  }
}
