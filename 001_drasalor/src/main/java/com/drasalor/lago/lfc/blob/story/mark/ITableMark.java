package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.tablegen.TableMatrix;

/**
 * MarkTypeEnum.getEnum maps exactly this interface to TABLEMARK; passing an implementing class
 * there throws instead.
 */
public interface ITableMark extends IxMarkData {

	public int getSelectionFieldType();

	public int getSelectionKey();

	public String getSelectionString();

	/** Table matrix key */
	public int getTableMatrixKey();

	/** Table format key */
	public int getTableFormatKey();

	/** KVT Key */
	public int getKvtKey();

	public int getWrapJoin();

	/**
	 * @return a table matrix. This method reconstructs the matrix (if not yet done)
	 * 	based on the available data.
	 */
	public TableMatrix getMatrix();
}
