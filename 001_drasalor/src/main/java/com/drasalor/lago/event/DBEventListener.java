/*
 * Callback for fired DBEvents; the notifier replaces registrations sharing the same getId value.
 */
package com.drasalor.lago.event;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.EventListener;

public interface DBEventListener extends EventListener {

    public void processEvent(DBEvent e) throws ComoException;
    
    public String getId();
}
