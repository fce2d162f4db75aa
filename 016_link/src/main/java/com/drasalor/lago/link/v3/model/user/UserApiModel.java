/*
 * Read-side user representation returned by the API. The converter fills the three identity fields
 * from a user dataset and attaches a details object only when details are requested.
 */
package com.drasalor.lago.link.v3.model.user;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class UserApiModel extends BaseApiModel
{
    /**
     * Copied from the dataset's bnuinac column. When a user is created without an id, this holds
     * the generated random UUID string.
     */
    @Schema(description = "user id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String userId;

    @Schema(description = "user database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer userDbKey;

    @Schema(description = "user name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String userName;

    /**
     * Left null unless the converter runs in DETAILS result mode, which is why the schema marks it
     * not required.
     */
    @Schema(description = "user details", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private UserDetailsApiModel userDetails;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public Integer getUserDbKey()
    {
        return userDbKey;
    }

    public void setUserDbKey(Integer userDbKey)
    {
        this.userDbKey = userDbKey;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public UserDetailsApiModel getUserDetails()
    {
        return userDetails;
    }

    public void setUserDetails(UserDetailsApiModel userDetails)
    {
        this.userDetails = userDetails;
    }
}
