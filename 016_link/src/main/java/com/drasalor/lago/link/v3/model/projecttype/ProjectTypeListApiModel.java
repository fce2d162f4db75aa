package com.drasalor.lago.link.v3.model.projecttype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of ProjectTypeApiModel. The list is kept as set, without copy; size is set by the caller.
 */
@Schema
public class ProjectTypeListApiModel extends BaseApiModel {

    @Schema(description = "list of project type models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectTypeApiModel> items;

    @Schema(description = "the number of delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<ProjectTypeApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProjectTypeApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
