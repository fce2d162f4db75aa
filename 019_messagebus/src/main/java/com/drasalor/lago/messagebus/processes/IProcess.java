/*
 * Contract for a unit of work, keyed by an id, run against one ProcessEvent.
 */
package com.drasalor.lago.messagebus.processes;

public interface IProcess {
	
	public abstract String getProcessId();
	public abstract void process(ProcessEvent event) throws Exception;

}
