package com.drasalor.lago.link.v3.service.user;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.user.UserApiModel;
import com.drasalor.lago.link.v3.model.user.UserCreateApiModel;
import com.drasalor.lago.link.v3.model.user.UserIdApiModel;
import com.drasalor.lago.link.v3.model.user.UserUpdateApiModel;

import java.util.List;

/**
 * Implements user operations.
 */
public interface IUserServiceV3 {

	/** Create a user. */
	public UserIdApiModel createUser(UserCreateApiModel userCreateModel);

	/** Update a user. */
	public void updateUser(String id, UserUpdateApiModel userUpdateModel);

	/** Delete a user. */
	public void deleteUser(String id);

	/** Delete a user by email. */
	public void deleteUserByEmail(String email);

	/** Get a users data. */
	public UserApiModel getUser(String id, ResultModeEnum resultMode);

	/** Get a users data by email id. */
	public UserApiModel getUserByEmail(String email, ResultModeEnum resultMode);

	/** Get all users. */
	public List<UserApiModel> getAllUsers(ResultModeEnum resultMode);

}
