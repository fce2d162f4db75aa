/*
 * Collects the article type and property type of each article property key and passes each key to
 * the inherited item bookkeeping. It then answers read-only checks against a user's edit rights.
 * setItems must run first: it resolves article types, either from the given type or by fetching
 * the articles, fills types with one pair per key plus a type-only pair, and calls addItem for
 * each key. The load overrides fetch fields, scope keys and workflow objects; on a ComoException
 * each logs it and returns null.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.internal.UserInfoAccessor;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LongPairData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyInfo extends AbstractItemInfo<AflKeyObj, AflKeyObj, LongPairData>
{
	/**
	 * Starts as an empty array rather than null, so the equality check in setItems works on the
	 * very first call.
	 */
	private AflKeyObj[] aflkeys = new AflKeyObj[0];
	/**
	 * Maps an article key to its article type; it is filled only when setItems has to look the
	 * articles up.
	 */
	private final Map<Integer, AtyKeyObj> articleTypeMap = new HashMap<Integer, AtyKeyObj>();
	/**
	 * Holds (article type, property type) pairs plus one (article type, -1) pair per key;
	 * isReadOnly walks these.
	 */
	private final Set<LongPairData> types = new HashSet<LongPairData>();
	/**
	 * Holds the article types with a nonzero key, or else the single type passed to setItems.
	 */
	private final Set<AtyKeyObj> articleTypes = new HashSet<AtyKeyObj>();
	
	public PropertyInfo(final IRightsCheckerDataProvider dataProvider,
						final WobListProvider wobListProvider,
						final boolean ignoreScoping)
	{
		super(AflKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
	}
	
	public void setItems(AflKeyObj[] aflKeys, AtyKeyObj articleTypeKey)
		throws ComoException
	{
		// Arrays inherit identity equals, so only the very same array instance skips the rebuild;
		// an equal copy still rebuilds.
		if(aflkeys.equals(aflKeys))
		{
			return;
		}
		// The inherited state is cleared first, and then the three local collections are emptied,
		// so nothing from the previous key set survives.
		clear();
		aflkeys = aflKeys;
		
		ArtKeyObj[] artkeys = null;
		
		articleTypeMap.clear();
		articleTypes.clear();
		types.clear();
		artkeys = new ArtKeyObj[aflkeys.length];
		for(int i = 0; i < aflkeys.length; i++)
		{
			artkeys[i] = new ArtKeyObj(aflkeys[i].getAflartkeyi(), aflkeys[i].getAflkavkeyi());
		}
		// With no type given, all articles are fetched in one call. A type key of 0 still goes
		// into the map but is kept out of articleTypes.
		if(articleTypeKey == null)
		{
			final Article[] articles = dataProvider.getArticles(artkeys);
			for(final Article article : articles)
			{
				final AtyKeyObj atykey = new AtyKeyObj(article.getArtatykeyi());
				articleTypeMap.put(article.getArtkeyi(), new AtyKeyObj(atykey));
				if (0 != atykey.getAtykeyi())
				{
					articleTypes.add(atykey);
				}
			}
		}
		else
		{
			articleTypes.add(articleTypeKey);
		}
		
		for(int i = 0; i < aflkeys.length; i++)
		{
			LongPairData atyfty = new LongPairData();
			// A key whose article the provider did not return yields null here and is skipped, so
			// it gets no item and no type pair.
			final AtyKeyObj currAty = articleTypeKey != null ? articleTypeKey : articleTypeMap.get(aflkeys[i].getAflartkeyi());
			if (null != currAty)
			{
				atyfty.setValue1(currAty.getAtykeyi());
				atyfty.setValue2(aflkeys[i].getAflftykeyi());
				types.add(atyfty);
				
				// Registers the key together with a companion key whose variant part is 0 and with
				// its type pair.
				addItem(aflkeys[i],
						new AflKeyObj(aflkeys[i].getAflartkeyi(), 0, aflkeys[i].getAflftykeyi()),
						atyfty
					);
				
				// A second pair with property type -1 lets isReadOnly check the article type on
				// its own.
				atyfty = new LongPairData();
				atyfty.setValue1(articleTypeKey != null ? articleTypeKey.getAtykeyi() : articleTypeMap.get(aflkeys[i].getAflartkeyi()).getAtykeyi());
				atyfty.setValue2(-1);
				types.add(atyfty);
			}
		}
	}

	@Override
	protected ILagoField[] loadFields(LongPairData typeKey)
	{
		ILagoField[] fields = null;
		
		try
		{
			final FtyKeyObj ftykey = new FtyKeyObj(typeKey.getValue2());
			PropertyType type = null;
			// Only positive property type keys are resolved; the -1 marker pairs and 0 yield an
			// empty field array.
			if (ftykey.getFtykeyi() > 0)
			{
				final KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(ftykey);
				type = getMasterDataAccessor().getPropertyTypes(ktykey).getPropertyType(ftykey);
			}
			fields = (null != type) ? type.getFields() : new ILagoField[0];
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error("PropertyInfo.loadFields() failed", e);
		}
		
		// Null when a lookup threw, and empty when no property type was found.
		return fields;
	}

	@Override
	protected AflKeyObj[] loadScopeItems(AflKeyObj itemKey, FieldScopeEnum scope)
	{
		// Variant scope is the item itself. Wider scopes expand to one key per variant from the
		// provider, keeping the article and property type.
		if(scope == FieldScopeEnum.SCOPE_VARIANT)
		{
			return new AflKeyObj[] { itemKey };
		}
		
		AflKeyObj[] keys = null;
		try
		{
			final AflKeyObj aflKey = itemKey;
			final KavKeyObj[] kavKeys = dataProvider.getPropertyScopeVariants(aflKey, scope);
			keys = new AflKeyObj[kavKeys.length];
			for(int i = 0; i < kavKeys.length; i++)
			{
				keys[i] = new AflKeyObj(aflKey.getAflartkeyi(), kavKeys[i].getKavkeyi(), aflKey.getAflftykeyi());
			}
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error("PropertyInfo.loadScopeItems() failed", e);
		}
		return keys;
	}

	@Override
	protected WobList loadAffectedWorkflowObjects(AflKeyObj[] itemKeys)
	{
		// Uses a set, so item keys that map to an equal article and variant are requested only
		// once.
		Set<ArtKeyObj> artkeys = new HashSet<ArtKeyObj>();
		for(int i = 0; i < itemKeys.length; i++)
		{
			artkeys.add(new ArtKeyObj(itemKeys[i].getAflartkeyi(), itemKeys[i].getAflkavkeyi()));
		}
		WobList documents;
		try
		{
			documents = wobListProvider.getWobsForArticles(artkeys.toArray(new ArtKeyObj[artkeys.size()]));
			return documents;
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error("PropertyInfo.loadDocuments() failed", e);
			return null;
		}
	}

	public boolean isReadOnly(UserInfoAccessor userInfo, int fieldId)
	{
		// The user's type rights are checked first; only if they pass does the base class decide
		// for the single field.
		if(isReadOnly(userInfo))
		{
			return true;
		}
		
		return super.isReadOnly(fieldId);
	}

	public boolean isReadOnly(UserInfoAccessor userInfo)
	{
		// Returns true at the first failing pair. With pairs (5,7) and (5,-1), a missing edit
		// right on type 5 returns true, and so does a denied property type 7; the -1 pair skips
		// the property check. An empty set gives false.
		for (final LongPairData atyftykey : types)
		{
			final AtyKeyObj atykey = new AtyKeyObj(atyftykey.getValue1());
			final FtyKeyObj ftykey = new FtyKeyObj(atyftykey.getValue2());
			
			if(!userInfo.mayEdit(atykey))
			{
				return true;
			}
			if(-1 == ftykey.getFtykeyi()) continue;
			if(!userInfo.mayEdit(ftykey))
			{
				return true;
			}
		}
		return false;
	}

	public List<AtyKeyObj> getArticleTypes()
	{
		// Returns a new list in HashSet iteration order, which is unspecified.
		return new ArrayList<AtyKeyObj>(articleTypes);
	}
}
