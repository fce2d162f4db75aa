package com.drasalor.lago.lfc.auxiliary;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AuxData;
import com.drasalor.lago.model.enums.AuxTypeEnum;

public class AuxLoader {
	
	public static final String ERR_MSG_TOKEN = "%ERR%";
	
	/**
	 * Descending key order puts the highest auxkeyi first, and only that row is read.
	 */
	@JUnitSQL(params= ":1i=2")
	private static String SEL_ASSET_IMP_ERR_EMAIL_TEMPLATE = 
			"SELECT auxkeyi, auxtyps, auxinfc "
			+ "FROM aux "
			+ "WHERE auxtyps = :1 "
			+ "ORDER BY auxkeyi DESC";	// if there are more than one, use the most recent one
	
	private SQLAccess sqlAcc;
	
	/**
	 * @param sqlAcc Create with try-with-resources.
	 */
	public AuxLoader(SQLAccess sqlAcc) {
		// The caller owns sqlAcc and closes it; this class never does.
		this.sqlAcc = sqlAcc;
	}
	
	
	/**
	 * Returns the AuxData item containing the email template.
	 * NOTE: Only the most recent template is returned, if there is more than one.
	 * @return the template, or null if none exists
	 * @throws ComoException 
	 */
	public AuxData loadEmailTemplateForAssetImportErrorReports() throws ComoException {
		sqlAcc.compile(SEL_ASSET_IMP_ERR_EMAIL_TEMPLATE);
		// Bind index 0 fills :1.
		sqlAcc.bind(0, AuxTypeEnum.AUX_TYPE_ASSET_IMP_ERR_EMAIL_TEMPLATE.value);
		sqlAcc.execute();
		
		AuxData result = null;
		if (sqlAcc.fetch()) {
			result = new AuxData();
			result.setAuxkeyi(sqlAcc.getLongValue(0));
			result.setAuxtyps(sqlAcc.getShortValue(1));
			result.setAuxinfc(sqlAcc.getStringValue(2));
			
			// Only the first row is read, so the select is ended here.
			sqlAcc.endSelect();
		}
		
		return result;
	}
}
