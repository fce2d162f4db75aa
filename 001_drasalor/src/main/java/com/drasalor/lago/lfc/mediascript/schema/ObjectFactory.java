package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB looks up when a context is built from this package name. Each method returns
 * a new, empty instance and shares no state. List fields start as null and are filled by their
 * getters.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.drasalor.lago.lfc.mediascript.schema
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link IdentifyHierarchy }
     *
     */
    public IdentifyHierarchy createIdentifyHierarchy() {
        // No field is preset here. Required children stay null until they are set.
        return new IdentifyHierarchy();
    }

    /**
     * Create an instance of {@link IdentifyWorkgroupForVisibility }
     *
     */
    public IdentifyWorkgroupForVisibility createIdentifyWorkgroupForVisibility() {
        return new IdentifyWorkgroupForVisibility();
    }

    /**
     * Create an instance of {@link LocalComponent }
     *
     */
    public LocalComponent createLocalComponent() {
        return new LocalComponent();
    }

    /**
     * Create an instance of {@link Identify }
     *
     */
    public Identify createIdentify() {
        return new Identify();
    }

    /**
     * Create an instance of {@link IdentifyEle }
     *
     */
    public IdentifyEle createIdentifyEle() {
        return new IdentifyEle();
    }

    /**
     * Create an instance of {@link IdentifyAtt }
     *
     */
    public IdentifyAtt createIdentifyAtt() {
        return new IdentifyAtt();
    }

    /**
     * Create an instance of {@link Undelete }
     *
     */
    public Undelete createUndelete() {
        return new Undelete();
    }

    /**
     * Create an instance of {@link Property }
     *
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link Node }
     *
     */
    public Node createNode() {
        return new Node();
    }

    /**
     * Create an instance of {@link Delete }
     *
     */
    public Delete createDelete() {
        return new Delete();
    }

    /**
     * Create an instance of {@link Workflow }
     *
     */
    public Workflow createWorkflow() {
        return new Workflow();
    }

    /**
     * Create an instance of {@link Activate }
     *
     */
    public Activate createActivate() {
        return new Activate();
    }

    /**
     * Create an instance of {@link RemoveFile }
     *
     */
    public RemoveFile createRemoveFile() {
        return new RemoveFile();
    }

    /**
     * Create an instance of {@link Field }
     *
     */
    public Field createField() {
        return new Field();
    }

    /**
     * Create an instance of {@link Assign }
     *
     */
    public Assign createAssign() {
        return new Assign();
    }

    /**
     * Create an instance of {@link CreateComponent }
     *
     */
    public CreateComponent createCreateComponent() {
        return new CreateComponent();
    }

    /**
     * Create an instance of {@link LagoImageScript }
     *
     */
    public LagoImageScript createLagoImageScript() {
        // The root of a script. Its child list starts empty and keeps operations in the order they
        // are added.
        return new LagoImageScript();
    }

    /**
     * Create an instance of {@link Status }
     *
     */
    public Status createStatus() {
        return new Status();
    }

    /**
     * Create an instance of {@link DeletePhysically }
     *
     */
    public DeletePhysically createDeletePhysically() {
        return new DeletePhysically();
    }

    /**
     * Create an instance of {@link Update }
     *
     */
    public Update createUpdate() {
        return new Update();
    }

    /**
     * Create an instance of {@link UpdateImport }
     *
     */
    public UpdateImport createUpdateImport() {
        return new UpdateImport();
    }

    /**
     * Create an instance of {@link Import }
     *
     */
    public Import createImport() {
        // Import objects are used both directly in the script list and inside UpdateImport.
        return new Import();
    }

    /**
     * Create an instance of {@link Inactivate }
     *
     */
    public Inactivate createInactivate() {
        return new Inactivate();
    }

    /**
     * Create an instance of {@link IdentifyWorkgroupForEditability }
     *
     */
    public IdentifyWorkgroupForEditability createIdentifyWorkgroupForEditability() {
        return new IdentifyWorkgroupForEditability();
    }

    /**
     * Create an instance of {@link InternetComponent }
     *
     */
    public InternetComponent createInternetComponent() {
        return new InternetComponent();
    }

    /**
     * Create an instance of {@link IdentifyArt }
     *
     */
    public IdentifyArt createIdentifyArt() {
        return new IdentifyArt();
    }

    /**
     * Create an instance of {@link SetKeyword }
     *
     */
    public SetKeyword createSetKeyword() {
        return new SetKeyword();
    }

    /**
     * Create an instance of {@link VersionAttValue }
     *
     */
    public VersionAttValue createVersionAttValue() {
        // Needs project type and variant type set before marshal, because both are required
        // attributes.
        return new VersionAttValue();
    }

    /**
     * Create an instance of {@link SetAttribute }
     *
     */
    public SetAttribute createSetAttribute() {
        return new SetAttribute();
    }

    /**
     * Create an instance of {@link IgnoreMissingFiles }
     *
     */
    public IgnoreMissingFiles createIgnoreMissingFiles() {
        return new IgnoreMissingFiles();
    }

    /**
     * Create an instance of {@link Level }
     *
     */
    public Level createLevel() {
        return new Level();
    }

    /**
     * Create an instance of {@link PrintComponent }
     *
     */
    public PrintComponent createPrintComponent() {
        return new PrintComponent();
    }
}
