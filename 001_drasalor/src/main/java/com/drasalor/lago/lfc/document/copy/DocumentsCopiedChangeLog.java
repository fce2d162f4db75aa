/*
 * Flattens a copy result (copied document keys, new element keys and new article keys) into one
 * AbstractDataSet array, and rebuilds a log from such an array. The array starts with three
 * LongData counts followed by the keys in that order, so encodeToDataSetArray and the array
 * constructor must keep the same layout.
 */
package com.drasalor.lago.lfc.document.copy;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class DocumentsCopiedChangeLog
{
	private DokKeyObj[] dokKeyArr;
	private ProKeyObj[] newElements;
	private ArtKeyObj[] newArticles;
	private boolean pageLayoutChanged;

	/**
	 * Null arrays count as zero; two documents, no elements and one article give length 6: [2, 0,
	 * 1, doc, doc, article]. pageLayoutChanged is not written, so a log rebuilt from this array
	 * has it false.
	 */
	public AbstractDataSet[] encodeToDataSetArray()
	{
		// the first three entries hold the counts of documents, elements and articles
		AbstractDataSet[] arr = new AbstractDataSet[3 + (this.dokKeyArr == null ? 0 : this.dokKeyArr.length)
				+ (this.newElements == null ? 0 : this.newElements.length) + (this.newArticles == null ? 0 : this.newArticles.length)];
		arr[0] = new LongData();
		arr[1] = new LongData();
		arr[2] = new LongData();

		((LongData) arr[0]).setValue(this.dokKeyArr == null ? 0 : this.dokKeyArr.length);
		((LongData) arr[1]).setValue(this.newElements == null ? 0 : this.newElements.length);
		((LongData) arr[2]).setValue(this.newArticles == null ? 0 : this.newArticles.length);

		int index = 3;
		if (null != this.dokKeyArr)
		{
			for (int i = 0; i < this.dokKeyArr.length; i++)
			{
				arr[index] = this.dokKeyArr[i];
				index++;
			}
		}
		
		if (this.newElements != null)
		{
			for (ProKeyObj newProKey : this.newElements)
				arr[index++] = newProKey;
		}
		
		if (this.newArticles != null)
		{
			for (ArtKeyObj newArtKey : this.newArticles)
				arr[index++] = newArtKey;
		}

		return arr;
	}

	/**
	 * Expects the layout of encodeToDataSetArray; each section is read by its count and cast to
	 * its key type, and a zero count yields an empty, not null, array.
	 */
	public DocumentsCopiedChangeLog(AbstractDataSet[] arr)
	{
		int dokcount = ((LongData) arr[0]).getValue();
		int proCount = ((LongData) arr[1]).getValue();
		int artCount = ((LongData) arr[2]).getValue();

		int index = 3;
		
		this.dokKeyArr = new DokKeyObj[dokcount];
		int idx;
		for (idx = 0; idx < dokcount; idx++)
		{
			dokKeyArr[idx] = (DokKeyObj) arr[index];
			index++;
		}
		
		this.newElements = new ProKeyObj[proCount];
		for (idx = 0; idx < proCount; idx++)
		{
			this.newElements[idx] = (ProKeyObj) arr[index];
			index++;
		}
		
		this.newArticles = new ArtKeyObj[artCount];
		for (idx = 0; idx < artCount; idx++)
		{
			this.newArticles[idx] = (ArtKeyObj) arr[index];
			index++;
		}
	}

	public DocumentsCopiedChangeLog()
	{
	}

	/**
	 * newElements stays null here, which encodes as a count of zero.
	 */
	public DocumentsCopiedChangeLog(DokKeyObj[] dokKeyArr, ArtKeyObj[] newArticleKeys)
	{
		this.dokKeyArr = dokKeyArr;
		this.newArticles = newArticleKeys;
	}

	public DokKeyObj[] getDocumentKeys()
	{
		return dokKeyArr;
	}

	public void setDocumentKeys(DokKeyObj[] dokKeyArr)
	{
		this.dokKeyArr = dokKeyArr;
	}

	public ArtKeyObj[] getNewArticles()
	{
		return this.newArticles;
	}

	public void setNewArticles(ArtKeyObj[] newArticleKeys)
	{
		this.newArticles = newArticleKeys;
	}
	
	public boolean isPageLayoutChanged()
	{
		return pageLayoutChanged;
	}

	public void setPageLayoutChanged(boolean pageLayoutChanged)
	{
		this.pageLayoutChanged = pageLayoutChanged;
	}

	public ProKeyObj[] getNewElements()
	{
		return this.newElements;
	}

	public void setNewElements(ProKeyObj[] newElements)
	{
		this.newElements = newElements;
	}
}
