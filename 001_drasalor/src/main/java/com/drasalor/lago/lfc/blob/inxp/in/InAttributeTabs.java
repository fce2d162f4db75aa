/*
 * Wraps a single tab stop table as an attribute and moves it through the tagged stream inherited
 * from IxAttribute. readContents reads tag 1 into classId and tag 101 into the existing table via
 * readStructValue, skipping anything else, and writeContents writes classId, then the table only
 * when it is not empty. The constructor passes 7 to the parent, and the table is a private copy
 * after construction, copying or setting.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Objects;

public class InAttributeTabs extends IxAttribute
{
	private static final int INATTRIBUTETABS_NONE = 100;
	private static final int INATTRIBUTETABS_TABSTOPTABLE = 101;
	
	/**
	 * Not replaced while reading, since readStructValue is given this instance, so a reference
	 * from the getter stays attached after readContents.
	 */
	private InTabStopTable tabStopTable;

	public InAttributeTabs(int classID)
	{
		super(classID, 7);
		this.tabStopTable = new InTabStopTable();
	}

	public InAttributeTabs(InAttributeTabs object)
	{
		super(object);
		this.tabStopTable = new InTabStopTable(object.tabStopTable);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(classId, classType, tabStopTable);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		InAttributeTabs other = (InAttributeTabs) obj;
		return (classId == other.classId) && (classType == other.classType) && Objects.equals(tabStopTable, other.tabStopTable);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new InAttributeTabs(this);
	}

	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		while (!eof)
		{
			readTag(tag);
			if (eof)
			{
				continue;
			}
			switch (tag.tag)
			{
				case 1:
				{
					classId = (int) readSignedLongValue();
					break;
				}
				case INATTRIBUTETABS_TABSTOPTABLE:
				{
					readStructValue(tabStopTable);
					break;
				}
				default:
				{
					skipValue();
					continue;
				}
			}
		}
	}

	public void writeContents() throws ComoException
	{
		writeSignedLongValue(1, classId);
		// An empty table is not written; reading such a stream leaves the table as it was, which
		// is empty on a new object.
		if (!tabStopTable.isEmpty())
		{
			writeStructValue(this.INATTRIBUTETABS_TABSTOPTABLE, tabStopTable);
		}
	}

	@Override
	public void clear()
	{
		// Only the table is cleared; classId stays as it is.
		tabStopTable.clear();
	}

	@Override
	public boolean isEmpty()
	{
		return tabStopTable.isEmpty();
	}

	public InTabStopTable getTabStopTable()
	{
		// Returns the live table; changes through it are what writeContents later emits.
		return tabStopTable;
	}

	public void setTabStopTable(InTabStopTable tabStopTable)
	{
		this.tabStopTable = new InTabStopTable(tabStopTable);
	}
}
