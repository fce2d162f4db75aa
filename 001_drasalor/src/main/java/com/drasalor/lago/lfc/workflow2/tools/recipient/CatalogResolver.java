/*
 * Resolves workflow objects to the catalogs they stand for, treating each object's own key as a
 * catalog key instead of looking anything up. The constructor binds the resolver to the catalog
 * object type through the base class. The catalog lookup runs in memory over the given objects,
 * and the SQL access is not used in this code.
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

public class CatalogResolver extends AbstractResolver
{
  public CatalogResolver (SQLAccess sqlAcc)
  {
    super (sqlAcc, LagoDbObjType.DBOBJTYPE_KAT);
  }

  /**
   * The result does not depend on withEquivalences, and no database query is made. An empty
   * collection yields an empty map, while a null collection throws a NullPointerException when the
   * loop starts.
   */
  @Override
  public ListMap <WobKeyObj, ResolvedObject <KatKeyObj>> getCatalogs (Collection <WobData> objects,
                                                                      boolean withEquivalences) throws ComoException
  {
    ListMap <WobKeyObj, ResolvedObject <KatKeyObj>> result = new ListMap ();
    // Each workflow object adds exactly one entry, so the result holds as many values as there are
    // input objects.
    for (WobData wobData : objects)
    {
      // The workflow object already refers to a catalog, so its object key is the catalog key
      KatKeyObj catalogKey = new KatKeyObj (wobData.getWobobjkeyi ());
      // The entry's key comes from the workflow object itself, which lets callers match each
      // resolved catalog back to the object that named it.
      result.add (wobData.createKeyObj (), new ResolvedObject <> (catalogKey));
    }
    return result;
  }

  @Override
  public ListMap <WobKeyObj, ResolvedObject <KavKeyObj>> getCatalogVariants (Collection <WobData> objects,
                                                                             boolean withEquivalences)
    throws ComoException
  {
    return null;
  }

  @Override
  public ListMap <WobKeyObj, ResolvedObject <DokKeyObj>> getDocuments (Collection <WobData> objects,
                                                                       boolean withEquivalences) throws ComoException
  {
    return null;
  }

  @Override
  public ListMap <WobKeyObj, ResolvedObject <DpgKeyObj>> getPages (Collection <WobData> objects,
                                                                   boolean withEquivalences) throws ComoException
  {
    return null;
  }

  @Override
  public ListMap <WobKeyObj, ResolvedObject <ProKeyObj>> getElements (Collection <WobData> objects,
                                                                      boolean withEquivalences) throws ComoException
  {
    return null;
  }

  @Override
  public ListMap <WobKeyObj, ResolvedObject <ArtKeyObj>> getArticles (Collection <WobData> objects,
                                                                      boolean withEquivalences) throws ComoException
  {
    return null;
  }
}
