/*
 * Holds a byte buffer with an int type code; read takes every byte the reader still reports as
 * readable, and write emits the buffer unchanged.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;

import java.util.Objects;

public class IxBinaryStorageData  extends IxAbstractStorageData {
    
    int type;
    private CMBuffer buffer;
    
    /**
     * Constructor mit leerem Buffer
     */
    public IxBinaryStorageData(int type) {
        this.type = type;
        this.buffer = new CMBuffer();
    }
    
    /**
     * Copy-Constructor. Erzeugt ein komplett neues Objekt
     */
    public IxBinaryStorageData(IxBinaryStorageData object) {
        type = object.type;
        buffer = new CMBuffer(object.buffer);
    }
    
    @Override
    public int getType() {
        return type;
    }
    
    @Override
    public int hashCode() {
        // Hash and equals both use buffer and type, so the two stay consistent.
        return Objects.hash(buffer, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IxBinaryStorageData other = (IxBinaryStorageData) obj;
        return Objects.equals(buffer, other.buffer) && type == other.type;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clones through the copy constructor, so this override does not throw.
        return new IxBinaryStorageData(this);
    }
    
    @Override
    public void read(IxReader reader) throws ComoException {
        // Everything still readable in the reader becomes this buffer, so any bytes after it in
        // the stream are taken too.
        int size = reader.getCountOfReadBytes();
        buffer = reader.readBuffer(size);
    }

    @Override
    public void write(IxWriter writer) throws ComoException {
        writer.writeBuffer(buffer);   
    }

}
