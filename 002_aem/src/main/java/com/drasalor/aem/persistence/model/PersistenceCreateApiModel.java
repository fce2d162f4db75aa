package com.drasalor.aem.persistence.model;

/**
 * The persistence creation model
 */
public class PersistenceCreateApiModel {
    /**
     * This model has the same fields as the item model except the id, which a creation request
     * does not carry.
     */
    private String persistenceResourceId;
    /**
     * Timestamps are sent as the caller supplies them. Nothing here fills in defaults, so an unset
     * value stays null.
     */
    private String persistenceCreationTimeStamp;
    private String persistenceLastModificationTimeStamp;
    /**
     * The payload passes through unparsed as one string.
     */
    private String persistenceDetails;

    /**
     * Get the linked resource id
     * @return The linked resource id
     */
    public String getPersistenceResourceId() {
        return persistenceResourceId;
    }

    /**
     * Set the linked resource id
     * @param persistenceResourceId The linked resource id
     */
    public void setPersistenceResourceId(String persistenceResourceId) {
        this.persistenceResourceId = persistenceResourceId;
    }

    /**
     * Get the persistence item data last modification time
     * @return The persistence item data last modification time
     */
    public String getPersistenceLastModificationTimeStamp() {
        return persistenceLastModificationTimeStamp;
    }

    /**
     * Set the persistence item data last modification time
     * @param persistenceLastModificationTimeStamp The persistence item data last modification time
     */
    public void setPersistenceLastModificationTimeStamp(String persistenceLastModificationTimeStamp) {
        this.persistenceLastModificationTimeStamp = persistenceLastModificationTimeStamp;
    }

    /**
     * Get the persistence data
     * @return The persistence data
     */
    public String getPersistenceDetails() {
        return persistenceDetails;
    }

    /**
     * Set the persistence data
     * @param persistenceDetails The persistence data
     */
    public void setPersistenceDetails(String persistenceDetails) {
        this.persistenceDetails = persistenceDetails;
    }

    /**
     * Get the persistence creation time
     * @return The persistence creation time
     */
    public String getPersistenceCreationTimeStamp() {
        return persistenceCreationTimeStamp;
    }

    /**
     * Set the persistence creation time
     * @param persistenceCreationTimeStamp The persistence creation time
     */
    public void setPersistenceCreationTimeStamp(String persistenceCreationTimeStamp) {
        this.persistenceCreationTimeStamp = persistenceCreationTimeStamp;
    }
}
