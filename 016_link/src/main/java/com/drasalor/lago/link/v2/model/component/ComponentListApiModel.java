/*
 * Wraps a list of full ComponentApiModel entries as one API payload. The setter keeps the caller's
 * list reference, and the getter returns null until it is set.
 */
package com.drasalor.lago.link.v2.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ComponentListApiModel extends BaseApiModel {

    @Schema(description = "list of component models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ComponentApiModel> items;

    public List<ComponentApiModel> getItems() {
        return items;
    }

    public void setItems(List<ComponentApiModel> items) {
        this.items = items;
    }
}
