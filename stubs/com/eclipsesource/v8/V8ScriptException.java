/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

/**
 * A script failed while it ran: an uncaught throw, a runtime error, or a Java exception from a
 * callback that the script did not catch (then kept as the cause).
 */
public class V8ScriptException extends RuntimeException {

    private final String fileName;
    private final int lineNumber;
    private final String jsMessage;
    private final String sourceLine;
    private final int column;
    private final String jsStackTrace;

    V8ScriptException(String fileName, int lineNumber, String jsMessage, String sourceLine, int column,
                      String jsStackTrace, Throwable cause) {
        super(jsMessage, cause);
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.jsMessage = jsMessage;
        this.sourceLine = sourceLine;
        this.column = column;
        this.jsStackTrace = jsStackTrace;
    }

    /** The script name given to executeScript. */
    public String getFileName() {
        return fileName;
    }

    /** The 1-based line, counted from the line offset given to executeScript. */
    public int getLineNumber() {
        return lineNumber;
    }

    /** The error as the script sees it, e.g. "TypeError: x is not a function". */
    public String getJSMessage() {
        return jsMessage;
    }

    public String getJSStackTrace() {
        return jsStackTrace;
    }

    /** "file:line: message", then the source line with a marker and the script's stack. */
    @Override
    public String getMessage() {
        StringBuilder text = new StringBuilder();
        text.append(fileName).append(':').append(lineNumber).append(": ").append(jsMessage);
        if (sourceLine != null && sourceLine.length() > 0) {
            text.append('\n').append(sourceLine).append('\n');
            for (int i = 1; i < column; i++) {
                text.append(' ');
            }
            text.append('^');
        }
        if (jsStackTrace != null && jsStackTrace.length() > 0) {
            text.append('\n').append(jsStackTrace);
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return getMessage() + "\n" + getClass().getName();
    }
}
