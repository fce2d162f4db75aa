package com.drasalor.lago.link.v3.service.role;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.role.RoleApiModel;

import java.util.List;

/**
 * Contract for operations around roles, version 3 of API
 */
public interface IRoleServiceV3 {

	/**
	 * @return all roles
	 */
	List<RoleApiModel> getAllRoles(ResultModeEnum resultMode);

}
