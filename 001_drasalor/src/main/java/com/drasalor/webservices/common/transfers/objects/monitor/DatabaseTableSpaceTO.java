/*
 * Holds the size and usage figures of one table space and uses its name as both the transfer key
 * and the IKeyModel key, since getKey delegates to getRealKey. The static getComparator builds an
 * ordering for one column, chosen by the column id. percentUsed is stored as set, not computed
 * from bytesUsed and size.
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;

import java.util.Comparator;
import java.util.Locale;

/**
 * One table space of the database monitor; the name is the key.
 */
public class DatabaseTableSpaceTO implements IKeyModel {

	private long bytesFree = 0;
	private long bytesUsed = 0;
	private String name = "";
	private double percentUsed = 0;
	private long size = 0;

	public long getBytesFree() {
		return bytesFree;
	}

	public void setBytesFree(long bytesFree) {
		this.bytesFree = bytesFree;
	}

	public long getBytesUsed() {
		return bytesUsed;
	}

	public void setBytesUsed(long bytesUsed) {
		this.bytesUsed = bytesUsed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPercentUsed() {
		return percentUsed;
	}

	public void setPercentUsed(double percentUsed) {
		this.percentUsed = percentUsed;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String getRealKey() {
		return name;
	}

	/**
	 * Orders by the bean property named in columnId: "size", "bytesUsed", "bytesFree",
	 * "percentUsed" or "name".
	 */
	public static Comparator<DatabaseTableSpaceTO> getComparator(String columnId, Locale locale) {
		// A switch on a String throws NullPointerException when columnId is null, before any case
		// is tested.
		switch (columnId) {
		case "size":
			return Comparator.comparingLong(DatabaseTableSpaceTO::getSize);
		case "bytesUsed":
			return Comparator.comparingLong(DatabaseTableSpaceTO::getBytesUsed);
		case "bytesFree":
			return Comparator.comparingLong(DatabaseTableSpaceTO::getBytesFree);
		case "percentUsed":
			return Comparator.comparingDouble(DatabaseTableSpaceTO::getPercentUsed);
		case "name":
			// Only the name ordering uses the locale, through a CMComparator built for it; the
			// numeric columns compare plain values and ignore it.
			CMComparator cmComparator = new CMComparator(locale);
			return (o1, o2) -> cmComparator.compare(o1.name, o2.name);
		default:
			// Any other id ends here, including one that differs only in case, such as "Size".
			throw new IllegalArgumentException("Unknown sort key: " + columnId);
		}
	}

	@Override
	public String getKey() {
		return getRealKey();
	}
}
