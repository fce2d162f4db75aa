/*
 * Writes a pagination report for one catalog into the given workbook. The report draws on the
 * session's cursor factory both directly and through a master data accessor built on that factory.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.menards.paginationreport.IMenardsPagReportDataProvider;
import com.drasalor.menards.paginationreport.MenardsPagReport;
import com.drasalor.menards.paginationreport.MenardsPagReportDataProvider;

public class MenardsPagReportMgr 
{
	private final String sid;

	public MenardsPagReportMgr(String sid) 
	{
		this.sid = sid;
	}
	
	public void generateReport(KatKeyObj katKey, CMWorkbook workbook ) throws ComoException
	{
		CMCursorFactory cf = DataSourceAccessHandler.getSession(sid);
		// The data provider and its master data accessor are built on the same cursor factory.
		IMenardsPagReportDataProvider dataProvider = new MenardsPagReportDataProvider(cf,LFCMasterDataAccessorFactory.getInstance().createAccessor(cf));
		MenardsPagReport rep = new MenardsPagReport(dataProvider);
		rep.reportCatalog(katKey, workbook);
	}
}
