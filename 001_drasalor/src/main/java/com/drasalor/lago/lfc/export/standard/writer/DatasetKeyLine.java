/*
 * Holds the data objects and attribute maps that make up one dataset key line, fixed mostly
 * through the constructor and read back through getters. normalize() splits a line holding several
 * ArtTableKomRef entries into one line per entry, each sharing every other field reference, and
 * DatasetKeyLines applies it to each line it is given. forPageElements is not a constructor
 * argument, and split lines get it only as it stands when normalize() runs.
 */
package com.drasalor.lago.lfc.export.standard.writer;

import com.drasalor.lago.lfc.export.standard.ArtTableKomRef;
import com.drasalor.lago.lfc.export.standard.ArticleAssetAssignment;
import com.drasalor.lago.lfc.export.standard.KomExpData;
import com.drasalor.lago.lfc.export.standard.filter.StandardExportFilter.AttributeRecord;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatasetKeyLine {
	private ProKeyObj proKeyObj;
	private ArtKeyObj artKeyObj;
	/**
	 * Attribute records keyed by Integer; the map reference itself is stored and is shared with
	 * any lines normalize() creates.
	 */
	private Map<Integer, AttributeRecord> artAttrStr;
	private String kavAttrStr;
	private String kvtAttrStr;
	private String prsAttrStr;
	private DokData dokData;
	private PrsData prsData;
	private List<String> pagStr;
	private KatData catalog;
	private boolean forPageElements;
	private KomExpData komExpDatas;
	/**
	 * Null when no refs were given, never an empty array; otherwise the caller's own array, since
	 * a varargs call given an explicit array passes that same array.
	 */
	private ArtTableKomRef artTableKomRef[];
	private List<ArticleAssetAssignment> assetAssignments;
	/**
	 * Returned by getProAttrStr, not by a getter of its own name.
	 */
	private Map<Integer,AttributeRecord> eleAttrStr;

	/**
	 * Arguments do not follow the field order: eleAttrStr comes second, and prsKeyObj is stored in
	 * prsData.
	 */
	public DatasetKeyLine(ProKeyObj proKeyObj,
			Map<Integer, AttributeRecord> eleAttrStr, 
			ArtKeyObj artKeyObj,
			Map<Integer, AttributeRecord> artAttrStr,
			DokData dokData,
			PrsData prsKeyObj, 
			List<String> pagStr,
			KatData catalog,
			KomExpData komExpDatas,
			String kavAttrStr,
			String kvtAttrStr,
			String prsAttrStr, 
			List<ArticleAssetAssignment> assetAssigments,
			ArtTableKomRef... artTableKomRef) {
		super();
		this.proKeyObj = proKeyObj;
		this.artKeyObj = artKeyObj;
		this.artAttrStr = artAttrStr;
		this.kavAttrStr = kavAttrStr;
		this.kvtAttrStr = kvtAttrStr;
		this.prsAttrStr = prsAttrStr;
		this.eleAttrStr = eleAttrStr;
		this.dokData = dokData;
		this.prsData = prsKeyObj;
		this.pagStr = pagStr;
		this.catalog = catalog;
		this.komExpDatas = komExpDatas;
		this.assetAssignments = assetAssigments;
		this.artTableKomRef = artTableKomRef;
		// A call with no refs is folded into null, so normalize() and getArtKomRef() see the same
		// value for no refs and for an explicit null.
		if (this.artTableKomRef != null && this.artTableKomRef.length == 0) {
			this.artTableKomRef = null;
		}
	}
	
	/**
	 * Call this before passing the line to DatasetKeyLines.addLine, because addLine normalizes at
	 * once and the copies made then keep the value of that moment.
	 */
	public void setForPageElements(boolean state) {
		this.forPageElements = state;
	}
	
	public boolean isForPageElements() {
		return forPageElements;
	}
	
	public KatData getCatalog() {
		return catalog;
	}

	public void setCatalog(KatData catalog) {
		this.catalog = catalog;
	}
	
	public ProKeyObj getProKeyObj() {
		return proKeyObj;
	}

	public void setProKeyObj(ProKeyObj proKeyObj) {
		this.proKeyObj = proKeyObj;
	}

	public ArtKeyObj getArtKeyObj() {
		return artKeyObj;
	}

	public void setArtKeyObj(ArtKeyObj artKeyObj) {
		this.artKeyObj = artKeyObj;
	}
	
	public DokData getDokdata() {
		return dokData;
	}

	public void setDokData(DokData dokData) {
		this.dokData = dokData;
	}

	public PrsData getPrsData() {
		return prsData;
	}

	public void setPrsData(PrsData prsData) {
		this.prsData = prsData;
	}

	public List<String> getPagStr() {
		return pagStr;
	}

	public void setPagStrings(List<String> pagStr) {
		this.pagStr = pagStr;
	}

	public KomExpData getKomExpDatas() {
		return komExpDatas;
	}

	public void setKomExpDatas(KomExpData komExpDatas) {
		this.komExpDatas = komExpDatas;
	}
	
			
	@Override
	public String toString() {
		String result = "";
		// Leaves out prsAttrStr, eleAttrStr, catalog, asset assignments and forPageElements; the
		// closing newline lets DatasetKeyLines.toString join lines by plain concatenation.
		result = "ProKeyObj:" + proKeyObj + " ArtKeyObj:" + artKeyObj + " ArtAttributes: " + artAttrStr + " KavAttributes: " + kavAttrStr + " KvtAttributes: " + kvtAttrStr + " DokData:"
				+ dokData + " PrsDataObj:" + prsData + " PagStr:" + pagStr + " KomData:" + komExpDatas.getKomData().createKeyObj() +" ArtTableKomRef: " + artTableKomRef + "\n";
		
		return result;
	}

	/**
	 * @return the artAttrStr
	 */
	public Map<Integer, AttributeRecord> getArtAttrStr() {
		return artAttrStr;
	}

	/**
	 * @return the kavAttrStr
	 */
	public String getKavAttrStr() {
		return kavAttrStr;
	}

	/**
	 * @return the kvtAttrStr
	 */
	public String getKvtAttrStr() {
		return kvtAttrStr;
	}

	/**
	 * @return the prsAttrStr
	 */
	public String getPrsAttrStr() {
		return prsAttrStr;
	}
	
	public Map<Integer,AttributeRecord> getProAttrStr() {
		return this.eleAttrStr;
	}

	/**
	 * @return the artTableKomRef
	 */
	public ArtTableKomRef[] getArtKomRef() {
		return artTableKomRef;
	}
	
	public List<ArticleAssetAssignment> getArticleAssets() {
		// An empty list is reported as null, so callers need only a null check to learn there are
		// no assets.
		return (assetAssignments != null && !assetAssignments.isEmpty()) ? assetAssignments : null;
	}

	/**
	 * Normalize dataset key line. If there is more than one ArtTableKomRef, a new DatasetKeyLine is created for
	 * each of them; otherwise the list only contains this line.
	 * @return the normalized key lines
	 */
	public List<DatasetKeyLine> normalize() {
		List<DatasetKeyLine> result = new ArrayList<>();
		// With at most one ref the result holds this instance itself, so setter calls on the
		// returned line change this one.
		if(artTableKomRef == null || artTableKomRef.length == 0 || artTableKomRef.length == 1) {
			result.add(this);
		} else {
			// Each copy shares every other field reference with this line and differs only in its
			// single ref, so three refs give three lines. forPageElements is copied to each
			// new line.
			for (ArtTableKomRef a:artTableKomRef) {
				DatasetKeyLine line = new DatasetKeyLine(proKeyObj, eleAttrStr, artKeyObj, artAttrStr,dokData, prsData, pagStr, catalog, komExpDatas, kavAttrStr, kvtAttrStr, prsAttrStr, assetAssignments, a);
				line.setForPageElements(forPageElements);
				result.add(line);
			}
		}
		return result;
	}
}
