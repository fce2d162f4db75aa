package com.drasalor.webservices.common.lfc.docpages;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessor.DpgFieldId;
import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessorData;
import com.drasalor.webservices.common.model.docpages.DocPage;

import java.util.Arrays;
import java.util.Locale;

/**
 * Packer for the document page context. Responsible for fetching the variant
 * user fields and provide a final nice document pages array.
 */
class DocPagesPacker {
	private final SQLAccess sqlAccess;
	private IMasterDataAccessor masterDataAccessor;
	private Locale locale;
	/**
	 * Null means fields are filled for the entire catalog rather than one catalog type.
	 */
	private KtyKeyObj catalogType;
	
	/**
	 * Creates a new instance of the document pages packer
	 * @param sqlAccess The sql access to the database
	 * @param masterDataAccessor Accessor to the master dialog data
	 * @param locale Locale for all the formating and texts used
	 * @param catalogType The {@link KtyKeyObj} key object representing the catalog type of the dialog. 
	 *  NULL if the fields should be filled for the entire catalog.
	 */
	public DocPagesPacker(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor,Locale locale,KtyKeyObj catalogType) {
		this.sqlAccess = sqlAccess;
		this.masterDataAccessor = masterDataAccessor;
		this.locale = locale;
		this.catalogType = catalogType;
	}
	/**
	 * Creates the document pages array. Fills the fields dependend on the check list.
	 * Only the requested fields are filled (for performance reasons).
	 * @param datas The document page raw datas
	 * @param fillFields The fields to fill. Only datas for these fields are fetched.
	 * @return Array of {@link DocPage} filled datas. Returns an empty array if the {@param datas} array has no datas.
	 * @throws ComoException Standard exception
	 */
	public DocPage[] fillDocPagesContext(DpgData[] datas, DpgTableRowFieldsEnum[] fillFields)
			throws ComoException {
		DocPage[] pagesArray = null;
		DocumentPageFieldAccessor accessor = null;
		DpgFieldId[] pageFields = null;
		DocumentPageFieldAccessorData[] filledFieldsDatas = null;
		
		// One DocPage per raw data at the same index; an empty datas array gives an empty result.
		pagesArray = new DocPage[datas.length];
		for(int i=0;i<datas.length;i++) {
			pagesArray[i] = new DocPage();
		}
		// A null or empty request means every field is filled.
		if(fillFields==null || fillFields.length==0) {
			fillFields = DpgTableRowFieldsEnum.values();
		}
		accessor = new DocumentPageFieldAccessor(this.sqlAccess,this.masterDataAccessor,
				this.catalogType,this.locale,Arrays.asList(datas));
		// DocPageSortKeyNone has no mapping and is dropped here, so pageFields may be shorter than
		// fillFields.
		pageFields = FieldsMapper.getPageFieldIds(fillFields);
		//Fetches all fields
		filledFieldsDatas = accessor.getFields(pageFields);
		//Adding all fields to the page object array. Fetching from the temporary field data array
		for(int i=0;i<pageFields.length;i++) {
			for(int j=0;j<pagesArray.length;j++) {
				// Relies on getFields returning one data object per input DpgData, in input order.
				this.fillPage(pagesArray[j],filledFieldsDatas[j], pageFields[i]);
			}
		}
		//standard fields
		if(datas.length>0) {
			// Key and page number are always set, whatever fields were requested.
			this.fillStandardFields(pagesArray,datas);
		}
		return pagesArray;
	}
	/**
	 * Fills standard fields not being read via the field access. Document key, doc page number and catalog variant id
	 * @param pagesArray The array of filled fields
	 * @param datas The document page raw datas
	 */
	private void fillStandardFields(DocPage[] pagesArray, DpgData[] datas) {
		for(int i=0;i<datas.length;i++) {
			DocPage page = pagesArray[i];
			page.setDokkey(datas[i].getDpgdokkeyi());
			page.setDokkavkey(datas[i].getDpgkavkeyi());
			page.setNumber(datas[i].getDpgsnrs());
		}
	}
	/**
	 * Fills an enum field data to the page object
	 * @param page The page object receiving the field data
	 * @param value The value to set to the page object
	 * @param fieldId The field id to set
	 */
	private void fillPage(DocPage page, DocumentPageFieldAccessorData value, DpgFieldId fieldId) {
		// Field ids not listed leave the page unchanged.
		switch(fieldId) {
			case USERFIELD1:
				page.setUserField1(value.getUserField1());
				break;
			case USERFIELD2:
				page.setUserField2(value.getUserField2());
				break;
			case USERFIELD3:
				page.setUserField3(value.getUserField3());
				break;
			case USERFIELD4:
				page.setUserField4(value.getUserField4());
				break;
			case USERFIELD5:
				page.setUserField5(value.getUserField5());
				break;
			case PAGE:
				page.setPage(value.getPage());
				break;
			case CATALOGVARIANT:
				page.setCatVariant(value.getCatalogVariant());
				break;
			case GRID:
				page.setGridName(value.getGrid());
				break;
			case RASTER:
				page.setPageLayoutName(value.getRaster());
				break;
			default:
				break;
		}
	}
}
