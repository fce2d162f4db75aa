/*
 * Holds one verifier finding (category, optional dataset key, object name, kav keys, working page
 * range and message) and converts arrays of findings to and from a semicolon-separated text form.
 * encode writes five parts per finding, and decode splits each string back into at most five
 * parts, so both must keep the same part and field order. A dataset key travels as its field
 * count, its EnumTables table name and its long fields.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class VerificationResult {

	private final VerificationCategoryEnum verifierCategory;
	private final DataSetKey datasetKey;
	private final String resultObjName;
	private final KavKeyObj[] kavkeys;
	/**
	 * A pageFrom of 0 means no working page range; toString and encode both test only pageFrom for
	 * this.
	 */
	private final int pageFrom, pageTo;
	private final String message;


	/**
	 * The dataset key may be null, but a non-null key must belong to a table known to EnumTables,
	 * because encode writes the key through that table's name and would otherwise leave it out.
	 */
	public VerificationResult(VerificationCategoryEnum verifierCategory, DataSetKey datasetKey, String objName, KavKeyObj[] kavkeys, int pageFrom, int pageTo, String message) {
		if (null != datasetKey) {
			SafeGuard.notNull(EnumTables.getEnum(datasetKey.getTabName()), "DataSetKey type '" + datasetKey.getClass().getSimpleName() + "' is not supported yet, please add to internal enum 'TableEnum' in VerificationResult");
		}
		this.verifierCategory = verifierCategory;
		this.datasetKey = datasetKey;
		this.resultObjName = objName;
		this.kavkeys = kavkeys;
		this.pageFrom = pageFrom;
		this.pageTo = pageTo;
		this.message = message;
	}


	public VerificationResult(VerificationCategoryEnum verifierCategory, DataSetKey datasetKey, String objName, KavKeyObj[] kavkeys, Ranges.Range range, String message) {
		// A null range becomes 0/0, which the rest of the class reads as no working page range.
		this(verifierCategory, datasetKey, objName, kavkeys, null != range ? range.from() : 0, null != range ? range.to() : 0, message);
	}


	@Override
	public String toString() {
		String result = "";
		result += "Category: " + (null == verifierCategory ? "?" : verifierCategory.toString()) + "\t";
		result += "DataSet: " + datasetKey + "\t";
		result += "Name: " + resultObjName + "\t";
		result += "KavKey: ";
		if (null == kavkeys) {
			result += "none";
		}
		else {
			for (int i = 0; i < kavkeys.length; i++) {
				// Each key is followed by ", ", so the printed list ends with a trailing
				// separator.
				result += kavkeys[i].getKavkeyi() + ", ";
			}
		}
		result += "\t";
		// Only pageFrom decides: a from of 0 prints none whatever pageTo holds.
		result += "Working page from/to: " + (0 == pageFrom ? "none" : pageFrom + "/" + pageTo) + "\t";
		result += "Message: " + message;
		return result;
	}


	public VerificationCategoryEnum getVerificationCategory() {
		return verifierCategory;
	}

	public DataSetKey getObjectKey() {
		return datasetKey;
	}

	/**
	 * Falls back from the explicit name to the dataset key's text, and to an empty string when
	 * both are null.
	 */
	public String getObjectName() {
		if (null != resultObjName) {
			return resultObjName;
		}
		if (null != datasetKey) {
			return datasetKey.toString();
		}
		return "";
	}

	public KavKeyObj[] getKavKeys() {
		return kavkeys;
	}

	public int getPageFrom() {
		return pageFrom;
	}

	public int getPageTo() {
		return pageTo;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Decode an array of string results
	 *
	 * @param raw elements: <CATEGORY (see VerificationCategoryEnum)> ";" <NUMBER-OF-FIELDS>,<OBJTAB>,<KEY>,<KEY2>,"<OBJNAME>" ";" <KAVKEY>,<KAVKEY>,... ";" <WORKINGRANGE FROM>-<WORKING RANGE TO> ";" <MESSAGE> (the latter 3 may be empty; the message part may be omitted)
	 *
	 * @return decoded result
	 */
	public static VerificationResult[] decode(String[] raw) {
		// Strings that do not split into four or five parts leave a null at their index, so the
		// output keeps the input's length and positions.
		VerificationResult[] decoded = new VerificationResult[raw.length];
		for (int i = 0; i < raw.length; i++) {
			VerificationCategoryEnum verifierCategory = null;
			DataSetKey datasetKey = null;
			String resultObjName = null;
			KavKeyObj[] kavkeys = null;
			int pageFrom = 0, pageTo = 0;
			String message = null;
			// The limit of 5 keeps any further semicolons inside the message part.
			String[] resultRaw = raw[i].split(";", 5);
			if (5 == resultRaw.length || 4 == resultRaw.length) {
				verifierCategory = VerificationCategoryEnum.getEnum(resultRaw[0]);
				if (0 < resultRaw[1].length()) {
					String[] keyRaw = resultRaw[1].split(",");
					// String.split drops trailing empty strings, so a key part ending in a comma
					// would lose its empty name; adding "" keeps the name as the last element.
					if (resultRaw[1].endsWith(",")) { // explicitly add an empty name

						String[] keyRawTmp = new String[keyRaw.length + 1];
						keyRawTmp[keyRawTmp.length - 1] = "";
						System.arraycopy(keyRaw, 0, keyRawTmp, 0, keyRaw.length);
						keyRaw = keyRawTmp;
					}
					// Skipped only for a single empty element. A finding encoded without a dataset
					// key has a key part like ,"name", so keyRaw[0] is empty, parseInt throws, the
					// exception is logged and only the name is kept.
					if (null != keyRaw && 0 < keyRaw.length && (1 != keyRaw.length || (null != keyRaw[0] && 0 != keyRaw[0].length()))) {
						try {
							int integer = Integer.parseInt(keyRaw[0]);
							EnumTables tableEnum = EnumTables.getEnum(keyRaw[1]);
							if (null != tableEnum) {
								DataSetKey key = tableEnum.createKeyObj();
								SafeGuard.isTrue(integer == key.numFields(), "length of key not matching");
								// The layout is count, table, fields, name, so a key with 2 fields
								// needs 5 elements: for 2,<tab>,10,20,name fields 0 and 1 get 10
								// and 20.
								if (key.numFields() == (keyRaw.length - 3)) {
									for (int j = 0; j < key.numFields(); j++) {
										integer = Integer.parseInt(keyRaw[j + 2]);
										key.setLongField(j, integer);
									}
								}
								else {
									// An element count that does not fit the key drops the key but
									// still keeps the name.
									key = null;
								}
								datasetKey = key;
							}
						}
						catch (NumberFormatException exc) {
							Logger.APPLICATION.log(exc);
						}
					}
					// The name is the last element, dequoted, whether or not a key was decoded.
					resultObjName = (null != keyRaw && 0 != keyRaw.length) ? StringTools.dequote(keyRaw[keyRaw.length - 1]) : "";
				}
				if (0 < resultRaw[2].length()) {
					String[] keysRaw = resultRaw[2].split(",");
					// A bad number ends the loop; it is logged and the entries after it stay null.
					kavkeys = new KavKeyObj[keysRaw.length];
					try {
						for (int j = 0; j < kavkeys.length; j++) {
							int integer = Integer.parseInt(keysRaw[j]);
							kavkeys[j] = new KavKeyObj(integer);
						}
					}
					catch (NumberFormatException exc) {
						Logger.APPLICATION.log(exc);
					}
				}
				if (0 < resultRaw[3].length()) {
					// Expects exactly from-to, for example 1-4 gives pages 1 to 4; anything else
					// leaves 0/0.
					String[] keysRaw = resultRaw[3].split("-");
					if (2 == keysRaw.length) {
						try {
							int from = Integer.parseInt(keysRaw[0]);
							int to = Integer.parseInt(keysRaw[1]);
							pageFrom = from;
							pageTo = to;
						}
						catch (NumberFormatException exc) {
							Logger.APPLICATION.log(exc);
						}
					}
				}
				// A four-part string carries no message, which then stays null.
				if (5 == resultRaw.length) {
					message = StringTools.dequote(resultRaw[4]);
				}
				decoded[i] = new VerificationResult(verifierCategory, datasetKey, resultObjName, kavkeys, pageFrom, pageTo, message);
			}
		}
		return decoded;
	}

	/**
	 * Each output string has four semicolons and therefore five parts, as decode accepts; the
	 * category is written as its value field, which decode maps back through
	 * VerificationCategoryEnum.getEnum.
	 */
	public static String[] encode(VerificationResult[] data) {
		String[] encoded = new String[data.length];
		for (int i = 0; i < encoded.length; i++) {
			StringBuilder buf = new StringBuilder();
			if (null != data[i].verifierCategory) {
				buf.append(data[i].verifierCategory.value);
			}
			buf.append(';');
			// append fields
			if (null != data[i].datasetKey) {
				EnumTables tableEnum = EnumTables.getEnum(data[i].datasetKey.getTabName());
				if (null != tableEnum) {
					buf.append(data[i].datasetKey.numFields());
					buf.append(',');
					buf.append(tableEnum.tablename);
					for (int j = 0; j < data[i].datasetKey.numFields(); j++) {
						buf.append(',');
						buf.append(data[i].datasetKey.getLongField(j));
					}
				}
			}
			// This comma is written even without a key, so the name stays the last comma-separated
			// element of the part.
			buf.append(',');
			if (null != data[i].resultObjName) {
				buf.append(StringTools.enquote(data[i].resultObjName));
			}
			buf.append(';');
			// kavkeys
			if (null != data[i].kavkeys) {
				for (int j = 0; j < data[i].kavkeys.length; j++) {
					if (j != 0) {
						buf.append(',');
					}
					buf.append(data[i].kavkeys[j].getKavkeyi());
				}
			}
			buf.append(';');
			// pages
			if (0 < data[i].pageFrom) {
				buf.append(data[i].pageFrom);
				buf.append('-');
				buf.append(data[i].pageTo);
			}
			buf.append(';');
			buf.append(StringTools.enquote(data[i].message));
			encoded[i] = buf.toString();
		}
		return encoded;
	}
}
