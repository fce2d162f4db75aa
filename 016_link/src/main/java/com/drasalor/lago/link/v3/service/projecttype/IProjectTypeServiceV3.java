/*
 * Declares the lookup that returns every project type as an API model, shaped by the requested
 * result mode.
 */
package com.drasalor.lago.link.v3.service.projecttype;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projecttype.ProjectTypeApiModel;

import java.util.List;

public interface IProjectTypeServiceV3 {
	List<ProjectTypeApiModel> getAllProjectTypes(final ResultModeEnum resultMode);
}
