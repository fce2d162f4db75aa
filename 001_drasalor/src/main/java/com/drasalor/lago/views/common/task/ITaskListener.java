/*
 * Callbacks through which a task reports its result or its cancellation.
 */
package com.drasalor.lago.views.common.task;

public interface ITaskListener {

    void finished(Object result);

    void canceled();
}
