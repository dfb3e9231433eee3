package com.evdavex.io;

/**
 * Reflection helpers.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Throws ClassNotFoundException when no class has that name, an empty name included.
     */
    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        // Loading also runs the class's static initializers the first time it is used.
        return Class.forName(name);
    }
}
