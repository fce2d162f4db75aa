package com.drasalor.lago.lfc.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads export formats from the system.
 */
public final class ExportFormatLoader {

	/**
	 * Only keys are read here, while SQL_LOAD_FORMATS reads whole rows. Neither query has an ORDER
	 * BY, so row order is set by the database.
	 */
	private static final String SQL_LOAD_FORMAT_KEYS = "SELECT iifkeyi FROM iif WHERE iifktykeyi = :1";
	private static final String SQL_LOAD_FORMATS = "SELECT %A FROM iif WHERE iifktykeyi = :1";

	private ExportFormatLoader() { }

	/**
	 * @param sqlAcc
	 * @param catalogTypeKey
	 * @return the export formats keys of the given catalog type
	 * @throws ComoException
	 */
	public static IifKeyObj[] getExportFormatKeys(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {

		List<IifKeyObj> keys = new ArrayList<IifKeyObj>();

		sqlAcc.compile(SQL_LOAD_FORMAT_KEYS);
		sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
		sqlAcc.execute();

		// The select is closed with endSelect after the last row.
		while(sqlAcc.fetch()) {
			keys.add(new IifKeyObj(sqlAcc.getLongValue(0)));
		}

		sqlAcc.endSelect();

		return keys.toArray(new IifKeyObj[keys.size()]);
	}

	/**
	 * @param sqlAcc
	 * @param catalogTypeKey
	 * @return the export formats of the given catalog type
	 * @throws ComoException
	 */
	public static IifData[] getExportFormats(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {

		List<IifData> formats = new ArrayList<IifData>();
		IifData format = new IifData();
		// The command is built from the data object, so the fetched columns match IifData.
		String cmd = DataHandler.parseSQL(format, SQL_LOAD_FORMATS, null, null, false);

		sqlAcc.compile(cmd);
		sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
		sqlAcc.execute();

		// Each row gets its own IifData. The object left over after the final failed fetch is
		// dropped.
		for( ; DataHandler.fetchRow(format, sqlAcc, null); format = new IifData()) {
			formats.add(format);
		}

		return formats.toArray(new IifData[formats.size()]);
	}
}
