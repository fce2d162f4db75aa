package com.drasalor.lago.lfc.generictag;

import com.drasalor.lago.model.datasets.AflKeyObj;

/**
 * Helper class to keep the attribute and it's values for an article.
 */ 
public class GtaAttributeData {

	/**
	 * The key of the additional field of the article
	 */
	private AflKeyObj aflKey;
	
	/**
	 * The (usual) bezeichnung of the attribute
	 */
	private String ftyBez;
	
	/**
	 * The values of the attribute
	 */
	private String[] values;
	
	
	/**
	 * Constructor
	 * @param aflKey the additional field key
	 * @param ftyBez the bezeichnung of the fty
	 * @param values the values of the attribute
	 */
	public GtaAttributeData(AflKeyObj aflKey, String ftyBez, String[] values) {
		// The key is cloned so later changes to the caller's key do not show here; aflKey must not
		// be null.
		this.aflKey = aflKey.clone();
		this.ftyBez = ftyBez;
		// The array is stored as passed and may be null when the field had no value.
		this.values = values;
	}
	
	/**
	 * Gets the aflKey.
	 * @return the aflKey
	 */
	public final AflKeyObj getAflKey() {
		return aflKey;
	}
	
	/**
	 * Get the Name (usual bezeichnung) of the attribute
	 * @return the ftybez
	 */
	public String getAttribName() {
		return ftyBez;
	}

	/**
	 * Gets the values.
	 * @return the values
	 */
	public final String[] getValues() {
		// Returns the stored array itself, not a copy; may be null.
		return values;
	}
	
}
