package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;
import com.drasalor.lago.lfc.tablegen.TableMatrix;

/**
 * The table mark contains information about the inserted table.
 */
class TableMark extends AbstractMark implements ITableMark {
	private static final long serialVersionUID = -722535398637537465L;

	int selFieldType;

	int selKey;

	int tableMatrixKey;

	int tableFormatKey;

	int wrapJoin;

	/** only read when selKey==-1 and selFieldType!=0 */
	String selStr;

	/** only read when selKey==-1 */
	int kvtKey;

	/** when tableMatrixKey==-1 the matrix is loaded */
	TableMatrix matrix;

	TableMark(final int startPos, final int len) {
		super(startPos, len);
		// Starts cleared, so isEmpty is true until fields are read.
		this.clear();
	}

	/** @return true when all key fields are zero */
	@Override
	public boolean isEmpty() {
		// kvtKey, selStr and matrix are not checked. They are only set when selKey or
		// tableMatrixKey is -1, and that already makes the mark non-empty.
		return this.selFieldType == 0
				&& this.selKey == 0
				&& this.tableMatrixKey == 0
				&& this.tableFormatKey == 0
				&& this.wrapJoin == 0;
	}

	/** clear all table fields */
	@Override
	public void clear() {
		this.selFieldType = 0;
		this.selKey = 0;
		this.tableMatrixKey = 0;
		this.tableFormatKey = 0;
		this.wrapJoin = 0;
		this.selStr = null;
		this.kvtKey = 0;
		this.matrix = null;
	}

	/** do the real reading by suited ix format */
	@Override
	protected void readFields(final short version, final IxReader content)
			throws ComoException {
		// Resets first, so selStr, kvtKey and matrix from an earlier read do not survive when the
		// new record lacks them.
		this.clear();
		try {
			this.selFieldType = content.readLong();
			this.selKey = content.readLong();
			this.tableMatrixKey = content.readLong();
			this.tableFormatKey = content.readLong();
			this.wrapJoin = content.readLong();
			// kvtKey is only in the stream when selKey is -1, and it comes before selStr.
			if (this.selKey == -1) {
				this.kvtKey = content.readLong();
			}
			// selStr also needs a non-zero selFieldType. With selKey -1 and selFieldType 0, only
			// kvtKey follows.
			if (this.selKey == -1
					&& this.selFieldType != 0) {
				this.selStr = content.readWideString();
			}
			if (this.tableMatrixKey == -1)
			{
				// An inline matrix replaces the format key just read with -1, and writeFields then
				// writes that -1 back.
				this.tableFormatKey = -1;
				this.matrix = new TableMatrix();
				content.readStruct(this.matrix);
			}
		} catch (final Exception e) {
			throw new ComoException("Cannot set content of table mark.",
					ErrorType.CANNOT_PARSE_MARK, e);
		}

	}

	/** do the real writing by suited ix format */
	@Override
	protected short writeFields(final IxWriter content) throws ComoException {
		try {
			content.writeLong(this.selFieldType);
			content.writeLong(this.selKey);
			content.writeLong(this.tableMatrixKey);
			content.writeLong(this.tableFormatKey);
			content.writeLong(this.wrapJoin);
			// These conditions must stay in step with readFields, or the reader loses its place in
			// the stream.
			if (this.selKey == -1) {
				content.writeLong(this.kvtKey);
			}
			if (this.selKey == -1
					&& this.selFieldType != 0) {
				content.writeWideString(this.selStr);
			}
			if (this.tableMatrixKey == -1
					&& this.matrix != null) {
				content.writeStruct(this.matrix);
			}
		} catch (final Exception e) {
			throw new ComoException("Cannot get content of table mark",
					ErrorType.CANNOT_PARSE_MARK, e);
		}
		return 1;
	}

	/** @return the assigned mark type */
	@Override
	public MarkTypeEnum getMarkType() {
		return MarkTypeEnum.TABLEMARK;
	}

	/** @return the mark identification number */
	@Override
	public int getType() {
		return MarkTypeEnum.TABLEMARK.getValue();
	}

	/** @return table selection field type */
	@Override public int getSelectionFieldType() {
		return this.selFieldType;
	}

	/** @return selection key, -1 when a kvt key and selection string are stored */
	@Override public int getSelectionKey() {
		return this.selKey;
	}

	/** @return table format key */
	@Override public int getTableFormatKey() {
		return this.tableFormatKey;
	}

	/** @return table matrix key, -1 when the matrix is stored within the mark */
	@Override public int getTableMatrixKey() {
		return this.tableMatrixKey;
	}

	/** @return the wrap join value */
	@Override public int getWrapJoin() {
		return this.wrapJoin;
	}

	/** @return kvt key when {@link #getSelectionKey()} is -1 */
	@Override public int getKvtKey() {
		return this.kvtKey;
	}

	/** @return the string when {@link #getSelectionKey()} is -1 */
	@Override public String getSelectionString() {
		return this.selStr;
	}

	/** @return the internal loaded matrix when {@link #tableMatrixKey} is -1 */
	@Override public TableMatrix getMatrix() {
		return this.matrix;
	}

}
