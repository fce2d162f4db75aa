/*
 * Table kinds a view can refer to, including UNDEFINED.
 */
package com.drasalor.lago.views.common;

public enum ETables
{
    
    UNDEFINED, PROJECTS, PROJECT_VARIANTS, CORRECTIONS, JOBS, DOCUMENTS, HISTORY, ADVERTISING_CIRCLES, SEASONS, SEARCH_FOLDERS;
}
