/*
 * Exposes process registration over HTTP under /link/v3/processregistration. It lists an
 * application's processes and fetches, deletes, registers, unregisters or updates the state of a
 * single process. Each handler writes a trace line and passes its path id or request body to the
 * injected IProcessRegistrationServiceV3; beyond that reference the controller holds no state. Its
 * only own logic is wrapping the application's process list in ProcessListApiModel and turning a
 * null lookup into ResourceNotFoundException. Bodies may be JSON or XML, and GET and POST replies
 * can be either, chosen by Spring's content negotiation.
 */
package com.drasalor.lago.link.v3.api.processregistration;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.processregistration.ProcessApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessIdApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessListApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessRegistrationApiModel;
import com.drasalor.lago.link.v3.model.processregistration.ProcessUpdateApiModel;
import com.drasalor.lago.link.v3.service.processregistration.IProcessRegistrationServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Process Registration")
public class ProcessRegistrationResourceV3 extends BaseResourceV3 {
    public static final String PATH_NAME = "processregistration";
    /**
     * Every mapping in this class is built by appending to this prefix, so changing it moves all
     * six endpoints together.
     */
    public static final String RELATIVE_PATH = "/link/v3/processregistration";
    public static final String PATH_ID = "id";

    /**
     * The only collaborator, injected by Spring and shared by every handler; all real work is
     * forwarded to it.
     */
    @Autowired
    public IProcessRegistrationServiceV3 processRegistrationService;

    /**
     * The /application/{id} path has two segments after the prefix, so a request such as
     * /application/7 never matches the single-segment /{id} GET below, and 7 is read as an
     * application id. A non-integer id fails conversion before the method runs.
     */
    @Operation(description = "Get processes for the application")
    @RequestMapping(path = RELATIVE_PATH + "/application/{id}", method = RequestMethod.GET, produces = {
        MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody ProcessListApiModel getForApplication(@Parameter(description = "application ID", required = true) @PathVariable(PATH_ID) final int applicationId) {
        Logger.APPLICATION.trace(String.format("Get all processes by application id %d", applicationId));

        ProcessListApiModel retModel = new ProcessListApiModel();
        // The service's list becomes the items field of a fresh ProcessListApiModel, so the reply
        // has a named wrapper object instead of a bare list.
        retModel.setItems(this.processRegistrationService.getForApplication(applicationId));
        return retModel;
    }

    @Operation(description = "Get process by id")
    @RequestMapping(path = RELATIVE_PATH + "/{id}", method = RequestMethod.GET, produces = {
        MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody ProcessApiModel getProcess(@Parameter(description = "process ID", required = true) @PathVariable(PATH_ID) final int processId) {
        Logger.APPLICATION.trace(String.format("Get process by id %d", processId));

        ProcessApiModel retModel;

        retModel = this.processRegistrationService.getProcess(processId);

        // A null result is the service's signal for an unknown id. It is logged as an error and
        // raised as ResourceNotFoundException, so the caller never gets an empty body here.
        if (retModel == null) {
            Logger.APPLICATION.error(String.format("The process with id '%s' not found", processId));
            throw new ResourceNotFoundException(String.format("The process with id '%s' not found", processId));
        }
        return retModel;
    }

    @Operation(description = "Delete process by id")
    @RequestMapping(path = RELATIVE_PATH + "/{id}", method = RequestMethod.DELETE, produces = {
        MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody void deleteProcess(
        @Parameter(description = "process ID", required = true) @PathVariable(PATH_ID) final int processId) {
        Logger.APPLICATION.trace(String.format("Delete process by id %d", processId));

        // Unlike getProcess, this method does no existence check, so what happens for an unknown
        // id is left to the service.
        this.processRegistrationService.deleteProcess(processId);
    }

    @Operation(description = "Register process")
    @RequestMapping(path = RELATIVE_PATH, method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody ProcessIdApiModel registerProcess(
        @Parameter(description = "process registration model", required = true) @Valid @RequestBody ProcessRegistrationApiModel model) {
        Logger.APPLICATION.trace("Register process");

        return this.processRegistrationService.registerProcess(model);
    }

    /**
     * This route differs from the PATCH on /{id} below only by its extra literal segment, and both
     * take a ProcessUpdateApiModel. With no produces list, success is the empty 200 built at the
     * end.
     */
    @Operation(description = "Unregister process")
    @RequestMapping(path = RELATIVE_PATH + "/{id}/unregister", method = RequestMethod.PATCH, consumes = {
        MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody ResponseEntity<?> unregisterProcess(
        @Parameter(description = "process ID", required = true) @PathVariable(PATH_ID) final int id,
        @Parameter(description = "process update model", required = true) @Valid @RequestBody ProcessUpdateApiModel model) {
        Logger.APPLICATION.trace(LogTools.message("Unregister process with id %ID%", String.valueOf(id)));

        this.processRegistrationService.unregisterProcess(id, model);
        return ResponseEntity.ok().build();
    }

    @Operation(description = "Update process state")
    @RequestMapping(path = RELATIVE_PATH + "/{id}", method = RequestMethod.PATCH, consumes = {
        MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody ResponseEntity<?> updateProcessState(
        @Parameter(description = "process ID", required = true) @PathVariable(PATH_ID) final int id,
        @Parameter(description = "process update model", required = true) @Valid @RequestBody ProcessUpdateApiModel model) {
        Logger.APPLICATION.trace(LogTools.message("Unregister process with id %ID%", String.valueOf(id)));

        // Calls a different service method than unregisterProcess with the same body type; the
        // reply is an empty 200 once the call returns without throwing.
        this.processRegistrationService.updateProcessState(id, model);
        return ResponseEntity.ok().build();
    }
}
