package com.drasalor.aem.persistence.model;

/**
 * The persistence item model
 */
public class PersistenceApiModel {

    /**
     * Only the item model has this id field. The creation model has none, so it is the only place
     * an item's identifier is held.
     */
    private String persistenceId;
    private String persistenceResourceId;
    /**
     * Both timestamps are plain strings. Nothing here parses or checks their format, so callers
     * must agree on one.
     */
    private String persistenceCreationTimeStamp;
    private String persistenceLastModificationTimeStamp;
    /**
     * The item payload is a single opaque string. This class neither parses nor validates it.
     */
    private String persistenceDetails;

    /**
     * Get the persistence item id
     * @return The persistence item id
     */
    public String getPersistenceId() {
        return persistenceId;
    }

    /**
     * Set the persistence item id
     * @param persistenceId The persistence item id
     */
    public void setPersistenceId(String persistenceId) {
        // There is no validation here, so a null or empty id is stored exactly as given.
        this.persistenceId = persistenceId;
    }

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
     * Get the persistence item last modification timestamp
     * @return The persistence item last modification timestamp
     */
    public String getPersistenceLastModificationTimeStamp() {
        return persistenceLastModificationTimeStamp;
    }

    /**
     * Set the persistence item last modification timestamp
     * @param persistenceLastModificationTimeStamp The persistence item last modification timestamp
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
     * Get the persistence creation timestamp
     * @return The persistence creation timestamp
     */
    public String getPersistenceCreationTimeStamp() {
        return persistenceCreationTimeStamp;
    }

    /**
     * Set the persistence creation timestamp
     * @param persistenceCreationTimeStamp The persistence creation timestamp
     */
    public void setPersistenceCreationTimeStamp(String persistenceCreationTimeStamp) {
        this.persistenceCreationTimeStamp = persistenceCreationTimeStamp;
    }
}
