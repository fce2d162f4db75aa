/*
 * Serves fixed test responses under /rest/test: a bundled classpath image as a download, the size
 * of an uploaded multipart file, and small JSON objects whose mamItemCode or mamDisplayDate value
 * takes a different shape for each value of the type parameter. Each response is built from
 * constants or the request alone.
 */
package com.drasalor.aem.rest.controller;

import com.drasalor.aem.rest.service.SystemService;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/*
* The REST-Controller for testing different apis
*/
@RestController
public class TestController {
    public static final String PATH_NAME = "test";                                 // The path-name
    public static final String PATH_PARAM_JOB_ID = "id";                             // The path-param "id"
    /**
     * Composes to "/rest/test"; the binary endpoints become "/rest/test/{id}/binary".
     */
    public static final String RELATIVE_PATH = "/rest/" + PATH_NAME;

    @Autowired
    public SystemService service;

    /**
     * Resolves the "classpath:" location used by getAssetBinary.
     */
    @Autowired
    public ResourceLoader resourceLoader;


    /**
     * GET and POST share this path and are told apart only by HTTP method.
     */
    @RequestMapping(path = RELATIVE_PATH + "/{"+PATH_PARAM_JOB_ID+"}/binary",
            method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<?> getAssetBinary(@PathVariable(PATH_PARAM_JOB_ID) final String jobId) {
        Resource resource = resourceLoader.getResource("classpath:download-file.png");

        String contentType = "application/octet-stream";
        // Marks the body as an attachment named after the resource, e.g.
        // filename="download-file.png", so clients save it rather than render it.
        String headerValue = "attachment; filename=\"" + resource.getFilename() + "\"";

        // The generic octet-stream type is set explicitly, and the resource itself is the body,
        // streamed when the response is written.
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(HttpHeaders.CONTENT_DISPOSITION, headerValue)
                .body(resource);
    }

    @RequestMapping(path = RELATIVE_PATH + "/{"+PATH_PARAM_JOB_ID+"}/binary",
            method = RequestMethod.POST, consumes = {MediaType.MULTIPART_FORM_DATA_VALUE})
    public @ResponseBody long setAssetBinary(@PathVariable(PATH_PARAM_JOB_ID) final String jobId,
                                             @RequestParam("file") MultipartFile file) {
        // The size comes from getSize; the stream is opened in try-with-resources so it is closed
        // again, and an IOException from opening it is rethrown unchecked.
        long fileSize = 0;
        try (InputStream inputStream = file.getInputStream()) {
            fileSize = file.getSize();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return fileSize;
    }

    @RequestMapping(path = RELATIVE_PATH + "/mamItemCode", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<?> getMamItemCode(@RequestParam("type") final String type) {
        JSONObject assetMetadata = new JSONObject();
        // Each known type yields a different JSON shape, e.g. "integerArray" gives
        // {"mamItemCode":[12,13]} and "string" gives {"mamItemCode":"AB"}; any other type leaves
        // the object empty.
        if (type.equals("stringArray")){
            assetMetadata.put("mamItemCode", new String[]{"AB","CD"});
        }else if (type.equals("integerArray")){
            assetMetadata.put("mamItemCode", new Integer[]{12,13});
        }else if (type.equals("string")){
            assetMetadata.put("mamItemCode", "AB");
        }else if (type.equals("integer")){
            assetMetadata.put("mamItemCode", 12);
        }
        // The object is serialized to a String here, so the body is the JSON text itself.
        return ResponseEntity.ok().body(assetMetadata.toString());
    }

    @RequestMapping(path = RELATIVE_PATH + "/mamDisplayDate", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<?> getMamDisplayDate(@RequestParam("type") final String type) {
        JSONObject assetMetadata = new JSONObject();
        // This check stands alone; for "stringArraySingleValue" the following chain matches
        // nothing, so the result stays a one-element array.
        if (type.equals("stringArraySingleValue")){
            assetMetadata.put("mamDisplayDate", new String[]{"2022-08-01T05:00:00.000Z"});
        }
        // "stringArrayMultipleValue" yields two timestamps, "string" a single plain string.
        if (type.equals("stringArrayMultipleValue")){
            assetMetadata.put("mamDisplayDate", new String[]{"2022-08-01T05:00:00.000Z","2023-08-01T05:00:00.000Z"});
        }else if (type.equals("string")){
            assetMetadata.put("mamDisplayDate", "2022-08-01T05:00:00.000Z");
        }
        // An unmatched type returns the empty object "{}" with status 200.
        return ResponseEntity.ok().body(assetMetadata.toString());
    }
}
