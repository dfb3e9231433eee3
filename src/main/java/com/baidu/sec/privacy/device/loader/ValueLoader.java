package com.baidu.sec.privacy.device.loader;

// Reads one value when PrivacyGate lets it through.
public interface ValueLoader<T> {
   /**
    * Implementations may ignore the key and arguments; the id readers do.
    */
   T load(String key, Object... args);
}
