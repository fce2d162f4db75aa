/*
 * Holds one persistence record as returned by the API, with every value carried as a String. The
 * Schema annotations only shape the generated OpenAPI description and do not check anything at
 * runtime. PersistenceApiModelConverter.toApiModel fills it from a PstData row: it turns the key
 * into text and formats the two timestamps in the database time zone. Details are set only when
 * the caller asked for the DETAILS result mode, so a null persistenceDetails can mean a summary
 * read rather than an empty value.
 */
package com.drasalor.lago.link.v3.model.persistence;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class PersistenceApiModel extends BaseApiModel{

    /**
     * Filled through String.valueOf on the row key, so it always arrives here as text.
     */
    @Schema(description = "persistence id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String persistenceId;
    @Schema(description = "persistence resource id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String persistenceResourceId;
    @Schema(description = "persistence date/time of last creation of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String persistenceCreationTimeStamp;
    @Schema(description = "persistence date/time of last modification of row", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String persistenceLastModificationTimeStamp;
    /**
     * Left null unless the converter ran with ResultModeEnum.DETAILS.
     */
    @Schema(description = "persistence details", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String persistenceDetails;

    public String getPersistenceId() {
        return persistenceId;
    }
    public void setPersistenceId(String persistenceId) {
        this.persistenceId = persistenceId;
    }
    public String getPersistenceResourceId() {
        return persistenceResourceId;
    }
    public void setPersistenceResourceId(String persistenceResourceId) {
        this.persistenceResourceId = persistenceResourceId;
    }
    public String getPersistenceLastModificationTimeStamp() {
        return persistenceLastModificationTimeStamp;
    }
    public void setPersistenceLastModificationTimeStamp(String persistenceLastModificationTimeStamp) {
        this.persistenceLastModificationTimeStamp = persistenceLastModificationTimeStamp;
    }
    public String getPersistenceDetails() {
        return persistenceDetails;
    }
    public void setPersistenceDetails(String persistenceDetails) {
        this.persistenceDetails = persistenceDetails;
    }
    public String getPersistenceCreationTimeStamp() {
        return persistenceCreationTimeStamp;
    }
    public void setPersistenceCreationTimeStamp(String persistenceCreationTimeStamp) {
        this.persistenceCreationTimeStamp = persistenceCreationTimeStamp;
    }
}
