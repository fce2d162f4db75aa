/*
 * Storage data for a box name slug: read and write handle the fields in the same order, the name
 * string first and then the short count, and getType reports the box name slug id from
 * SlugTypeEnum.
 */
package com.drasalor.lago.lfc.blob.inxp.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

/**
 * Slug containing the name of a box and a count. Stream layout: the name, then the count.
 */
public class IxBoxNameSlug extends IxAbstractStorageData {

	private String name = "";
	private short count;

	@Override
	public int getType() {
		return SlugTypeEnum.IXSLUGID_BOXNAME.getValue();
	}

	@Override
	public void read(final IxReader reader) throws ComoException {
		// This order must match write, because the fields are read one after another without tags.
		this.name = reader.readString();
		this.count = reader.readShort();
	}

	@Override
	public void write(final IxWriter writer) throws ComoException {
		writer.writeString(this.name);
		writer.writeShort(this.count);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getCount() {
		return this.count;
	}

	public void setCount(short count) {
		this.count = count;
	}
}
