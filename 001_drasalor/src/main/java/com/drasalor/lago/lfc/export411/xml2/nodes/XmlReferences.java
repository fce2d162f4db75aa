/*
 * Writes the references element for either a contract element or an article. setElement or
 * setArticle must be called first: it loads the links, picks the id prefix, and returns whether
 * anything is there to write. doWriteContents groups the links by category. Each group gets a
 * category name attribute and one reference element per link, holding the target id. Between
 * groups the references element is closed and reopened, so each group sits in its own element.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.cache.AllArticles;
import com.drasalor.lago.lfc.export411.xml2.cache.References;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** <references> node */
public class XmlReferences extends XmlNodeDirect
{
	/**
	 * Source of the links and of the category names.
	 */
	private final References references;
	/**
	 * doWriteContents iterates this without a null check, so it relies on a prior setter call that
	 * returned true.
	 */
	private List<LnkData> links;
	/**
	 * PRO after setElement, ART after setArticle; used for every reference id written.
	 */
	private Schema.Id prefix;

	/** Constructor */
	public XmlReferences(XmlNodeDirect parent, References references)
	{
		super(parent, Schema.Element.References);
		this.references = references;
	}

	/** Set element from which to write the references, e.g. <contract id="..."> */
	public boolean setElement(ProKeyObj elementKey) {
		links = references.getReferences(elementKey);
		prefix = Schema.Id.PRO;
		return (links!=null && links.size()>0);
	}
	/** Set article from which to write the references, e.g. <article id="..."> */
	public boolean setArticle(ArtKeyObj articleKey) throws ComoException
	{
		links = references.getReferences(articleKey);

		// restrict references table to articles which are exported as part of the catalog
		if(links!=null && links.size()>0){
			// Only links whose target article is part of the exported catalog are kept.
			AllArticles articles = AllArticles.getArticles(this);
			List<LnkData> temp = null;
			for(LnkData lnkData : links){
				if(articles.exists(lnkData.getLnkdobkeyi())){
					if(temp == null){
						temp = new ArrayList<LnkData>();
					}
					temp.add(lnkData);
				}
			}
			// temp stays null when no target matches, so links becomes null and the method returns
			// false.
			links = temp;
		}

		prefix = Schema.Id.ART;
		return (links!=null && links.size()>0);
	}

	/** {@inheritDoc} */
	@Override
	protected void doWriteContents() throws IOException, ComoException
	{
		// Map from category to list of links
		ListMap<Integer,LnkData> groups = new ListMap<Integer,LnkData>();
		for (LnkData link : links) {
			groups.add(link.getLnklcakeyi(), link);
		}
		// Sort categories
		List<Integer> keys = new ArrayList<Integer>(groups.keySet());
		Collections.sort(keys);

		// Write link groups
		boolean bOpenClose = false;
		// Groups are written in the ListMap's own iteration order.
		for (Map.Entry<Integer,ListMap<Integer, LnkData>.ListMapEntry> entry : groups.entrySet()) {
			String name = references.getCategoryName(entry.getKey());
			// An unknown category is logged and written under the default category name.
			if (name == null) {
				logMissingData("Reference category", entry.getKey(), 0);
				name = References.getDefaultCategoryName();
			}
			// The first group uses the element already open; each later group closes it and opens
			// a new one. For example, three categories give three references elements.
			if (bOpenClose){
				getWriter().closeElement(Schema.Element.References);
				getWriter().openElement(Schema.Element.References);
			}
			bOpenClose = true;
			getWriter().addString(Schema.Attribute.ReferencesCategory, name);
			// Sort links
			for (Iterator iterator = sort(entry.getValue().getView(), new int[]{6}).iterator(); iterator.hasNext();) {
				LnkData link = (LnkData) iterator.next();
				getWriter().openElement(Schema.Element.Reference);
				getWriter().addId(Schema.Attribute.Id, prefix, link.getLnkdobkeyi());
				getWriter().closeElement(Schema.Element.Reference);
			} // for
		} // for
	}
}
