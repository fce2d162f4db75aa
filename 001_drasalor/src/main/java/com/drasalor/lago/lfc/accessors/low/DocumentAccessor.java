/*
 * Resolves a document record and its key and derives catalog and catalog variant keys from them,
 * on top of the catalog variant accessor. Getters check the cache first, then whichever of record
 * or key is present, and load the document only when just its key is known. getDocument relies on
 * getDocumentKey, which can only build a key from a cached document, so setDocument or
 * setDocumentKey must be called first.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IDocumentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class DocumentAccessor extends CatalogVariantAccessor implements IDocumentAccessor
{
	public DocumentAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	public KatKeyObj getCatalogKey() throws ComoException
	{
		KatKeyObj key = get(KatKeyObj.class);
		if (key == null)
		{
			DokData document = get(DokData.class);
			if (document != null)
			{
				// A cached document's catalog wins over anything the superclass could derive.
				key = new KatKeyObj(document.getDokkatkeyi());
			}
			else
			{
				key = super.getCatalogKey();
			}
			if (key == null)
			{
				// Only reached when neither a cached document nor the superclass gave a key; this
				// may load the document.
				document = getDocument();
				if (document != null)
				{
					key = new KatKeyObj(document.getDokkatkeyi());
				}
			}
			// A null key is stored as a removal, so a failed lookup is retried on the next call.
			put(KatKeyObj.class, key);
		}
		return key;
	}

	public KavKeyObj getCatalogVariantKey() throws ComoException
	{
		KavKeyObj key = super.getCatalogVariantKey();
		if (key == null)
		{
			final DokKeyObj documentKey = getDocumentKey();
			if (documentKey != null)
			{
				// Unlike the component path, dokkavkeyi is used without a zero check.
				key = new KavKeyObj(documentKey.getDokkavkeyi());
				put(KavKeyObj.class, key);
			}
		}
		return key;
	}

	public DokData getDocument() throws ComoException
	{
		DokData document = get(DokData.class);
		if (document == null)
		{
			final DokKeyObj key = getDocumentKey();
			if (key != null)
			{
				document = load(key);
				put(DokData.class, document);
			}
		}
		return document;
	}

	public DokKeyObj getDocumentKey() throws ComoException
	{
		DokKeyObj key = get(DokKeyObj.class);
		if (key == null)
		{
			final DokData document = get(DokData.class);
			if (document != null)
			{
				key = document.createKeyObj();
				put(DokKeyObj.class, key);
			}
		}
		return key;
	}

	public void setDocument(final DokData document)
	{
		put(DokData.class, document);
	}

	public void setDocumentKey(final DokKeyObj documentKey)
	{
		put(DokKeyObj.class, documentKey);
	}
}
