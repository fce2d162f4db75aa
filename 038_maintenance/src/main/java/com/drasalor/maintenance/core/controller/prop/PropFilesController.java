/*
 * Returns the content of one property file, chosen by the fileId query parameter, as JSON or XML
 * according to what the client accepts. The controller only converts the identifier and delegates
 * to PropFilesService.
 */
package com.drasalor.maintenance.core.controller.prop;

import com.drasalor.maintenance.model.props.PropFileContentApiModel;
import com.drasalor.maintenance.service.props.PropFileIdEnum;
import com.drasalor.maintenance.service.props.PropFilesService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PropFilesController {

    public static final String PATH_NAME = "propfiles";
    private static final String PARAM_FILE_ID = "fileId";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;

    @Autowired
    public PropFilesService service;

    @GetMapping(
            path = RELATIVE_PATH,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public PropFileContentApiModel getPropertyFileContent(@RequestParam(PARAM_FILE_ID) final String fileId) {
        // The fileId text is turned into a PropFileIdEnum first, so the service receives that enum
        // value rather than the raw request string.
        return service.getPropertyFileContent(PropFileIdEnum.getEnum(fileId));
    }

}
