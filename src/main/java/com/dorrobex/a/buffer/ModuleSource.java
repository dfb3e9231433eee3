/*
 * Supplies a base path, resolves module values, and reads source text by file name.
 */
package com.dorrobex.a.buffer;

public interface ModuleSource {

    public String getBasePath();

    public String resolve(String moduleId, String value);

    public String readSource(String fileName);
    
}
