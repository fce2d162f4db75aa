package com.drasalor.lago.lfc.resources.registry;

import com.drasalor.common.resource.CMResourceKey;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.CMResourceStore;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.resources.ILagoResourcesLoader;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.lagoresources.LagoResourcesLoader;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * The TextProvider can be used to get the text for LagoTextIds.
 * <p>
 * An external resource accessor is asked first, if one is set. Otherwise
 * the texts are loaded once per locale via the ILagoResourcesLoader
 * and placed in the CMResourceStore.
 * </p>
 * <p> 
 * The typical use case in code looks like this:
 * <pre>
 *   TextProvider textProvider = TextProvider.getInstance(resourceAccessor);
 *   String value = textProvider.get(locale, lagoTextId, false);
 * </pre> 
 * 
 * A shared instance is available via getInstance.
 */
public class TextProvider {

	/**
	 * This is built at class load. If the web service factory is not initialized yet, the loader
	 * is null and is looked up again on the first load.
	 */
	private static final TextProvider instance;

	static {
		instance = new TextProvider(tryGetLoader(), EnumSet.of(LsoObjectTypesEnum.MsgApplication,
																LsoObjectTypesEnum.MsgWeb,
																LsoObjectTypesEnum.CatalogType,
																LsoObjectTypesEnum.ArticleType,
																LsoObjectTypesEnum.ElementType,
																LsoObjectTypesEnum.MediaType,
																LsoObjectTypesEnum.PropertyType,
																LsoObjectTypesEnum.CatalogVariantType,
																LsoObjectTypesEnum.Global
																));
	}

	private static final String DEFAULT = "default"; //$NON-NLS-1$
	private static final String ALT = "alt"; //$NON-NLS-1$

	/**
	 * Returns instance with external resource accessor
	 * @param resourceAccessor
	 */
	public static TextProvider getInstance(IFieldsResourcesAccessor resourceAccessor) {
		if (resourceAccessor != null){
			// This replaces the accessor on the shared instance for every caller. Passing null
			// keeps the accessor already set.
			instance.resourceAccessor = resourceAccessor;
		}
		return instance;
	}
	
	private ILagoResourcesLoader loader;
	private final Set<LsoObjectTypesEnum> types;
	private final Set<Locale> populated;
	
	// External resource accessor
	private IFieldsResourcesAccessor resourceAccessor;
	
	/**
	 * Constructor.
	 * @param loader text loader
	 * @param types the types of resources to load
	 */
	public TextProvider(ILagoResourcesLoader loader, Set<LsoObjectTypesEnum> types) {
		this.loader=loader;
		// The set is copied, so later changes to the caller's set do not alter what gets loaded.
		this.types=new HashSet<>(types);
		this.populated=new HashSet<>();
	}
	
	/**
	 * Returns the text for this TextProvider
	 * @param locale the locale
	 * @param lagoTextId Id definition
	 * @param alt indicates if alternative text should be returned
	 * @return the text
	 */
	@SuppressWarnings("nls")
	public String get(final Locale locale, final LagoTextId lagoTextId, final boolean alt) {
		return get(locale, lagoTextId, alt, null);
	}
	

	/**
	 * Returns the text for this TextProvider
	 * @param locale the locale
	 * @param lagoTextId Id definition
	 * @param alt indicates if alternative text should be returned
	 * @param defaultText default text returned if no text found in resources
	 * @return the text
	 */
	@SuppressWarnings("nls")
	public String get(final Locale locale, final LagoTextId lagoTextId, final boolean alt, final String defaultText) {

		// Try to get value from external resource accessor
		if (resourceAccessor != null) {
			try {
				// The external accessor wins. A null or empty result falls through to the resource
				// store.
				String val = resourceAccessor.getResourceText(
						LagoFieldResourceTypeEnum.getEnum(lagoTextId.getType().value),
						lagoTextId.getId(), lagoTextId.getFieldName(), locale);
				if (val != null && val.length() > 0) {
					return val;
				}
			} catch (Throwable th) {
				Logger.APPLICATION.error("Problems reading resource string: ", th);
			}
		}

		// The locale is marked before loading. A load that finds no loader or returns nothing is
		// not retried until reset(). The lock lets only one caller load a locale.
		synchronized (populated) {
			if (populated.add(locale)) {
				tryPopulateResourceStore(locale);
			}
		}
		
		String type = DEFAULT;
		if (alt) {
			type = ALT;
		}

		CMResourceMgr resourceMgr = CMResourceMgr.getInstance(locale);
		
		return resourceMgr.getText(this.asKey(lagoTextId, type), defaultText);
	}

	
	/**
	 * Returns the text for this TextProvider
	 * @param locale the locale
	 * @param lagoTextId Id definition
	 * @param fieldName the field name
	 * @return the text
	 */
	@SuppressWarnings("nls")
	public String get(final Locale locale, final LagoTextId lagoTextId, final String fieldName) {
		
		// Try to get value from external resource accessor
		if (resourceAccessor != null) {
			try {
				// This overload passes only the field name, not the text id's id.
				String val = resourceAccessor.getResourceText(
						LagoFieldResourceTypeEnum.getEnum(lagoTextId.getType().value),
						fieldName, locale); 
				if (val != null && val.length() > 0) {
					return val;
				}
			} catch (Exception e) {
				Logger.APPLICATION.error("Problems reading resource string: ", e);
			}
		}
		
		synchronized (populated) {
			if (populated.add(locale)) {
				tryPopulateResourceStore(locale);
			}
		}
		
		String type = DEFAULT;

		CMResourceMgr resourceMgr = CMResourceMgr.getInstance(locale);

		// Always reads the default text, and falls back to an empty string, not null.
		return resourceMgr.getText(this.asKey(lagoTextId, type), "");
	}

	
	/**
	 * Load text data and place into the CMResourceStore
	 * @param locale
	 */
	@SuppressWarnings("nls")
	private void tryPopulateResourceStore(Locale locale) {
		
		// Null means no loader was found. A loader failure gives an empty array instead.
		LsoData[] lsoDatas=getTextData(locale);
				
		if(lsoDatas!=null) { // null if no loader is available
			CMResourceStore store=CMResourceStore.getInstance();
			for(LsoData lsoData:lsoDatas) {
				LagoTextId textId=new LagoTextId(lsoData.getLsoobjkeyi(), LsoObjectTypesEnum.getEnum(lsoData.getLsotyps()), lsoData.getLsofldc());
				store.put(locale,asKey(textId,DEFAULT), lsoData.getLsotxtc());
				// Alternative text is stored only when it is non-empty and its key differs from the
				// default key. ALT lookups for other ids find no key and return the default text passed in.
				if(lsoData.getLsoatxc().length()>0 && textId.getType()!=LsoObjectTypesEnum.MsgApplication) {
					store.put(locale, asKey(textId,ALT), lsoData.getLsoatxc());
				}
			}
			populated.add(locale);
		}
	}
	
	
	/**
	 * Converts a LagoTextId plus the given text type
	 * to a CMResourceKey. This is how the resource key
	 * is created from the LSO data.
	 * @param textId
	 * @param type the text type
	 * @return CMResourceKey
	 */
	@SuppressWarnings("nls")
	private CMResourceKey asKey(LagoTextId textId,String type) {
		
		CMResourceKey key; 
		
		switch (textId.getType()) {
		case MsgApplication: //MsgApplication is special
			// For MsgApplication the id packs the block in its upper bits and the text number in
			// its low 16 bits, with bit 31 dropped. For example, 0x00030015 gives block 3, text
			// 21. Type and field name are ignored, so default and alt share one key.
			int blockId=(textId.getId()>>16)&0x7FFF;
			key=new CMResourceKey(blockId, textId.getId()&0xFFFF);
			break;
			
		default:
			// The name has the form "<type value>.<default|alt>.<field name>".
			String name=CMMessageFormat.format("{0}.{1}.{2}", //$NON-NLS-1$
										new Object[] {textId.getType().value, type, textId.getFieldName()});
			key=new CMResourceKey(textId.getId(),name);
		}
		
		return key;
		
	}
	
	
	/**
	 * Retrieve text data.
	 * @param local
	 * @return the text data, or null if no loader is available
	 */
	private LsoData[] getTextData(Locale local) {
		
		// The order of the type codes follows the HashSet and is unspecified.
		IntArray typeArr=new IntArray();
		for(Iterator<LsoObjectTypesEnum> iter=types.iterator();iter.hasNext();)
			typeArr.add(iter.next().value);
		
		try {
			// Retried on every load until the factory is initialized.
			if (loader==null) {
				loader=tryGetLoader();
			}
			if (loader==null) {
				return null;
			}
			return loader.getResourceForLanguage(local.toString(), typeArr.getArray());
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// The locale still counts as populated, with no texts, until reset().
			return new LsoData[0];
		}
	}
	
	/**
	 * Try to get a resource loader.
	 * @return a resource loader or null if the underlying
	 * web service client factory is not initialized.
	 */
	private static ILagoResourcesLoader tryGetLoader() {
		
		WebServiceClientFactory factory=WebServiceClientFactory.getDefault();
		if (factory.isInitialized()) {
			return new LagoResourcesLoader(factory.newLagoResourcesService());
		} else {
			return null;
		}
	}
	
	/**
	 * Clear the store. This will trigger a reload on
	 * the next text access.
	 */
	public void reset() {
		
		synchronized(populated) {
			// This clears the global store for all its users. Clearing under the lock keeps it
			// from interleaving with a population.
			CMResourceStore.getInstance().reset();
			populated.clear();
		}
	}
}
