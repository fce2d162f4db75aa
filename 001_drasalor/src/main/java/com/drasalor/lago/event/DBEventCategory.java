/*
 * Categories that pick a DBEvent's payload type and its receiving listeners.
 */
package com.drasalor.lago.event;

public enum DBEventCategory {
    
    CATALOG,
    CATALOG_VARIANT,
    LAYOUT,
    DOCUMENT,
    CENTRAL_CONFIGURATION
}
