/*
 * Stands for images and resolves nothing: every lookup returns null instead of an empty map, so
 * any caller that iterates a result must test it for null first.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Collection;

public class ImageResolver extends AbstractResolver {

	public ImageResolver(SQLAccess sqlAcc) {
		// Only the object type passed to the superclass differs from the other resolvers; no
		// method here runs a query.
		super(sqlAcc, LagoDbObjType.DBOBJTYPE_BLD);
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>> getArticles(Collection<WobData> objects, boolean withEquivalences) throws ComoException {
		return null; /* Unsupported value */
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> getCatalogVariants(Collection<WobData> objects, boolean withEquivalences) throws ComoException {
		return null; /* Unsupported value */
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<KatKeyObj>> getCatalogs(Collection<WobData> objects, boolean withEquivalences) throws ComoException {
		return null; /* Unsupported value */
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> getDocuments(Collection<WobData> objects, boolean withEquivalences) throws ComoException {
		return null; /* Unsupported value */
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> getElements(Collection<WobData> objects, boolean withEquivalences) throws ComoException {
		// Even elements, which ElementResolver maps without a query, give null here.
		return null; /* Unsupported value */
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> getPages(Collection<WobData> objects, boolean withEquivalences) throws ComoException {
		return null; /* Unsupported value */
	}

}
