/*
 * Binds a three-level configuration tree: a list of named Configuration entries, each holding
 * named Section entries, and each Section holding named Tag entries that carry a string Value.
 * Every level is a static nested anonymous type, and all three levels carry an optional Deleted
 * flag beside a required Name. Lists are created lazily by their getters, so walking from
 * getConfiguration down to getTag never meets a null list, though the names, values and flags can
 * still be null.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLCentralConfiguration",
    propOrder = {"configuration"})
public class CMXMLCentralConfiguration {
    // required on a list element gives it a minimum of one in the schema, but an object built in
    // code starts with an empty list, and the getter returns that empty list.
    @XmlElement(name = "Configuration", required = true)
    protected List<CMXMLCentralConfiguration.Configuration> configuration;

    public CMXMLCentralConfiguration() {
    }

    public List<CMXMLCentralConfiguration.Configuration> getConfiguration() {
        if (this.configuration == null) {
            this.configuration = new ArrayList();
        }

        return this.configuration;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"section"})
    public static class Configuration {
        // Same rule as for Configuration: the schema asks for at least one Section, but getSection
        // still hands back an empty list when none are present.
        @XmlElement(name = "Section", required = true)
        protected List<CMXMLCentralConfiguration.Configuration.Section> section;
        @XmlAttribute(name = "Deleted")
        protected Boolean deleted;
        @XmlAttribute(name = "Name", required = true)
        protected String name;

        public Configuration() {
        }

        public List<CMXMLCentralConfiguration.Configuration.Section> getSection() {
            if (this.section == null) {
                this.section = new ArrayList();
            }

            return this.section;
        }

        // May return null when Deleted was absent, so compare with Boolean.TRUE instead of
        // unboxing.
        public Boolean isDeleted() {
            return this.deleted;
        }

        public void setDeleted(Boolean value) {
            this.deleted = value;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String value) {
            this.name = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(
            name = "",
            propOrder = {"tag"})
        public static class Section {
            // Required in the schema like the outer lists, and lazily created by getTag below.
            @XmlElement(name = "Tag", required = true)
            protected List<CMXMLCentralConfiguration.Configuration.Section.Tag> tag;
            @XmlAttribute(name = "Deleted")
            protected Boolean deleted;
            @XmlAttribute(name = "Name", required = true)
            protected String name;

            public Section() {
            }

            public List<CMXMLCentralConfiguration.Configuration.Section.Tag> getTag() {
                if (this.tag == null) {
                    this.tag = new ArrayList();
                }

                return this.tag;
            }

            public Boolean isDeleted() {
                return this.deleted;
            }

            public void setDeleted(Boolean value) {
                this.deleted = value;
            }

            public String getName() {
                return this.name;
            }

            public void setName(String value) {
                this.name = value;
            }

            // Attributes only, so the type has no propOrder; a Tag element has no content, and all
            // its data sits in Deleted, Name and Value.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(
                name = "")
            public static class Tag {
                @XmlAttribute(name = "Deleted")
                protected Boolean deleted;
                @XmlAttribute(name = "Name", required = true)
                protected String name;
                /**
                 * Value is kept as raw text with no conversion, so any typed use requires the
                 * caller to parse it.
                 */
                @XmlAttribute(name = "Value", required = true)
                protected String value;

                public Tag() {
                }

                public Boolean isDeleted() {
                    return this.deleted;
                }

                public void setDeleted(Boolean value) {
                    this.deleted = value;
                }

                public String getName() {
                    return this.name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                public String getValue() {
                    return this.value;
                }

                /**
                 * The parameter has the same name as the field, so this.value is what reaches the
                 * field; without the qualifier, the statement would assign the parameter to
                 * itself.
                 */
                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
