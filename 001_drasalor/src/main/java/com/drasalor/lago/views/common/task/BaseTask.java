/*
 * Base for tasks that report a result; finished passes it to every listener in the order they were
 * added.
 */
package com.drasalor.lago.views.common.task;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask {
    private List<ITaskListener> listeners = new ArrayList<>();

    public void addListener(ITaskListener listener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(listener);
    }

    final protected void finished(Object result) {
        for (ITaskListener listener : listeners) {
            listener.finished(result);
        }
    }
}
