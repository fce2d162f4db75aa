/*
 * Declares the project operations, with projects addressed by a string id. A project can be
 * created, read, updated and deleted, where delete takes a force flag. Projects can also be listed
 * by change date, or by an id mask with a status and a valid-from date. A project's variants can
 * be listed too. Every read takes a ResultModeEnum alongside its filters, and dates are passed as
 * strings.
 */
package com.drasalor.lago.link.v3.service.project;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.project.ProjectApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectCreateApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectIdApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectUpdateApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModel;

import java.util.List;

public interface IProjectServiceV3 {
    ProjectIdApiModel createProject(ProjectCreateApiModel model);

    ProjectApiModel getProject(String projectId, ResultModeEnum resultMode);

    List<ProjectApiModel> getProjectsChangedSince(String editOn,ResultModeEnum resultMode);

    void deleteProject(String projectId, boolean force);

    void updateProject(String projectId, ProjectUpdateApiModel projectUpdateApiModel);

    List<ProjectVariantApiModel> getProjectVariants(String projectId, ResultModeEnum resultMode);

    List<ProjectApiModel> getProjectsValidFrom(String projectIdMask, String status, String validFrom, ResultModeEnum resultMode);

    List<ProjectApiModel> getProjectsValidFromForAllStatuses(String projectIdMask, String status, String validFrom, ResultModeEnum resultMode);
}
