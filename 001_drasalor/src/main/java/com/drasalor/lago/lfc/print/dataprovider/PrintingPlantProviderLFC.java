/*
 * Serves printing-plant data through IPrintingPlantProvider by opening a fresh SQLAccess cursor
 * from the shared factory for every call and closing it when that call ends, so no cursor is kept
 * or shared between calls. Most reads and writes are passed to static handler classes.
 * Paper-format listing and the schema, schema-printer and schema-part writes are built here from
 * DataHandler row operations. Write methods hand back the array or keys they were given, not rows
 * read back from the database. The create*Key methods draw a new key from the database key manager
 * for a named table, and the two calculate methods run a PrintOrderCalculator on one cursor.
 */
package com.drasalor.lago.lfc.print.dataprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.print.printingplant.CatalogPrinterHandler;
import com.drasalor.lago.lfc.print.printingplant.PaperformatHandler;
import com.drasalor.lago.lfc.print.printingplant.PrintingPlantHandler;
import com.drasalor.lago.lfc.print.printingplant.SchemaHandler;
import com.drasalor.lago.lfc.print.printingplant.VariantPrinterHandler;
import com.drasalor.lago.lfc.print.printplant.PrintOrderCalculator;
import com.drasalor.lago.managers.IPrintingPlantProvider;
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

public class PrintingPlantProviderLFC implements IPrintingPlantProvider {

	/**
	 * The only state the provider holds; each method asks it for a new cursor, so no database
	 * cursor is kept between calls.
	 */
	private CMCursorFactory factory;

	/**
	 * The factory is stored as given; a null factory is not rejected here and would only fail with
	 * a NullPointerException once a method calls getCursor on it.
	 */
	public PrintingPlantProviderLFC(CMCursorFactory factory) {
		this.factory = factory;
	}
	
	@Override
	public DruData[] getAll() throws ComoException {
		// The cursor is closed as the try block ends, whether the handler returns or throws, so a
		// caller never receives an open cursor.
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return PrintingPlantHandler.getAll(sqlAcc);
		}
	}

	/**
	 * Overload keyed by KatKeyObj; the overload taking DruKeyObj further down returns the same
	 * KdrData type, and Java picks between them by the static array type of the argument, so
	 * passing a bare null literal would not compile.
	 */
	@Override
	public KdrData[] getCatalogAssignments(KatKeyObj[] katKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return CatalogPrinterHandler.getCatalogAssignments(sqlAcc, katKeyObjs);
		}
	}

	@Override
	public VdzData[] getVariantAssignments(KavKeyObj[] kavKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return VariantPrinterHandler.getVariantAssignments(sqlAcc, kavKeyObjs);
		}
	}

	@Override
	public KdrData[] getCatalogAssignments(DruKeyObj[] druKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return CatalogPrinterHandler.getCatalogAssignments(sqlAcc, druKeyObjs);
		}
	}

	/**
	 * The same array reference is returned after the handler runs, so any changes the handler
	 * makes to those objects are what the caller sees; nothing is read back from the table.
	 */
	@Override
	public KdrData[] insertCatalogPrinter(KdrData[] kdrDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			CatalogPrinterHandler.insert(sqlAcc, kdrDatas);
			return kdrDatas;
		}
	}

	@Override
	public KdrData[] updateCatalogPrinter(KdrData[] kdrDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			CatalogPrinterHandler.update(sqlAcc, kdrDatas);
			return kdrDatas;
		}
	}

	/**
	 * Returns the keys that were passed in rather than a count or confirmation of the rows
	 * actually removed.
	 */
	@Override
	public KdrKeyObj[] deleteCatalogPrinter(KdrKeyObj[] kdrKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			CatalogPrinterHandler.delete(sqlAcc, kdrKeyObjs);
			return kdrKeyObjs;
		}
	}

	@Override
	public VdzData[] insertVariantPrinter(VdzData[] vdzDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			VariantPrinterHandler.insert(sqlAcc, vdzDatas);
			return vdzDatas;
		}
	}

	@Override
	public VdzData[] updateVariantPrinter(VdzData[] vdzDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			VariantPrinterHandler.update(sqlAcc, vdzDatas);
			return vdzDatas;
		}
	}

	@Override
	public VdzKeyObj[] deleteVariantPrinter(VdzKeyObj[] vdzKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			VariantPrinterHandler.delete(sqlAcc, vdzKeyObjs);
			return vdzKeyObjs;
		}
	}

	@Override
	public DzsData[] getSchemas(KtyKeyObj ktyKeyObj) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return SchemaHandler.getSchemas(sqlAcc, ktyKeyObj);
		}
	}

	@Override
	public DvzData[] getSchemaParts(KtyKeyObj ktyKeyObj) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return SchemaHandler.getSchemaParts(sqlAcc, ktyKeyObj);
		}
	}

	@Override
	public DdzData[] getSchemaAssignments(KtyKeyObj ktyKeyObj)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return SchemaHandler.getSchemaAssignments(sqlAcc, ktyKeyObj);
		}
	}

	/**
	 * newKey receives this call's cursor, the table name "kdr" and null, and its result is wrapped
	 * in a KdrKeyObj; a later insert using the key runs on a different cursor from a different
	 * call.
	 */
	@Override
	public KdrKeyObj createPrinterKey() throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return new KdrKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "kdr", null));
		}
	}

	@Override
	public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKeyObj)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return PrintingPlantHandler.getPrintingPlantVariants(sqlAcc, kavKeyObj);
		}
	}

	@Override
	public DruData[] insertPrintingPlant(DruData[] druDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PrintingPlantHandler.insertPrintingPlant(sqlAcc, druDatas);
			return druDatas;
		}
	}

	@Override
	public DruData[] updatePrintingPlant(DruData[] druDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PrintingPlantHandler.updatePrintingPlant(sqlAcc, druDatas);
			return druDatas;
		}
	}

	@Override
	public DruKeyObj[] deletePrintingPlant(DruKeyObj[] druKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PrintingPlantHandler.deletePrintingPlant(sqlAcc, druKeyObjs);
			return druKeyObjs;
		}
	}

	@Override
	public PafData[] insertPaperformat(PafData[] pafDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PaperformatHandler.insertPaperformat(sqlAcc, pafDatas);
			return pafDatas;
		}
	}

	@Override
	public PafData[] updatePaperformat(PafData[] pafDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PaperformatHandler.updatePaperformat(sqlAcc, pafDatas);
			return pafDatas;
		}
	}

	@Override
	public PafKeyObj[] deletePaperformat(PafKeyObj[] pafKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PaperformatHandler.deletePaperformat(sqlAcc, pafKeyObjs);
			return pafKeyObjs;
		}
	}

	@Override
	public PafData[] getPaperFormats() throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// The statement text containing %A is passed through DataHandler.parseSQL with a blank
			// PafData before it is compiled; with no WHERE clause the query covers the whole paf
			// table.
			sqlAcc.compile(DataHandler.parseSQL(new PafData(), "SELECT %A FROM paf", null, null, false));
			
			sqlAcc.execute();
			
			List<PafData> result = new ArrayList<PafData>();
			// fetch moves one row per pass and ends the loop when it returns false; a new PafData
			// is made for each row, so every list entry is a distinct object filled by getRow with
			// offset 0.
			while (sqlAcc.fetch()) {
				PafData paf = new PafData();
				DataHandler.getRow(paf, sqlAcc, 0);
				result.add(paf);
			}
			// The array is sized to the list, so an empty paf table yields a zero-length array,
			// not null.
			return result.toArray(new PafData[result.size()]);
		}
	}

	@Override
	public DzsData[] insertSchema(DzsData[] dszDatas) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// Rows are inserted one by one in array order on this one cursor; a null array throws
			// NullPointerException before any row is written, and an empty array writes nothing
			// and is returned as is.
			for (DzsData d : dszDatas) {
				DataHandler.insRow(d, sqlAcc, true);
			}
			return dszDatas;
		}
	}

	@Override
	public DzsData[] updateSchema(DzsData[] dszDatas) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// Each element is updated separately in array order; a failing row throws out of the
			// loop after earlier rows have already been sent.
			for (DzsData d : dszDatas) {
				DataHandler.updRow(d, sqlAcc);
			}
			return dszDatas;
		}
	}

	@Override
	public DzsKeyObj[] deleteSchema(DzsKeyObj[] dzsKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// Deletes run one key at a time; for example, three keys mean three delRow calls on
			// the same cursor, and the same three keys are returned.
			for (DzsKeyObj k : dzsKeyObjs) {
				DataHandler.delRow(k, sqlAcc);
			}
			return dzsKeyObjs;
		}
	}

	@Override
	public DdzData[] insertSchemaPrinter(DdzData[] ddzDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// Same per-row insert pattern as insertSchema, applied to DdzData.
			for (DdzData d : ddzDatas) {
				DataHandler.insRow(d, sqlAcc, true);
			}
			return ddzDatas;
		}
	}

	@Override
	public DdzData[] updateSchemaPrinter(DdzData[] ddzDatas)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			for (DdzData d : ddzDatas) {
				DataHandler.updRow(d, sqlAcc);
			}
			return ddzDatas;
		}
	}

	@Override
	public DdzKeyObj[] deleteSchemaPrinter(DdzKeyObj[] ddzKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// A duplicate key in the array gives a second delRow call for a row the first call
			// already targeted.
			for (DdzKeyObj k : ddzKeyObjs) {
				DataHandler.delRow(k, sqlAcc);
			}
			return ddzKeyObjs;
		}
	}

	@Override
	public DvzData[] insertSchemaPart(DvzData[] dvzDatas) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// Same per-row insert pattern as the other schema writes, applied to DvzData.
			for (DvzData d : dvzDatas) {
				DataHandler.insRow(d, sqlAcc, true);
			}
			return dvzDatas;
		}
	}

	@Override
	public DvzData[] updateSchemaPart(DvzData[] dvzDatas) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			for (DvzData d : dvzDatas) {
				DataHandler.updRow(d, sqlAcc);
			}
			return dvzDatas;
		}
	}

	@Override
	public DvzKeyObj[] deleteSchemaPart(DvzKeyObj[] dvzKeyObjs)
			throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			for (DvzKeyObj k : dvzKeyObjs) {
				DataHandler.delRow(k, sqlAcc);
			}
			return dvzKeyObjs;
		}
	}

	@Override
	public DruKeyObj createPrintingPlantKey() throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// The table name passed to newKey decides which key sequence is drawn from; each
			// create*Key method uses its own name.
			return new DruKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "dru", null));
		}
	}

	@Override
	public PafKeyObj createPaperformatKey() throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return new PafKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "paf", null));
		}
	}

	@Override
	public DzsKeyObj createSchemaKey() throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return new DzsKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "dzs", null));
		}
	}

	@Override
	public DdzKeyObj createSchemaPrinterKey() throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			return new DdzKeyObj(sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "ddz", null));
		}
	}

	@Override
	public void calculatePrintingPlantOrder(KdrKeyObj kdrKeyObj, IMasterDataAccessor masterDataAccessor) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			// A new calculator is built per call from this call's cursor and the supplied accessor
			// and is not kept, so no calculation state carries over between calls.
			PrintOrderCalculator calc = new PrintOrderCalculator(sqlAcc, masterDataAccessor);
			calc.calculate(kdrKeyObj);
		}
	}

	@Override
	public void calculateCatalogOrder(KatKeyObj katKeyObj, IMasterDataAccessor masterDataAccessor) throws ComoException {
		try(SQLAccess sqlAcc = factory.getCursor()) {
			PrintOrderCalculator calc = new PrintOrderCalculator(sqlAcc, masterDataAccessor);
			// Same steps as the plant-order calculation, but through the calculate overload that
			// takes a KatKeyObj.
			calc.calculate(katKeyObj);
		}
	}


}
