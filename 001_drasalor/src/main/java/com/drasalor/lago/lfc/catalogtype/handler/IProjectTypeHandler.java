/*
 * Operations a caller needs to manage project types. They cover listing the types the user may
 * see, loading a type by key, saving, deleting and a delete check. They also turn a type's default
 * ids into display names and list the master projects, variant types and workplans that may be
 * chosen as its defaults.
 */
package com.drasalor.lago.lfc.catalogtype.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;

import java.util.List;

public interface IProjectTypeHandler
{

	List<ProjectTypeModel> getProjectTypesForTable() throws ComoException;

	ProjectTypeModel getById(int id) throws ComoException;

	ProjectTypeModel save(ProjectTypeModel projectType) throws ComoException;

	void delete(ProjectTypeModel projectType) throws ComoException;

	/**
	 * Only builds a model for a new type; nothing is stored until save is called.
	 */
	ProjectTypeModel create();

	String getMasterProjectName(ProjectTypeModel projectType);

	String getDefaultTemplateName(ProjectTypeModel projectType);

	String getDefaultVariantName(ProjectTypeModel projectType);

	String getDefaultWorkplanName(ProjectTypeModel projectType);

	List<KatData> getAvailableMasterProjects(int projectTypeId) throws ComoException;

	List<KvtData> getAvailableVariantTypes(int projectTypeId) throws ComoException;

	List<AbpData> getAvailableWorkplans(int projectTypeId) throws ComoException;

	boolean mayDelete(KtyKeyObj key) throws ComoException;
	
}
