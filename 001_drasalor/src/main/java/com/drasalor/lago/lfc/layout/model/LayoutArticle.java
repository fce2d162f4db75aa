/*
 * Wraps one article record in a LinkedDataSet, so that edits can be told apart from the original,
 * and keeps the article's department assignments and a lookup of its properties by type key. The
 * constructor builds that lookup once. update swaps in a new wrapper for fresh article data but
 * leaves the properties, departments and key as they were.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is article info for the layout model
 */
public class LayoutArticle {

    private final ArtKeyObj key;
    private LinkedDataSet artData;

    private List<OdzData> departments = new ArrayList<>();

    private Map<Integer, AflData> aflLookUp;

    public LayoutArticle(ArtData artRow, AflData[] properties) {
	this.key = artRow.createKeyObj();
	this.artData = new LinkedDataSet(artRow);
	// The lookup stays null when properties are null or empty, so isProperties returns false and
	// getProperty returns null for every type key.
	if (properties != null && properties.length > 0) {
	    this.aflLookUp = new HashMap<>();
	    for (AflData aflData : properties) {
		// If two properties share a type key, the later one in the array replaces the earlier.
		aflLookUp.put(aflData.getAflftykeyi(), aflData);
	    }
	}
    }

    public ArtKeyObj getKey() {
	return this.key;
    }

    boolean isModified() {
	return artData.hasOverwrittenField();
    }

    public int getDepartmentKey() {
	return ((ArtData) artData.getParent()).getArtdepkeyi();
    }

    public ArtData createEditedArtData() {
	return (ArtData) artData.createValue();
    }

    public ArtData getOriginalArtData() {
	return new ArtData((ArtData) artData.getParent());
    }

    public List<OdzData> getDepartments() {
	return this.departments;
    }

    public void addDepartment(OdzData odzData) {
	this.departments.add(odzData);
    }

    public void update(ArtData artRow) {
	artData = new LinkedDataSet(artRow);
    }

    public boolean isProperties() {
	return aflLookUp != null;
    }

    public AflData getProperty(FtyKeyObj ftyKey) {
	AflData aflData = null;
	if (aflLookUp != null) {
	    aflData = aflLookUp.get(ftyKey.getFtykeyi());
	}
	return aflData;
    }
}
