/*
 * Wraps a list of ComponentIdApiModel entries so that several component id and project variant id
 * pairs can travel as one body; the list starts as null and is held and returned by reference.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ComponentIdListApiModel extends BaseApiModel {

    @Schema(description = "list of component id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ComponentIdApiModel> ids;

    public List<ComponentIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ComponentIdApiModel> ids) {
        this.ids = ids;
    }
}
