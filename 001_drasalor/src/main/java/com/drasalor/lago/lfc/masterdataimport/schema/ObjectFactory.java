package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this class when a context is built from the package name. Each create method tells
 * it about one bound type, nested ones included, so a type that must be usable through such a
 * context needs a method here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drasalor.lago.lfc.masterdataimport.schema
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.Menus }
     *
     */
    public CMXMLCatalogType.Menus createCMXMLCatalogTypeMenus() {
        // Nested types are named by joining the outer and inner class names:
        // CMXMLCatalogType.Menus becomes createCMXMLCatalogTypeMenus.
        return new CMXMLCatalogType.Menus();
    }

    /**
     * Create an instance of {@link CMXMLTranslation }
     *
     */
    public CMXMLTranslation createCMXMLTranslation() {
        // Every factory method returns a new, empty instance. The factory holds no state, so one
        // factory can be shared or a new one made per use.
        return new CMXMLTranslation();
    }

    /**
     * Create an instance of {@link CMXMLMenuItem }
     *
     */
    public CMXMLMenuItem createCMXMLMenuItem() {
        return new CMXMLMenuItem();
    }

    /**
     * Create an instance of {@link CMXMLMenuItemValue }
     *
     */
    public CMXMLMenuItemValue createCMXMLMenuItemValue() {
        return new CMXMLMenuItemValue();
    }

    /**
     * Create an instance of {@link CMXMLValue }
     *
     */
    public CMXMLValue createCMXMLValue() {
        return new CMXMLValue();
    }

    /**
     * Create an instance of {@link CMXMLScript }
     *
     */
    public CMXMLScript createCMXMLScript() {
        return new CMXMLScript();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.PropertyTypeCategories }
     *
     */
    public CMXMLCatalogType.PropertyTypeCategories createCMXMLCatalogTypePropertyTypeCategories() {
        return new CMXMLCatalogType.PropertyTypeCategories();
    }

    /**
     * Create an instance of {@link LagoMasterDataTransfer }
     *
     */
    public LagoMasterDataTransfer createLagoMasterDataTransfer() {
        // Root type of the document; unmarshalling a whole transfer document yields this object.
        return new LagoMasterDataTransfer();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.ElementTypes }
     *
     */
    public CMXMLCatalogType.ElementTypes createCMXMLCatalogTypeElementTypes() {
        return new CMXMLCatalogType.ElementTypes();
    }

    /**
     * Create an instance of {@link CMXMLFieldDefinition.Translations }
     *
     */
    public CMXMLFieldDefinition.Translations createCMXMLFieldDefinitionTranslations() {
        return new CMXMLFieldDefinition.Translations();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.Stores }
     *
     */
    public CMXMLCatalogType.Stores createCMXMLCatalogTypeStores() {
        return new CMXMLCatalogType.Stores();
    }

    /**
     * Create an instance of {@link CMXMLVariantType }
     *
     */
    public CMXMLVariantType createCMXMLVariantType() {
        return new CMXMLVariantType();
    }

    /**
     * Create an instance of {@link CMXMLPropertyTypeCategory }
     *
     */
    public CMXMLPropertyTypeCategory createCMXMLPropertyTypeCategory() {
        return new CMXMLPropertyTypeCategory();
    }

    /**
     * Create an instance of {@link CMXMLTypeDefinition }
     *
     */
    public CMXMLTypeDefinition createCMXMLTypeDefinition() {
        return new CMXMLTypeDefinition();
    }

    /**
     * Create an instance of {@link CMXMLUserFieldDefinition }
     *
     */
    public CMXMLUserFieldDefinition createCMXMLUserFieldDefinition() {
        return new CMXMLUserFieldDefinition();
    }

    /**
     * Create an instance of {@link CMXMLPropertyType }
     *
     */
    public CMXMLPropertyType createCMXMLPropertyType() {
        return new CMXMLPropertyType();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType }
     *
     */
    public CMXMLCatalogType createCMXMLCatalogType() {
        return new CMXMLCatalogType();
    }

    /**
     * Create an instance of {@link CMXMLStore }
     *
     */
    public CMXMLStore createCMXMLStore() {
        return new CMXMLStore();
    }

    /**
     * Create an instance of {@link CMXMLElementType }
     *
     */
    public CMXMLElementType createCMXMLElementType() {
        return new CMXMLElementType();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.Departments }
     *
     */
    public CMXMLCatalogType.Departments createCMXMLCatalogTypeDepartments() {
        return new CMXMLCatalogType.Departments();
    }

    /**
     * Create an instance of {@link CMXMLCentralConfiguration.Configuration.Section.Tag }
     *
     */
    public CMXMLCentralConfiguration.Configuration.Section.Tag createCMXMLCentralConfigurationConfigurationSectionTag() {
        // The name joins all four class names in nesting order, outermost first.
        return new CMXMLCentralConfiguration.Configuration.Section.Tag();
    }

    /**
     * Create an instance of {@link CMXMLDepartment }
     *
     */
    public CMXMLDepartment createCMXMLDepartment() {
        return new CMXMLDepartment();
    }

    /**
     * Create an instance of {@link CMXMLAssignment }
     *
     */
    public CMXMLAssignment createCMXMLAssignment() {
        return new CMXMLAssignment();
    }

    /**
     * Create an instance of {@link CMXMLFieldDefinition }
     *
     */
    public CMXMLFieldDefinition createCMXMLFieldDefinition() {
        return new CMXMLFieldDefinition();
    }

    /**
     * Create an instance of {@link CMXMLAttributeTypes }
     *
     */
    public CMXMLAttributeTypes createCMXMLAttributeTypes() {
        return new CMXMLAttributeTypes();
    }

    /**
     * Create an instance of {@link CMXMLField }
     *
     */
    public CMXMLField createCMXMLField() {
        return new CMXMLField();
    }

    /**
     * Create an instance of {@link CMXMLArticleType }
     *
     */
    public CMXMLArticleType createCMXMLArticleType() {
        return new CMXMLArticleType();
    }

    /**
     * Create an instance of {@link CMXMLCentralConfiguration.Configuration.Section }
     *
     */
    public CMXMLCentralConfiguration.Configuration.Section createCMXMLCentralConfigurationConfigurationSection() {
        return new CMXMLCentralConfiguration.Configuration.Section();
    }

    /**
     * Create an instance of {@link CMXMLAttributeType }
     *
     */
    public CMXMLAttributeType createCMXMLAttributeType() {
        return new CMXMLAttributeType();
    }

    /**
     * Create an instance of {@link CMXMLMenu }
     *
     */
    public CMXMLMenu createCMXMLMenu() {
        return new CMXMLMenu();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.VariantTypes }
     *
     */
    public CMXMLCatalogType.VariantTypes createCMXMLCatalogTypeVariantTypes() {
        return new CMXMLCatalogType.VariantTypes();
    }

    /**
     * Create an instance of {@link CMXMLAssignments }
     *
     */
    public CMXMLAssignments createCMXMLAssignments() {
        return new CMXMLAssignments();
    }

    /**
     * Create an instance of {@link CMXMLVariantGroup }
     *
     */
    public CMXMLVariantGroup createCMXMLVariantGroup() {
        // A plain variant group. Folders come from createCMXMLVariantGroupFolder, and since a
        // folder extends a group, Java code can use a folder wherever a group is expected.
        return new CMXMLVariantGroup();
    }

    /**
     * Create an instance of {@link CMXMLFieldDefinition.Settings }
     *
     */
    public CMXMLFieldDefinition.Settings createCMXMLFieldDefinitionSettings() {
        return new CMXMLFieldDefinition.Settings();
    }

    /**
     * Create an instance of {@link CMXMLDepartment.Children }
     *
     */
    public CMXMLDepartment.Children createCMXMLDepartmentChildren() {
        // CMXMLDepartment.Children and CMXMLArticleType.Children are distinct types with the same
        // simple name; only the method name keeps them apart here.
        return new CMXMLDepartment.Children();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.ArticleTypes }
     *
     */
    public CMXMLCatalogType.ArticleTypes createCMXMLCatalogTypeArticleTypes() {
        return new CMXMLCatalogType.ArticleTypes();
    }

    /**
     * Create an instance of {@link CMXMLFieldSetting }
     *
     */
    public CMXMLFieldSetting createCMXMLFieldSetting() {
        return new CMXMLFieldSetting();
    }

    /**
     * Create an instance of {@link CMXMLUserFieldDefinitions }
     *
     */
    public CMXMLUserFieldDefinitions createCMXMLUserFieldDefinitions() {
        return new CMXMLUserFieldDefinitions();
    }

    /**
     * Create an instance of {@link CMXMLFields }
     *
     */
    public CMXMLFields createCMXMLFields() {
        // One CMXMLFields type serves both the user field values and the property values of a
        // variant type.
        return new CMXMLFields();
    }

    /**
     * Create an instance of {@link CMXMLLanguage }
     *
     */
    public CMXMLLanguage createCMXMLLanguage() {
        return new CMXMLLanguage();
    }

    /**
     * Create an instance of {@link CMXMLCentralConfiguration.Configuration }
     *
     */
    public CMXMLCentralConfiguration.Configuration createCMXMLCentralConfigurationConfiguration() {
        return new CMXMLCentralConfiguration.Configuration();
    }

    /**
     * Create an instance of {@link LagoMasterDataTransfer.Languages }
     *
     */
    public LagoMasterDataTransfer.Languages createLagoMasterDataTransferLanguages() {
        // Create this wrapper and set it on the root before adding languages, because
        // getLanguages() stays null until then.
        return new LagoMasterDataTransfer.Languages();
    }

    /**
     * Create an instance of {@link CMXMLCentralConfiguration }
     *
     */
    public CMXMLCentralConfiguration createCMXMLCentralConfiguration() {
        return new CMXMLCentralConfiguration();
    }

    /**
     * Create an instance of {@link CMXMLVariantGroupFolder }
     *
     */
    public CMXMLVariantGroupFolder createCMXMLVariantGroupFolder() {
        // The new folder's two list fields stay null internally until their getters are first
        // called.
        return new CMXMLVariantGroupFolder();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.VariantGroups }
     *
     */
    public CMXMLCatalogType.VariantGroups createCMXMLCatalogTypeVariantGroups() {
        return new CMXMLCatalogType.VariantGroups();
    }

    /**
     * Create an instance of {@link CMXMLCatalogType.PropertyTypes }
     *
     */
    public CMXMLCatalogType.PropertyTypes createCMXMLCatalogTypePropertyTypes() {
        return new CMXMLCatalogType.PropertyTypes();
    }

    /**
     * Create an instance of {@link CMXMLArticleType.Children }
     *
     */
    public CMXMLArticleType.Children createCMXMLArticleTypeChildren() {
        return new CMXMLArticleType.Children();
    }

}
