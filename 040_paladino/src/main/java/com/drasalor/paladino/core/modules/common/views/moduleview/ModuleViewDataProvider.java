/*
 * Supplies module views with the project-type-name display flag and project types by id.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;

public interface ModuleViewDataProvider {

    boolean isDisplayProjectTypeName();

    ProjectTypeModel getProjectType(int projectTypeId);
}
