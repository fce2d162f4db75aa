/*
 * Exposes the system endpoints under /rest/system and passes each request straight to
 * SystemService. The endpoints return the server status, restart task assignments, and return the
 * task list as JSON or XML.
 */
package com.drasalor.lago.assetprocessor.rest.controller;

import com.drasalor.lago.assetprocessor.rest.model.ServerStatusApiModel;
import com.drasalor.lago.assetprocessor.rest.model.TaskApiModel;
import com.drasalor.lago.assetprocessor.rest.service.SystemService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SystemController
{
    public static final String PATH_NAME = "system";
    public static final String RELATIVE_PATH = "/rest/" + PATH_NAME;
    
    
    @Autowired
    public SystemService service;
    
    
    /**
     * Returns the status model that the service builds anew on every call, so nothing is cached at
     * this layer.
     */
    @GetMapping(path = RELATIVE_PATH + "/serverStatus")
    public ServerStatusApiModel getServerInfo()
    {
        return service.getServerStatus();
    }

    /**
     * Each GET on this path calls the service's task restart, and the void return gives an empty
     * response body.
     */
    @GetMapping(path = RELATIVE_PATH + "/reloadTaskAssingments")
    public void reloadTaskAssignments()
    {
        service.reloadTaskAssignments();
    }


    /**
     * Spring picks JSON or XML from the request's Accept header, choosing between the two listed
     * media types.
     */
    @GetMapping(path = RELATIVE_PATH + "/tasks", produces = {"application/json", "application/xml" })
    public @ResponseBody List<TaskApiModel> getTasks()
    {
        return service.getTasks();
    }
}
