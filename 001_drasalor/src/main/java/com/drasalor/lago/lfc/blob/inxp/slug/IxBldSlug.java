/*
 * Image reference record holding a key, type and version, plus an image name and file name. Only
 * key, type and version take part in equals and hashCode, so two slugs that differ only in their
 * names are equal. read accepts data that ends after the version: if reading the names fails, both
 * become empty, yet write always writes them. setBldKey resets every other field when the key
 * changes, so a new key never carries the old type, version or names.
 */
package com.drasalor.lago.lfc.blob.inxp.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Slug containing information about an image.
 */
public class IxBldSlug extends IxAbstractStorageData{

	private int bldKey;
	private short bldType;
	private short bldVersion;
	private String imageName;
	private String fileName;

	public IxBldSlug() {
		
		this.bldKey = 0;
		this.bldType = 0;
		this.bldVersion = 0;
		this.imageName = "";
		this.fileName = "";
		
	}
	
	public IxBldSlug(int bldKey, short bldType, short bldVersion, String name, String filename) {
		
		this.bldKey = bldKey;
		this.bldType = bldType;
		this.bldVersion = bldVersion;
		this.imageName = name;
		this.fileName = filename;
		
	}
	
	public IxBldSlug(int bldkey) {
		
		this.bldKey = bldkey;
		this.bldType = 0;
		this.bldVersion = 0;
		this.imageName = "";
		this.fileName = "";
		
	}
	
	/**
	 * Copy constructor used by clone; the strings are immutable, so sharing them is enough.
	 */
	public IxBldSlug(IxBldSlug clone) {
		
		this.bldKey = clone.bldKey;
		this.bldType = clone.bldType;
		this.bldVersion = clone.bldVersion;
		this.imageName = clone.imageName;
		this.fileName = clone.fileName;
		
	}
	
	@Override
	public int getType()
	{
		// Id 1 in SlugTypeEnum.
		return SlugTypeEnum.IXSLUGID_BLD.getValue();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return new IxBldSlug(this);
		
	}
	
	@Override
	public int hashCode() {
		// Uses the same three fields as equals, leaving both names out of both methods.
		return Objects.hash(bldKey, bldType, bldVersion);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		IxBldSlug other = (IxBldSlug) obj;
		return bldKey == other.bldKey && bldType == other.bldType && bldVersion == other.bldVersion;
	}

	@Override
	public void read(final IxReader reader) throws ComoException {		
		
		this.bldKey = reader.readLong();
		this.bldType = reader.readShort();
		this.bldVersion = reader.readShort();
		
		// A ComoException while reading either name resets both to empty instead of failing the
		// read; key, type and version are already set.
		try {
			this.imageName = reader.readString();
			this.fileName = reader.readString();
		} catch (final ComoException e) {
			this.imageName = "";
			this.fileName = "";
		}
	}

	@Override
	public void write(final IxWriter writer) throws ComoException {
		
		writer.writeLong(bldKey);
		writer.writeShort(bldType);
		writer.writeShort(bldVersion);
		writer.writeString(imageName);
		writer.writeString(fileName);
		
	}
	
	public int getBldKey() {
		return bldKey;
	}

	public void setBldKey(final int bldKey) {
		
		// Passing the current key changes nothing; a different key, e.g. 5 becoming 7, resets type
		// and version to 0 and both names to empty.
		if (this.bldKey != bldKey) {
			
			this.bldKey = bldKey;
			this.bldType = 0;
			this.bldVersion = 0;
			this.imageName = "";
			this.fileName = "";
			
		}
		
	}
	
	public short getBldType() {
		return bldType;
	}

	public void setBldType(final short bldType) {
		this.bldType = bldType;
	}

	public short getBldVersion() {
		return bldVersion;
	}

	public void setBldVersion(final short bldVersion) {
		this.bldVersion = bldVersion;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(@NotNull final String name) {
		SafeGuard.notNull(fileName, "Image name should not be null");
		this.imageName = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(@NotNull final String filename) {
		SafeGuard.notNull(fileName, "File name should not be null");
		this.fileName = filename;
	}

}
