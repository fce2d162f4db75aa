/*
 * Wraps a list of PersistenceApiModel items in one API model; the getter returns the stored list
 * itself, so callers share that same instance.
 */
package com.drasalor.lago.link.v3.model.persistence;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class PersistenceListApiModel extends BaseApiModel {

    @Schema(description = "list of persistence models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PersistenceApiModel> items;

    public List<PersistenceApiModel> getItems() {
        return items;
    }

    public void setItems(List<PersistenceApiModel> items) {
        this.items = items;
    }

}
