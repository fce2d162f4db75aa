/*
 * Holds four lists of change entries (inserts, updates, deletes and kom updates), each a key plus
 * an optional name, and converts them to and from a flat AbstractDataSet array. The flat form has
 * four sections in the fixed order insert, update, delete, kom update. Each section starts with a
 * ShortData action marker followed by key/name pairs, and a null name is stored as a null slot.
 * Deserialization checks each marker against that order, so it accepts only arrays laid out the
 * way serialize writes them.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;

import java.util.ArrayList;
import java.util.List;

/**
 * Containing changes made to lfc tables affecting the current object.
 *
 */
public class ChangeNotificationLog {
	/**
	 * Single change entry: key and defined name.
	 * restricting the use to this class
	 *
	 */
	static class ChangeNotificationLogSingle {
		final DataSetKey key;
		final String definedName;
		
		ChangeNotificationLogSingle(final DataSetKey key, final String definedName) {
			this.key = key;
			this.definedName = definedName;
		}
	}
	
	
	private final List<ChangeNotificationLogSingle> inserts = new ArrayList<ChangeNotificationLogSingle>();
	private final List<ChangeNotificationLogSingle> deletes = new ArrayList<ChangeNotificationLogSingle>();
	private final List<ChangeNotificationLogSingle> updates = new ArrayList<ChangeNotificationLogSingle>();
	private final List<ChangeNotificationLogSingle> komUpdates = new ArrayList<ChangeNotificationLogSingle>();
	
	
	/**
	 * Package-private, so only classes of this package create an empty log and fill it through the
	 * add methods.
	 */
	ChangeNotificationLog() {
		// to prevent direct access
	}

	void addInsert(final DataSetKey key, final String objectName) {inserts.add(new ChangeNotificationLogSingle(key, objectName));}
	void addUpdate(final DataSetKey key, final String definedName) {updates.add(new ChangeNotificationLogSingle(key, definedName));}
	void addDelete(final DataSetKey key, final String objectName) {deletes.add(new ChangeNotificationLogSingle(key, objectName));}
	
	/**
	 * A KomKeyObj is stored in the DataSetKey field, so kom updates share the entry type of the
	 * other lists.
	 */
	void addKomUpdate(final KomKeyObj key, final String definedName) {komUpdates.add(new ChangeNotificationLogSingle(key, definedName));}

	/**
	 * Used to deserialize the log
	 * 
	 * @param encoded
	 */
	public ChangeNotificationLog(final AbstractDataSet[] encoded) {
		this();

		// action markers: 0 insert, 1 update, 2 delete, 3 kom update
		int index = 0;
		index = deserialize(encoded, index, (short) 0, inserts);
		index = deserialize(encoded, index, (short) 1, updates);
		index = deserialize(encoded, index, (short) 2, deletes);
		index = deserialize(encoded, index, (short) 3, komUpdates);
	}

	private int deserialize(final AbstractDataSet[] encoded, int index, final short action, final List<ChangeNotificationLogSingle> list) {
		// Expects a ShortData marker at index; a marker other than the expected action fails the
		// guard.
		final short actionFound = ((ShortData) encoded[index]).getValue();
		SafeGuard.isTrue(action == actionFound, "deserialize error");
		
		index++;
		// Each pass consumes two slots, key then name, through the body's increment plus the
		// loop's. The section ends at the first slot that is not a DataSetKey, such as the next
		// marker or a null, or at the array end.
		for (; index < encoded.length && encoded[index] instanceof DataSetKey; index++) {
			final DataSetKey key = (DataSetKey) encoded[index]; index++;
			// A null name slot casts to null and is kept as a null definedName.
			final StringData definedName = (StringData) encoded[index];
			list.add(new ChangeNotificationLogSingle(key, null == definedName ? null : definedName.getValue()));
		}
		
		return index;
	}

	/**
	 * Encodes the log
	 * 
	 * @return The changelog wrapped in a DataSet array
	 */
	public AbstractDataSet[] serialize() {
		// Two slots per entry plus one marker per section. For example, one insert and two updates
		// give 3 * 2 + 4 = 10 slots: marker 0, key, name, marker 1, key, name, key, name, marker
		// 2, marker 3.
		final AbstractDataSet[] encoded = new AbstractDataSet[(inserts.size() + updates.size() + deletes.size() + komUpdates.size()) * 2 + 4];
		int index = 0;
		index = serialize(encoded, index, (short) 0, inserts);
		index = serialize(encoded, index, (short) 1, updates);
		index = serialize(encoded, index, (short) 2, deletes);
		index = serialize(encoded, index, (short) 3, komUpdates);
		
		return encoded;
	}

	private int serialize(final AbstractDataSet[] encoded, final int index, final short action, final List<ChangeNotificationLogSingle> list) {
		final ShortData actionD = new ShortData(); actionD.setValue(action);
		encoded[index] = actionD;
		int i2 = index;
		i2++;
		for (int i = 0; i < list.size(); i++) {
			final ChangeNotificationLogSingle change = list.get(i);
			final StringData definedName;
			// A missing name becomes a null slot, which deserialize reads back as a null
			// definedName.
			if (null != change.definedName) {
				 definedName = new StringData();
				 definedName.setValue(change.definedName);
			} else {
				definedName = null;
			}
			encoded[i2] = change.key; i2++;
			encoded[i2] = definedName; i2++;
		}
		
		// Returns the first slot after this section, where the next marker goes.
		return i2;
	}

	public int countInserts() {return inserts.size();}
	public int countUpdates() {return updates.size();}
	public int countDeletes() {return deletes.size();}
	public int countKomUpdates() {return komUpdates.size();}

	/**
	 * Indexes follow insertion order; an index outside 0 to count minus 1 throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public DataSetKey getInsertsKey(int index) {return inserts.get(index).key;}
	public DataSetKey getUpdatesKey(int index) {return updates.get(index).key;}
	public DataSetKey getDeletesKey(int index) {return deletes.get(index).key;}
	public String getDefinedFieldName(int index) {return updates.get(index).definedName;} // for inserts and deletes, there is no index for getDefinedFieldName()
}
