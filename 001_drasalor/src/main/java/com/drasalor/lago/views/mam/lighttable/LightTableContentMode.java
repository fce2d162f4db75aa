/*
 * Where light table assets come from; FOR_KEYS changes how the view is refreshed.
 */
package com.drasalor.lago.views.mam.lighttable;

public enum LightTableContentMode {
    MEDIA_HIERARCHY,
    SEARCH_FOLDER,
    FOR_KEYS
}
