/*
 * Edits one raster field adjustment row without changing the row it was built from. The RfaData
 * row becomes the parent of a LinkedDataSet, so setters write into that dataset's copy while
 * getters read the merged value. createEditedRfaData and toString build a fresh merged row. Fields
 * are addressed by fixed index, with positions and sizes stored as fixed-point integers converted
 * through Fixed.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.RfaFlags;

/**
 * Wraps a {@link LinkedDataSet} over {@link RfaData} for editing a raster field adjustment.
 */
public class RasterFieldAdjustment {
	/**
	 * Index map used below: 0 and 1 key, 2 document key, 5 page offset, 6 raster field number, 7
	 * width, 8 height, 9 x, 10 y, 11 flags.
	 */
	private final LinkedDataSet rfaData;
	
	/**
	 * The newly filled row becomes the parent, so a fresh adjustment reports no modification until
	 * a setter changes a value.
	 */
	public static RasterFieldAdjustment newAddedField(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber) {
		final RfaData rfaRow = new RfaData();
		rfaRow.setRfadokkeyi(documentKey.getDokkeyi());
		rfaRow.setRfakavkeyi(documentKey.getDokkavkeyi());
		rfaRow.setRfasnrs(pageOffset);
		rfaRow.setRfarfns(rasterFieldNumber);
		rfaRow.setRfaflgi(RfaFlags.ADDED_FIELD.value);
		return new RasterFieldAdjustment(rfaRow);
	}
	
	public static RasterFieldAdjustment newRemovedField(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber) {
		final RfaData rfaRow = new RfaData();
		rfaRow.setRfadokkeyi(documentKey.getDokkeyi());
		rfaRow.setRfakavkeyi(documentKey.getDokkavkeyi());
		rfaRow.setRfasnrs(pageOffset);
		rfaRow.setRfarfns(rasterFieldNumber);
		rfaRow.setRfaflgi(RfaFlags.REMOVED_FIELD.value);
		return new RasterFieldAdjustment(rfaRow);
	}
	
	
	/**
	 * Constructs from a {@link RfaData} object.
	 * @param data dataset used as parent
	 */
	public RasterFieldAdjustment(RfaData data) {
		this.rfaData = new LinkedDataSet(data);
	}
	
	/**
	 * Creates a new RfaData that reflects all changed data.
	 * @return new RfaData object
	 */
	public RfaData createEditedRfaData() {
		return (RfaData) rfaData.createValue();
	}
	
	public RfaKeyObj getKey() {
		return new RfaKeyObj(rfaData.getLongField(0), rfaData.getLongField(1));
	}
	
	public short getPageOffset() {
		return rfaData.getShortField(5);
	}
	
	public double getX() {
		return Fixed.fixValue2Float(rfaData.getLongField(9));
	}
	
	public double getY() {
		return Fixed.fixValue2Float(rfaData.getLongField(10));
	}
	
	public double getWidth() {
		return Fixed.fixValue2Float(rfaData.getLongField(7));
	}
	
	public double getHeight() {
		return Fixed.fixValue2Float(rfaData.getLongField(8));
	}
	
	/**
	 * The first setter copies the parent into the overwritten data; later setters change only that
	 * copy.
	 */
	public void setBounds(short pageOffset, double x, double y, double width, double height) {
		rfaData.setShortField(5, pageOffset);
		rfaData.setLongField(9, Fixed.float2FixValue(x));
		rfaData.setLongField(10, Fixed.float2FixValue(y));
		rfaData.setLongField(7, Fixed.float2FixValue(width));
		rfaData.setLongField(8, Fixed.float2FixValue(height));
	}
	
	public DokKeyObj getDocumentKey() {
		// Shares field 1 with getKey, pairing it with field 2 instead of field 0.
		return new DokKeyObj(rfaData.getLongField(2), rfaData.getLongField(1));
	}

	public short getRasterFieldNumber() {
		return rfaData.getShortField(6);
	}
	
	void setRasterFieldNumber(short rasterFieldNumber) {
		rfaData.setShortField(6, rasterFieldNumber);
	}
	
	private int getFlags() {
		return rfaData.getLongField(11);
	}
	
	private boolean isFlag(RfaFlags flag) {
		return FlagTools.isFlag(flag.value, getFlags());
	}
	
	private void setFlags(int flags) {
		rfaData.setLongField(11, flags);
	}
	
	public boolean isRemovedField() {
		return isFlag(RfaFlags.REMOVED_FIELD);
	}

	public void setRemovedField(boolean removed) {
		// Reads the merged flags, so earlier unsaved flag changes are kept.
		int flags = getFlags();
		if (removed) {
			flags = FlagTools.setFlag(flags, RfaFlags.REMOVED_FIELD.value);
		} else {
			flags = FlagTools.removeFlag(flags, RfaFlags.REMOVED_FIELD.value);
		}
		setFlags(flags); 
	}
	
	public boolean isAddedField() {
		return isFlag(RfaFlags.ADDED_FIELD);
	}
	
	/**
	 * Compares each field with the parent, so setting a value back to its original clears the
	 * modification again.
	 */
	public boolean isModified() {
		return rfaData.hasOverwrittenField();
	}

	/**
	 * Equality and hash are both delegated to the wrapped linked dataset, which keeps them
	 * consistent with each other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + rfaData.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RasterFieldAdjustment other = (RasterFieldAdjustment) obj;
		return rfaData.equals(other.rfaData);
	}

	@Override
	public String toString() {
		// Builds a merged copy on each call, so the text shows the edited values.
		return rfaData.createValue().toString();
	}
}
