/*
 * Exposes the printing plants, catalog and variant printer assignments, paper formats, schemas,
 * schema parts and schema printer links of the data source named by sid, plus print order
 * calculation over them. Every method opens its own SQLAccess through DataSourceAccessHandler for
 * the stored sid and closes it on return, so calls share no statement or state and need no
 * particular order. Reads and writes are delegated to the printing plant handlers, except paper
 * format reading and the three schema tables, which are handled row by row with DataHandler here.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.print.printingplant.CatalogPrinterHandler;
import com.drasalor.lago.lfc.print.printingplant.PaperformatHandler;
import com.drasalor.lago.lfc.print.printingplant.PrintingPlantHandler;
import com.drasalor.lago.lfc.print.printingplant.SchemaHandler;
import com.drasalor.lago.lfc.print.printingplant.VariantPrinterHandler;
import com.drasalor.lago.lfc.print.printplant.PrintOrderCalculator;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DdzKeyObj;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.DvzKeyObj;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.DzsKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.PafKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 *	The data manager class for printing plants
 */
public class PrintingPlantMgr implements IMgr, IPrintingPlantProvider {
	
	/**
	 * Data source identifier that every method passes to DataSourceAccessHandler.createStatement
	 * through sid(); set once in the constructor and never changed.
	 */
	private final String sid;
	
	public PrintingPlantMgr(String sid) {
		this.sid = sid;
	}

	@Override
	public String sid() {
		return sid;
	}

	@Override
	public DruData[] getAll() throws ComoException {
		// The statement lives only for this call, so the handler has to have read all rows into
		// the returned array before the try block closes it.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return PrintingPlantHandler.getAll(sqlAcc);
		}
	}

	@Override
	public KdrData[] getCatalogAssignments(KatKeyObj[] katKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return CatalogPrinterHandler.getCatalogAssignments(sqlAcc, katKeyObjs);
		}
	}

	@Override
	public VdzData[] getVariantAssignments(KavKeyObj[] kavKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return VariantPrinterHandler.getVariantAssignments(sqlAcc, kavKeyObjs);
		}
	}

	@Override
	public KdrData[] getCatalogAssignments(DruKeyObj[] druKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return CatalogPrinterHandler.getCatalogAssignments(sqlAcc, druKeyObjs);
		}
	}

	@Override
	public KdrData[] insertCatalogPrinter(KdrData[] kdrDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// The returned array is the same one that was passed in, not a copy, so any change the
			// handler makes to its elements is visible to the caller; the other insert and update
			// methods follow this pattern.
			CatalogPrinterHandler.insert(sqlAcc, kdrDatas);
		return kdrDatas;
		}
	}

	@Override
	public KdrData[] updateCatalogPrinter(KdrData[] kdrDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			CatalogPrinterHandler.update(sqlAcc, kdrDatas);
		return kdrDatas;
		}
	}

	@Override
	public KdrKeyObj[] deleteCatalogPrinter(KdrKeyObj[] kdrKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Returns the requested key array as given, not a list of rows actually found and
			// removed.
			CatalogPrinterHandler.delete(sqlAcc, kdrKeyObjs);
			return kdrKeyObjs;
		}
	}

	@Override
	public VdzData[] insertVariantPrinter(VdzData[] vdzDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			VariantPrinterHandler.insert(sqlAcc, vdzDatas);
			return vdzDatas;
		}
	}

	@Override
	public VdzData[] updateVariantPrinter(VdzData[] vdzDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			VariantPrinterHandler.update(sqlAcc, vdzDatas);
			return vdzDatas;
		}
	}

	@Override
	public VdzKeyObj[] deleteVariantPrinter(VdzKeyObj[] vdzKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			VariantPrinterHandler.delete(sqlAcc, vdzKeyObjs);
			return vdzKeyObjs;
		}
	}

	@Override
	public DzsData[] getSchemas(KtyKeyObj ktyKeyObj) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return SchemaHandler.getSchemas(sqlAcc, ktyKeyObj);
		}
	}

	@Override
	public DvzData[] getSchemaParts(KtyKeyObj ktyKeyObj) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return SchemaHandler.getSchemaParts(sqlAcc, ktyKeyObj);
		}
	}

	@Override
	public DdzData[] getSchemaAssignments(KtyKeyObj ktyKeyObj) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return SchemaHandler.getSchemaAssignments(sqlAcc, ktyKeyObj);
		}
	}

	@Override
	public KdrKeyObj createPrinterKey() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Only a new key is created, under the tag "kdr", by the key manager of this
			// statement's database; no row is written, and the statement is closed once the key is
			// wrapped.
			return new KdrKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "kdr", null));
		}
	}

	@Override
	public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKeyObj) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return PrintingPlantHandler.getPrintingPlantVariants(sqlAcc, kavKeyObj);
		}
	}

	@Override
	public DruData[] insertPrintingPlant(DruData[] druDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PrintingPlantHandler.insertPrintingPlant(sqlAcc, druDatas);
			return druDatas;
		}
	}

	@Override
	public DruData[] updatePrintingPlant(DruData[] druDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PrintingPlantHandler.updatePrintingPlant(sqlAcc, druDatas);
			return druDatas;
		}
	}

	@Override
	public DruKeyObj[] deletePrintingPlant(DruKeyObj[] druKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PrintingPlantHandler.deletePrintingPlant(sqlAcc, druKeyObjs);
			return druKeyObjs;
		}
	}

	@Override
	public PafData[] insertPaperformat(PafData[] pafDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PaperformatHandler.insertPaperformat(sqlAcc, pafDatas);
			return pafDatas;
		}
	}

	@Override
	public PafData[] updatePaperformat(PafData[] pafDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PaperformatHandler.updatePaperformat(sqlAcc, pafDatas);
		return pafDatas;
		}
	}

	@Override
	public PafKeyObj[] deletePaperformat(PafKeyObj[] pafKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PaperformatHandler.deletePaperformat(sqlAcc, pafKeyObjs);
			return pafKeyObjs;
		}
	}

	@Override
	public PafData[] getPaperFormats() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// The %A placeholder is expanded by DataHandler.parseSQL from the PafData template,
			// and the query has no WHERE clause, so every row of paf is read.
			sqlAcc.compile(DataHandler.parseSQL(new PafData(), "SELECT %A FROM paf", null, null, false));
			sqlAcc.execute();
			List<PafData> result = new ArrayList<PafData>();
			// Each fetched row is copied into a fresh PafData starting at column 0; with no rows
			// the loop never runs and an empty array, not null, is returned.
			while(sqlAcc.fetch()) {
				PafData paf = new PafData();
				DataHandler.getRow(paf, sqlAcc, 0);
				result.add(paf);
			}
			return result.toArray(new PafData[result.size()]);
		}
	}

	@Override
	public DzsData[] insertSchema(DzsData[] dszDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Rows are inserted one at a time on the same statement; a null array makes the
			// for-each throw NullPointerException, and when one row fails the rows before it have
			// already been passed to insRow and are not undone here. The schema part and schema
			// printer inserts use the same pattern.
			for(DzsData d : dszDatas)
				DataHandler.insRow(d, sqlAcc, true);
		return dszDatas;
		}
	}

	@Override
	public DzsData[] updateSchema(DzsData[] dszDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Same per-row pattern as insertSchema, each element passed to updRow on the shared
			// statement.
			for(DzsData d : dszDatas)
				DataHandler.updRow(d, sqlAcc);
			return dszDatas;
		}
	}

	@Override
	public DzsKeyObj[] deleteSchema(DzsKeyObj[] dzsKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Deletes by key objects only, one delRow per key, and echoes the given keys back.
			for(DzsKeyObj k : dzsKeyObjs)
				DataHandler.delRow(k, sqlAcc);
			return dzsKeyObjs;
		}
	}

	@Override
	public DdzData[] insertSchemaPrinter(DdzData[] ddzDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Per-row insert as in insertSchema, with true as the third insRow argument here too.
			for(DdzData d : ddzDatas)
				DataHandler.insRow(d, sqlAcc, true);
			return ddzDatas;
		}
	}

	@Override
	public DdzData[] updateSchemaPrinter(DdzData[] ddzDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			for(DdzData d : ddzDatas)
				DataHandler.updRow(d, sqlAcc);
			return ddzDatas;
		}
	}

	@Override
	public DdzKeyObj[] deleteSchemaPrinter(DdzKeyObj[] ddzKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			for(DdzKeyObj k : ddzKeyObjs)
				DataHandler.delRow(k, sqlAcc);
			return ddzKeyObjs;
		}
	}

	@Override
	public DvzData[] insertSchemaPart(DvzData[] dvzDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Per-row insert as in insertSchema; a failure stops the loop and leaves earlier rows
			// as already sent.
			for(DvzData d : dvzDatas)
				DataHandler.insRow(d, sqlAcc, true);
			return dvzDatas;
		}
	}

	@Override
	public DvzData[] updateSchemaPart(DvzData[] dvzDatas) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			for(DvzData d : dvzDatas)
				DataHandler.updRow(d, sqlAcc);
			return dvzDatas;
		}
	}

	@Override
	public DvzKeyObj[] deleteSchemaPart(DvzKeyObj[] dvzKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			for(DvzKeyObj k : dvzKeyObjs)
				DataHandler.delRow(k, sqlAcc);
			return dvzKeyObjs;
		}
	}

	@Override
	public DruKeyObj createPrintingPlantKey() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			// Same as createPrinterKey but under the tag "dru"; the paper format, schema and
			// schema printer key methods below differ only in the tag and key type.
			return new DruKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "dru", null));
		}
	}

	@Override
	public PafKeyObj createPaperformatKey() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return new PafKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "paf", null));
		}
	}

	@Override
	public DzsKeyObj createSchemaKey() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return new DzsKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "dzs", null));
		}
	}

	@Override
	public DdzKeyObj createSchemaPrinterKey() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			return new DdzKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "ddz", null));
		}
	}
	
	
  @Override
  public void calculatePrintingPlantOrder(KdrKeyObj kdrKeyObj, IMasterDataAccessor masterAccessor) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
      // A new calculator is built on each call from this statement and the given master data
      // accessor; it is not kept, since the statement is closed as soon as calculate returns.
      PrintOrderCalculator calc = new PrintOrderCalculator(sqlAcc, masterAccessor);
      calc.calculate(kdrKeyObj);
    }
  }
  
  @Override
  public void calculateCatalogOrder(KatKeyObj katKeyObj, IMasterDataAccessor masterAccessor) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
      // Same as calculatePrintingPlantOrder, but the calculation starts from a catalog key through
      // the other calculate overload.
      PrintOrderCalculator calc = new PrintOrderCalculator(sqlAcc, masterAccessor);
      calc.calculate(katKeyObj);
    }
  }

}
