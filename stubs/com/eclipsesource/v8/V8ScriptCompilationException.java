/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

/** A script could not be compiled (a syntax error); getJSMessage starts with "SyntaxError: ". */
public class V8ScriptCompilationException extends V8ScriptException {

    V8ScriptCompilationException(String fileName, int lineNumber, String jsMessage, String sourceLine, int column) {
        super(fileName, lineNumber, jsMessage, sourceLine, column, null, null);
    }
}
