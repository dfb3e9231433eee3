/*
 * Carries a numeric error code and message; toString renders them as "[NAME]message" using the
 * code's entry in the names table.
 */
package com.evdavex.image;

public class CacheError
{
    public CacheError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public static final CacheError of(int code, String message)
    {
        return new CacheError(code, message);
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
         * Codes outside 0..11, the table's range, fall back to index 0, so 3 prints ERROR_PARSE
         * and 42 prints UNKNOWN.
         */
        static final String nameOf(int code)
        {
            if (code < 0 || code > 11)
                code = 0;
            return names[code];
        }

        static final String names[] = {
            "UNKNOWN", "ERROR_NETWORK", "ERROR_NO_CONNECTION", "ERROR_PARSE", "ERROR_SERVER", "ERROR_TIME_OUT", "ERROR_AUTH_FAIL", "ERROR_CANCELED", "ERROR_UNSAFE", "STORAGE_ERROR", 
            "MEMORY_ERROR", "DECODE_ERROR"
        };
    }
}
