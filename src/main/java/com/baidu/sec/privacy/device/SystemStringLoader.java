package com.baidu.sec.privacy.device;

import com.baidu.sec.privacy.device.loader.ValueLoader;

// Reads a system setting as a string; the key has the form "1&&name".
public class SystemStringLoader implements ValueLoader<String> {
   public final SettingsProvider provider;

   public SystemStringLoader(SettingsProvider provider) {
      this.provider = provider;
   }

   @Override
   public String load(String key, Object... args) {
      // The whole key, "1&&" included, is passed on; a non-String result throws
      // ClassCastException.
      return (String) SettingsProvider.callDispatchKey(provider, key);
   }
}
