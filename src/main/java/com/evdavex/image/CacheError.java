package com.evdavex.image;

public class CacheError
{
    public CacheError(int i, String s)
    {
        code = i;
        message = s;
    }

    public static final CacheError of(int i, String s)
    {
        return new CacheError(i, s);
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder("[");
        result.append(ErrorNames.nameOf(code)).append("]").append(message);
        return result.toString();
    }

    public int code;
    public String message;

    public static class ErrorNames
    {

        /**
         * Codes outside 0..11 are shown as "UNKNOWN".
         */
        static final String nameOf(int i)
        {
            if (i < 0 || i > 11)
                i = 0;
            return names[i];
        }

        static final String names[] = {
            "UNKNOWN", "ERROR_NETWORK", "ERROR_NO_CONNECTION", "ERROR_PARSE", "ERROR_SERVER", "ERROR_TIME_OUT", "ERROR_AUTH_FAIL", "ERROR_CANCELED", "ERROR_UNSAFE", "STORAGE_ERROR", 
            "MEMORY_ERROR", "DECODE_ERROR"
        };
    }
}
