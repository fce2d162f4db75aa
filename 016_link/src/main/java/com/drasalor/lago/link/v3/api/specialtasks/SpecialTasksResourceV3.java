/*
 * Exposes a POST endpoint that starts the forward scope special task for one project. The project
 * ID is taken from the path, logged, and handed to the injected special tasks service. The reply
 * is a plain 200 text message that repeats the ID.
 */
package com.drasalor.lago.link.v3.api.specialtasks;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.service.specialtasks.ISpecialTasksServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The resource reference for special tasks.
 */
@Tag(name = "Special tasks")
@RestController
public class SpecialTasksResourceV3 extends BaseResourceV3 {

    public static final String PATH_ID = "id";
    public static final String PATH_NAME = "specialtasks";
    /**
     * This is the prefix of the mapping below, giving POST
     * /link/v3/specialtasks/forwardscopeproject/{id}.
     */
    public static final String RELATIVE_PATH = "/link/v3/specialtasks";

    @Autowired
    public ISpecialTasksServiceV3 specialTasksService;

    /**
     * Start forward scope for a project by id.
     *
     * @param id the project UUID
     * @return the status response entity
     */
    @Operation(description = "Start a forward scope special task for a project by ID")
    @PostMapping(value = RELATIVE_PATH + "/forwardscopeproject/{" + PATH_ID + "}", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<String> forwardScopeForProject(
            @Parameter(description = "project ID", required = true)
            @PathVariable(PATH_ID) @NotBlank final String id) {
        Logger.APPLICATION.trace(LogTools.message("Starting forward scope task for the project with ID: %ID%", id));
        // The 200 reply is built only after this call returns. If the service throws, the
        // exception propagates and no success message is sent.
        specialTasksService.startForwardScopeForProject(id);
        // The message echoes the raw path value; for example, ID abc yields "Forward scoping for
        // project [abc] started."
        return ResponseEntity.ok("Forward scoping for project [" + id + "] started.");
    }

}
