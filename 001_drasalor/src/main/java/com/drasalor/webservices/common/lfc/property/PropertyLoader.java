/*
 * Loads one page of properties for a request from a file in the user's temp directory. It returns
 * them either as PropertyTO objects or grouped per field type as PropertyVariantsTO. LoaderTools
 * locates the file from the temp directory, the All_properties folder name, the page size, the
 * request id and the page number, and reads its entries with a PropertyEntryCreator. Each entry's
 * TripleKey becomes an AflKeyObj. Those keys are loaded through DataSetLoader and filled by
 * PropertyPacker for the requested fields.
 */
package com.drasalor.webservices.common.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.TripleKey;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;
import com.drasalor.webservices.common.transfers.objects.PropertyVariantsTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PropertyLoader
{
	
	/**
	 * how many properties should be retrieved per page from the cache
	 */
	public static int propertiesPerPage = 50;
	
	static final String dir_all_properties = "All_properties";
	
	private SQLAccess acc;
	private IMasterDataAccessor masterAccessor;
	private final Locale locale;
	private final String userTempDir;
	
	
	
	public PropertyLoader(SQLAccess sqlAccess, IMasterDataAccessor masterAccessor, Locale locale, String userTempDir)
	{
		acc = sqlAccess;
		this.locale = locale;
		this.userTempDir = userTempDir;
		this.masterAccessor = masterAccessor;
	}
	
	public PropertyVariantsTO[] getPropertiesInVariants(int requestUID, int pageNumber, PropertyTableRowFieldsEnum[] fillFields) throws ComoException
	{
		String fileName = null;
		Entry[] entries = null;
		AflKeyObj[] aflKeys = null;
		
		PropertyVariantsTO[] variantTOs = null;
		
		PropertyTO[] propertyTOs = null;
		int relativePageNumber = 0;
		
		// The file name and the index inside it both come from pageNumber together with
		// propertiesPerPage.
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber,propertiesPerPage);
		fileName = LoaderTools.getPagedFileName(this.userTempDir, dir_all_properties, propertiesPerPage, requestUID, pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new PropertyEntryCreator(), propertiesPerPage);
		
		aflKeys = collectAflKeys(entries);
		
		propertyTOs = this.getProperties(aflKeys, fillFields);
		
		variantTOs = convertPropertyTOs2PropertyVariantTOs(propertyTOs);
		
		return variantTOs;
	}
	
	/**
	 * Groups properties by field type key. Variant keys and field contents are added in the same
	 * loop, so the two arrays stay parallel. For example, (fty 3, kav 9, "a") and (fty 3, kav 10,
	 * "b") give one TO for 3 with contents ["a","b"] and variants [9,10].
	 */
	public PropertyVariantsTO[] convertPropertyTOs2PropertyVariantTOs(PropertyTO[] propertyTOs)
	{
		ListMap<Integer, Integer> map_FtyKey_Kav = new ListMap<Integer, Integer>();
		ListMap<Integer, String> map_FtyKey_FieldCont = new ListMap<Integer, String>();
		List<PropertyVariantsTO>	variantTOs = new ArrayList<PropertyVariantsTO>();
		
		for (PropertyTO prop : propertyTOs)
		{
			map_FtyKey_Kav.add(prop.getFieldTypeKey(), prop.getVariantKey());
			map_FtyKey_FieldCont.add(prop.getFieldTypeKey(), prop.getFieldContent());
		}
		for (Integer ftyKey : map_FtyKey_FieldCont.keySet())
		{
			PropertyVariantsTO propVarTo = new PropertyVariantsTO();
			propVarTo.setFieldTypeKey(ftyKey);
			List<String> fieldContentStrings = map_FtyKey_FieldCont.get(ftyKey);
			propVarTo.setFieldContents(fieldContentStrings.toArray(new String[fieldContentStrings.size()]));
			List<Integer> variantKeys = map_FtyKey_Kav.get(ftyKey);
			int[] variantKeysArr = new int[variantKeys.size()];
			for(int i = 0; i < variantKeysArr.length; i++)
			{
				variantKeysArr[i] = variantKeys.get(i);
			}
			propVarTo.setVariantKeys(variantKeysArr);
			String fieldTypeName = "";
			int articleKey = 0; 
			// The name and article key come from the first property with this field type; any
			// later ones are not consulted.
			for(PropertyTO prop : propertyTOs)
			{
				if(prop.getFieldTypeKey()==ftyKey)
				{
					fieldTypeName = prop.getFieldTypeName();
					articleKey = prop.getArticleKey();
					break;
				}
			}
			propVarTo.setFieldTypeName(fieldTypeName);
			propVarTo.setArticleKey(articleKey);
			variantTOs.add(propVarTo);
		}
		
		
		
		
		
		return variantTOs.toArray(new PropertyVariantsTO[variantTOs.size()]);
	}
	
	/**
	 * Follows the same paging steps as getPropertiesInVariants but returns the PropertyTO objects
	 * without grouping them.
	 */
	public PropertyTO[] getProperties(int requestUID, int pageNumber, PropertyTableRowFieldsEnum[] fillFields) throws ComoException
	{
		String fileName = null;
		Entry[] entries = null;
		AflKeyObj[] aflKeys = null;
		PropertyTO[] propertyTOs = null;
		int relativePageNumber = 0;
		
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber,propertiesPerPage);
		fileName = LoaderTools.getPagedFileName(this.userTempDir, dir_all_properties, propertiesPerPage, requestUID, pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new PropertyEntryCreator(), propertiesPerPage);
		
		aflKeys = collectAflKeys(entries);
		
		propertyTOs = this.getProperties(aflKeys, fillFields);
		return propertyTOs;
	
		
	}
	
	public PropertyTO[] getProperties(AflKeyObj[] aflKeys, PropertyTableRowFieldsEnum[] fillFields) throws ComoException
	{
		AflData[] aflDatas = null;
		PropertyTO[] propertyTOs = null;
		PropertyPacker packer = null ;
		DataSetLoader loader = null;
	
		loader = new DataSetLoader(acc);
		packer = new PropertyPacker(acc,this.locale, masterAccessor);
		
		aflDatas = loader.loadSorted(aflKeys,AflData.class);
		// A null or empty load result gives an empty array, so the packer is only called when
		// there are records.
		if(aflDatas!=null && aflDatas.length> 0)
		{
		  propertyTOs = packer.fillPropertyContext(aflDatas,fillFields);
		}
		else
		{
			propertyTOs = new PropertyTO[0];
		}
		return propertyTOs;
	}
	
	private AflKeyObj[] collectAflKeys(Entry[] entries)
	{
		AflKeyObj[] propertyKeys = null;
		Entry entry = null;
		TripleKey key = null;
		propertyKeys = new AflKeyObj[entries.length];
		for(int i=0;i<entries.length;i++)
		{
			entry = entries[i];
			// The cast relies on the entries coming from PropertyEntryCreator. The key parts are
			// read back in the order createInstance took them: aflartkeyi, aflkavkeyi, then
			// aflftykeyi.
			key = (TripleKey)entry.getKey(); 
			propertyKeys[i]= new AflKeyObj(key.getKey(),key.getKey2(),key.getKey3());
		}
		return propertyKeys;
	}
	

}
