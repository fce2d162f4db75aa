package com.drasalor.lago.lfc.blob.inxp.in;

/**
 * Reference to an object of an InDesign document: its database and its UID. Id 0 means empty.
 */
public class IxUIDRefImpl {

	private int database;
	private int id;

	public IxUIDRefImpl() {
	}

	public IxUIDRefImpl(int database, int id) {
		this.database = database;
		this.id = id;
	}

	public IxUIDRefImpl(IxUIDRefImpl object) {
		this(object.database, object.id);
	}

	public int getDatabase() {
		return this.database;
	}

	public void setDatabase(int database) {
		this.database = database;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEmpty() {
		return this.id == 0;
	}

	public void clear() {
		this.database = 0;
		this.id = 0;
	}

	/** Equal when database and UID are: the items of a layout are looked up by copies of their references. */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof IxUIDRefImpl other && this.database == other.database && this.id == other.id;
	}

	@Override
	public int hashCode() {
		return 31 * this.database + this.id;
	}
}
