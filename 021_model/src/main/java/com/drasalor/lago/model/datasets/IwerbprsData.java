/*
 * Holds one row of the "iwerbprs" table as typed fields: four int key fields, six BigDecimal
 * values each paired with a short "_nk" field, one further BigDecimal, one further short and two
 * Strings. The static FIELDINFO table describes each field by position, and the public *_IDX
 * constants are those positions, so the metadata getters and the index-based get/set switches all
 * address a field by the same number. Generic code reads and writes through the typed accessors
 * (getLongField, getShortField, getNumberField, getStringField and their setters), each accepting
 * only indices of its own type, while the named getters and setters reach the same fields
 * directly. Every write, including clear and assign, goes through assertIsWriteable from the base
 * class, and only the key fields feed hashCode, createKeyObj and getKeyList.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

import java.math.BigDecimal;

public final class IwerbprsData extends DataSet implements Cloneable, CMHashable {
	/**
	 * Each index is at once a position in FIELDINFO and a case label in the typed accessors, so
	 * adding or reordering a field means changing the constant, the table entry and every switch
	 * together.
	 */
	public static final int IWERBPRS_WERBARTID_IDX = 0;
	public static final int IWERBPRS_EXPORTID_IDX = 1;
	public static final int IWERBPRS_PRSWBK_IDX = 2;
	public static final int IWERBPRS_PRSAUSZNUM_IDX = 3;
	public static final int IWERBPRS_VK_N_IDX = 4;
	public static final int IWERBPRS_VK_N_NK_IDX = 5;
	public static final int IWERBPRS_VKEUR_N_IDX = 6;
	public static final int IWERBPRS_VKEUR_N_NK_IDX = 7;
	public static final int IWERBPRS_VK_B_IDX = 8;
	public static final int IWERBPRS_VK_B_NK_IDX = 9;
	public static final int IWERBPRS_VKEUR_B_IDX = 10;
	public static final int IWERBPRS_VKEUR_B_NK_IDX = 11;
	public static final int IWERBPRS_PFAND_IDX = 12;
	public static final int IWERBPRS_PFAND_NK_IDX = 13;
	public static final int IWERBPRS_PFAND_EUR_IDX = 14;
	public static final int IWERBPRS_PFAND_EUR_NK_IDX = 15;
	public static final int IWERBPRS_BAS_GROESSE_IDX = 16;
	public static final int IWERBPRS_MASSEINHEIT_IDX = 17;
	public static final int IWERBPRS_ART_INH_EINHEIT_IDX = 18;
	public static final int IWERBPRS_GPTXT_IDX = 19;
	/**
	 * One entry per field in index order, twenty in all; its length is what numFields and
	 * numIwerbprsFields report, and its name strings are what findIwerbprsField matches.
	 */
	private static final FieldInfo[] FIELDINFO = {
			new FieldInfo(9, 2, "werbartid", 0),
			new FieldInfo(9, 2, "exportid", 0),
			new FieldInfo(9, 2, "prswbk", 0),
			new FieldInfo(1, 2, "prsausznum", 0),
			new FieldInfo(0, 12, "vk_n", 0),
			new FieldInfo(0, 1, "vk_n_nk", 0),
			new FieldInfo(0, 12, "vkeur_n", 0),
			new FieldInfo(0, 1, "vkeur_n_nk", 0),
			new FieldInfo(0, 12, "vk_b", 0),
			new FieldInfo(0, 1, "vk_b_nk", 0),
			new FieldInfo(0, 12, "vkeur_b", 0),
			new FieldInfo(0, 1, "vkeur_b_nk", 0),
			new FieldInfo(0, 12, "pfand", 0),
			new FieldInfo(0, 1, "pfand_nk", 0),
			new FieldInfo(0, 12, "pfand_eur", 0),
			new FieldInfo(0, 1, "pfand_eur_nk", 0),
			new FieldInfo(0, 12, "bas_groesse", 0),
			new FieldInfo(2, 14, "masseinheit", 30),
			new FieldInfo(2, 1, "art_inh_einheit", 0),
			new FieldInfo(2, 14, "gptxt", 30)
	};
	/**
	 * The first four indices in key order; createKeyObj and IwerbprsKeyObj use the same four
	 * fields in the same order.
	 */
	private static final int[] KEYLIST = {IWERBPRS_WERBARTID_IDX, IWERBPRS_EXPORTID_IDX, IWERBPRS_PRSWBK_IDX, IWERBPRS_PRSAUSZNUM_IDX};

	/**
	 * The static metadata getters index the table directly with no range check, so any index
	 * outside 0..19 throws ArrayIndexOutOfBoundsException.
	 */
	public final static int getIwerbprsFieldLength(final int nIdx) {
	    return FIELDINFO[nIdx].getLength();
	}

	public final static String getIwerbprsFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public final static int getIwerbprsFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public final static int getIwerbprsFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public final static int numIwerbprsFields() {
		return FIELDINFO.length;
	}

	/**
	 * Linear, case-sensitive search returning the first matching index, for example "prswbk" gives
	 * 2. A null name skips the loop and, like an unknown name, ends in IllegalArgumentException,
	 * so no sentinel value is ever returned.
	 */
	public final static int findIwerbprsField(final String name) {
		if (name != null) {
			final int nCount = numIwerbprsFields();
			for (int nIdx = 0; nIdx < nCount; nIdx++) {
				if (name.equals(getIwerbprsFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: "+name);
	}

//-------- primary key fields --------
	private int werbartid;
	private int exportid;
	private int prswbk;
	private int prsausznum;
//-------- further fields --------
	private BigDecimal vk_n;
	/**
	 * Each "_nk" short sits beside the BigDecimal it is named after, but nothing in this class
	 * links their values; both are set and read separately.
	 */
	private short vk_n_nk;
	private BigDecimal vkeur_n;
	private short vkeur_n_nk;
	private BigDecimal vk_b;
	private short vk_b_nk;
	private BigDecimal vkeur_b;
	private short vkeur_b_nk;
	private BigDecimal pfand;
	private short pfand_nk;
	private BigDecimal pfand_eur;
	private short pfand_eur_nk;
	private BigDecimal bas_groesse;
	private String masseinheit;
	private short art_inh_einheit;
	private String gptxt;

	/**
	 * Runs clear, so a new instance starts with every number at zero and both strings empty rather
	 * than null.
	 */
	public IwerbprsData() {
		clear();
	}

	/**
	 * Copies every field through assign, so a null argument throws NullPointerException there.
	 */
	public IwerbprsData(final IwerbprsData dataset) {
		assign(dataset);
	}

	/**
	 * Folds high bits of the combined key downward by XOR-ing shifted copies, so values that
	 * differ only in upper bits also differ in the low bits. Example: for 257 the shifts by 20 and
	 * 12 give 0, leaving 257, then 257 ^ 2 ^ 16 = 275.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only the four key fields, shifted by 0, 8, 16 and 24 bits and XOR-ed, so rows with
	 * equal keys hash alike whatever else they hold. Shifted bits past bit 31 are lost and the
	 * ranges overlap: werbartid 256 and exportid 1 both contribute 256, and prsausznum 256
	 * contributes 0. Example: werbartid 1, exportid 1, others 0 gives 1 ^ 256 = 257, smeared to
	 * 275.
	 */
	@Override
	public int hashCode() {
		return smear(
				((werbartid << 0)
				^ (exportid << 8)
				^ (prswbk << 16)
				^ (prsausznum << 24))
				);
	}

	/**
	 * Returns prsausznum as is, so this hash depends on one key field only and differs from
	 * hashCode.
	 */
	@Override
	public int getCMHash() {
		return prsausznum;
	}

	@Override
	public IwerbprsData clone() {
		return new IwerbprsData(this);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * assertIsWriteable runs before the null and type checks, so a read-only target fails before
	 * the argument is examined. BigDecimal and String references are copied, not duplicated; both
	 * types are immutable, so the two objects can share them without either seeing changes made
	 * through the other.
	 */
	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}
		if (!(dataSetObj instanceof IwerbprsData)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+IwerbprsData.class.getSimpleName()+").");
		}
		final IwerbprsData dataset = (IwerbprsData)dataSetObj;
		this.werbartid = dataset.werbartid;
		this.exportid = dataset.exportid;
		this.prswbk = dataset.prswbk;
		this.prsausznum = dataset.prsausznum;
		this.vk_n = dataset.vk_n;
		this.vk_n_nk = dataset.vk_n_nk;
		this.vkeur_n = dataset.vkeur_n;
		this.vkeur_n_nk = dataset.vkeur_n_nk;
		this.vk_b = dataset.vk_b;
		this.vk_b_nk = dataset.vk_b_nk;
		this.vkeur_b = dataset.vkeur_b;
		this.vkeur_b_nk = dataset.vkeur_b_nk;
		this.pfand = dataset.pfand;
		this.pfand_nk = dataset.pfand_nk;
		this.pfand_eur = dataset.pfand_eur;
		this.pfand_eur_nk = dataset.pfand_eur_nk;
		this.bas_groesse = dataset.bas_groesse;
		this.masseinheit = dataset.masseinheit;
		this.art_inh_einheit = dataset.art_inh_einheit;
		this.gptxt = dataset.gptxt;
	}

	/**
	 * The instance metadata getters read the same table as the static ones, with the same lack of
	 * a range check.
	 */
	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public final int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public final int getFieldLen(final int nIdx) {
	    return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns a fresh cleared instance, not a copy of this one; clone gives the copy.
	 */
	@Override
	public IwerbprsData createDataSet() {
		return new IwerbprsData();
	}

	@Override
	public String getTabName() {
		return "iwerbprs";
	}

	/**
	 * Resets the key fields as well as the rest; new BigDecimal(0.0) yields zero with scale 0.
	 * Since clear leaves no reference field null, the setters reject null and assign copies from
	 * another instance of this class, the getters do not return null.
	 */
	@Override
	public void clear() {
		assertIsWriteable();
		this.werbartid = 0;
		this.exportid = 0;
		this.prswbk = 0;
		this.prsausznum = 0;
		this.vk_n = new BigDecimal(0.0);
		this.vk_n_nk = 0;
		this.vkeur_n = new BigDecimal(0.0);
		this.vkeur_n_nk = 0;
		this.vk_b = new BigDecimal(0.0);
		this.vk_b_nk = 0;
		this.vkeur_b = new BigDecimal(0.0);
		this.vkeur_b_nk = 0;
		this.pfand = new BigDecimal(0.0);
		this.pfand_nk = 0;
		this.pfand_eur = new BigDecimal(0.0);
		this.pfand_eur_nk = 0;
		this.bas_groesse = new BigDecimal(0.0);
		this.masseinheit = "";
		this.art_inh_einheit = 0;
		this.gptxt = "";
	}

	/**
	 * Widens both the int key fields and the short fields to int; BigDecimal and String indices,
	 * and any index outside 0..19, fall to the default and throw IllegalArgumentException with the
	 * DATASET_TYPE_MISMATCH text.
	 */
	@Override
	public final int getNumericField(final int nIdx) {
		switch (nIdx) {
			case IWERBPRS_WERBARTID_IDX:
				return this.werbartid;
			case IWERBPRS_EXPORTID_IDX:
				return this.exportid;
			case IWERBPRS_PRSWBK_IDX:
				return this.prswbk;
			case IWERBPRS_PRSAUSZNUM_IDX:
				return this.prsausznum;
			case IWERBPRS_VK_N_NK_IDX:
				return this.vk_n_nk;
			case IWERBPRS_VKEUR_N_NK_IDX:
				return this.vkeur_n_nk;
			case IWERBPRS_VK_B_NK_IDX:
				return this.vk_b_nk;
			case IWERBPRS_VKEUR_B_NK_IDX:
				return this.vkeur_b_nk;
			case IWERBPRS_PFAND_NK_IDX:
				return this.pfand_nk;
			case IWERBPRS_PFAND_EUR_NK_IDX:
				return this.pfand_eur_nk;
			case IWERBPRS_ART_INH_EINHEIT_IDX:
				return this.art_inh_einheit;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Accepts only the seven short fields; key indices, though readable as ints elsewhere, throw
	 * here.
	 */
	@Override
	public short getShortField(final int nIdx) {
		switch (nIdx) {
			case IWERBPRS_VK_N_NK_IDX:
				return this.vk_n_nk;
			case IWERBPRS_VKEUR_N_NK_IDX:
				return this.vkeur_n_nk;
			case IWERBPRS_VK_B_NK_IDX:
				return this.vk_b_nk;
			case IWERBPRS_VKEUR_B_NK_IDX:
				return this.vkeur_b_nk;
			case IWERBPRS_PFAND_NK_IDX:
				return this.pfand_nk;
			case IWERBPRS_PFAND_EUR_NK_IDX:
				return this.pfand_eur_nk;
			case IWERBPRS_ART_INH_EINHEIT_IDX:
				return this.art_inh_einheit;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Same seven indices as getShortField; any other index throws without changing a field, but
	 * only after assertIsWriteable has passed.
	 */
	@Override
	public final void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
			case IWERBPRS_VK_N_NK_IDX:
				this.vk_n_nk = value;
				break;
			case IWERBPRS_VKEUR_N_NK_IDX:
				this.vkeur_n_nk = value;
				break;
			case IWERBPRS_VK_B_NK_IDX:
				this.vk_b_nk = value;
				break;
			case IWERBPRS_VKEUR_B_NK_IDX:
				this.vkeur_b_nk = value;
				break;
			case IWERBPRS_PFAND_NK_IDX:
				this.pfand_nk = value;
				break;
			case IWERBPRS_PFAND_EUR_NK_IDX:
				this.pfand_eur_nk = value;
				break;
			case IWERBPRS_ART_INH_EINHEIT_IDX:
				this.art_inh_einheit = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Serves exactly the four int key fields; getNumericField returns the same values for these
	 * indices.
	 */
	@Override
	public final int getLongField(final int nIdx) {
		switch (nIdx) {
			case IWERBPRS_WERBARTID_IDX:
				return this.werbartid;
			case IWERBPRS_EXPORTID_IDX:
				return this.exportid;
			case IWERBPRS_PRSWBK_IDX:
				return this.prswbk;
			case IWERBPRS_PRSAUSZNUM_IDX:
				return this.prsausznum;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Writing a key field changes hashCode and the key that createKeyObj builds afterwards.
	 */
	@Override
	public final void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case IWERBPRS_WERBARTID_IDX:
				this.werbartid = value;
				break;
			case IWERBPRS_EXPORTID_IDX:
				this.exportid = value;
				break;
			case IWERBPRS_PRSWBK_IDX:
				this.prswbk = value;
				break;
			case IWERBPRS_PRSAUSZNUM_IDX:
				this.prsausznum = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the stored reference for the seven BigDecimal fields.
	 */
	@Override
	public BigDecimal getNumberField(final int nIdx) {
		switch (nIdx) {
			case IWERBPRS_VK_N_IDX:
				return this.vk_n;
			case IWERBPRS_VKEUR_N_IDX:
				return this.vkeur_n;
			case IWERBPRS_VK_B_IDX:
				return this.vk_b;
			case IWERBPRS_VKEUR_B_IDX:
				return this.vkeur_b;
			case IWERBPRS_PFAND_IDX:
				return this.pfand;
			case IWERBPRS_PFAND_EUR_IDX:
				return this.pfand_eur;
			case IWERBPRS_BAS_GROESSE_IDX:
				return this.bas_groesse;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Checks writeability before null, the reverse of the named BigDecimal setters, so on a
	 * read-only object a null value fails in assertIsWriteable rather than with
	 * NullPointerException.
	 */
	public final void setNumberField(final int nIdx, final BigDecimal value) {
		assertIsWriteable();
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		switch (nIdx) {
			case IWERBPRS_VK_N_IDX:
				this.vk_n = value;
				break;
			case IWERBPRS_VKEUR_N_IDX:
				this.vkeur_n = value;
				break;
			case IWERBPRS_VK_B_IDX:
				this.vk_b = value;
				break;
			case IWERBPRS_VKEUR_B_IDX:
				this.vkeur_b = value;
				break;
			case IWERBPRS_PFAND_IDX:
				this.pfand = value;
				break;
			case IWERBPRS_PFAND_EUR_IDX:
				this.pfand_eur = value;
				break;
			case IWERBPRS_BAS_GROESSE_IDX:
				this.bas_groesse = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case IWERBPRS_MASSEINHEIT_IDX:
				return this.masseinheit;
			case IWERBPRS_GPTXT_IDX:
				return this.gptxt;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Null is rejected before the switch, so null with an invalid index gives
	 * NullPointerException, not IllegalArgumentException.
	 */
	@Override
	public final void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		switch (nIdx) {
			case IWERBPRS_MASSEINHEIT_IDX:
				this.masseinheit = value;
				break;
			case IWERBPRS_GPTXT_IDX:
				this.gptxt = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Builds a separate key from the current key values; later changes to this row do not reach
	 * it.
	 */
	@Override
	public IwerbprsKeyObj createKeyObj() {
		return new IwerbprsKeyObj(this.werbartid, this.exportid, this.prswbk, this.prsausznum);
	}

	/**
	 * Returns the static array itself rather than a copy, shared by every instance.
	 */
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * The named key setters skip the index switch but still check writeability.
	 */
	public final void setWerbartid(final int value) {
		assertIsWriteable();
		this.werbartid = value;
	}

	public final int getWerbartid() {
		return this.werbartid;
	}

	public final void setExportid(final int value) {
		assertIsWriteable();
		this.exportid = value;
	}

	public final int getExportid() {
		return this.exportid;
	}

	public final void setPrswbk(final int value) {
		assertIsWriteable();
		this.prswbk = value;
	}

	public final int getPrswbk() {
		return this.prswbk;
	}

	public final void setPrsausznum(final int value) {
		assertIsWriteable();
		this.prsausznum = value;
	}

	public final int getPrsausznum() {
		return this.prsausznum;
	}

	/**
	 * The named BigDecimal and String setters test for null before assertIsWriteable, so a null
	 * value throws NullPointerException even on a read-only object.
	 */
	public final void setVk_n(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.vk_n = value;
	}

	public final BigDecimal getVk_n() {
		return this.vk_n;
	}

	/**
	 * The short setters take any short value; no range is checked.
	 */
	public void setVk_n_nk(final short value) {
		assertIsWriteable();
		this.vk_n_nk = value;
	}

	public short getVk_n_nk() {
		return this.vk_n_nk;
	}

	public final void setVkeur_n(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.vkeur_n = value;
	}

	public final BigDecimal getVkeur_n() {
		return this.vkeur_n;
	}

	public void setVkeur_n_nk(final short value) {
		assertIsWriteable();
		this.vkeur_n_nk = value;
	}

	public short getVkeur_n_nk() {
		return this.vkeur_n_nk;
	}

	public final void setVk_b(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.vk_b = value;
	}

	public final BigDecimal getVk_b() {
		return this.vk_b;
	}

	public void setVk_b_nk(final short value) {
		assertIsWriteable();
		this.vk_b_nk = value;
	}

	public short getVk_b_nk() {
		return this.vk_b_nk;
	}

	public final void setVkeur_b(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.vkeur_b = value;
	}

	public final BigDecimal getVkeur_b() {
		return this.vkeur_b;
	}

	public void setVkeur_b_nk(final short value) {
		assertIsWriteable();
		this.vkeur_b_nk = value;
	}

	public short getVkeur_b_nk() {
		return this.vkeur_b_nk;
	}

	public final void setPfand(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.pfand = value;
	}

	public final BigDecimal getPfand() {
		return this.pfand;
	}

	public void setPfand_nk(final short value) {
		assertIsWriteable();
		this.pfand_nk = value;
	}

	public short getPfand_nk() {
		return this.pfand_nk;
	}

	public final void setPfand_eur(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.pfand_eur = value;
	}

	public final BigDecimal getPfand_eur() {
		return this.pfand_eur;
	}

	public void setPfand_eur_nk(final short value) {
		assertIsWriteable();
		this.pfand_eur_nk = value;
	}

	public short getPfand_eur_nk() {
		return this.pfand_eur_nk;
	}

	public final void setBas_groesse(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.bas_groesse = value;
	}

	public final BigDecimal getBas_groesse() {
		return this.bas_groesse;
	}

	/**
	 * The value is stored as given; its length is not compared with anything in FIELDINFO.
	 */
	public final void setMasseinheit(final String value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.masseinheit = value;
	}

	public final String getMasseinheit() {
		return this.masseinheit;
	}

	public void setArt_inh_einheit(final short value) {
		assertIsWriteable();
		this.art_inh_einheit = value;
	}

	public short getArt_inh_einheit() {
		return this.art_inh_einheit;
	}

	public final void setGptxt(final String value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		assertIsWriteable();
		this.gptxt = value;
	}

	public final String getGptxt() {
		return this.gptxt;
	}
}
