/*
 * Represents an inline object anchored in a text run: a start and end position, a symbol, and an
 * optional embedded StructuredBinary whose class is chosen by a numeric object type. The
 * IxInlineObjectFactory given at construction builds that embedded object both when it is read
 * from a tagged stream and when a run is copied. accept hands an embedded layout or table object
 * on to a mark visitor.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxVisitors;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;

import java.util.Objects;

public class IxTextRunInline extends StructuredBinary implements IIxTextRun {

    /**
     * Object type values; only 1 and 2 lead accept to visit the embedded object.
     */
    public static final short IXLINETYPE_NONE = 0;
    public static final short IXLINETYPE_LAYOBJ = 1;
    public static final short IXLINETYPE_TABOBJ = 2;
    public static final short IXLINETYPE_TEXTVAR = 4;
    public static final short IXLINETYPE_FOOTNOTE = 5;

    private static final int IXTEXTRUNINLINE_NONE = 400;
    private static final int IXTEXTRUNINLINE_START = 401;
    private static final int IXTEXTRUNINLINE_END = 402;
    private static final int IXTEXTRUNINLINE_OBJECT = 403;
    private static final int IXTEXTRUNINLINE_OBJECTTYPE = 404;
    private static final int IXTEXTRUNINLINE_SYMBOL = 405;

    private int start;
    private int end;
    private StructuredBinary object;
    private short objectType;
    private short symbol;
    /**
     * Creates the embedded object for a given type during reading and copying; copies share the
     * same factory.
     */
    private IxInlineObjectFactory factory;

    public IxTextRunInline(final IxInlineObjectFactory factory) {
        this.start = 0;
        this.end = 0;
        this.object = null;
        this.objectType = 0;
        this.symbol = 0;

        this.factory = factory;
    }

    public IxTextRunInline(int start, int end, short symbol, IxInlineObjectFactory factory) {
        this.start = start;
        this.end = end;
        this.object = null;
        this.objectType = 0;
        this.symbol = symbol;

        this.factory = factory;
    }

    public IxTextRunInline(IxTextRunInline object) {
        this.start = object.start;
        this.end = object.end;
        this.object = null;
        this.objectType = 0;
        this.symbol = object.symbol;
        this.factory = object.factory;

        // A source of type 0 has no object to duplicate; if the factory throws, the error is
        // logged and the copy keeps a null object and type 0.
        if (object.objectType != 0) {
            try {
                this.object = this.factory.CreateObject(object.objectType, object.object);
                this.objectType = object.objectType;
            } catch (CloneNotSupportedException e) {
                Logger.APPLICATION.error("Can not duplicate inline object: ", e);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // A present but empty embedded object still counts as empty.
        return this.start == 0 && this.end == 0 && (this.object == null || this.object.isEmpty())
                && this.objectType == 0 && this.symbol == 0;
    }

    public void clear() {
        this.start = 0;
        this.end = 0;
        this.object = null;
        this.objectType = 0;
        this.symbol = 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Start and end are left out of both hashCode and equals, so runs at different positions
        // with the same object, type and symbol are equal.
        result = prime * result + Objects.hash(object, objectType, symbol);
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
        IxTextRunInline other = (IxTextRunInline) obj;
        return Objects.equals(object, other.object) && objectType == other.objectType && symbol == other.symbol;
    }

    public void readContents() throws ComoException {
        Tag tag = new Tag();
        // The type is held locally until the object arrives, so the OBJECTTYPE tag must precede
        // the OBJECT tag, as writeContents ensures; an object read with no preceding type is
        // requested as type 0.
        short newObjectType = 0;
        // No clear() is called first, so fields whose tags are absent keep their current values.
        while (!this.eof) {
            readTag(tag);
            if (this.eof) {
                continue;
            }

            switch (tag.tag) {
            case IXTEXTRUNINLINE_START:
                this.start = (int) readSignedLongValue();
                // continue inside the switch restarts the while loop, so no case falls through.
                continue;
            case IXTEXTRUNINLINE_END:
                this.end = (int) readSignedLongValue();
                continue;
            case IXTEXTRUNINLINE_OBJECTTYPE:
                newObjectType = (short) readSignedShortValue();
                continue;
            case IXTEXTRUNINLINE_OBJECT:
                try {
                    this.object = this.factory.CreateObject(newObjectType);
                    readStructValue(this.object);
                    this.objectType = newObjectType;
                } catch (CloneNotSupportedException e) {
                    Logger.APPLICATION.error("Can not de-serialize inline object: ", e);
                    // Skipping the unread struct value lets reading continue with the next tag.
                    skipValue();
                }
                continue;
            case IXTEXTRUNINLINE_SYMBOL:
                this.symbol = (short) readSignedShortValue();
                continue;
            default:
                skipValue();
            }

        }

    }

    public void writeContents() throws ComoException {
        writeSignedLongValue(IXTEXTRUNINLINE_START, this.start);
        writeSignedLongValue(IXTEXTRUNINLINE_END, this.end);
        writeSignedShortValue(IXTEXTRUNINLINE_OBJECTTYPE, this.objectType);
        writeStructValue(IXTEXTRUNINLINE_OBJECT, this.object);
        writeSignedShortValue(IXTEXTRUNINLINE_SYMBOL, this.symbol);
    }

    public StructuredBinary getObject() {
        return object;
    }

    /**
     * The type must match the object's class, since accept casts by it and copying asks the
     * factory for that type.
     */
    public void setObject(StructuredBinary object, short objectType) {
        this.object = object;
        this.objectType = objectType;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    public short getObjectType() {
        return objectType;
    }

    public short getSymbol() {
        return symbol;
    }

    public void setSymbol(short symbol) {
        this.symbol = symbol;
    }

    public <T extends IxMarkData> int accept(final IxVisitors.MarkVisitor<T> visitor, final Class<T> cls, int x, int y)
            throws ComoException {
        int count = 0;
        // Assumes the factory made an IxLayObjImpl for type 1 and an IxTabObjImpl for type 2;
        // table objects get no coordinates, and other types add nothing to the count.
        if (this.getObjectType() == IxTextRunInline.IXLINETYPE_LAYOBJ) {
            count += ((IxLayObjImpl) this.getObject()).accept(visitor, cls, x, y);
        } else if (this.getObjectType() == IxTextRunInline.IXLINETYPE_TABOBJ) {
            count += ((IxTabObjImpl) this.getObject()).accept(visitor, cls);
        }
        return  count;
    }

}
