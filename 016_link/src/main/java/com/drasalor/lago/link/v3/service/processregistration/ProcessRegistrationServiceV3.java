/*
 * Implements process registration by building a new ProcessRegistrationTools on every call, over
 * an LFCProcessRegistrationDataAccessor that wraps the injected cursor factory, and delegating to
 * it. Request models are flattened into a ProcessFieldsDescription by convertUserFields. Stored
 * records are turned back into API models by ProcessApiModelConverter, which also gets the master
 * data cache. Every method catches ComoException and rethrows it as LinkException with the
 * original as cause, so callers see only LinkException. No state is kept between calls apart from
 * the two injected beans.
 */
package com.drasalor.lago.link.v3.service.processregistration;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.v3.model.processregistration.ProcessApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessApiModelConverter;
import com.drasalor.lago.link.v3.model.processregistration.ProcessIdApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessRegistrationApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessUpdateApiModel;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessRegistrationServiceV3 implements IProcessRegistrationServiceV3 {


    /**
     * Source of database cursors; each call wraps it in a fresh data accessor, so no accessor or
     * tools instance outlives a single request.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;
    /**
     * Handed to ProcessApiModelConverter whenever a stored record is turned into an API model.
     */
    @Autowired
    public MasterDataCache masterDataCache;


    @Override
    public ProcessIdApiModel registerProcess(ProcessRegistrationApiModel model) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursors));
            // The int application id is first mapped to its ApplicationId enum. The int the tools
            // return is the new process id, which is wrapped in a ProcessIdApiModel for the
            // caller.
            int pId = tools.registerProcess(ApplicationId.getEnum(model.getApplicationId()), model.getApplicationVersion(), model.getInfo(),
                    model.getDisplayName(), model.getServiceName(), model.getServiceURL(),
                    convertUserFields(model.getLf1i(), model.getLf2i(), model.getLf3i(), model.getLf4i(), model.getLf5i(), model.getVf1c(), model.getVf2c(), model
                            .getVf3c(), model.getVf4c(), model.getVf5c()));
            ProcessIdApiModel retModel = new ProcessIdApiModel();
            retModel.setProcessId(pId);
            return retModel;
        } catch (ComoException e) {
            throw new LinkException("Error register process", e);
        }
    }

    @Override
    public List<ProcessApiModel> getForApplication(int applicationId) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursors));
            ProcessRegistrationData[] datas = tools.getProcessList(ApplicationId.getEnum(applicationId));
            // Records are sorted ascending by getEprkeyi, so the list order follows that key
            // rather than the order getProcessList returns. An empty array gives an empty list.
            return Stream.of(datas).sorted(Comparator.comparingInt(ProcessRegistrationData::getEprkeyi)).map(data -> ProcessApiModelConverter.toApiModel(data,
                    masterDataCache)).collect(Collectors.toList());
        } catch (ComoException e) {
            throw new LinkException("Error unregister process", e);
        }
    }

    @Override
    public void unregisterProcess(int processId, ProcessUpdateApiModel model) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursors));
            // The update model's ten user fields are packed the same way as on registration and
            // sent with the process id.
            tools.unregisterProcess(processId, convertUserFields(model.getLf1i(), model.getLf2i(), model.getLf3i(), model.getLf4i(), model.getLf5i(), model.getVf1c(), model
                    .getVf2c(), model.getVf3c(), model.getVf4c(), model.getVf5c()));
        } catch (ComoException e) {
            throw new LinkException("Error unregister process", e);
        }
    }

    @Override
    public void updateProcessState(int processId, ProcessUpdateApiModel model) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursors));
            // Uses the same field packing as unregisterProcess. Only the tools method called
            // differs, and so does the error message on failure.
            tools.updateProcessState(processId, convertUserFields(model.getLf1i(), model.getLf2i(), model.getLf3i(), model.getLf4i(), model.getLf5i(), model.getVf1c(), model
                    .getVf2c(), model.getVf3c(), model.getVf4c(), model.getVf5c()));
        } catch (ComoException e) {
            throw new LinkException("Error updating process state", e);
        }
    }

    /**
     * Copies the five number fields into number user fields 1 to 5. The first string goes into the
     * message description, and the second to fifth strings go into string user fields 2 to 5.
     * String user field 1 is not set here.
     */
    private static ProcessFieldsDescription convertUserFields(final int lf1i, final int lf2i, final int lf3i, final int lf4i, final int lf5i,
            final String vf1c, final String vf2c, final String vf3c, final String vf4c, final String vf5c) {
        ProcessFieldsDescription fieldsDesc = new ProcessFieldsDescription();
        fieldsDesc.setNumberUserField1(lf1i);
        fieldsDesc.setNumberUserField2(lf2i);
        fieldsDesc.setNumberUserField3(lf3i);
        fieldsDesc.setNumberUserField4(lf4i);
        fieldsDesc.setNumberUserField5(lf5i);
        fieldsDesc.setMessageDescription(vf1c);
        fieldsDesc.setStringUserField2(vf2c);
        fieldsDesc.setStringUserField3(vf3c);
        fieldsDesc.setStringUserField4(vf4c);
        fieldsDesc.setStringUserField5(vf5c);
        return fieldsDesc;
    }

    @Override
    public ProcessApiModel getProcess(int processId) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursors));
            ProcessRegistrationData data = tools.getProcess(processId);
            // A missing process yields null rather than an exception, so callers must check for
            // null before using the result.
            if (data==null){
                return null;
            }
            return ProcessApiModelConverter.toApiModel(data, masterDataCache);
        } catch (ComoException e) {
            throw new LinkException("Error getting process", e);
        }
    }

    @Override
    public void deleteProcess(int processId) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursors));
            // Calls removeProcess, unlike unregisterProcess, which also passes user field values
            // along with the id.
            tools.removeProcess(processId);
        } catch (ComoException e) {
            throw new LinkException("Error removing process", e);
        }
    }
}
