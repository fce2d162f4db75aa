/*
 * Reports, for article, price and element records, which fixed field indexes belong to the unique
 * key of a catalog type. Each public method taking an article or element type key first resolves
 * the catalog type and then calls the overload that takes that catalog type. That overload reads
 * the matching KeyInfo and checks a hard-coded list of field indexes in a set order through
 * fillField. None of these methods returns null: a missing catalog type or KeyInfo gives an empty
 * array.
 */
package com.drasalor.webservices.common.lfc.uniqueness;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.model.uniqueness.FieldUniqueness;
import com.drasalor.webservices.common.model.uniqueness.FieldsUniqueness;

import java.util.ArrayList;
import java.util.List;

public class UniquenessLoader {

	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;

	public UniquenessLoader(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	/**
	 * Scans the key's field indexes in a line and stops at the first match. A null index array
	 * leaves the field marked not unique rather than failing. For key fields {7, 9}, index 9 gives
	 * unique true and index 10 gives false.
	 */
	private FieldUniqueness fillField(final KeyInfo keyInfo, final int fieldIdx) {

		int values[] = null;
		boolean unique = false;
		FieldUniqueness field = null;

		values = keyInfo.getFields();
		for (int i = 0; unique == false && values != null && i < values.length; i++) {
			if (values[i] == fieldIdx) {
				unique = true;
			}
		}

		field = new FieldUniqueness();
		field.setFieldIdx(fieldIdx);
		field.setUnique(unique);

		return field;
	}

	/**
	 * Resolves the article type's catalog type and then reads its article key.
	 */
	public FieldsUniqueness getArticleFieldsUniqueness(AtyKeyObj atyKey) throws ComoException {
		KtyKeyObj catType = null;
		FieldsUniqueness fields = null;

		catType = this.masterAccessor.getMasterDataAccessor().getCatalogType(atyKey);
		if (catType != null) {
			fields = getArticleFieldsUniqueness(catType);
		}

		// Covers both a missing catalog type and a null result, so callers always get an array
		// they can iterate, possibly of length zero.
		if (fields == null) {
			fields = new FieldsUniqueness();
			fields.setFieldsUniqueness(new FieldUniqueness[0]);
		}

		return fields;
	}

	/**
	 * Same as the article lookup but checks price fields of the catalog type that the article type
	 * resolves to.
	 */
	public FieldsUniqueness getPriceFieldsUniqueness(AtyKeyObj atyKey) throws ComoException {
		KtyKeyObj catType = null;
		FieldsUniqueness fields = null;

		catType = this.masterAccessor.getMasterDataAccessor().getCatalogType(atyKey);
		if (catType != null) {
			fields = getPriceFieldsUniqueness(catType);
		}

		if (fields == null) {
			fields = new FieldsUniqueness();
			fields.setFieldsUniqueness(new FieldUniqueness[0]);
		}

		return fields;
	}

	/**
	 * Resolves the catalog type from the element type key, then checks element fields.
	 */
	public FieldsUniqueness getElementFieldsUniqueness(EtyKeyObj etyKey) throws ComoException {
		KtyKeyObj catType = null;
		FieldsUniqueness fields = null;

		catType = this.masterAccessor.getMasterDataAccessor().getCatalogType(etyKey);
		if (catType != null) {
			fields = getElementFieldsUniqueness(catType);
		}

		if (fields == null) {
			fields = new FieldsUniqueness();
			fields.setFieldsUniqueness(new FieldUniqueness[0]);
		}

		return fields;
	}

	/**
	 * Checks fourteen field indexes: 9, 10, 7, 8, 13 to 20, 21 and 22. The array keeps this call
	 * order, so index 9 comes before 7.
	 */
	public FieldsUniqueness getArticleFieldsUniqueness(KtyKeyObj ktyKey) throws ComoException {
		FieldsUniqueness fields = null;
		List<FieldUniqueness> fieldsArray = null;
		KeyInfo keyInfo = null;

		fieldsArray = new ArrayList<FieldUniqueness>();
		keyInfo = this.masterAccessor.getMasterDataAccessor().getArticleKeyInfo(ktyKey);
		// A missing KeyInfo leaves the list empty, so the result holds a zero-length array.
		if (keyInfo != null) {
			fieldsArray.add(fillField(keyInfo, 9));
			fieldsArray.add(fillField(keyInfo, 10));

			fieldsArray.add(fillField(keyInfo, 7));
			fieldsArray.add(fillField(keyInfo, 8));

			fieldsArray.add(fillField(keyInfo, 13));
			fieldsArray.add(fillField(keyInfo, 14));
			fieldsArray.add(fillField(keyInfo, 15));
			fieldsArray.add(fillField(keyInfo, 16));
			fieldsArray.add(fillField(keyInfo, 17));
			fieldsArray.add(fillField(keyInfo, 18));
			fieldsArray.add(fillField(keyInfo, 19));
			fieldsArray.add(fillField(keyInfo, 20));

			fieldsArray.add(fillField(keyInfo, 21));
			fieldsArray.add(fillField(keyInfo, 22));
		}

		fields = new FieldsUniqueness();
		fields.setFieldsUniqueness(fieldsArray.toArray(new FieldUniqueness[fieldsArray.size()]));

		return fields;
	}

	/**
	 * Checks the price KeyInfo for each index from 4 to 24 in ascending order, giving twenty-one
	 * entries when the key exists.
	 */
	public FieldsUniqueness getPriceFieldsUniqueness(KtyKeyObj ktyKey) throws ComoException {
		FieldsUniqueness fields = null;
		List<FieldUniqueness> fieldsArray = null;
		KeyInfo keyInfo = null;

		fieldsArray = new ArrayList<FieldUniqueness>();
		keyInfo = this.masterAccessor.getMasterDataAccessor().getPriceKeyInfo(ktyKey);
		if (keyInfo != null) {
			fieldsArray.add(fillField(keyInfo, 4));
			fieldsArray.add(fillField(keyInfo, 5));

			fieldsArray.add(fillField(keyInfo, 6));
			fieldsArray.add(fillField(keyInfo, 7));

			fieldsArray.add(fillField(keyInfo, 8));
			fieldsArray.add(fillField(keyInfo, 9));

			fieldsArray.add(fillField(keyInfo, 10));
			fieldsArray.add(fillField(keyInfo, 11));

			fieldsArray.add(fillField(keyInfo, 12));
			fieldsArray.add(fillField(keyInfo, 13));
			fieldsArray.add(fillField(keyInfo, 14));
			fieldsArray.add(fillField(keyInfo, 15));
			fieldsArray.add(fillField(keyInfo, 16));

			fieldsArray.add(fillField(keyInfo, 17));
			fieldsArray.add(fillField(keyInfo, 18));

			fieldsArray.add(fillField(keyInfo, 19));
			fieldsArray.add(fillField(keyInfo, 20));
			fieldsArray.add(fillField(keyInfo, 21));

			fieldsArray.add(fillField(keyInfo, 22));
			fieldsArray.add(fillField(keyInfo, 23));
			fieldsArray.add(fillField(keyInfo, 24));

		}

		fields = new FieldsUniqueness();
		fields.setFieldsUniqueness(fieldsArray.toArray(new FieldUniqueness[fieldsArray.size()]));

		return fields;
	}

	/**
	 * Checks eighteen element field indexes in this order: 11, 13, 15, 16, 18, 19, 6, 7, then 27
	 * to 36.
	 */
	public FieldsUniqueness getElementFieldsUniqueness(KtyKeyObj ktyKey) throws ComoException {
		FieldsUniqueness fields = null;
		List<FieldUniqueness> fieldsArray = null;
		KeyInfo keyInfo = null;

		fieldsArray = new ArrayList<FieldUniqueness>();
		keyInfo = this.masterAccessor.getMasterDataAccessor().getElementKeyInfo(ktyKey);
		// Without element KeyInfo the returned array is empty instead of listing fields as not
		// unique.
		if (keyInfo != null) {
			fieldsArray.add(fillField(keyInfo, 11));
			fieldsArray.add(fillField(keyInfo, 13));

			fieldsArray.add(fillField(keyInfo, 15));
			fieldsArray.add(fillField(keyInfo, 16));

			fieldsArray.add(fillField(keyInfo, 18));
			fieldsArray.add(fillField(keyInfo, 19));

			fieldsArray.add(fillField(keyInfo, 6));
			fieldsArray.add(fillField(keyInfo, 7));

			fieldsArray.add(fillField(keyInfo, 27));
			fieldsArray.add(fillField(keyInfo, 28));
			fieldsArray.add(fillField(keyInfo, 29));
			fieldsArray.add(fillField(keyInfo, 30));
			fieldsArray.add(fillField(keyInfo, 31));
			fieldsArray.add(fillField(keyInfo, 32));
			fieldsArray.add(fillField(keyInfo, 33));
			fieldsArray.add(fillField(keyInfo, 34));
			fieldsArray.add(fillField(keyInfo, 35));
			fieldsArray.add(fillField(keyInfo, 36));
		}

		fields = new FieldsUniqueness();
		fields.setFieldsUniqueness(fieldsArray.toArray(new FieldUniqueness[fieldsArray.size()]));

		return fields;
	}

}
