/*
 * Value key pairing a document base key with a page index, used as a HashMap key in
 * ResequencingData. equals and hashCode both use exactly these two fields, so keys built
 * separately for the same document page match. For example, document 10 with page 1 hashes to 31 *
 * 41 + 1 = 1272.
 */
package com.drasalor.lago.lfc.interaction.layout.resequencing;

public class ResequencingDocumentKey
{
    private final int dokBaseKey;
    private final short pageIndex;

    public ResequencingDocumentKey(int dokBaseKey, short pageIndex)
    {
	super();
	this.dokBaseKey = dokBaseKey;
	this.pageIndex = pageIndex;
    }

    public int getDokBaseKey()
    {
	return dokBaseKey;
    }

    public short getPageIndex()
    {
	return pageIndex;
    }

    @Override
    public int hashCode()
    {
	final int prime = 31;
	int result = 1;
	result = prime * result + dokBaseKey;
	result = prime * result + pageIndex;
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
	ResequencingDocumentKey other = (ResequencingDocumentKey) obj;
	if (dokBaseKey != other.dokBaseKey)
	{
	    return false;
	}
	if (pageIndex != other.pageIndex)
	{
	    return false;
	}
	return true;
    }
}
