/*
 * Carries the file name, line number, message and cause of a script failure, built either from an
 * exception or from a plain message. V8 script exceptions supply their own JavaScript location and
 * stack, while other exceptions are flattened into printed stack-trace text.
 */
package com.dorrobex.a.buffer;

import com.eclipsesource.v8.V8ScriptException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Script error information wrapper
 */
public class ScriptErrorInfo {

    private final Exception cause;
    private String fileName;
    private int lineNumber;
    private String message;
    private String stackTrace;

    public ScriptErrorInfo(Exception e, String aFileName, int aLineNumber, String aMessage, String aStack) {
        this.fileName = aFileName;
        this.lineNumber = aLineNumber;
        this.message = aMessage;
        this.stackTrace = aStack;
        this.cause = e;
    }

    public static ScriptErrorInfo fromException(Exception e, String prefix) {
        String fileName;
        int lineNumber;
        String message;
        String stack;
        // For a V8 error the message is the prefix, a space and the JS message, e.g. prefix "Load"
        // with JS message "x is not defined" gives "Load x is not defined".
        if (e instanceof V8ScriptException) {
            V8ScriptException v8Error = (V8ScriptException) e;
            fileName = v8Error.getFileName();
            lineNumber = v8Error.getLineNumber();
            message = prefix + " " + v8Error.getJSMessage();
            stack = v8Error.getJSStackTrace();
        } else {
            fileName = null;
            // Other exceptions have no script file, so fileName stays null, and the printed trace
            // of the exception and of each cause in its chain serves as both message and stack.
            StringBuffer sb = new StringBuffer();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable t = e.getCause();
            while (t != null) {
                t.printStackTrace(pw);
                t = t.getCause();
            }
            pw.close();
            sb.append(sw.toString());
            message = sb.toString();
            // The line comes from the top stack frame of the direct cause, or of the exception
            // itself when it has no cause.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            lineNumber = cause.getStackTrace()[0].getLineNumber();
            stack = message;
        }
        return new ScriptErrorInfo(e, fileName, lineNumber, message, stack);
    }

    public static ScriptErrorInfo fromMessage(String aMessage) {
        return new ScriptErrorInfo(null, null, 0, aMessage, null);
    }

    public static ScriptErrorInfo fromMessageAndCause(String aMessage, Exception e) {
        return new ScriptErrorInfo(e, null, 0, aMessage, null);
    }

    public String getMessage() {
        return message;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public Throwable getCause() {
        return cause;
    }
}
