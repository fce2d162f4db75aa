package com.drasalor.lago.managers.api;

// General Manager interface:
// the sid is for identifying the DB-connection to be used.
public interface IMgr
{
    /**
     * A sid is resolved to cursors through DataSourceAccessHandler.getCursorFactory(sid).
     */
    String sid();
}
