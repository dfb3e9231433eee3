package com.baidu.sec.privacy.device;

import com.baidu.sec.privacy.device.loader.ValueLoader;

// Reads a system setting as an int; the key has the form "2&&name".
public class SystemIntLoader implements ValueLoader<Integer> {
   public final SettingsProvider provider;

   public SystemIntLoader(SettingsProvider provider) {
      this.provider = provider;
   }

   @Override
   public Integer load(String key, Object... args) {
      // The whole key, prefix included, is passed on; a null result passes the cast.
      return (Integer) SettingsProvider.callDispatchKey(provider, key);
   }
}
