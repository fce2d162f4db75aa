/*
 * Describes one field used to group raster components and works out, on first use, which data set
 * it reads and at which index. The prefix of the lowercased name selects ArtData, ProData or
 * PrsData by table name, or a FtyKeyObj or PtyKeyObj whose number follows the first KEY_SEP.
 * getFieldIndex triggers that step itself, so callers may use it alone.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;

import java.util.List;

public class RasterComponentGenerationField {

	private final String fieldName;
	private final RakKeyObj rakKey;
	private final RkpKeyObj rkpKey;
	private final KypKeyObj kypKey;
	private AbstractDataSet dataSet;
	/**
	 * Stays -1 until getAssociatedDataSet resolves the field, and remains -1 when no prefix
	 * matches.
	 */
	private int fieldIndex = -1;
	
	public static String KEY_SEP = ".";
	public static String FIELD_SEP = ",";
	
	public RasterComponentGenerationField(String fieldName, RakKeyObj rakKey, RkpKeyObj rkpKey, KypKeyObj kypKey) {
		super();
		// The name is lowercased here, so the prefix checks in getAssociatedDataSet always compare
		// a lowercase name.
		this.fieldName = fieldName.toLowerCase();
		this.rakKey = rakKey;
		this.rkpKey = rkpKey;
		this.kypKey = kypKey;
	}
	
	public RasterComponentGenerationField(String fieldName) {
		super();
		this.fieldName = fieldName.toLowerCase();
		this.rakKey = null;
		this.rkpKey = null;
		this.kypKey = null;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	/**
	 * String.split treats FIELD_SEP as a regular expression and drops trailing empty strings, and
	 * List.of makes the result immutable. Example: "a,b," gives [a, b].
	 */
	public static List<String> getFieldNames(String fieldNames) {
		return List.of(fieldNames.split(FIELD_SEP));
	}

	public RakKeyObj getRakKey() {
		return rakKey;
	}

	public RkpKeyObj getRkpKey() {
		return rkpKey;
	}

	public KypKeyObj getKypKey() {
		return kypKey;
	}
	
	/**
	 * Prefixes are checked in this order and the first match wins. Nothing is stored when no
	 * branch applies or an fty or pty name lacks KEY_SEP, so dataSet stays null and every call
	 * tries again.
	 */
	public AbstractDataSet getAssociatedDataSet() {
		if (this.dataSet == null) {
			if (this.fieldName.startsWith(ArtData.TABLEINFO.getTable())) {
				this.dataSet = new ArtData();
				this.fieldIndex = dataSet.findField(this.fieldName);
			}
			else if (this.fieldName.startsWith(ProData.TABLEINFO.getTable())) {
				this.dataSet = new ProData();
				this.fieldIndex = dataSet.findField(this.fieldName);
			}
			else if (this.fieldName.startsWith(FtyData.TABLEINFO.getTable())) {
				int dotIndex = this.fieldName.indexOf(KEY_SEP);
				if (dotIndex > -1) {
					FtyKeyObj ftyKey = new FtyKeyObj();
					// For a name like "<table>.12", the text after the first KEY_SEP is parsed by
					// NumberTools.parseInt into key 12; the field index is then fixed, not looked
					// up.
					String strFtyKey = this.fieldName.substring(dotIndex + 1);
					ftyKey.setFtykeyi(NumberTools.parseInt(strFtyKey));
					
					this.dataSet = ftyKey;
					this.fieldIndex = 3;
				}
			}
			else if (this.fieldName.startsWith(PtyData.TABLEINFO.getTable())) {
				int dotIndex = this.fieldName.indexOf(KEY_SEP);
				if (dotIndex > -1) {
					PtyKeyObj ptyKey = new PtyKeyObj();
					String strPtyKey = this.fieldName.substring(dotIndex + 1);
					ptyKey.setPtykeyi(NumberTools.parseInt(strPtyKey));
					
					this.dataSet = ptyKey;
					this.fieldIndex = 5;
				}
			}
			else if (this.fieldName.startsWith(PrsData.TABLEINFO.getTable())) {
				this.dataSet = new PrsData();
				this.fieldIndex = dataSet.findField(this.fieldName);
			}
		}
		return this.dataSet;
	}
	
	public int getFieldIndex() {
		this.getAssociatedDataSet();
		return this.fieldIndex;
	}
	
	@Override
	public String toString() {
		// Shows -1 as category when no rakKey was given, as with the one-argument constructor.
		return this.getClass().getSimpleName() + "[fieldName=" + fieldName + ", category=" + (rakKey != null ? rakKey.getRakkeyi() : -1) + "]";
	}

}
