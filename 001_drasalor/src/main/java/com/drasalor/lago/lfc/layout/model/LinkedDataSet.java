package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.SafeGuard;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An {@link AbstractDataSet} linked to a parent dataset. Fields are read from the
 * parent unless they were overwritten in this dataset; changes are kept in a separate
 * copy and never written to the parent (except by the silent setter).
 */
public class LinkedDataSet extends AbstractDataSet {
	/**
	 * The parent supplies every value and all field metadata; this dataset only holds the changed
	 * values and a status.
	 */
	private static final long serialVersionUID = 4814688539309498073L;
	/**
	 * Only a plain dataset may be the parent, never a LinkedDataSet, so a read goes one level deep
	 * at most.
	 */
	private AbstractDataSet parent;
	/**
	 * Stays null until the first setter, assign or set, so reads go straight to the parent until
	 * then.
	 */
	private AbstractDataSet overwrittenData;
	
	/** The data set status. */
	private DataSetStatus status = DataSetStatus.Empty;
	
	/**
	 * Constructs a new linked dataset. Only one level of containment is allowed
	 * so that it is safe to use a normal {@link AbstractDataSet} but not
	 * a linked dataset as parent.
	 * @param parent The parent dataset
	 */
	public LinkedDataSet(AbstractDataSet parent) {
		SafeGuard.isTrue(!parent.getClass().equals(LinkedDataSet.class), "Nested linked dataset are not supported");
		this.parent = parent;
		this.overwrittenData = null;
		this.status = DataSetStatus.Unchanged;
	}

	public void setParent(AbstractDataSet parent) {
		SafeGuard.isTrue(!parent.getClass().equals(LinkedDataSet.class), "Nested linked dataset are not supported");
		// The new parent must have exactly the old parent's class, so field indices and types keep
		// their meaning.
		SafeGuard.isTrue(parent.getClass().equals(this.parent.getClass()), "New parent must have class of old parent");
		this.parent = parent;
		this.status = (this.parent != null ? DataSetStatus.Unchanged : DataSetStatus.Empty);
	}

	public AbstractDataSet getParent() {
		return parent;
	}

	/**
	 * Returns a clone of the parent with each overwritten field copied over it; the parent is left
	 * unchanged.
	 */
	public AbstractDataSet createValue() {
		AbstractDataSet result = parent.clone();
		if (overwrittenData != null) {
			for (int i = 0; i < result.numFields(); i++) {
				if (isOverwrittenField(i)) {
					FieldCopier.copyField(i, overwrittenData, result);
				}
			}
		}
		return result;
	}
	
	/**
	 * Assigns a new dataset to the linked dataset. This must have the same class
	 * as the parent dataset. The given dataset replaces the overwritten data.
	 * @param dataSetObj The new data to be assigned to the linked dataset
	 */
	@Override
	public void assign(AbstractDataSet dataSetObj) {
		SafeGuard.isTrue(!parent.getClass().equals(LinkedDataSet.class), "Nested linked dataset are not supported");
		SafeGuard.isTrue(dataSetObj.getClass().equals(parent.getClass()), "New data must have class of old data");
		this.overwrittenData = dataSetObj;
	}

	/**
	 * Removes all changes from the linked dataset.
	 */
	public void clear() {
		if (overwrittenData != null) {
			overwrittenData = null;
		}
		status = (parent != null ? DataSetStatus.Unchanged : DataSetStatus.Empty);
	}
	
	@Override
	public LinkedDataSet clone() {
		final LinkedDataSet result = new LinkedDataSet(parent);
		if (overwrittenData != null) {
			result.overwrittenData = overwrittenData.clone();
			result.status = status;
		}
		return result;
	}

	@Override
	public AbstractDataSet createDataSet() {
		return new LinkedDataSet(parent);
	}

	@Override
	public int getFieldFlags(int nIdx) throws IndexOutOfBoundsException {
		return parent.getFieldFlags(nIdx);
	}

	@Override
	public String getFieldName(int nIdx) throws IndexOutOfBoundsException {
		return parent.getFieldName(nIdx);
	}

	@Override
	public int getFieldType(int nIdx) throws IndexOutOfBoundsException {
		return parent.getFieldType(nIdx);
	}

	@Override
	public String getTabName() {
		return parent.getTabName();
	}

	@Override
	public int numFields() {
		return parent.numFields();
	}

	@Override
	public short getShortField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getShortField(nIdx) : parent.getShortField(nIdx);
	}

	@Override
	public byte[] getBlobField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getBlobField(nIdx) : parent.getBlobField(nIdx);
	}

	@Override
	public Date getDateField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getDateField(nIdx) : parent.getDateField(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getDateTimeField(nIdx) : parent.getDateTimeField(nIdx);
	}

	@Override
	public Date getTimeField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getTimeField(nIdx) : parent.getTimeField(nIdx);
	}

	@Override
	public double getDoubleField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getDoubleField(nIdx) : parent.getDoubleField(nIdx);
	}

	@Override
	public float getFloatField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getFloatField(nIdx) : parent.getFloatField(nIdx);
	}

	@Override
	public int getLongField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getLongField(nIdx) : parent.getLongField(nIdx);
	}

	/**
	 * Reads the parent's value and ignores any overwritten value.
	 */
	public int getParentLongField(int nIdx) {
		return parent.getLongField(nIdx);
	}
	
	@Override
	public BigDecimal getNumberField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getNumberField(nIdx) : parent.getNumberField(nIdx);
	}

	@Override
	public String getStringField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getStringField(nIdx) : parent.getStringField(nIdx);
	}

	@Override
	public AbstractDataSet getDataSetField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getDataSetField(nIdx) : parent.getDataSetField(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getNumericField(nIdx) : parent.getNumericField(nIdx);
	}

	@Override
	public double getFractionField(int nIdx) throws IndexOutOfBoundsException {
		return isOverwrittenField(nIdx) ? overwrittenData.getFractionField(nIdx) : parent.getFractionField(nIdx);
	}

	/**
	 * Copies the whole parent into the first override copy, so fields not set afterwards equal the
	 * parent and are not reported as overwritten.
	 */
	private final void init() {
		if (overwrittenData == null) {
			overwrittenData = parent.createDataSet();
			overwrittenData.assign(parent);
		}
	}
	
	@Override
	public void setShortField(int nIdx, short value) throws IndexOutOfBoundsException {
		init();
		overwrittenData.setShortField(nIdx, value);
	}

	@Override
	public void setBlobField(int nIdx, byte[] value) {
		init();
		overwrittenData.setBlobField(nIdx, value);
	}

	@Override
	public void setDateField(int nIdx, final Date value) {
		init();
		overwrittenData.setDateField(nIdx, value);
	}

	@Override
	public void setDateTimeField(int nIdx, final Date value) {
		init();
		overwrittenData.setDateTimeField(nIdx, value);
	}

	@Override
	public void setTimeField(int nIdx, final Date value) {
		init();
		overwrittenData.setTimeField(nIdx, value);
	}

	@Override
	public void setDoubleField(int nIdx, final double value) {
		init();
		overwrittenData.setDoubleField(nIdx, value);
	}

	@Override
	public void setFloatField(int nIdx, final float value) {
		init();
		overwrittenData.setFloatField(nIdx, value);
	}

	@Override
	public void setLongField(int nIdx, int value) {
		init();
		overwrittenData.setLongField(nIdx, value);
	}
	
	/**
	 * Sets a {@code long} field value. If {@code isSilent} is {@code true}, the parent value
	 * is set as well.
	 * @param nIdx Field index
	 * @param value New value
	 * @param isSilent {@code true} if parent value is changed
	 */
	public void setLongField(int nIdx, int value, boolean isSilent) {
		setLongField(nIdx, value);
		if (parent != null && isSilent) {
			parent.setLongField(nIdx, value);
		}
	}
	
	@Override
	public void setNumberField(int nIdx, final BigDecimal value) {
		init();
		overwrittenData.setNumberField(nIdx, value);
	}

	@Override
	public void setStringField(int nIdx, final String value) {
		init();
		overwrittenData.setStringField(nIdx, value);
	}

	@Override
	public void setDataSetField(int nIdx, AbstractDataSet value) {
		init();
		overwrittenData.setDataSetField(nIdx, value);
	}

	/**
	 * Checks if a field was overwritten at specified index.
	 * 
	 * @param nIdx Field index
	 * 
	 * @return {@code true} if field is modified
	 */
	public final boolean isOverwrittenField(int nIdx) {
		if (overwrittenData != null) {
			return !DataSetComparator.isEqual(parent, overwrittenData, nIdx);
		} else {
			return false;
		}
	}

	/**
	 * Checks if any modified values exist.
	 * 
	 * @return {@code true} when any field was modified
	 */
	public boolean hasOverwrittenField() {
		if (overwrittenData == null) {
			return false;
		} else {
			final int n = parent.numFields();
			for (int i = 0; i < n; i++) {
				if (isOverwrittenField(i)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Sets all fields to given dataset.
	 * 
	 * @param data Source dataset to get data from
	 */
	public void set(AbstractDataSet data) {
		SafeGuard.isTrue(!parent.getClass().equals(LinkedDataSet.class), "Nested linked dataset are not supported");
		if (overwrittenData == null) {
			overwrittenData = parent.createDataSet();
		}
		final int fieldCount = data.numFields();
		for (int i = 0; i < fieldCount; i++) {
			FieldCopier.copyField(i, data, overwrittenData);
		}
	}

	public DataSetStatus getStatus() {
		return status;
	}

	public void setStatus(DataSetStatus status) {
		this.status = status;
	}

}
