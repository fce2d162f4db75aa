/*
 * States of a Task: CREATED until its thread starts, then STARTED, ending as FINISHED or FAILED.
 */
package com.drasalor.lago.assetprocessor.tasks;

public enum TaskStatus
{
    CREATED,
    STARTED,
    FINISHED,
    FAILED
}
