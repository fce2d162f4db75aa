/*
 * Holds a base and a root search path as plain strings, set and read through setters and getters
 * without validation. Either path stays null until it is set.
 */
package com.drasalor.aem.configuration.configs.aem;

public class SearchPathConfiguration {
    private String baseSearchPath;
    private String rootSearchPath;

    public String getBaseSearchPath() {
        return baseSearchPath;
    }

    public void setBaseSearchPath(String baseSearchPath) {
        this.baseSearchPath = baseSearchPath;
    }

    public String getRootSearchPath() {
        return rootSearchPath;
    }

    public void setRootSearchPath(String rootSearchPath) {
        this.rootSearchPath = rootSearchPath;
    }
}
