/*
 * Holds a text variable's name and calculated contents and serializes them as tagged wide-string
 * values through StructuredBinary. writeContents writes only non-empty fields, under tags 1301 and
 * 1302. readContents reads tags until end of input, sets the matching field and skips any other
 * tag. Fields whose tags are absent keep their current values. Equality compares the class and
 * both fields.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class IxTextVariableImpl extends StructuredBinary {
    
    private static final int IXTEXTVARIMPL_NONE = 1300;
    private static final int IXTEXTVARIMPL_NAME = 1301;
    private static final int IXTEXTVARIMPL_CALCULATEDCONTENTS = 1302;
    
    private String name;
    private String calculatedContents;
    
    public IxTextVariableImpl() {
        name = "";
        calculatedContents = "";
    }
    
    /**
     * Copies both strings from the source object.
     */
    public IxTextVariableImpl(IxTextVariableImpl object) {
        name = object.name;
        calculatedContents = object.calculatedContents;
    }
    
    @Override
    public boolean isEmpty() {
        // True only when both fields are empty, which is also the case where writeContents writes
        // nothing.
        return name.isEmpty() && calculatedContents.isEmpty();
    }
    
    public void clear() {
        name = "";
        calculatedContents = "";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Combines the superclass hash with a hash of both fields.
        result = prime * result + Objects.hash(calculatedContents, name);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IxTextVariableImpl other = (IxTextVariableImpl) obj;
        return Objects.equals(calculatedContents, other.calculatedContents) && Objects.equals(name, other.name);
    }



    public void readContents() throws ComoException {
        Tag tag = new Tag();
        // eof is set by readTag, so the check after reading stops processing when no further tag
        // was read.
        while (!eof) {
            readTag(tag);
            if (eof) {
                continue;
            }
            switch (tag.tag) {
                case IXTEXTVARIMPL_NAME:
                    name = readWidestringValue();
                    break;
                    
                case IXTEXTVARIMPL_CALCULATEDCONTENTS:
                    calculatedContents = readWidestringValue();
                    break;
                    
                default:
                    // Unknown tags are skipped, so input carrying extra tags still reads.
                    skipValue();
                    break;
            }
        }
    }



    public void writeContents() throws ComoException {
        // Empty fields are not written. When read into a new object, they come back as "" because
        // no tag for them is present.
        if (name.length() != 0) {
            writeWidestringValue(IXTEXTVARIMPL_NAME, name);
        }
        
        if (calculatedContents.length() != 0) {
            writeWidestringValue(IXTEXTVARIMPL_CALCULATEDCONTENTS, calculatedContents);
        }
    }
    
}
