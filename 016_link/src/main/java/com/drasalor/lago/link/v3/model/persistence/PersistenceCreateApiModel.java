/*
 * Carries the fields a client sends to create a persistence record, with no id field, so the row
 * key is not taken from the request. PersistenceApiModelConverter.createPersistenceData reads it
 * and parses the two timestamp strings with CommonTools.dateTimeFromString. Both timestamps are
 * marked REQUIRED in the schema, yet the converter puts in the current time for any that are
 * absent or parse to null, so a request without them still yields a row.
 */
package com.drasalor.lago.link.v3.model.persistence;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used to pass info for object modification.")
public class PersistenceCreateApiModel extends BaseApiModel{

    
    @Schema(description = "persistence resource id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String persistenceResourceId;
    @Schema(description = "persistence date/time of last creation of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String persistenceCreationTimeStamp;
    @Schema(description = "persistence date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String persistenceLastModificationTimeStamp;
    /**
     * Optional; the converter stores a null value as an empty string.
     */
    @Schema(description = "persistence details", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String persistenceDetails;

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
