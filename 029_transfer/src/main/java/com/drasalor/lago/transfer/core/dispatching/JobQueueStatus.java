package com.drasalor.lago.transfer.core.dispatching;

/** An enum to signal the initialization status of a RunningJobQueue.*/
enum JobQueueStatus { CREATED, INITIALIZED, MARKED_READY, MARK_FAILED, FINISHED };
