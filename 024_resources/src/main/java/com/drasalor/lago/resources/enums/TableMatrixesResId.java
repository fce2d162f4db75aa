/*
 * Declares the text entries of resource block 0x00F9, with its XML source in @CMResource and each
 * text number in @CMText. The enum registers itself with CMResourceMgr when loaded. getId reads a
 * constant's number by reflection and returns it joined to the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TableMatrixesRes.xml", id = 0X00F9)
public enum TableMatrixesResId implements BlockTextId {
	@CMText(id = 1) Matrixes_DlgTitle,
	@CMText(id = 2) Matrixes_DlgMsg,

	@CMText(id = 3) Matrixes_NameDlgTitle,
	@CMText(id = 4) Matrixes_NameDlgMsg,
	@CMText(id = 5) Matrixes_ConfirmDeletionMsg,
	@CMText(id = 6) Matrixes_MatrixUsedMsg,

	@CMText(id = 7) Matrixes_ErrInitDlg,
	@CMText(id = 8) Matrixes_ErrLoadAll,
	@CMText(id = 9) Matrixes_ErrCreate,
	@CMText(id = 10) Matrixes_ErrCopy,
	@CMText(id = 11) Matrixes_ErrEdit,
	@CMText(id = 12) Matrixes_ErrDelete,

	@CMText(id = 13) Matrixes_BtnClose,
	@CMText(id = 14) Matrixes_BtnNew,
	/**
	 * From here the numbering steps by two up to 22, leaving 15, 17, 19 and 21 unused. getId
	 * relies only on these annotated numbers, not on position.
	 */
	@CMText(id = 16) Matrixes_BtnCopy,
	@CMText(id = 18) Matrixes_BtnEdit,
	@CMText(id = 20) Matrixes_BtnDelete,

	@CMText(id = 22) EditMatrix_DlgTitle,
	@CMText(id = 23) EditMatrix_DlgMessage,
	@CMText(id = 24) EditMatrix_Name,
	@CMText(id = 25) EditMatrix_Rows,
	@CMText(id = 26) EditMatrix_Columns,
	@CMText(id = 27) EditMatrix_AutoUpdate,
	@CMText(id = 28) EditMatrix_Matrix,
	@CMText(id = 29) EditMatrix_AvailFields,
	/**
	 * Numbers 30 to 33 are not used; the next entry continues at 34.
	 */
	@CMText(id = 34) EditMatrix_Sorting,
	@CMText(id = 35) EditMatrix_NewLine,
	@CMText(id = 36) EditMatrix_Properties,
	@CMText(id = 37) EditMatrix_Vertical,
	@CMText(id = 38) EditMatrix_ExtraRows,
	@CMText(id = 39) EditMatrix_SubTable,
	@CMText(id = 40) EditMatrix_Show,
	@CMText(id = 41) EditMatrix_Repeat,
	@CMText(id = 42) EditMatrix_Behind,
	@CMText(id = 43) EditMatrix_Criterion,
	@CMText(id = 44) EditMatrix_BtnApply,
	
	@CMText(id = 45) EditMatrix_None,

	@CMText(id = 46) EditMatrix_ErrInitDlg,
	@CMText(id = 47) EditMatrix_ErrInvalidMatrixDef,
	@CMText(id = 48) MatrixSelection_PleaseSelect,
	@CMText(id = 49) Matrix_EmptyDataSource;
	
	
	static {
		// Runs a single time, after all constants of the enum have been created.
		CMResourceMgr.getInstance().init(TableMatrixesResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Matrix_EmptyDataSource (id 49 = 0x31) gives 0x00F90031, and a failed lookup gives
		// 0x00F90000.
		return (0xF9 << 16) | (lo & 0xFFFF);
	}
}
