/*
 * Declares the process registration operations: register a process for an application, read it
 * back by id or for a whole application, update its state, unregister it and delete it. Each
 * process is addressed by the int id that registration returns.
 */
package com.drasalor.lago.link.v3.service.processregistration;

import com.drasalor.lago.link.v3.model.processregistration.ProcessApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessIdApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessRegistrationApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessUpdateApiModel;

import java.util.List;

public interface IProcessRegistrationServiceV3 {
    ProcessIdApiModel registerProcess(ProcessRegistrationApiModel model);

    ProcessApiModel getProcess(int processId);

    void deleteProcess(int processId);

    List<ProcessApiModel> getForApplication(int applicationId);


    void unregisterProcess(int processId, ProcessUpdateApiModel model);

    void updateProcessState(int processId, ProcessUpdateApiModel model);
}
