/*
 * Wraps a list of ComponentIdApiModel key pairs as one API payload. The setter stores the list as
 * given, and the getter returns null until it is set.
 */
package com.drasalor.lago.link.v2.model.component;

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
