/*
 * Declares a REST controller that answers GET requests for the attribute types assigned to one
 * element type, addressed as /link/v3/elementtypes/{id}/attributetypes and offered as JSON or XML.
 */
package com.drasalor.lago.link.v3.api.elementtypes;

import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.attributetype.AttributeTypeApiModel;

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
@Tag(name = "Element types")
public class ElementTypesResourceV3 extends BaseResourceV3
{
  /**
   * Base of the controller's route; the attribute-type route appends /{id}/attributetypes to it.
   */
  public static final String RELATIVE_PATH = "/link/v3/elementtypes";

  public static final String PATH_NAME = "elementtypes";

  /**
   * Name of the path variable holding the element type id; it must match the {id} placeholder
   * written into the route string so the value binds.
   */
  public static final String PATH_ID = "id";


  @Operation(description = "Get the list of all assigned attribute types")
  @RequestMapping(value = RELATIVE_PATH + "/{id}/attributetypes", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public
  @ResponseBody
  List<AttributeTypeApiModel> getAssignedAttributeTypes(
                                                        @Parameter(description = "element type id", required = true) @NotBlank @PathVariable(PATH_ID) final String elementTypeId)
  {
    // TODO v3

    return null;
  }
}
