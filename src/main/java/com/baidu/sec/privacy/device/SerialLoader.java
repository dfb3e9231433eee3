/*
 * Loads the hardware serial by handing its provider to SettingsProvider.callReadSerial; the key
 * and any arguments are ignored.
 */
package com.baidu.sec.privacy.device;

import com.baidu.sec.privacy.device.loader.ValueLoader;

// Reads the hardware serial (item 8).
public class SerialLoader implements ValueLoader<String> {
   public final SettingsProvider provider;

   public SerialLoader(SettingsProvider provider) {
      this.provider = provider;
   }

   @Override
   public String load(String key, Object... args) {
      return SettingsProvider.callReadSerial(provider);
   }
}
