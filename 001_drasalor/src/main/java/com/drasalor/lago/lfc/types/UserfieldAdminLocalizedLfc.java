/*
 * Builds locale-specific display names for userfield columns on top of the userfield
 * administration in UserfieldAdminLfc. getLocalisedFieldName chooses a field translator from the
 * runtime class of the inherited exampleDataSet. It looks up the matching type through the master
 * data accessor, using typekey, or ktykey as the scope for hierarchy lookups, and asks that
 * translator for the column name. When no translator results, because of an unsupported branch, a
 * missing media type or a ComoException, it falls back to a localized userfield label with its
 * number, or to the data set's raw field name. setConfigurableOptions switches off the
 * localisation capability before the base class handles the remaining options, and mayEditField
 * exposes the inherited rights check.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.AezFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentPageFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PrintingPlantFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ShopFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.Locale;

public class UserfieldAdminLocalizedLfc extends UserfieldAdminLfc {

	/**
	 * Used both for creating every translator and for the ResourceMgr text in the fallback label.
	 */
	private final Locale locale;
	/**
	 * Scope key for the element, article and property type hierarchy lookups; the catalog-based
	 * branches ignore it and build a KtyKeyObj from typekey instead.
	 */
	private final KtyKeyObj ktykey;

	/**
	 * Reassigned on every call to getLocalisedFieldName and read only later in that same call, so
	 * it holds just the most recent translator.
	 */
	private IFieldTranslator fieldTranslator;

	// Konstruktor für DataSet-Mode
	public UserfieldAdminLocalizedLfc(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor, Locale locale,
			RightsChecker rightsChecker, KtyKeyObj ktykey, DataSet exampleDataSet) {
		// Both constructors store locale and ktykey unchanged; the choice of mode decides what the
		// inherited exampleDataSet is, and that in turn decides which translator branch runs.
		super(cursorFactory, masterdataAccessor, rightsChecker, exampleDataSet);
		this.locale = locale;
		this.ktykey = ktykey;
	}

	// Konstruktor für Table-Mode
	public UserfieldAdminLocalizedLfc(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor, Locale locale,
			RightsChecker rightsChecker, KtyKeyObj ktykey, String table) {
		super(cursorFactory, masterdataAccessor, rightsChecker, table);
		this.locale = locale;
		this.ktykey = ktykey;
	}

	@Override
	protected void setConfigurableOptions(UserfieldDescriptor userfieldto) throws ComoException {
		// The flag is set before delegating, so the base class sees localisation already disabled
		// when it fills in the other options.
		userfieldto.getCapabilities().featureLocalisation = false;
		super.setConfigurableOptions(userfieldto);
	}
    
	/**
     * Versucht die Anzeige eines Userfeld-Namens an die Kunden-Locale anzupassen.
     * 
     * Dazu werden hier die passenden Typen geholt und übersetzte Namen werden anhand der Felder
     * gebaut.
     */
    @Override
    protected String getLocalisedFieldName(int dbFieldIndex, int typekey) {

    	// Erst erkennen, welchen Typs die Userfelder sind...
    	try {
    		// The instanceof checks run top to bottom, so a data set matching more than one check
    		// takes the first matching branch.
    		if (exampleDataSet instanceof BldData) {
				MediaTypeAccessor types = this.masterdataAccessor.getMediaTypes();
				MediaType type = types.get(new BtyKeyObj(typekey));
				// Only this branch checks the looked-up type for null; an unknown media type key
				// leads to the fallback name instead of a translator.
				if (type != null) {
					fieldTranslator = new MediaTypeFieldTranslator(type, locale);
				} else {
					fieldTranslator = null;
				}
    		} else if (exampleDataSet instanceof KvtData) {
    			// The catalog type is passed to the translator without a null check, so a
    			// translator exists even when the lookup finds nothing.
    			CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
    			fieldTranslator = new CatalogVariantTypeFieldTranslator(type, locale);
    		} else if (exampleDataSet instanceof KatData) {
    			CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
    			fieldTranslator = new CatalogFieldTranslator(type, locale);
    		} else if (exampleDataSet instanceof KavData) {
    			CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
    			fieldTranslator = new CatalogVariantFieldTranslator(type, locale);
    		} else if (exampleDataSet instanceof ShoData) {
    			CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
    			fieldTranslator = new ShopFieldTranslator(type, locale);
			} else if (exampleDataSet instanceof DokData) {
				CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
				fieldTranslator = new DocumentFieldTranslator(type, locale);
			} else if (exampleDataSet instanceof DpgData) {
				CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
				fieldTranslator = new DocumentPageFieldTranslator(type, locale);
			} else if (exampleDataSet instanceof RfpData) {
				// RfpData never gets a translator and always ends in the fallback label or raw
				// name below.
				fieldTranslator = null;
			} else if (exampleDataSet instanceof ProData) {
				ElementTypeHierarchyAccessor typeAccessor = this.masterdataAccessor.getElementTypes(ktykey);
				// A missing hierarchy accessor yields a null element type, but a translator is
				// still created with it. For example, typekey 5 is looked up as EtyKeyObj(5)
				// within the ktykey scope.
				ElementType elementType = (null==typeAccessor)
						? null
						: typeAccessor.getElementType(new EtyKeyObj(typekey));
				fieldTranslator = new ElementFieldTranslator(elementType, locale);
			} else if (exampleDataSet instanceof ArtData) {
				ArticleTypeHierarchyAccessor typeAccessor = this.masterdataAccessor.getArticleTypes(ktykey);
				ArticleType articleType = (null==typeAccessor)
						? null
						: typeAccessor.getArticleType(new AtyKeyObj(typekey));
				fieldTranslator = new ArticleFieldTranslator(articleType, locale);
			} else if (exampleDataSet instanceof PrsData) {
				// Prices use the article type hierarchy, the same lookup as the ArtData branch,
				// but with a price-specific translator.
				ArticleTypeHierarchyAccessor typeAccessor = this.masterdataAccessor.getArticleTypes(ktykey);
				ArticleType articleType = (null==typeAccessor)
						? null
						: typeAccessor.getArticleType(new AtyKeyObj(typekey));
				fieldTranslator = new PriceFieldTranslator(articleType, locale);
			} else if (exampleDataSet instanceof AflData) {
				PropertyTypeAccessor typeAccessor = this.masterdataAccessor.getPropertyTypes(ktykey);
				PropertyType propertyType = (null==typeAccessor)
						? null
						: typeAccessor.getPropertyType(new FtyKeyObj(typekey));
				fieldTranslator = new PropertyFieldTranslator(propertyType, locale);
			} else if (exampleDataSet instanceof DruData) {
				// Printing plant names come from one shared field set, so typekey plays no part
				// here.
				IFields fields = this.masterdataAccessor.getPrintingPlantFields();
				fieldTranslator = new PrintingPlantFieldTranslator(fields, locale);
			} else if (exampleDataSet instanceof IorData) {
				// IorData, like RfpData, has no translator and relies on the fallback.
				fieldTranslator = null;
			} else if (exampleDataSet instanceof AezData) {
    			CatalogType type = this.masterdataAccessor.getCatalogType(new KtyKeyObj(typekey));
    			fieldTranslator = new AezFieldTranslator(type, locale);
			} else {
    			// This exception is not a ComoException, so the catch below does not handle it and
    			// it reaches the caller.
    			throw new IllegalArgumentException("Unsupported example DataSet: "+exampleDataSet); 
			}
        } catch (ComoException exc) {
            // The lookup failure is only logged; clearing the translator sends the call down the
            // fallback path instead of failing.
            Logger.APPLICATION.error(exc);
            fieldTranslator = null;
        }

		// A translator's result is returned as is, with no fallback applied afterwards.
		if (null != fieldTranslator) {
			return fieldTranslator.getFieldName(dbFieldIndex);
		}

		// Ohne Übersetzer: anstelle des Originalnamens wird der übersetzte Userfeld-Name verwendet
		int userfieldNo = this.getUserfieldNo(dbFieldIndex);
		// Any userfield number of zero or more counts; for number 3 the result is the localized
		// userfield text followed by " 3".
		if (-1 < userfieldNo) {
			return ResourceMgr.getInstance(this.locale).getText(CommonStringsResId.CommonStrings_userfield)
					+ " " + Integer.toString(userfieldNo);
		} else {
			// A negative number means the column is not treated as a userfield, so its unlocalized
			// name from the example data set is shown.
			return exampleDataSet.getFieldName(dbFieldIndex);
		}
    }

	/** Prüft die Rechte zum Bearbeiten des Userfelds. */
	public boolean mayEditField(UserfieldDescriptor userfieldto) {
		// Public entry point to the protected rights check of the base class, with no further
		// logic of its own.
		return super.checkRights(userfieldto);
	}

}
