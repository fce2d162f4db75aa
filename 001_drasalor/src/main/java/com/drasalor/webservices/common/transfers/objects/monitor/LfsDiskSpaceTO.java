package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Comparator;
import java.util.Locale;

/**
 * {@link LfsDiskSpaceTO} represents the information about some disk space.
 */
public class LfsDiskSpaceTO implements ITransferObject
{

	// Used to access the bean properties and to perform a sorting based on an string with a name of the property
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_SERVLETNAME = "servletName";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_PERCENT_USED = "percentUsed";
	public static final String COLUMN_FREE_SPACE = "bytesFree";
	public static final String COLUMN_USED_SPACE = "bytesUsed";
	public static final String COLUMN_TOTAL_SPACE = "size";
	private long id;
	private String servletName;
	private String path;
	private String type;
	private long size;
	private long bytesUsed;
	private long bytesFree;
	private double percentUsed;
	private boolean exists;

	/**
	 * @return the size
	 */
	public long getSize()
	{
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(long size)
	{
		this.size = size;
	}

	/**
	 * @return the bytesUsed
	 */
	public long getBytesUsed()
	{
		return bytesUsed;
	}

	/**
	 * @param bytesUsed
	 *            the bytesUsed to set
	 */
	public void setBytesUsed(long bytesUsed)
	{
		this.bytesUsed = bytesUsed;
	}

	/**
	 * @return the bytesFree
	 */
	public long getBytesFree()
	{
		return bytesFree;
	}

	/**
	 * @param bytesFree
	 *            the bytesFree to set
	 */
	public void setBytesFree(long bytesFree)
	{
		this.bytesFree = bytesFree;
	}

	/**
	 * @return the percentUsed
	 */
	public double getPercentUsed()
	{
		return percentUsed;
	}

	/**
	 * @param percentUsed
	 *            the percentUsed to set
	 */
	public void setPercentUsed(double percentUsed)
	{
		this.percentUsed = percentUsed;
	}

	/**
	 * @return the id
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @return the servletName
	 */
	public String getServletName()
	{
		return servletName;
	}

	/**
	 * @param servletName
	 *            the servletName to set
	 */
	public void setServletName(String servletName)
	{
		this.servletName = servletName;
	}

	/**
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return the exists
	 */
	public boolean isExists()
	{
		return exists;
	}

	/**
	 * @param exists
	 *            the exists to set
	 */
	public void setExists(boolean exists)
	{
		this.exists = exists;
	}

	/**
	 * The key is the decimal form of id, for example id 42 gives "42".
	 */
	@Override
	public String getRealKey()
	{
		return Long.toString(this.id);
	}

	/**
	 * Orders disk-space entries by the bean property named in columnId, using the COLUMN_*
	 * constants.
	 */
	private static class LfsDiskSpaceTOComparator implements Comparator<LfsDiskSpaceTO>
	{
		private final CMComparator cmComparator;
		private String columnId;

		private LfsDiskSpaceTOComparator(String columnId, Locale locale)
		{
			// The column is only checked when compare runs, so an unknown key passes construction
			// and fails on the first comparison.
			this.columnId = columnId;
			// String columns go through CMComparator built for the caller's locale; numeric
			// columns use Long.compare or Double.compare.
			this.cmComparator = new CMComparator(locale);
		}

		@Override
		public int compare(LfsDiskSpaceTO o1, LfsDiskSpaceTO o2)
		{
			// A null columnId makes this String switch throw NullPointerException.
			switch (this.columnId)
			{
			case COLUMN_ID:
				return Long.compare(o1.id, o2.id);
			case COLUMN_SERVLETNAME:
				return this.cmComparator.compare(o1.servletName, o2.servletName);
			case COLUMN_PATH:
				return this.cmComparator.compare(o1.path, o2.path);
			case COLUMN_TYPE:
				return this.cmComparator.compare(o1.type, o2.type);
			case COLUMN_PERCENT_USED:
				return Double.compare(o1.percentUsed, o2.percentUsed);
			case COLUMN_USED_SPACE:
				return Long.compare(o1.bytesUsed, o2.bytesUsed);
			case COLUMN_FREE_SPACE:
				return Long.compare(o1.bytesFree, o2.bytesFree);
			case COLUMN_TOTAL_SPACE:
				return Long.compare(o1.size, o2.size);
			default:
				// Any name not listed above, including COLUMN_PERCENT_USED's neighbours spelled
				// differently, aborts the sort.
				throw new IllegalArgumentException("Unknown sort key: " + this.columnId);
			}
		}

	}

	/**
	 * The comparator is not validated here; a bad columnId only surfaces once a sort compares two
	 * entries.
	 */
	public static Comparator<LfsDiskSpaceTO> getComparator(String columnId, Locale locale)
	{
		return new LfsDiskSpaceTOComparator(columnId, locale);
	}

	@Override
	public int hashCode()
	{
		// Only id takes part, matching equals, so entries with the same id collide whatever their
		// other fields.
		final int prime = 31;
		int result = 1;
		// Folds the high 32 bits into the low ones: id 5 gives 31 * 1 + 5 = 36; id 4294967296
		// folds to 1 and gives 32.
		result = prime * result + (int) (this.id ^ (this.id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance is never equal to this class even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		LfsDiskSpaceTO other = (LfsDiskSpaceTO) obj;
		// Identity is id alone; path, sizes and servletName are ignored.
		if (this.id != other.id)
			return false;
		return true;
	}

}
