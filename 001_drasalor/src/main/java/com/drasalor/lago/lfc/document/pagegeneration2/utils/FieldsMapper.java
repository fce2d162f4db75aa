/*
 * Turns an array of database field names into sort field objects for page generation.
 * getSortFields hands each name to buildSortField. That method matches the name, ignoring case,
 * against the table prefixes of five datasets and passes it to the builder for that prefix. Four
 * builders look up the whole lowercased name in a sort-field enum; the property builder resolves
 * the part after the prefix through the PropertyTypeAccessor. Names that are blank, match no
 * prefix or find no entry are dropped from the result.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.utils;

import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticlePropertySortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticleSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ElementSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ListingSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.PriceSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.List;

public class FieldsMapper {
	
	/**
	 * Each prefix is read once from its dataset's table info when the class loads and is
	 * lowercased only when compared, so the case of the input names does not matter.
	 */
	private static final String PROFIELD_PREFIX= ProData.TABLEINFO.getTable();
	private static final String ARTFIELD_PREFIX= ArtData.TABLEINFO.getTable();
	private static final String PRSFIELD_PREFIX= PrsData.TABLEINFO.getTable();
	private static final String LISFIELD_PREFIX= LisData.TABLEINFO.getTable();
	private static final String FTY_PREFIX = FtyData.TABLEINFO.getTable();
	
	private FieldsMapper() {
	}
	
	
	/**
	 * Prefixes are tested in a fixed order and the first match wins, so a name that starts with
	 * two of the prefixes goes to the earlier branch. Null, blank and unmatched names give null,
	 * which the caller skips.
	 */
	private static SortField buildSortField(PropertyTypeAccessor accessor, String field) {
		if((field ==null)||(field.isBlank())) return null;
		String lower= field.toLowerCase();
		if(lower.startsWith(PROFIELD_PREFIX.toLowerCase())) {
			return FieldsMapper.elementSortField(field);
		}
		
		if(lower.startsWith(ARTFIELD_PREFIX.toLowerCase())) {
			return FieldsMapper.articleSortField(field);
		}
		
		if(lower.startsWith(PRSFIELD_PREFIX.toLowerCase())) {
			return FieldsMapper.priceSortField(field);
		}
		
		if(lower.startsWith(LISFIELD_PREFIX.toLowerCase())) {
			return FieldsMapper.listingSortField(field);
		}
		if(lower.startsWith(FTY_PREFIX.toLowerCase())) {
			return FieldsMapper.propertySortField(accessor,field);
		}
				
		return null;
	}
		private static SortField elementSortField(String dbFieldName) {
			//find my field
			ElementSortField.Fields found= ElementSortField.Fields.getByDbFieldName(dbFieldName.toLowerCase());
			// Every builder passes false as the second constructor argument, so all sort fields
			// produced here share that setting.
			return (found!=null)?new ElementSortField(found, false):null;
		}
		
		private static SortField propertySortField(PropertyTypeAccessor accessor,String fieldValue) {
			// Skips the prefix plus the one character after it, so only the property name reaches
			// the accessor. An unknown property type yields null rather than a field.
			String propertyName= fieldValue.substring(FTY_PREFIX.length()+1);
			PropertyType foundType= accessor.getPropertyType(propertyName);
			if(foundType !=null) {
				return new ArticlePropertySortField(foundType.getPropertyTypeDataKey(), false);
			}
			
			return null;
		}
		
		private static SortField articleSortField(String dbFieldName) {
			//find my field
			ArticleSortField.Fields found= ArticleSortField.Fields.getByDbFieldName(dbFieldName.toLowerCase());
			return (found!=null)?new ArticleSortField(found, false):null;
		}
		
		private static SortField priceSortField(String dbFieldName) {
			//find my field
			PriceSortField.Fields found= PriceSortField.Fields.getByDbFieldName(dbFieldName.toLowerCase());
			return (found!=null)?new PriceSortField(found, false):null;
		}
		
		private static SortField listingSortField(String dbFieldName) {
			//find my field
			ListingSortField.Fields found= ListingSortField.Fields.getByDbFieldName(dbFieldName.toLowerCase());
			return (found!=null)?new ListingSortField(found, false):null;
		}


		public static List<SortField> getSortFields(PropertyTypeAccessor accessor, String[] dbFieldNames) {
			// Null or empty input gives an immutable empty list. Otherwise the result is a new
			// mutable list in input order, with duplicates kept and unresolvable names left out.
			if((dbFieldNames == null)||(dbFieldNames.length==0)) return List.of();
			
			List<SortField> retFields=new ArrayList<>(dbFieldNames.length);
			for(String field: dbFieldNames) {
				SortField sf= buildSortField(accessor,field);
				if(sf != null) retFields.add(sf);
			}
			return retFields;
		}
}
