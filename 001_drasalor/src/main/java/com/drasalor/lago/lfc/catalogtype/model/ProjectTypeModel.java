package com.drasalor.lago.lfc.catalogtype.model;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Model type for project(-types)
 *
 */
public class ProjectTypeModel implements ITransferObject, IKeyModel, INamedModel {

    /**
     * Ids are plain ints, so an unset reference reads as 0.
     */
    private int id;
    private String name;
    private int templateId;
    private int masterProjectId;
    private int defaultVariantTypeId;
    private int defaultWorkplanId;
    private String importName;
    /**
     * Stored as flag bit 1 of the KTY record by ProjectTypeConverter.
     */
    private boolean strictPropertyAssignments;
    private int defaultElementTypeId;

    /**
     * Package-private, so code outside this package obtains instances through
     * ProjectTypeConverter, for example createEmptyProjectType.
     */
    ProjectTypeModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.interaction.impl.INamedModel#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.interaction.impl.INamedModel#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getMasterProjectId() {
        return masterProjectId;
    }

    public void setMasterProjectId(int masterProjectId) {
        this.masterProjectId = masterProjectId;
    }

    public int getDefaultVariantTypeId() {
        return defaultVariantTypeId;
    }

    public void setDefaultVariantTypeId(int defaultVariantTypeId) {
        this.defaultVariantTypeId = defaultVariantTypeId;
    }

    public int getDefaultWorkplanId() {
        return defaultWorkplanId;
    }

    public void setDefaultWorkplanId(int standardWorkplanId) {
        this.defaultWorkplanId = standardWorkplanId;
    }

    public String getImportName() {
        return importName;
    }

    public void setImportName(String importName) {
        this.importName = importName;
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.interaction.impl.IKeyModel#getKey()
     */
    @Override
    public String getKey() {
        // The key is the id in decimal, so id 42 gives "42". Models with the same id share a key.
        return Integer.toString(id);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the name as display text. This is null when no name was set.
        return name;
    }

    /**
     * Property assignments strictly enforced. New properties can't be assigned when this is true.
     *
     * @return True, if you can assign only predefined properties to your instances, false otherwise.
     */
    public boolean isStrictPropertyAssignments() {
        return strictPropertyAssignments;
    }

    /**
     * Set if property assignments are enforced. Use true to enforce predefined properties only.
     *
     * @param booleanValue True to enforce predefined properties only, false otherwise.
     */
    public void setStrictPropertyAssignments(boolean booleanValue) {
        this.strictPropertyAssignments = booleanValue;
    }

    public int getDefaultElementTypeId() {
        return defaultElementTypeId;
    }

    public void setDefaultElementTypeId(int defaultElementTypeId) {
        this.defaultElementTypeId = defaultElementTypeId;
    }

}
