/*
 * Writes edited components back through ComponentPersistence, each paired by index with its
 * original state. setComponents must be called before update; otherwise update does nothing.
 * update groups the pairs by the original's komkeyi using Chunker, and updateImpl writes each
 * group. For each pair, the shared PersistableComponent first receives the z-order, copy texts and
 * thumbnail, and then persistence.update writes the component and blob data. Scopes are checked
 * unless noScopingCheck was passed.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.chunker.ChunkData;
import com.drasalor.common.tools.misc.chunker.Chunker;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.ComponentPersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableComponent;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Iterator;
import java.util.Set;

public class ComponentArrayUpdater {

  private Component[] originalComponents;
  private Component[] editedComponents;
  private boolean noScopingCheck;
  /**
   * The same instance is handed to ComponentPersistence in the constructor, and updateImpl loads
   * it with each pair's z-order, copy texts and thumbnail.
   */
  private final PersistableComponent p;
  private final ComponentPersistence persistence;

  private final ScopeInfo scopeInfo;

  public ComponentArrayUpdater(SQLAccess sqlAcc, boolean noScopingCheck, boolean noVersionCheck) {
    this.noScopingCheck = noScopingCheck;

    // PersistableComponent and ComponentPersistence share this master-data accessor, created for
    // the given SQLAccess.
    final IMasterDataAccessor masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
    p = new PersistableComponent(sqlAcc, masterDataCache, noVersionCheck);
    persistence = new ComponentPersistence(sqlAcc, masterDataCache, p);

    // Scope info is fetched once here and reused for every update call.
    scopeInfo = ComponentScope.getScopeInfo();
  }


  /**
   * Order needs to be the same in both lists (origList/editedList). There is
   * no logical check on the order.
   */
  public void setComponents(Component[] originalComponents, Component[] editedComponents) {
    // Both arrays must be null or both non-null, and of the same length, since pairs are matched
    // by index only.
    SafeGuard.isTrue((originalComponents!=null && editedComponents!=null)
        || (originalComponents==null && editedComponents==null),
        "Articles must be both null or not null");
    if (null != originalComponents && null != editedComponents)
      SafeGuard.isTrue( editedComponents.length == originalComponents.length,
          "The amount of edited components and original componenents must be the same");
    this.originalComponents = originalComponents;
    this.editedComponents = editedComponents;
  }

  /**
   * If setComponents is not called this method will do nothing. (components are null)
   */
  public void update() throws ComoException {
    if ( null == editedComponents || null == originalComponents )
      return;

    Chunker<Integer, Component> chunker = new Chunker<Integer, Component>();
    ChunkData[] chunkDatas = null;
    Set<Integer> keys = null;

    // The original's component data must be non-null, because its komkeyi is the grouping key.
    // Each entry stores the edited component at index 0 and the original at index 1, which the
    // unpacking loop below relies on.
    for (int i = 0; i < editedComponents.length; i++)
      chunker.add(originalComponents[i].getComponentData().getKomkeyi(),
          new ChunkData(new Component[] {editedComponents[i], originalComponents[i]}));

    keys = chunker.getChunkIds();

    // Each key's group goes to updateImpl separately; for example, pairs for components 7, 7 and 9
    // give one call with two pairs and one call with one pair.
    for (Iterator<Integer> it = keys.iterator(); it.hasNext(); ) {
      Integer key = it.next();
      Component[] editDatas = null;
      Component[] origDatas = null;

      chunkDatas = chunker.getChunkDatas(key);
      editDatas = new Component[chunkDatas.length];
      origDatas = new Component[chunkDatas.length];

      for (int j = 0; j < chunkDatas.length; j++) {
        editDatas[j] = (Component)chunkDatas[j].getObjects()[0];
        origDatas[j] = (Component)chunkDatas[j].getObjects()[1];
      }

      updateImpl(editDatas, origDatas);
    }
  }

  private void updateImpl(Component[] editComponents, Component[] origComponents)
    throws ComoException {
    if( editComponents == null || editComponents.length == 0 )
      return;
    if( origComponents == null || origComponents.length == 0 )
      return;

    FieldScopeEnum[] scopes = null;
    // With scope checking on, every pair but the last in a group is written with noScope and the
    // last with allScopes; for example, a group of three uses noScope, noScope, allScopes. With
    // noScopingCheck, scopes stays null for all pairs.
    if( !noScopingCheck )
      scopes = ComponentScope.noScope;
    final int last = editComponents.length - 1;

    for (int i = 0; i < editComponents.length; i++) {
      if( !noScopingCheck && i == last )
        scopes = ComponentScope.allScopes;
      // These setters have to run before persistence.update, because p is the object that
      // persistence was built with.
      p.setZOrder(editComponents[i].getGkoData(), origComponents[i].getGkoData());
      p.setCopyTexts(editComponents[i].getTczData(), origComponents[i].getTczData());
      p.setThumbnail(editComponents[i].getThumbnail(), origComponents[i].getThumbnail());

      persistence.update(
        editComponents[i].getComponentData(),
        editComponents[i].getBlobData(),
        origComponents[i].getComponentData(),
        origComponents[i].getBlobData(),
        scopeInfo,
        scopes,
        null
      );
    }
  }
}
