package com.baidu.sec.privacy.api;

import java.io.File;

// Gated access to device information: files and classes are handed out only when their items allow it.
public interface PrivacyInfo {
   boolean isEnabled();

   File openFile(String path);

   /**
    * Throws ClassNotFoundException, as ClassLoader.loadClass does, when the class can't be had.
    */
   Class loadClass(ClassLoader loader, String className) throws ClassNotFoundException;
}
