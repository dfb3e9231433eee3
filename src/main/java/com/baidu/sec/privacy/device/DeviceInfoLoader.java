/*
 * Loads the device id by handing its provider to SettingsProvider.callReadDeviceId; the key and
 * any arguments are ignored.
 */
package com.baidu.sec.privacy.device;

import com.baidu.sec.privacy.device.loader.ValueLoader;

// Reads the device id (item 7).
public class DeviceInfoLoader implements ValueLoader<String> {
   public final SettingsProvider provider;

   public DeviceInfoLoader(SettingsProvider provider) {
      this.provider = provider;
   }

   @Override
   public String load(String key, Object... args) {
      return SettingsProvider.callReadDeviceId(provider);
   }
}
