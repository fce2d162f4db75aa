package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ComponentFilterMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;

/**
* Configuration of the element pickup.
*/
public class Settings {
    
    /**
     * These defaults serve the no-arg constructor and replace null arguments. SettingsLoader
     * passes null for both filter modes, so loaded settings always use ASSIGNED and
     * NONECOMPONENTS.
     */
    public static final CatalogFilterMode DefaultCatalogFilterMode = CatalogFilterMode.ASSIGNED;
    public static final boolean DefaultUpdateAlredyCopiedElements = true;
    public static final String DefaultCustomer = "";
    public static final ComponentFilterMode DefaultComponentFilterMode = ComponentFilterMode.NONECOMPONENTS;
    public static final boolean DefaultCopyGroupElementsAndAssign = false;
	

    final ExternalKeyDef articleKey;
    final ExternalKeyDef copyFieldsSettingsCat;
    final ExternalKeyDef copyFieldsSettingsId;
    /**
     * The final fields are fixed at construction, and only the last three fields can change
     * through setters.
     */
    final boolean isUpdateAlredyCopiedElements;  // Global valid setting
    final String customer;
    CatalogFilterMode sourceCatalogFilterMode;
    ComponentFilterMode copyComponentFilterMode;
    boolean copyGroupElementsAndAssign;
    
	
	/**
	* Default constructor.
	*/
	public Settings() {
		this.articleKey = new ExternalKeyDef(new ArtData());
		this.copyFieldsSettingsCat = new ExternalKeyDef(new ProData());
		this.copyFieldsSettingsId = new ExternalKeyDef(new ProData());
		this.isUpdateAlredyCopiedElements = DefaultUpdateAlredyCopiedElements;
		this.customer = DefaultCustomer;
		this.sourceCatalogFilterMode = DefaultCatalogFilterMode;
		this.copyComponentFilterMode = DefaultComponentFilterMode;
		this.copyGroupElementsAndAssign = DefaultCopyGroupElementsAndAssign;
	}
	
	
	/**
	 * Null key definitions, customer and filter modes are replaced by defaults. The booleans are
	 * taken as given.
	 */
	public Settings(ExternalKeyDef articleKey, ExternalKeyDef copyFieldsSettingsCat,
	    ExternalKeyDef copyFieldsSettingsId, boolean isUpdateAlreadyCopiedElements, String customer, 
	    CatalogFilterMode catalogFilterMode, ComponentFilterMode componentFilterMode, boolean isCopyGroupElementsAndAssign) {
		this.articleKey = articleKey != null ? articleKey : new ExternalKeyDef(new ArtData());
		this.copyFieldsSettingsCat = copyFieldsSettingsCat != null ? copyFieldsSettingsCat : new ExternalKeyDef(new ProData());
		this.copyFieldsSettingsId = copyFieldsSettingsId != null ? copyFieldsSettingsId : new ExternalKeyDef(new ProData());
		this.isUpdateAlredyCopiedElements = isUpdateAlreadyCopiedElements;
		this.customer = customer != null ? customer : DefaultCustomer;
		this.sourceCatalogFilterMode = catalogFilterMode != null ? catalogFilterMode : DefaultCatalogFilterMode;
		this.copyComponentFilterMode = componentFilterMode != null ? componentFilterMode : DefaultComponentFilterMode;
		this.copyGroupElementsAndAssign = isCopyGroupElementsAndAssign;
	}
	
	
	/**
	 * Written into the pickup log prolog. It calls toString() on every key definition and on both
	 * filter modes.
	 */
	public String toString() {
	    StringBuilder buf = new StringBuilder();
	    buf.append("Article key: ");
	    buf.append(articleKey.toString());
	    buf.append("\n Elements(ClearOnCatalogChange): ");
	    buf.append(copyFieldsSettingsCat.toString());
	    buf.append("\n Elements(ClearOnObjectIdChange): ");
	    buf.append(copyFieldsSettingsId.toString());
	    buf.append("\n Update alredy copied elements: ");
	    buf.append(isUpdateAlredyCopiedElements);
	    buf.append("\n");
	    buf.append("Source catalog filter: ");
	    buf.append(sourceCatalogFilterMode.toString());
		buf.append("\n");
		buf.append("Copy component filter mode: ");
	    buf.append(copyComponentFilterMode.toString());
	    buf.append("\n");
	    buf.append("Copy group elements of found source elements and assign existing target elements: ");
	    buf.append(copyGroupElementsAndAssign);
	    buf.append('\n');
	    return buf.toString();
	}
    
    
	/**
	* Gets the kind of catalog that is to be used to pick up source elements.
	*/
	public CatalogFilterMode getSourceCatalogFilterMode() {
		return this.sourceCatalogFilterMode;
	}
	
	
	/**
	* Sets the kind of catalog that is to be used to pick up source elements.
	*/
	public void setSourceCatalogFilterMode(CatalogFilterMode sourceCatalogFilterMode) {
		// Must not be null: toString() dereferences it.
		this.sourceCatalogFilterMode = sourceCatalogFilterMode;
	}
	
	
	/**
	* Gets the component filter mode used for copying.
	*/
	public ComponentFilterMode getCopyComponentFilterMode() {
		return this.copyComponentFilterMode;
	}
	
	
	/**
	* Sets the component filter mode used for copying.
	*/
	public void setCopyComponentFilterMode(ComponentFilterMode componentFilterMode) {
		// Must not be null: toString() dereferences it.
		this.copyComponentFilterMode = componentFilterMode;
	}
	
	
	/**
	* Gets the definition of an article key.
	*/
	public ExternalKeyDef getArticleKey() {
		return this.articleKey;
	}
	

	/**
	* Tells whether already copied element prokeys are to be updated.
	* Global setting.
	* @return the saved state, i.e. true means update already picked up elements.
	*/
	public boolean isUpdateAlredyCopiedElements() {
		return this.isUpdateAlredyCopiedElements;
	}
	
	
	/**
	* Gets the data structure that keeps information about product keys to copy.
	*/
	public ExternalKeyDef getCopyFieldsSettingsCat() {
		return this.copyFieldsSettingsCat;
	}
	
	
	/**
	* Gets the data structure that keeps information about product keys to copy.
	*/
	public ExternalKeyDef getCopyFieldsSettingsId() {
		return this.copyFieldsSettingsId;
	}
	
	
	/**
	* Global setting.
	*/
	public String getCustomer() {
		return this.customer;
	}


	/**
	* Gets the current global copy-group-elements-and-assign setting.
	*/
	public boolean isCopyGroupElementsAndAssign() {
		return this.copyGroupElementsAndAssign;
	}
	
	
	/**
	* Sets the current global copy-group-elements-and-assign setting.
	*/
	public void setCopyGroupElementsAndAssign(boolean copyGroupElements) {
		this.copyGroupElementsAndAssign = copyGroupElements;
	}

}
