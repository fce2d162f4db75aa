/*
 * Handles HTTP requests for users: reading one user by ID or by email, listing all users,
 * creating, partially updating, and deleting users by ID or by email. Each handler logs a trace
 * line and delegates to the injected user service. The read handlers first resolve the optional
 * result_mode query value with IDS_ONLY as the default mode, and the single-user reads turn a null
 * service result into a ResourceNotFoundException. Create and update bodies are bean-validated
 * before the handler runs, and update and delete answer an empty 200 once the service call
 * returns.
 */
package com.drasalor.lago.link.v3.api.user;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.user.UserApiModel;
import com.drasalor.lago.link.v3.model.user.UserCreateApiModel;
import com.drasalor.lago.link.v3.model.user.UserIdApiModel;
import com.drasalor.lago.link.v3.model.user.UserListApiModel;
import com.drasalor.lago.link.v3.model.user.UserUpdateApiModel;
import com.drasalor.lago.link.v3.service.user.IUserServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping in this controller starts with RELATIVE_PATH. Because {id} matches a single
 * segment, a two-segment path under /email never reaches the ID handlers and goes to the email
 * handlers instead.
 */
@Tag(name = "Users")
@RestController
public class UsersResourceV3 extends BaseResourceV3 {

    /**
     * PATH_ID names the path variable bound by the ID routes. Their templates spell out {id}
     * literally, so the constant and the templates must match.
     */
    public static final String PATH_ID = "id";
    /**
     * This name serves as both the literal path segment and the variable name in the email routes,
     * so /link/v3/users/email/{email} binds that segment to the email parameter.
     */
    public static final String PATH_EMAIL = "email";
    public static final String PATH_NAME = "users";
    public static final String RELATIVE_PATH = "/link/v3/users";

    /**
     * Spring injects the user service into this public field, and every handler below depends on
     * it.
     */
    @Autowired
    public IUserServiceV3 userService;

    /**
     * Get a user
     *
     * @param id the user UUID
     * @param resultModeValue the result mode
     * @return the user by id
     */
    @Operation(description = "Get a user")
    @RequestMapping(value = RELATIVE_PATH + "/{id}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public @ResponseBody UserApiModel getUser(@Parameter(description = "user ID", required = true)
                                                                  @PathVariable(PATH_ID) @NotBlank final String id,
                                                          @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
                                                          @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting the user by id %ID%", id));
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        UserApiModel apiModel = userService.getUser(id, resultMode);
        // A null result means no user has this ID. It is logged at error level and turned into a
        // ResourceNotFoundException rather than returned as an empty body.
        if (apiModel == null) {
            Logger.APPLICATION.error(String.format("The user with id '%s' not found", id));
            throw new ResourceNotFoundException(String.format("The user with id '%s' not found", id));
        }
        return apiModel;
    }

    /**
     * Get a user by email
     *
     * @param email the user email
     * @param resultModeValue the result mode
     * @return the user by email
     */
    @Operation(description = "Get a user by email")
    @RequestMapping(value = RELATIVE_PATH + "/" + PATH_EMAIL + "/{" + PATH_EMAIL + ":.+}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public @ResponseBody UserApiModel getUserByEmail(@Parameter(description = "user email", required = true)
                                                             @PathVariable(PATH_EMAIL) @NotBlank final String email,
                                                     @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
                                                     @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        // The {email:.+} pattern in the mapping lets the variable take the whole last segment,
        // dots included, so an address with a domain part binds in full.
        Logger.APPLICATION.trace(LogTools.message("Getting the user by email %ID%", email));
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        UserApiModel apiModel = userService.getUserByEmail(email, resultMode);
        // This follows the same rule as the ID lookup: a null from the service becomes a
        // ResourceNotFoundException, with the email in the message.
        if (apiModel == null) {
            Logger.APPLICATION.error(String.format("The user by email '%s' not found", email));
            throw new ResourceNotFoundException(String.format("The user by email '%s' not found", email));
        }
        return apiModel;
    }

    /**
     * Get all users
     *
     * @param resultModeValue the result mode
     * @return the found users
     */
    @Operation(description = "Get all users")
    @RequestMapping(value = RELATIVE_PATH, method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public @ResponseBody UserListApiModel getAllUsers(
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace("Getting all users");
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        final UserListApiModel retModel = new UserListApiModel();
        // The service list is set as items directly; no size is set on the model.
        retModel.setItems(userService.getAllUsers(resultMode));
        return retModel;
    }

    /**
     * Create a user
     *
     * @param model the user create model
     * @return the user UUID
     */
    @Operation(description = "Create user")
    @RequestMapping(value = RELATIVE_PATH,
            method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE},
            consumes = {
                    MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE
            })
    public @ResponseBody UserIdApiModel createUser(@Parameter(description = "user create model", required = true)
                                                               @Valid @RequestBody UserCreateApiModel model) {
        // @Valid on the body means Spring validates the create model before this line runs. A
        // failing model is rejected with a validation exception, and the service is never called.
        Logger.APPLICATION.trace("Create user");
        // The service produces the identifier model that is sent back to the caller, and the
        // handler adds nothing to it.
        return userService.createUser(model);
    }

    /**
     * Update a  user.
     *
     * @param id    the user uuid
     * @param model the user update model
     */
    @Operation(description = "Update user")
    @RequestMapping(value = RELATIVE_PATH + "/{id}",
            method = RequestMethod.PATCH,
            consumes = {
                    MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE
            })
    public @ResponseBody ResponseEntity<?> updateUser(@Parameter(description = "user ID", required = true)
                                                              @PathVariable(PATH_ID) @NotBlank final String id,
                                                      @Parameter(description = "user update model", required = true)
                                                      @Valid @RequestBody UserUpdateApiModel model) {
        Logger.APPLICATION.trace(LogTools.message("Update user with id %ID%", id));
        // The path ID and the validated update body go to the service unchanged. Any exception the
        // service throws replaces the 200.
        userService.updateUser(id, model);
        // ok().build() sends status 200 with an empty body; the mapping declares no produces type
        // because nothing is written.
        return ResponseEntity.ok().build();
    }

    /**
     * Delete a user.
     *
     * @param id the user uuid to delete
     */
    @Operation(description = "Delete user")
    @RequestMapping(value = RELATIVE_PATH + "/{id}", method = RequestMethod.DELETE)
    public @ResponseBody ResponseEntity<?> deleteUser(@Parameter(description = "user ID", required = true)
                                                              @PathVariable(PATH_ID) @NotBlank final String id) {
        Logger.APPLICATION.trace(LogTools.message("Delete user with id %ID%", id));
        // Deleting by ID reports 200 with no body once the service returns. What happens for an
        // unknown ID is left to the service, since no null check is made here.
        userService.deleteUser(id);
        return ResponseEntity.ok().build();
    }

    /**
     * Delete a user by email.
     *
     * @param email the user email to delete
     */
    @Operation(description = "Delete user by email")
    @RequestMapping(value = RELATIVE_PATH + "/" + PATH_EMAIL + "/{" + PATH_EMAIL + ":.+}", method = RequestMethod.DELETE)
    public @ResponseBody ResponseEntity<?> deleteUserByEmail(@Parameter(description = "user email", required = true)
                                                                     @PathVariable(PATH_EMAIL) @NotBlank final String email) {
        Logger.APPLICATION.trace(LogTools.message("Delete user by emai %EMAIL%", email));
        // This uses the same {email:.+} route as the email lookup, so dots in the address stay
        // part of the variable. Success is again an empty 200.
        userService.deleteUserByEmail(email);
        return ResponseEntity.ok().build();
    }

}
