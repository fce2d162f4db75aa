/*
 * Callbacks a running task uses to report events and traces, set its status and check whether it
 * may keep going.
 */
package com.drasalor.maintenance.service.replicator;

public interface ITaskConnector
{
	/*将消息添加到任务事件列表，并跟踪该消息*/
	void addTaskEvent(String pEventMessage);

	/*跟踪给定消息*/
	void trace(String pMessage);

	/*将任务的状态设置为给定值*/
	void setStatus(TaskStatus pTaskStatus);

	/*查询任务可以继续*/
	boolean mayContinue();

}
