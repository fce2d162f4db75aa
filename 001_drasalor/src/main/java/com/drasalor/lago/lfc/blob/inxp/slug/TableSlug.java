package com.drasalor.lago.lfc.blob.inxp.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;
import com.drasalor.lago.lfc.tablegen.TableMatrix;

/**
 *         Slug containing information about a text table.
 */
public final class TableSlug extends IxAbstractStorageData  {

    /**
     * Stream layout: five ints, then kvtKey if selKey is -1, then selStr if also selFieldType is
     * non-zero, then the matrix if tableMatrixKey is -1.
     */
    private int selFieldType;
    private int selKey;
    private int tableMatrixKey;
    private int tableFormatKey;
    private int wrapJoin;
    private int kvtKey;
    private String selStr;
    private TableMatrix matrix;

    /**
     * Instantiates a new {@code TableSlug} and initializes all members to {@code 0} or {@code null}.
     */
    public TableSlug() {
        // selStr and matrix start as null, not empty.
        this.clear();
    }
    
    /**
     * Instantiates a new {@code TableSlug}.
     * 
     * @param selFieldType selection field type
     * @param selKey selection key
     * @param tableMatrixKey table matrix key
     * @param tableFormatKey table format key
     * @param wrapJoin wrap join
     * @param kvtKey key value table key
     * @param selStr selection string
     * @param matrix extra matrix, copied if {@code tableMatrixKey} is {@code -1}
     */
    public TableSlug(int selFieldType, int selKey, int tableMatrixKey, int tableFormatKey, int wrapJoin, int kvtKey, String selStr, TableMatrix matrix) {
    	this.selFieldType = selFieldType;
        this.selKey = selKey;
        this.tableMatrixKey = tableMatrixKey;
        this.tableFormatKey = tableFormatKey;

        this.wrapJoin = wrapJoin;
        this.kvtKey = kvtKey;
        this.selStr = selStr;

        // a matrix key of -1 means the slug holds its own matrix
        if (tableMatrixKey == -1) {
            // An own matrix forces the format key to -1, the same rule read() and setMatrix()
            // apply.
            this.tableFormatKey = -1;
            // Deep-copied, so later changes to the caller's matrix do not reach this slug. With
            // any other key the argument is ignored.
            this.matrix = copyMatrix(matrix);
        } else {
            this.matrix = null;
        }
    }

    /**
     * Instantiates a new {@code TableSlug}.
     * 
     * @param object - a {@code TableSlug} object.
     */
    public TableSlug(TableSlug object) {
        // Going through the main constructor gives the copy its own matrix and reapplies the -1
        // rules.
        this(object.selFieldType, object.selKey, object.tableMatrixKey, object.tableFormatKey,
                object.wrapJoin, object.kvtKey, object.selStr, object.matrix);
    }

    /**
     * Sets all data members to {@code 0 } or {@code null} 
     */
    public void clear() {
    	selFieldType = 0;
        selKey = 0;

        tableMatrixKey = 0;
        tableFormatKey = 0;

        wrapJoin = 0;
        kvtKey = 0;

        selStr = null;
        matrix = null;
    }

    @Override
    public boolean equals(Object obj) {
    	boolean ret = false;
    	
    	// selStr is compared only when it is serialized, and matrix only when tableMatrixKey is
    	// -1, so values outside those cases do not affect equality. Because the key fields must
    	// already match, checking this side's flags is enough.
    	if (null != obj) {
    		if (obj instanceof TableSlug) {
    			TableSlug slug = (TableSlug) obj;
    			if (this != obj) {
    				ret = this.selFieldType == slug.selFieldType
    					&& this.selKey == slug.selKey
    					&& this.tableMatrixKey == slug.tableMatrixKey 
    					&& this.tableFormatKey == slug.tableFormatKey 
    					&& this.wrapJoin == slug.wrapJoin 
    					&& this.kvtKey == slug.kvtKey
    					&& (this.selKey != -1 || this.selFieldType == 0 || this.selStr.equals(slug.selStr))
    					&& (this.tableMatrixKey != -1 || (this.matrix == null ? slug.matrix == null : this.matrix.equals(slug.matrix)));
    			} else {
    				ret = true;
    			}
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * Makes a deep copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return new TableSlug(this);

    }

    @Override
    public String toString() {
        // A missing matrix prints as empty text.
        return "[TableSlug: selFieldType=" + this.selFieldType 
				        	+ ", selKey=" + this.selKey
				        	+ ", tableMatrixKey=" + this.tableMatrixKey 
				            + ", tableFormatKey=" + this.tableFormatKey
				            + ", wrapJoin=" + this.wrapJoin 
				            + ", kvtKey=" + this.kvtKey
				            + ", selStr=" + this.selStr 
				            + ", matrix=" + ((matrix != null) ? matrix.toString() : "")
				            + "]";
				        
    }
    
    @Override
    public int getType()
    {
    	return SlugTypeEnum.TABLESLUG_ID.getValue();
    }
    
    /**
     * Reads the {@code TableSlug}.
     * This method does not (!) read the length at the beginning.
     *
     * @param reader buffer from which to read
     */
    @Override
    public void read(final IxReader reader) throws ComoException {
    	
    	// Clearing first stops kvtKey, selStr and matrix from keeping values from an earlier read
    	// when the stream omits them.
    	this.clear();

        this.selFieldType = reader.readLong();
        this.selKey = reader.readLong();
        this.tableMatrixKey = reader.readLong();
        this.tableFormatKey = reader.readLong();
        this.wrapJoin = reader.readLong();
        // kvtKey is present in the stream only when selKey is -1.
        if (this.selKey == -1)
            this.kvtKey = reader.readLong();

        if (this.selKey == -1 && this.selFieldType != 0) {
            // read additional string for selection
            this.selStr = reader.readWideString();
        }// if selKey == -1

        if (this.tableMatrixKey == -1) {
            // The format key just read is replaced by -1 whenever the slug holds its own matrix.
            this.tableFormatKey = -1;

            this.matrix = new TableMatrix();
            // The matrix is the last part of the record, read as a nested struct into a fresh
            // instance.
            reader.readStruct(this.matrix);
            }// if tableMatrixKey == -1
        }

    /**
     * Writes the {@code TableSlug}.
     * This method does not (!) write the length in the beginning.
     *
     * @param writer buffer to which to write the
     */
    @Override
    public void write(final IxWriter writer) throws ComoException {
        // This must mirror read(). Each optional field is written under exactly the conditions
        // read() uses, or the reader falls out of step.
        writer.writeLong(this.selFieldType);
        writer.writeLong(this.selKey);
        writer.writeLong(this.tableMatrixKey);
        writer.writeLong(this.tableFormatKey);
        writer.writeLong(this.wrapJoin);
        if (this.selKey == -1) {
            writer.writeLong(this.kvtKey);
        }// if selKey == -1

        if (this.selKey == -1 && this.selFieldType != 0) {
            // write additional string for selection

            writer.writeWideString(this.selStr);
        }// if selKey == -1

        if (this.tableMatrixKey == -1) {
            // Write extra matrix, an empty one if none is set, since read() always expects it

            writer.writeStruct(this.matrix != null ? this.matrix : new TableMatrix());
        }
    }

    /**
     * Gets the {@code SelFieldType}.
     *
     * @return the {@code SelFieldType}, which is defined as {@code int}
     */
    public final int getSelFieldType() {
        return this.selFieldType;
    }

    /**
     * Sets the {@code SelFieldType}.
     *
     * @param selFieldType defines the {@code SelFieldType} to set the {@code SelFieldType} to, which is defined
     *                   as {@code int}
     */
    public final void setSelFieldType(final int selFieldType) {
        this.selFieldType = selFieldType;
    }

    /**
     * Gets the {@code SelKey}.
     *
     * @return the {@code SelKey}, which is defined as {@code int}
     */
    public final int getSelKey() {
        return this.selKey;
    }

    /**
     * Sets the {@code SelKey}.
     *
     * @param selKey defines the {@code SelKey}, which to set the {@code SelKey} to, which is
     *                   defined as {@code int}
     */
    public final void setSelKey(final int selKey) {
        this.selKey = selKey;
    }

    /**
     * Gets the {@code SelString}.
     *
     * @return the {@code SelString}, which is defined as {@code String}
     */
    public final String getSelString() {
        return this.selStr;
    }

    /**
     * Sets the {@code SelString}.
     *
     * @param selStr defines the {@code SelString}, which to set the {@code SelString} to, which is
     *                   defined as {@code String}
     */
    public final void setSelString(final String selStr) {
        this.selStr = selStr;
    }

    /**
     * Gets the table matrix key.
     *
     * @return the table matrix key, which is defined as {@code int}
     */
    public final int getTableMatrixKey() {
        return this.tableMatrixKey;
    }

    /**
     * Sets the table matrix key.
     *
     * @param tableMatrixKey the table matrix key, which is defined as {@code int}
     */
    public final void setTableMatrixKey(final int tableMatrixKey) {
        // Unlike setMatrix(), this changes neither the matrix nor the format key.
        this.tableMatrixKey = tableMatrixKey;
    }

    /**
     * Gets the table format key.
     *
     * @return the table format key, which is defined as {@code int}
     */
    public final int getTableFormatKey() {
        return this.tableFormatKey;
    }

    /**
     * Sets the table format key.
     *
     * @param tableFormatKey defines the table format key, which is
     *                   defined as {@code int}
     */
    public final void setTableFormatKey(final int tableFormatKey) {
        this.tableFormatKey = tableFormatKey;
    }

    /**
     * Gets the wrap join number.
     *
     * @return the wrap join number.
     */
    public final int getWrapJoin() {
        return this.wrapJoin;
    }

    /**
     * Sets the wrap join number.
     *
     * @param wrapJoin the wrap join number.
     */
    public final void setWrapJoin(final int wrapJoin) {
        this.wrapJoin = wrapJoin;
    }

    /**
     * Gets a copy of the matrix.
     *
     * @return a copy of the extra table matrix.
     */
    public final TableMatrix getMatrix() {
        // Returns a copy so callers cannot change the stored matrix. It is null when the slug has
        // no own matrix.
        return copyMatrix(this.matrix);
    }

    /**
     * Sets the matrix.
     *
     * @param matrix defines the matrix to set the extra table matrix as.
     */
    public final void setMatrix(final TableMatrix matrix) {
        // Switches the slug to own-matrix mode. Both keys become -1 and the stored matrix is a
        // copy independent of the argument.
        this.matrix = copyMatrix(matrix);
        this.tableMatrixKey = -1;
        this.tableFormatKey = -1;
    }

    /**
     * Allocates a new matrix and copies the content of another matrix.
     * Returns {@code null} for a {@code null} matrix and an empty matrix if copying fails.
     */
    private static TableMatrix copyMatrix(final TableMatrix matrix) {
    	TableMatrix copiedMatrix = null;
    	try {

            if (matrix != null) {
            	copiedMatrix = new TableMatrix();
            	copiedMatrix.setContent(matrix.getContent());
            }
        } catch (final ComoException e) {

            // An empty matrix, not null, so a slug with key -1 still has a matrix for equals() and
            // write() to use.
            copiedMatrix = new TableMatrix();
        }
    	return copiedMatrix;
    }

    
}
