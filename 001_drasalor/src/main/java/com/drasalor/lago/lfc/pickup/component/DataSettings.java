/*
 * Holds the inputs of one component pickup or update: a target catalog plus sets of target
 * variants, target elements, source catalogs, source variants and target components. Flags cover
 * source-catalog handling, limiting to the given components, text-only updates and pickup versus
 * update. Callers create it with a constructor, fill the sets through the add methods and hand it
 * on, and the pickup reads it back through the getters. The sets are hash sets, so duplicates
 * collapse and iteration order is unspecified. getLoggingInfo renders the catalog, variant, source
 * and element parts as text.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Data containing settings for a component pickup.
 */
public final class DataSettings {
	/**
	 * Not checked for null, but getLoggingInfo calls getKatkeyi on it and so needs it set.
	 */
	private final KatKeyObj targetCatalog;
	private final Set<KavKeyObj> targetVariants;
	private final Set<Integer> targetElements;
	private final Set<KatKeyObj> sourceCatalogs;
	private boolean removeTargetCatalogFromSourceCatalogs;
	private boolean onlyUpdateTargetComponents;
	private final boolean textUpdate;
	private Set<KomKeyObj> targetComponents;
	private final Set<KavKeyObj> sourceVariants;
	/**
	 * if true, will search for an Element ( .Translation.[LanguageCode] ) to get the right translation of an element
	 * and use it as source element for the pickup
	 */
	private boolean useKlingelTranslationElements;
	
	/**
	 * Public and final, so it is read directly rather than through a getter, and the constructor
	 * fixes it.
	 */
	public final boolean isPickup;
	
	/**
	 * Creates a pickup settings object for the given target catalog.
	 * 
	 * @param targetCatalog
	 * @param removeTargetCatalogFromSourceCatalogs
	 *            Specifies, if a component of the target catalog is also used
	 *            as source
	 *@param isPickup whether this a pickup (vs an update)         
	 */
	public DataSettings(KatKeyObj targetCatalog, boolean removeTargetCatalogFromSourceCatalogs, boolean isPickup) {
		// Delegates with onlyUpdateSpecifiedTargetComponents and textUpdate both false.
		this(targetCatalog, removeTargetCatalogFromSourceCatalogs, false, false, isPickup);
	}
	
	/**
	 * Creates a pickup settings object for the given target catalog.
	 * 
	 * @param targetCatalog
	 * @param removeTargetCatalogFromSourceCatalogs Specifies, if a component of the target catalog is also used as source
	 * @param onlyUpdateSpecifiedTargetComponents
	 * @param textUpdate
	 *            specifies if the pickup shall not remove old components
	 *            and not insert new ones. It is just an text update.
	 * @param isPickup whether this is a pickup (vs an update)
	 */
	public DataSettings(KatKeyObj targetCatalog, boolean removeTargetCatalogFromSourceCatalogs,
			boolean onlyUpdateSpecifiedTargetComponents, boolean textUpdate, boolean isPickup) {
		this.targetCatalog = targetCatalog;
		this.sourceCatalogs = new HashSet<KatKeyObj>();
		this.targetVariants=new HashSet<KavKeyObj>();
		this.targetElements=new HashSet<Integer>();
		this.removeTargetCatalogFromSourceCatalogs = removeTargetCatalogFromSourceCatalogs;
		this.onlyUpdateTargetComponents = onlyUpdateSpecifiedTargetComponents;
		this.targetComponents = new HashSet<KomKeyObj>();
		this.sourceVariants = new HashSet<KavKeyObj>();
		this.textUpdate = textUpdate;
		// Translation-element lookup starts off and is turned on only through its setter.
		this.useKlingelTranslationElements = false;
		this.isPickup = isPickup;
	}

	public void addTargetElement(int targetElement) {
		this.targetElements.add(Integer.valueOf(targetElement));
	}

	public void addTargetElements(int[] targetElements) {
		for (int i = 0; i < targetElements.length; i++) {
			this.targetElements.add(Integer.valueOf(targetElements[i]));
		}
	}

	/**
	 * Returns a read-only view, so later add calls show through it while callers cannot change it.
	 * The other set getters work the same way, except getTargetComponents.
	 */
	public Set<Integer> getTargetElements() {
		return Collections.unmodifiableSet(this.targetElements);
	}

	public Set<KavKeyObj> getTargetVariants() {
		return Collections.unmodifiableSet(this.targetVariants);
	}

	public void addTargetVariant(KavKeyObj targetVariant) {
		this.targetVariants.add(targetVariant);
	}

	public void addTargetVariants(KavKeyObj[] targetVariants) {
		for (int i = 0; i < targetVariants.length; i++) {
			this.targetVariants.add(targetVariants[i]);
		}
	}

	public Set<KavKeyObj> getSourceVariants() {
		return Collections.unmodifiableSet(this.sourceVariants);
	}

	public void addSourceVariant(KavKeyObj sourceVariant) {
		this.sourceVariants.add(sourceVariant);
	}

	public void addSourceVariants(KavKeyObj[] sourceVariants) {
		for (int i = 0; i < sourceVariants.length; i++) {
			this.sourceVariants.add(sourceVariants[i]);
		}
	}
	
	public Set<KatKeyObj> getSourceCatalogs() {
		return Collections.unmodifiableSet(this.sourceCatalogs);
	}

	public void addSourceCatalog(KatKeyObj sourceCatalog) {
		this.sourceCatalogs.add(sourceCatalog);
	}

	public void addSourceCatalogs(KatKeyObj[] sourceCatalogs) {
		for (int i = 0; i < sourceCatalogs.length; i++) {
			this.sourceCatalogs.add(sourceCatalogs[i]);
		}
	}

	public void addTargetComponent(KomKeyObj targetComponent) {
		this.targetComponents.add(targetComponent);
	}

	public void addTargetComponents(KomKeyObj[] targetComponents) {
		for (int i = 0; i < targetComponents.length; i++) {
			this.targetComponents.add(targetComponents[i]);
		}		
	}

	/**
	 * Unlike the other set getters, this returns the backing set itself, so changes made through
	 * it alter these settings.
	 */
	public Set<KomKeyObj> getTargetComponents() {
		return targetComponents;
	}

	public boolean isOnlyUpdateTargetComponents() {
		return onlyUpdateTargetComponents;
	}

	public void setOnlyUpdateTargetComponents(boolean onlyUpdateTargetComponents) {
		this.onlyUpdateTargetComponents = onlyUpdateTargetComponents;
	}

	public String getLoggingInfo(LoggingBuddy buddy) {
		// Each list gets a comma, with no space, before every item but the first, and addComma is
		// reset before each list. Example: elements {3, 7} give "3,7" or "7,3", depending on hash
		// order.
		boolean addComma = false;
		StringBuilder buf = new StringBuilder();
		// Each key is shown as its name from the LoggingBuddy followed by its key in parentheses;
		// for example, a catalog with key 12 appears as "Name (12)".
		buf.append("Target catalog: ");
		buf.append(buddy.getCatalogName(this.targetCatalog));
		buf.append(" (");
		buf.append(this.targetCatalog.getKatkeyi());
		buf.append(')');
		buf.append("\nTarget catalog variants: ");
		// Empty sets are written as placeholder text. For target elements it reads "<All
		// elements>", and for source catalogs it points to the source catalog filter. Source
		// variants and target components are not written at all.
		if (this.targetVariants.isEmpty()) {
			buf.append("<none>");
		}
		else {
			addComma = false;
			Iterator<KavKeyObj> iter = this.targetVariants.iterator();
			while (iter.hasNext()) {
				if (addComma) {
					buf.append(',');
				}
				else {
					addComma = true;
				}
				KavKeyObj key = iter.next();
				buf.append(buddy.getCatalogVariantName(key));
				buf.append(" (");
				buf.append(key.getKavkeyi());
				buf.append(')');
			}
		}
		buf.append("\nSource catalogs: ");
		if (this.sourceCatalogs.isEmpty()) {
			buf
					.append("No catalogs explicitly specified. Catalogs will be determined according to the source catalog filter.");
		}
		else {
			addComma = false;
			Iterator<KatKeyObj> iter = this.sourceCatalogs.iterator();
			while (iter.hasNext()) {
				if (addComma) {
					buf.append(',');
				}
				else {
					addComma = true;
				}
				KatKeyObj key = iter.next();
				buf.append(buddy.getCatalogName(key));
				buf.append(" (");
				buf.append(key.getKatkeyi());
				buf.append(')');
			}
		}
		// The flag only chooses which of the two sentences is appended.
		if (this.removeTargetCatalogFromSourceCatalogs) {
			buf.append("\nThe target catalog will not be used as source catalog.");
		}
		else {
			buf.append("\nThe target catalog might be used as source catalog.");
		}
		
		buf.append("\nTarget elements: ");		
		if (this.targetElements.isEmpty()) {
			buf.append("<All elements>");
		}
		else {
			addComma = false;
			Iterator<Integer> iter = this.targetElements.iterator();
			while (iter.hasNext()) {
				if (addComma) {
					buf.append(',');
				}
				else {
					addComma = true;
				}
				buf.append(iter.next().toString());
			}
		}		
		return buf.toString();
	}

	public KatKeyObj getTargetCatalog() {
		return targetCatalog;
	}

	public boolean isRemoveTargetCatalogFromSourceCatalogs() {
		return removeTargetCatalogFromSourceCatalogs;
	}

	public void setRemoveTargetCatalogFromSourceCatalogs(boolean removeTargetCatalogFromSourceCatalogs) {
		this.removeTargetCatalogFromSourceCatalogs = removeTargetCatalogFromSourceCatalogs;
	}

	public boolean isTextUpdate() {
		return textUpdate;
	}

	public boolean isUseKlingelTranslationElements() {
		return this.useKlingelTranslationElements;
	}

	/**
	 * Stores the argument ignoreRootElements as the translation-element flag.
	 */
	public void setUseKlingelTranslationElements(boolean ignoreRootElements) {
		this.useKlingelTranslationElements = ignoreRootElements;
	}
	
}
