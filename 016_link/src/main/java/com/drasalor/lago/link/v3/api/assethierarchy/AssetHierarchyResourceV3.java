/*
 * Spring REST controller with a single GET endpoint at /link/v3/assethierarchy that returns the
 * whole asset hierarchy as JSON or XML. It asks the injected service for the full hierarchy, wraps
 * the list in a list model, and records the item count alongside it.
 */
package com.drasalor.lago.link.v3.api.assethierarchy;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.assethierarchy.AssetHierarchyListApiModel;
import com.drasalor.lago.link.v3.service.assethierarchy.IAssetHierarchyServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Asset hierarchy")
public class AssetHierarchyResourceV3 extends BaseResourceV3 {

    public static final String PATH_NAME = "assethierarchy";

    public static final String RELATIVE_PATH   = "/link/v3/" + PATH_NAME;

    /**
     * Spring injects this field; the handler calls it without a null check.
     */
    @Autowired
    public IAssetHierarchyServiceV3 assetHierarchyService;

    @Operation(description = "Get the complete asset hierarchy")
    @RequestMapping(path = RELATIVE_PATH, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetHierarchyListApiModel getAssetHieararchy() {
        Logger.APPLICATION.trace("Getting the complete asset hierarchy");

        final AssetHierarchyListApiModel retModel = new AssetHierarchyListApiModel();
        retModel.setItems(assetHierarchyService.getCompleteAssetHierarchy());
        // The size is read back from the list just stored, so it always matches the service
        // result, e.g. 3 items give size 3; size() is called on that list, so the service must
        // return a non-null list.
        retModel.setSize(retModel.getItems().size());
        return retModel;
    }
}
