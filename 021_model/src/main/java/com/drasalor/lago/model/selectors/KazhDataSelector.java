/*
 * Builds a distinct selector from a non-empty list of KatKeyObj or ArtKeyObj keys, with a KazData
 * set followed by a KazhData set. KatKeyObj keys also get empty KavData and ArtData sets before
 * KazData, while ArtKeyObj keys lead straight to KazData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazhData;

import java.util.List;

public class KazhDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> KazhDataSelector(List<T> objKeys)
  {
    super();
    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

    // The keys are added before their type is tested, so they are already in the selector when the
    // ArtKeyObj guard fails.
    add(objKeys);
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      KavData kavData = new KavData();
      add(kavData);
      ArtData artData = new ArtData();
      add(artData);
      KazData kazData = new KazData();
      add(kazData);
    }
    else
    {
      SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
      KazData kazData = new KazData();
      add(kazData);
    }

    // Added after both branches, so KazhData always comes right after KazData.
    KazhData kazhData = new KazhData();
    add(kazhData);

    setDistinctSelect(true);
  }

}
