/*
 * Collects recipient names stored in fields of objects related to workflow objects. For each of
 * seven object types, a TypeFieldResolver gets clear and then resolve with the requested field
 * names. When it is not empty, it obtains the related object keys through the given
 * AbstractResolver. addContents then loads the field texts for those keys, and clean splits them
 * into names added to the result per workflow object. The type resolvers live as long as this
 * object and are reused by every getFields call, which is why each is cleared first.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.util.container.Recipient;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FieldResolver
{
	/**
	 * Delimiter used when splitting field contents to recipients.
	 * A regex character class for the delimiters semicolon, 
	 * comma or tabulator stop.
	 */
	private static final String DELIMITER = "[;,\t]";

	/**
	 * One per object type, in the fixed order art, pro, dok, dpg, kav, kat, kvt; getFields adds
	 * their recipients to one result in that order.
	 */
	private final TypeFieldResolver[] typeResolvers;
	
	private final SQLAccess sqlAcc;

	public FieldResolver(SQLAccess sqlAcc) {
		this.typeResolvers = new TypeFieldResolver[] { new TypeFieldResolver(new ArtData(), LagoDbObjType.DBOBJTYPE_ART),
		                                               new TypeFieldResolver(new ProData(), LagoDbObjType.DBOBJTYPE_PRO), 
		                                               new TypeFieldResolver(new DokData(), LagoDbObjType.DBOBJTYPE_DOK),
		                                               new TypeFieldResolver(new DpgData(), LagoDbObjType.DBOBJTYPE_DPG),
		                                               new TypeFieldResolver(new KavData(), LagoDbObjType.DBOBJTYPE_KAV),
		                                               new TypeFieldResolver(new KatData(), LagoDbObjType.DBOBJTYPE_KAT),
		                                               new TypeFieldResolver(new KvtData(), LagoDbObjType.DBOBJTYPE_KVT) };
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Null or empty input gives an immutable empty list; each entry is trimmed, split on DELIMITER
	 * and each token trimmed, with blanks dropped, so " a; b,,\tc " yields a, b and c.
	 */
	private static List<String> clean(List<String> contents) 
	{
		if (contents == null || contents.isEmpty()) {
			return Collections.emptyList();
		}

		List<String> cleaned = new ArrayList<String>();
		
		for (String content : contents) {
			if (content == null || content.isEmpty()) {
				continue;
			}
			
			content = content.trim();
			if (content.isEmpty()) {
				continue;
			}
			
			for (String token : content.split(DELIMITER)) {
				token = token.trim();
				if (token.length() > 0) {
					cleaned.add(token);
				}
			}
		}
		
		return cleaned;
	}

	/**
	 * Performs a database lookup to get the contents of the fields
	 * for each object referenced by the given keys.
	 * Then stores them as recipients with key "wobkey" into result. 
	 */
	private void addContents(ListMap<WobKeyObj, Recipient> result, 
							 TypeFieldResolver typeResolver, 
	                         ListMap<WobKeyObj, ? extends ResolvedObject< ? >> keys,
	                         boolean withEquivalences) throws ComoException 
	{
		// Master keys go into a set so a single getContents call covers every workflow object that
		// shares a related object.
		Set<DataSetKey> masterKeys = new HashSet<DataSetKey>();
		for (WobKeyObj key : keys.keySet()) {
			for (ResolvedObject< ? > ro : keys.get(key)) {
				masterKeys.add(ro.getMasterObjectKey());
			}
		}

		ListMap<DataSetKey, String> contents = typeResolver.getContents(sqlAcc, new ArrayList<DataSetKey>(masterKeys));
		// A null from getContents adds nothing for this type.
		if (contents == null) {
			return;
		}

		for (WobKeyObj key : keys.keySet()) {
			for (ResolvedObject< ? > ro : keys.get(key)) {
				// The context variant is attached only when equivalences are requested; otherwise
				// it stays null even if the resolved object carries one.
				KavKeyObj contextKav = null;
				if (withEquivalences) {
					contextKav = ro.getContextVariantKey();			
				}
	
				// If the lookup gives null or an empty list for a key, clean returns an empty list
				// and nothing is added.
				List<String> dsContents = clean(contents.get(ro.getMasterObjectKey()));

				for (String dsContent : dsContents) {
					result.add(key, new Recipient(dsContent, contextKav));
				}
			}
		}
	}
	
	/**
	 * returns a ListMap of WobKeys with allowed recipients.
	 */
	public ListMap<WobKeyObj, Recipient> getFields(AbstractResolver resolver,
													Collection<WobData> objects,
													Set<String> fields,
													boolean withEquivalences) throws ComoException
	{
		ListMap<WobKeyObj, Recipient> result = new ListMap<WobKeyObj, Recipient>();

		for (TypeFieldResolver typeResolver : typeResolvers) {
			typeResolver.clear();
			typeResolver.resolve(fields);
			
			if (!typeResolver.isEmpty()) {
				ListMap<WobKeyObj, ? extends ResolvedObject<?>> keys = typeResolver.getObjectKeys(resolver, objects, withEquivalences);
				// A null key map skips this type without a lookup.
				if (keys != null) {
					addContents(result, typeResolver, keys, withEquivalences);
				}
			}
		}
		return result;
	}
}
