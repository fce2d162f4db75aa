/*
 * Spring REST controller that serves two read-only GET endpoints under /link/v3/articletypes/{id}:
 * one for the attribute types and one for the property types assigned to an article type. Both
 * take the article type id from the URL path, mark it @NotBlank, and can answer in JSON or XML.
 */
package com.drasalor.lago.link.v3.api.articletypes;

import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.attributetype.AttributeTypeApiModel;
import com.drasalor.lago.link.v3.model.propertytype.PropertyTypeApiModel;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Article types")
public class ArticleTypesResourceV3 extends BaseResourceV3 {

    public static final String PATH_NAME = "articletypes";
    public static final String PATH_ID   = "id";

    /**
     * Resolves to /link/v3/articletypes, so a GET on /link/v3/articletypes/42/attributetypes binds
     * "42" to articleTypeId.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    @Operation(description = "Get the list of all assigned attribute types")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID
            + "}/attributetypes", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody List<AttributeTypeApiModel> getAssignedAttributeTypes( //
            @Parameter(description = "article type id", required = true) //
            @PathVariable(value = PATH_ID) //
            @NotBlank //
            final String articleTypeId //
    ) {
        return null;
    }

    /**
     * Same route shape as the attribute type endpoint, ending in /propertytypes instead.
     */
    @Operation(description = "Get the list of all assigned property types")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID
            + "}/propertytypes", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody List<PropertyTypeApiModel> getAssignedPropertyTypes( //
            @Parameter(description = "article type id", required = true) //
            @PathVariable(value = PATH_ID) //
            @NotBlank //
            final String articleTypeId //
    ) {
        return null;
    }
}
