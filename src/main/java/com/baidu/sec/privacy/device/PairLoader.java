/*
 * Loads the Android id by handing its provider to SettingsProvider.callReadAndroidId; the key and
 * any arguments are ignored.
 */
package com.baidu.sec.privacy.device;

import com.baidu.sec.privacy.device.loader.ValueLoader;

// Reads the Android id (item 64).
public class PairLoader implements ValueLoader<String> {
   public final SettingsProvider provider;

   public PairLoader(SettingsProvider provider) {
      this.provider = provider;
   }

   @Override
   public String load(String key, Object... args) {
      return SettingsProvider.callReadAndroidId(provider);
   }
}
