/*
 * Binds a catalog type, the widest element in this schema: attributes give its name, import name
 * and default variant type, and child elements group menus, five field definition blocks, stores,
 * variant groups, variant types, departments, property type categories, property types, article
 * types and element types. Most groups are a nested anonymous wrapper class holding one lazily
 * created list, while the five field blocks are plain CMXMLTypeDefinition values. ArticleTypes and
 * ElementTypes also carry one attribute type container ahead of their list. JAXB reads the
 * protected fields directly, and propOrder fixes the sequence of elements on output.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Marshalled children appear in this order regardless of the order in which the nested wrapper
 * classes are declared below; a newly added bound field must be named here too, since JAXB rejects
 * a propOrder that leaves out a bound property.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLCatalogType",
    propOrder = {"menus", "variantTypeFields", "catalogFields", "variantFields", "documentFields", "pageFields",
        "stores", "variantGroups", "variantTypes", "departments", "propertyTypeCategories", "propertyTypes",
        "articleTypes", "elementTypes"})
public class CMXMLCatalogType {
    // Null when the Menus element is absent, and getMenu on the wrapper is non-null only once the
    // wrapper exists, so a caller walking menus needs both checks; the same holds for every
    // wrapper field below.
    @XmlElement(name = "Menus")
    protected CMXMLCatalogType.Menus menus;
    // These five fields share the CMXMLTypeDefinition type and differ only in their element names,
    // so code that handles them must choose by getter, not by type.
    @XmlElement(name = "VariantTypeFields")
    protected CMXMLTypeDefinition variantTypeFields;
    @XmlElement(name = "CatalogFields")
    protected CMXMLTypeDefinition catalogFields;
    @XmlElement(name = "VariantFields")
    protected CMXMLTypeDefinition variantFields;
    @XmlElement(name = "DocumentFields")
    protected CMXMLTypeDefinition documentFields;
    @XmlElement(name = "PageFields")
    protected CMXMLTypeDefinition pageFields;
    @XmlElement(name = "Stores")
    protected CMXMLCatalogType.Stores stores;
    @XmlElement(name = "VariantGroups")
    protected CMXMLCatalogType.VariantGroups variantGroups;
    @XmlElement(name = "VariantTypes")
    protected CMXMLCatalogType.VariantTypes variantTypes;
    @XmlElement(name = "Departments")
    protected CMXMLCatalogType.Departments departments;
    @XmlElement(name = "PropertyTypeCategories")
    protected CMXMLCatalogType.PropertyTypeCategories propertyTypeCategories;
    @XmlElement(name = "PropertyTypes")
    protected CMXMLCatalogType.PropertyTypes propertyTypes;
    @XmlElement(name = "ArticleTypes")
    protected CMXMLCatalogType.ArticleTypes articleTypes;
    @XmlElement(name = "ElementTypes")
    protected CMXMLCatalogType.ElementTypes elementTypes;
    // Kept as a plain string, not as a reference to a CMXMLVariantType object; nothing in this
    // class compares it against the entries under VariantTypes.
    @XmlAttribute(name = "DefaultVariantType")
    protected String defaultVariantType;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    // Marked required in the schema, yet a catalog type built in code holds null here until
    // setName is called.
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    public CMXMLCatalogType() {
    }

    public CMXMLCatalogType.Menus getMenus() {
        return this.menus;
    }

    public void setMenus(CMXMLCatalogType.Menus value) {
        this.menus = value;
    }

    public CMXMLTypeDefinition getVariantTypeFields() {
        return this.variantTypeFields;
    }

    public void setVariantTypeFields(CMXMLTypeDefinition value) {
        this.variantTypeFields = value;
    }

    public CMXMLTypeDefinition getCatalogFields() {
        return this.catalogFields;
    }

    public void setCatalogFields(CMXMLTypeDefinition value) {
        this.catalogFields = value;
    }

    public CMXMLTypeDefinition getVariantFields() {
        return this.variantFields;
    }

    public void setVariantFields(CMXMLTypeDefinition value) {
        this.variantFields = value;
    }

    public CMXMLTypeDefinition getDocumentFields() {
        return this.documentFields;
    }

    public void setDocumentFields(CMXMLTypeDefinition value) {
        this.documentFields = value;
    }

    public CMXMLTypeDefinition getPageFields() {
        return this.pageFields;
    }

    public void setPageFields(CMXMLTypeDefinition value) {
        this.pageFields = value;
    }

    public CMXMLCatalogType.Stores getStores() {
        return this.stores;
    }

    public void setStores(CMXMLCatalogType.Stores value) {
        this.stores = value;
    }

    public CMXMLCatalogType.VariantGroups getVariantGroups() {
        return this.variantGroups;
    }

    public void setVariantGroups(CMXMLCatalogType.VariantGroups value) {
        this.variantGroups = value;
    }

    public CMXMLCatalogType.VariantTypes getVariantTypes() {
        return this.variantTypes;
    }

    public void setVariantTypes(CMXMLCatalogType.VariantTypes value) {
        this.variantTypes = value;
    }

    public CMXMLCatalogType.Departments getDepartments() {
        return this.departments;
    }

    public void setDepartments(CMXMLCatalogType.Departments value) {
        this.departments = value;
    }

    public CMXMLCatalogType.PropertyTypeCategories getPropertyTypeCategories() {
        return this.propertyTypeCategories;
    }

    public void setPropertyTypeCategories(CMXMLCatalogType.PropertyTypeCategories value) {
        this.propertyTypeCategories = value;
    }

    public CMXMLCatalogType.PropertyTypes getPropertyTypes() {
        return this.propertyTypes;
    }

    public void setPropertyTypes(CMXMLCatalogType.PropertyTypes value) {
        this.propertyTypes = value;
    }

    public CMXMLCatalogType.ArticleTypes getArticleTypes() {
        return this.articleTypes;
    }

    public void setArticleTypes(CMXMLCatalogType.ArticleTypes value) {
        this.articleTypes = value;
    }

    public CMXMLCatalogType.ElementTypes getElementTypes() {
        return this.elementTypes;
    }

    public void setElementTypes(CMXMLCatalogType.ElementTypes value) {
        this.elementTypes = value;
    }

    public String getDefaultVariantType() {
        return this.defaultVariantType;
    }

    public void setDefaultVariantType(String value) {
        this.defaultVariantType = value;
    }

    public String getImportName() {
        return this.importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Anonymous type that exists only to hold the repeated Menu element; like the other wrappers
    // in this class, it has no attributes of its own.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"menu"})
    public static class Menus {
        @XmlElement(name = "Menu")
        protected List<CMXMLMenu> menu;

        public Menus() {
        }

        // Never returns null; an empty list covers both a missing and an empty Menus element once
        // the wrapper exists.
        public List<CMXMLMenu> getMenu() {
            if (this.menu == null) {
                this.menu = new ArrayList();
            }

            return this.menu;
        }
    }

    // Each entry in this wrapper's list is a CMXMLVariantType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"variantType"})
    public static class VariantTypes {
        @XmlElement(name = "VariantType")
        protected List<CMXMLVariantType> variantType;

        public VariantTypes() {
        }

        // Lazily creates the list; callers add variant types through the returned list, since
        // there is no setter.
        public List<CMXMLVariantType> getVariantType() {
            if (this.variantType == null) {
                this.variantType = new ArrayList();
            }

            return this.variantType;
        }
    }

    // The repeated element is VariantGroupFolder, not VariantGroup, so each entry is a
    // CMXMLVariantGroupFolder.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"variantGroupFolder"})
    public static class VariantGroups {
        @XmlElement(name = "VariantGroupFolder")
        protected List<CMXMLVariantGroupFolder> variantGroupFolder;

        public VariantGroups() {
        }

        // Same lazy creation as the other wrappers; an absent list becomes an empty ArrayList
        // stored in the field.
        public List<CMXMLVariantGroupFolder> getVariantGroupFolder() {
            if (this.variantGroupFolder == null) {
                this.variantGroupFolder = new ArrayList();
            }

            return this.variantGroupFolder;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"store"})
    public static class Stores {
        @XmlElement(name = "Store")
        protected List<CMXMLStore> store;

        public Stores() {
        }

        // Returns the stored list itself, so removing a store from it changes this wrapper.
        public List<CMXMLStore> getStore() {
            if (this.store == null) {
                this.store = new ArrayList();
            }

            return this.store;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"propertyType"})
    public static class PropertyTypes {
        @XmlElement(name = "PropertyType")
        protected List<CMXMLPropertyType> propertyType;

        public PropertyTypes() {
        }

        // Lazily created like the other lists; property types are held separately from their
        // categories, and nothing here links the two lists.
        public List<CMXMLPropertyType> getPropertyType() {
            if (this.propertyType == null) {
                this.propertyType = new ArrayList();
            }

            return this.propertyType;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"propertyTypeCategory"})
    public static class PropertyTypeCategories {
        @XmlElement(name = "PropertyTypeCategory")
        protected List<CMXMLPropertyTypeCategory> propertyTypeCategory;

        public PropertyTypeCategories() {
        }

        // Never null; the categories list is independent of the PropertyTypes wrapper.
        public List<CMXMLPropertyTypeCategory> getPropertyTypeCategory() {
            if (this.propertyTypeCategory == null) {
                this.propertyTypeCategory = new ArrayList();
            }

            return this.propertyTypeCategory;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"department"})
    public static class Departments {
        @XmlElement(name = "Department")
        protected List<CMXMLDepartment> department;

        public Departments() {
        }

        // Holds only the top-level departments; deeper departments sit inside each
        // CMXMLDepartment's own Children.
        public List<CMXMLDepartment> getDepartment() {
            if (this.department == null) {
                this.department = new ArrayList();
            }

            return this.department;
        }
    }

    // Besides the repeated ArticleType list, this wrapper carries one PriceAttributeTypes
    // container, which propOrder writes before the article types; each article type's own
    // PriceAttributeTypeAssignments is a separate CMXMLAssignments on CMXMLArticleType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"priceAttributeTypes", "articleType"})
    public static class ArticleTypes {
        @XmlElement(name = "PriceAttributeTypes")
        protected CMXMLAttributeTypes priceAttributeTypes;
        @XmlElement(name = "ArticleType")
        protected List<CMXMLArticleType> articleType;

        public ArticleTypes() {
        }

        // Returns null when the element is absent; unlike getArticleType, it does not create an
        // empty container.
        public CMXMLAttributeTypes getPriceAttributeTypes() {
            return this.priceAttributeTypes;
        }

        public void setPriceAttributeTypes(CMXMLAttributeTypes value) {
            this.priceAttributeTypes = value;
        }

        // Lazily creates the list; this holds the top-level article types, whose children nest
        // inside each entry.
        public List<CMXMLArticleType> getArticleType() {
            if (this.articleType == null) {
                this.articleType = new ArrayList();
            }

            return this.articleType;
        }
    }

    // Mirrors ArticleTypes: one ElementAttributeTypes container comes first in propOrder, followed
    // by the repeated ElementType entries.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"elementAttributeTypes", "elementType"})
    public static class ElementTypes {
        @XmlElement(name = "ElementAttributeTypes")
        protected CMXMLAttributeTypes elementAttributeTypes;
        @XmlElement(name = "ElementType")
        protected List<CMXMLElementType> elementType;

        public ElementTypes() {
        }

        // Null when absent, so check it before reading its attribute type list.
        public CMXMLAttributeTypes getElementAttributeTypes() {
            return this.elementAttributeTypes;
        }

        public void setElementAttributeTypes(CMXMLAttributeTypes value) {
            this.elementAttributeTypes = value;
        }

        // Never null; callers add element types through the returned live list.
        public List<CMXMLElementType> getElementType() {
            if (this.elementType == null) {
                this.elementType = new ArrayList();
            }

            return this.elementType;
        }
    }
}
