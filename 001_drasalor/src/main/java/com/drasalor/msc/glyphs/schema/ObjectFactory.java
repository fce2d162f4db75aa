package com.drasalor.msc.glyphs.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.drasalor.msc.glyphs.schema package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.drasalor.msc.glyphs.schema
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MSCGlyphConfig }
     *
     */
    public MSCGlyphConfig createMSCGlyphConfig() {
        // Each create method returns a new empty instance. Its list properties stay null until
        // their getters are first called, and its attributes stay null until set.
        return new MSCGlyphConfig();
    }

    /**
     * Create an instance of {@link Prefix }
     *
     */
    public Prefix createPrefix() {
        return new Prefix();
    }

    /**
     * Create an instance of {@link Category }
     *
     */
    public Category createCategory() {
        return new Category();
    }

    /**
     * Create an instance of {@link Attrib }
     *
     */
    public Attrib createAttrib() {
        return new Attrib();
    }

    /**
     * Create an instance of {@link Glyph }
     *
     */
    public Glyph createGlyph() {
        // Glyph has no child elements, only the two string attributes, both null on a new
        // instance.
        return new Glyph();
    }

    /**
     * Create an instance of {@link Postfix }
     *
     */
    public Postfix createPostfix() {
        return new Postfix();
    }

}
