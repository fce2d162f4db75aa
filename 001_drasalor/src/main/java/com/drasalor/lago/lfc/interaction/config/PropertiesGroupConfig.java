/*
 * Group configuration that always reports groups as visible and opened.
 */
package com.drasalor.lago.lfc.interaction.config;

public class PropertiesGroupConfig {
    public boolean isVisible() {
        return true;
    }

    public boolean isOpened() {
        return true;
    }
}
