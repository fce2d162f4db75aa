/*
 * Builds, for each searchable object table, the list of quick-search fields as database column
 * names and matching display texts. loadConfig reads a comma-separated field list per table from
 * the central configuration, or uses a built-in default, and runs it through applyConfig.
 * applyConfig resolves each name to a field index through the table's data class, then to a column
 * name and a text from the resource manager. The two parallel result arrays are stored in the
 * public fields, and the shop lists are fixed. The public arrays stay empty until loadConfig is
 * called.
 */
package com.drasalor.lago.lfc.quicksearch;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.tools.Empty;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.resources.util.BlockTextId;

public class QuickSearchConfigLoaderLfc {

	private final IAccessor centralConfigAccessor;
	private final ResourceMgr resourceMgr;
	
	/**
	 * Defaults used when the configuration entry is missing, empty or cannot be read; one per
	 * table, in the same comma-separated form the configuration uses.
	 */
	private static final String DEFAULT_ARTFIELDS = "artbezc,artanrc,artbnrc,artvf1c,artvf2c,artvf3c";
	private static final String DEFAULT_ELEFIELDS = "probezc,prosnei,prosnli,proinfc,provf1c,provf2c,provf3c";
	private static final String DEFAULT_DOKFIELDS = "doksnei,doksnli,dokinfc,dokvf1c,dokvf2c,dokvf3c";
	private static final String DEFAULT_KATFIELDS = "katbezc,katinac,katpf1c,katpf2c,katpf3c";

	public QuickSearchConfigLoaderLfc(IAccessor centralConfigAccessor, ResourceMgr resourceMgr) {
		this.centralConfigAccessor = centralConfigAccessor;
		this.resourceMgr = resourceMgr;
	}

	/**
	 * Arrays come in pairs: entry i of a dbNames array is the column for the label at entry i of
	 * the matching uiNames array.
	 */
	public String[] quicksearchfields_available_dbNames_article = Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_article = Empty.StringArray;
	public String[] quicksearchfields_available_dbNames_element = Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_element = Empty.StringArray;
	public String[] quicksearchfields_available_dbNames_document = Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_document = Empty.StringArray;
	public String[] quicksearchfields_available_dbNames_shop = Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_shop = Empty.StringArray;
	public String[] quicksearchfields_available_dbNames_catalog = Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_catalog = Empty.StringArray;
	
	
	//**********************************************************************************************
	//Loads the quicksearch configuration from central config.
	//**********************************************************************************************
	public void loadConfig(){

		// Each call replaces both arrays of one table; index 0 of the result holds column names
		// and index 1 holds display texts.
		String[][] returnArrays = applyConfig(EnumTables.art, loadCcfgTag("ArticleFields", DEFAULT_ARTFIELDS)); 		
		quicksearchfields_available_dbNames_article = returnArrays[0];
		quicksearchfields_available_uiNames_article = returnArrays[1];
		
		returnArrays = applyConfig(EnumTables.pro, loadCcfgTag("ElementFields", DEFAULT_ELEFIELDS));
		quicksearchfields_available_dbNames_element = returnArrays[0];
		quicksearchfields_available_uiNames_element = returnArrays[1];

		returnArrays = applyConfig(EnumTables.dok, loadCcfgTag("DocumentFields", DEFAULT_DOKFIELDS));
		quicksearchfields_available_dbNames_document = returnArrays[0];
		quicksearchfields_available_uiNames_document = returnArrays[1];
		
		returnArrays = applyConfig(EnumTables.kat, loadCcfgTag("CatalogFields", DEFAULT_KATFIELDS));
		quicksearchfields_available_dbNames_catalog = returnArrays[0];
		quicksearchfields_available_uiNames_catalog = returnArrays[1];
		
		// shop search supports only the name field
		quicksearchfields_available_dbNames_shop = new String[] { "hirbezc" };
		quicksearchfields_available_uiNames_shop = new String[] { "Name" };
	}
	
	
	//**********************************************************************************************
	//Applies the config to the default translators. Only fields supported as quicksearch fields will
	//be translated correctly, all others will be set as "unsupported".
	//**********************************************************************************************
	private String[][] applyConfig(EnumTables table, String[] ccfgArr) {
		
		int fieldIndex = -1;
		// Both output arrays have the length of the input, so each configured name keeps its
		// position; e.g. "artbezc,foo" yields two entries, the second possibly marked unsupported.
		String[] dbNames = new String[ccfgArr.length];
		String[] uiNames = new String[ccfgArr.length];
		for (int i = 0; i < ccfgArr.length; i++) {
			fieldIndex = -1;
			
			try {
				// findObjField already maps index 0 and 1 to -1 for art, pro and dok, but only
				// index 0 for kat; the check below also rejects index 1 for kat.
				fieldIndex = findObjField(table, ccfgArr[i].toLowerCase());
				if (0 == fieldIndex || 1 == fieldIndex) // 0 and 1 are not supported as quicksearch fields
					fieldIndex = -1;
					// This test runs whether or not the preceding if matched; any index that is
					// still non-negative is used to look up the column name and text.
					if (-1 < fieldIndex) {
					BlockTextId blockId = getObjDefaultBlockTextId(table, fieldIndex);
						dbNames[i] = getObjFieldName(table, fieldIndex);
						uiNames[i] = resourceMgr.getText(blockId);
				}
			} catch (Throwable ignored) {
				// Any failure during lookup, including one from the translators or the resource
				// manager, is logged as an unknown field; because fieldIndex is reset, a column
				// name already written is replaced with "" below.
				Logger.APPLICATION.info("Quicksearch CCFG: unknown field '" + ccfgArr[i] + "'");
				fieldIndex = -1;
			}
			
			// Also covers an index of -1 returned by the lookup itself without an exception.
			if (-1 == fieldIndex) {
				dbNames[i] = "";
				uiNames[i] = "Unsupported: " + ccfgArr[i];
			}
		}
		
		String[][] returnArrays = { dbNames, uiNames };
		return returnArrays;
	}
	
	
	/**
	 * A configuration error is logged and treated like a missing value, so the default list is
	 * used in that case.
	 */
	private String[] loadCcfgTag(String centralConfigDefs_Tag, String default_entry ){
		String ccfg;
		try {
			// get config tag from central config
			ccfg = centralConfigAccessor.getValue("LAGO", "Quicksearch", centralConfigDefs_Tag);
		} catch (ComoException exc){
			Logger.APPLICATION.error(exc);
			ccfg = null;
		}
	    
	    // if no config tag, use default
	    if ((null == ccfg) || (0 == ccfg.length())) {
	    	ccfg = default_entry; //use default
	    }
	    
	    // Splits at commas; e.g. the default article entry yields six names.
	    return StringTools.stringToArray(ccfg, ","); //convert to string array
	}
	
	
	/**
	 * The name is lowercased here as well as in applyConfig; tables other than art, pro, dok and
	 * kat give -1.
	 */
	private static int findObjField(EnumTables table, String name) {
		
		switch (table) {
			case art:	
				int fieldIndex = ArtData.findArtField(name.toLowerCase());
				if (0 == fieldIndex || 1 == fieldIndex)
					return -1;
				else {
					return fieldIndex;
				}
			case pro:	
				fieldIndex = ProData.findProField(name.toLowerCase());
				if (0 == fieldIndex || 1 == fieldIndex)
					return -1;
				else {
					return fieldIndex;
				}
			case dok:	
				fieldIndex = DokData.findDokField(name.toLowerCase());
				if (0 == fieldIndex || 1 == fieldIndex)
					return -1;
				else {
					return fieldIndex;
				}
			case kat:	
				fieldIndex = KatData.findKatField(name.toLowerCase());
				if (0 == fieldIndex)
					return -1;
				else {
					return fieldIndex;
				}
			default:
				return -1;
		}
	}
	
	/**
	 * Returns null for other tables; applyConfig only reaches this after findObjField returned a
	 * non-negative index, which happens only for the four handled tables.
	 */
	private static BlockTextId getObjDefaultBlockTextId(EnumTables table, int field) {
		
		switch (table) {
			case art:	
				return ArticleFieldTranslator.getDefaultBlockTextId(field);
			case pro:	
				return ElementFieldTranslator.getDefaultBlockTextId(field);
			case dok:	
				return DocumentFieldTranslator.getDefaultBlockTextId(field);
			case kat:	
				return CatalogFieldTranslator.getDefaultBlockTextId(field);
			default:
				return null;
		}
	}
	
	/**
	 * Returns "" for other tables, the same value used as the column of an unsupported entry.
	 */
	private static String getObjFieldName(EnumTables table, int field) {
		
		switch (table) {
			case art:	
				return ArtData.getArtFieldName(field);
			case pro:	
				return ProData.getProFieldName(field);
			case dok:	
				return DokData.getDokFieldName(field);
			case kat:	
				return KatData.getKatFieldName(field);
			default:
				return "";
		}
	}
}
