package com.drasalor.webservices.common.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.model.catalog.Catalog;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;

import java.util.Locale;

/**
 * CatalogPacker packs LFC catalogs into the Catalog transport objects.
 * 
 */

class CatalogPacker {

	// members
	private final SQLAccess sqlAccess;
	private final Locale locale;
	private final CMDate formatter;
	private final IMasterDataAccessor masterDataAccessor;

	/*--------------------------------------------------------------------------------------------*/
	/**
	 * Constructor
	 * 
	 * @param sqlAccess
	 *            the database
	 * @param masterDataAccessor
	 *            master data accessor
	 * @param locale
	 *            the actual locale
	 */
	public CatalogPacker(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, Locale locale) {
		this.masterDataAccessor = masterDataAccessor;
		this.sqlAccess = sqlAccess;
		this.locale = locale;
		// The formatter is built once from the locale, so every date string in this packer uses
		// that locale's format.
		this.formatter = CMDate.getInstance(this.locale);

	}

	/**
	 * Fills LFC catalogs packed in the catalogs transport object. Fills first
	 * the fields specified in the {@code fields} array. Fills then the basic
	 * fields.
	 * 
	 * @param datas
	 *            the LFC catalogs (basic fields)
	 * @param fields
	 *            the fields to be filled
	 * @return the catalogs transport object
	 * @throws ComoException
	 *             severe error occurred
	 */
	public Catalog[] fillCatalogContext(KatData[] datas, CatTableRowFieldsEnum[] fields) throws ComoException {
		// Index i of every array here refers to the same catalog as datas[i].
		Catalog[] catsArray = null;
		ProjectFieldAccessor accessor = null;
		ProjectFieldAccessor.CatFieldId[] catFields = null;
		CatalogTO[] filledFieldsDatas = null;

		catsArray = new Catalog[datas.length];
		for (int i = 0; i < datas.length; i++) {
			catsArray[i] = new Catalog();
		}

		// A null or empty field list means that every catalog field is filled.
		if (fields == null || fields.length == 0) {
			fields = CatTableRowFieldsEnum.values();
		}

		// One accessor serves the whole batch, so field values are fetched for all catalogs
		// together, not one query per catalog.
		accessor = new ProjectFieldAccessor(this.sqlAccess, this.masterDataAccessor, this.locale, datas);

		catFields = FieldsMapper.getCatalogFieldIds(fields);
		filledFieldsDatas = accessor.getFields(catFields);

		// filledFieldsDatas[j] must belong to datas[j]; the accessor has to return one transport
		// object per catalog, in the same order.
		for (int i = 0; i < catFields.length; i++) {
			for (int j = 0; j < catsArray.length; j++) {
				fillCatalog(catsArray[j], filledFieldsDatas[j], catFields[i]);
			}
		}

		// Basic fields are written last, so the name from the catalog row replaces any name set by
		// the NAME field. Empty input skips this step and returns an empty array.
		if (datas.length > 0) {
			fillStandardFields(catsArray, datas);
		}

		return catsArray;
	}

	/**
	 * Fills basic catalog fields
	 * 
	 * @param catsArray
	 *            catalogs to be filled
	 * @param datas
	 *            data table objects
	 */
	private void fillStandardFields(Catalog[] catsArray, KatData[] datas) {
		// catsArray and datas must have the same length and order.
		for (int i = 0; i < datas.length; i++) {

			Catalog catalog = catsArray[i];
			catalog.setKey(datas[i].getKatkeyi());
			catalog.setKtyKey(datas[i].getKatktykeyi());
			catalog.setName(datas[i].getKatbezc());
			catalog.setDefVariantKey(datas[i].getKatkavkeyi());
			catalog.setDefTemplateKey(datas[i].getKatvgbkeyi());
			catalog.setSeasonKey(datas[i].getKatsaikeyi());
			catalog.setStatusKey(datas[i].getKatspes());
			catalog.setMainWorkPlanKey(datas[i].getKatabpkeyi());
			catalog.setImportName(datas[i].getKatinac());
			catalog.setValidFrom(formatter.datetimeToString(datas[i].getKatvfrd()));
			catalog.setValidTo(formatter.datetimeToString(datas[i].getKatvtod()));
			catalog.setDateOfLastModification(formatter.dateToString(datas[i].getKatdlad()));
			// flag 32 marks the import lock
			catalog.setImportLock(FlagTools.isFlag(datas[i].getKatflgi(), 32));
		}
	}

	/**
	 * Retrieves the value from a catalog transport object and fills the
	 * catalog.
	 * 
	 * @param cat
	 *            the catalog to be filled
	 * @param value
	 *            a catalog transport object
	 * @param fieldId
	 *            id of the catalog field
	 */
	private void fillCatalog(Catalog cat, CatalogTO value, ProjectFieldAccessor.CatFieldId fieldId) {

		// Field ids without a case leave the catalog unchanged.
		switch (fieldId) {
		case USERFIELD1:
			cat.setUserField1(value.getUserField1());
			break;
		case USERFIELD2:
			cat.setUserField2(value.getUserField2());
			break;
		case USERFIELD3:
			cat.setUserField3(value.getUserField3());
			break;
		case USERFIELD4:
			cat.setUserField4(value.getUserField4());
			break;
		case USERFIELD5:
			cat.setUserField5(value.getUserField5());
			break;
		case USERFIELD6:
			cat.setUserField6(value.getUserField6());
			break;
		case USERFIELD7:
			cat.setUserField7(value.getUserField7());
			break;
		case USERFIELD8:
			cat.setUserField8(value.getUserField8());
			break;
		case USERFIELD9:
			cat.setUserField9(value.getUserField9());
			break;
		case USERFIELD10:
			cat.setUserField10(value.getUserField10());
			break;
		case NAME:
			cat.setName(value.getName());
			break;
		case INFO:
			cat.setInfo(value.getInfo());
			break;
		case SEASON:
			cat.setSeason(value.getSeason());
			break;
		case STATUS:
			cat.setStatus(value.getStatus());
			break;
		case WORKINGPLAN:
			cat.setMainWorkPlan(value.getMainWorkPlan());
			break;
		case DEFVARIANT:
			cat.setDefVariant(value.getDefVariant());
			break;
		case DEFTEMPLATE:
			cat.setDefTemplate(value.getDefTemplate());
			break;
		case FLAGS:
			// PRINT_INTERNET sets both the internet and the print flag. Any other target media
			// value leaves both false.
			cat.setInternetCatalog((value.getTargetMedia() == CatalogTargetMedia.INTERNET.value)
					|| (value.getTargetMedia() == CatalogTargetMedia.PRINT_INTERNET.value));
			cat.setPrintCatalog((value.getTargetMedia() == CatalogTargetMedia.PRINT.value)
					|| (value.getTargetMedia() == CatalogTargetMedia.PRINT_INTERNET.value));
			cat.setLocked(value.isLocked());
			break;
		default:
			break;
		}

	}

}
