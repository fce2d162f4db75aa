/*
 * Runs the page-planning query for a set of catalog variants and returns the rows as a flat
 * data-set array in the layout CatalogVariantPlanningInfo.decode expects. The SQL text comes from
 * a classpath resource named after this class with a .sql suffix, and a static initializer fills
 * its fixed placeholders once at class load. Each call then substitutes the two variant-filter
 * placeholders, compiles and executes on the SQLAccess given to the constructor, and folds the
 * fetched rows per variant key into counts and usages.
 */
package com.drasalor.lago.lfc.pageplanning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.KauflandDocumentContentKindEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CatalogVariantReader {
	private SQLAccess acc;
	
	// plc's used to modify Kaufland version of the Page Planning SQL
	private static final String PLC_DOKKAVLCAUSE = "{dokkav}";
	private static final String PLC_DVEKVELCAUSE = "{dvekve}";
	
	private static final String dokCatagory = DokData.getDokFieldName(15);
	private static final String dokOccupancy = DokData.getDokFieldName(16);

	// this SQL is a file resource
	public static final String SQL_PAGEPLANNING_KAUFLAND;
		static {
			// All fixed placeholders are resolved here once; {dokkav} and {dvekve} stay in the
			// text for getPageplanningInfo_Kaufland to fill per call.
			String sql = readCatalogVariantReaderSQLFile();
			
			sql = StringTools.searchAndReplace(sql, "{dokocc}", dokOccupancy);
			sql = StringTools.searchAndReplace(sql, "{dokcateg}", dokCatagory);
			sql = StringTools.searchAndReplace(sql, "{dokcateg1}", KauflandDocumentContentKindEnum.DOC_CONTENT_EDITORIAL.value);
			sql = StringTools.searchAndReplace(sql, "{dokcateg2}", KauflandDocumentContentKindEnum.DOC_CONTENT_PROMOTION.value);
			sql = StringTools.searchAndReplace(sql, "{dokcateg3}", KauflandDocumentContentKindEnum.DOC_CONTENT_NONALLOCATED.value);
			
			SQL_PAGEPLANNING_KAUFLAND = sql;
		}
	
	
	private static String inputStreamToString(InputStream in) {
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    try (InputStreamReader isr = new InputStreamReader(in); BufferedReader bufferedReader = new BufferedReader(isr)) {
	        while ((line = bufferedReader.readLine()) != null) {
	            // Every line gets a newline appended, so line endings become \n and the text ends
	            // with one; a read error stops reading and keeps what was read so far.
	            stringBuilder.append(line).append('\n');
	        }
	    } catch (IOException e) {
	    	// ignore
	    }
	    return stringBuilder.toString();
	}
	
	private static String readCatalogVariantReaderSQLFile() {
		// The leading slash resolves from the classpath root, so the resource is
		// /com/drasalor/lago/lfc/pageplanning/CatalogVariantReader.sql.
		String resourceName = '/' + CatalogVariantReader.class.getName().replace('.', '/')+".sql";
		try (InputStream input = CatalogVariantReader.class.getResourceAsStream(resourceName)) {
		    return inputStreamToString(input);
		} catch (IOException exc) {
			Logger.APPLICATION.error("Error reading SQL file for CatalogVariantReader: "+resourceName, exc);
		}
		return "";
	}

	/**
	 * Prints the prepared base SQL, with the two filter placeholders still unreplaced.
	 */
	public static void main(String[] args) {
		System.out.println(SQL_PAGEPLANNING_KAUFLAND);
	}
	
	public CatalogVariantReader(SQLAccess sqlAcc) {
		acc = sqlAcc;
	}
  
	public AbstractDataSet[] getPageplanningInfo_Kaufland(KatKeyObj katkey, KavKeyObj[] kavkeys) throws ComoException {
		
		// At least one of katkey and kavkeys must be non-null; when both are given, kavkeys takes
		// precedence.
		SafeGuard.isTrue(null != katkey || null != kavkeys, "No filter given for kav");
		
		String dokkavlimiter;
		String dvekvelimiter;

		// Both IN clauses receive the same keys, one on dokkavkeyi and one on dvekvekeyi, so the
		// two parts of the query filter on the same variants.
		if (null != kavkeys) {
			InClauseCreator iccdok = new InClauseCreator(true, "dokkavkeyi");
			InClauseCreator iccdve = new InClauseCreator(true, "dvekvekeyi");
			
			for (int i = 0; i < kavkeys.length; i++) {
				iccdok.addkey(kavkeys[i].getKavkeyi());
				iccdve.addkey(kavkeys[i].getKavkeyi());
			}
			
			dokkavlimiter = iccdok.getClause();
			dvekvelimiter = iccdve.getClause();
		}
		else if (null != katkey && null == kavkeys) {
			// Limits to all variants of the catalog via a subquery, with the catalog key
			// concatenated into the SQL text.
			dokkavlimiter = "dokkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = "+katkey.getKatkeyi()+")";
			dvekvelimiter = "dvekvekeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = "+katkey.getKatkeyi()+")";
		}
		else {
			dokkavlimiter = "";
			dvekvelimiter = "";
		}
		
		String sql = SQL_PAGEPLANNING_KAUFLAND;
		
		sql = StringTools.searchAndReplace(sql, PLC_DOKKAVLCAUSE, dokkavlimiter);
		sql = StringTools.searchAndReplace(sql, PLC_DVEKVELCAUSE, dvekvelimiter);
		
		acc.compile(sql);
		
		acc.execute();
		
		Map<KavKeyObj, double[]> map = new HashMap<KavKeyObj, double[]>();
		
		while (acc.fetch()) {
			// Columns per row: 0 variant key, 1 count, 2 usage, 3 category value; rows for the
			// same variant merge into one array because KavKeyObj is the HashMap key, which relies
			// on its equals and hashCode.
			KavKeyObj kavkey = new KavKeyObj(acc.getLongValue(0));

			double[] data = map.get(kavkey);
			if (null == data) {
				// data item #0 is the count of editorials, data item #1 is the count of promotion pages
				
				data = new double[6];
				map.put(kavkey, data);
			}
			
			// Slots: 0 editorial count, 1 promotion count, 2 promotion usage, 3 non-allocated
			// count, 4 non-allocated usage, 5 count for any other category; a later row of the
			// same category overwrites its slot rather than adding to it.
			int count = acc.getLongValue(1);
			double usage = acc.getDoubleValue(2);
			String dokcateg = acc.getStringValue(3);
			
			if (KauflandDocumentContentKindEnum.DOC_CONTENT_EDITORIAL.value.equals(dokcateg)) {
				data[0] = count;
			}
			else if (KauflandDocumentContentKindEnum.DOC_CONTENT_PROMOTION.value.equals(dokcateg)) {
				data[1] = count; 
				data[2] = usage; 
			}
			else if (KauflandDocumentContentKindEnum.DOC_CONTENT_NONALLOCATED.value.equals(dokcateg)) {
				data[3] = count;
				data[4] = usage;
			}
			else {
				// Any other category value, null included, lands in slot 5, which becomes
				// docPageCount below.
				data[5] = count;
			}
		}
		
		ArrayList<AbstractDataSet> arrList = new ArrayList<AbstractDataSet>();
		
		// HashMap iteration order is unspecified, so the order of variants in the result is not
		// stable between calls.
		for (KavKeyObj kav : map.keySet()) {
			double[] data = map.get(kav);
			
			// Slot 5 becomes docPageCount and slot 0 editorialCount; the double counts are
			// truncated to int.
			CatalogVariantPlanningInfo info =
					new CatalogVariantPlanningInfo(kav, (int)data[5], (int)data[0], (int)data[1], data[2], (int)data[3], data[4]) ;
			info.addedToEncodedArray(arrList);
		}

		// Seven entries per variant as written by addedToEncodedArray; an empty result set yields
		// an empty array.
		AbstractDataSet[] resultData = new AbstractDataSet[arrList.size()];
		arrList.toArray(resultData);
		return resultData;
	}
	
}
