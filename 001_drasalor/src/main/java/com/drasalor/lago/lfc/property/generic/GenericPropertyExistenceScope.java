/*
 * Makes sure each target object has a pfl row for each required property type. When flag 1 is set
 * in the catalog type's ktyflgi, it also removes rows whose property types are not required.
 * validate groups the target keys by owner with variant keys zeroed, then loads the existing pfl
 * keys for those owners grouped by property type. It creates the missing owner and variant
 * combinations and records every create or delete in the change log. With writeToDB false the
 * database is left unchanged and only the change log is filled.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericPropertyExistenceScope extends AbstractScope
{
  /**
   * The change log accumulates across every validate call on this instance, because nothing here
   * clears it.
   */
  DataSetChangeLog changeLog = new DataSetChangeLog();

  public GenericPropertyExistenceScope(final ScopeSettings settings)
  {
    super(settings);
  }

  public void validate(final SQLAccess sqlAcc, final List<TypedKey> targetKeys, final List<PtyKeyObj> propertyTypeKeysRequired,
      final boolean writeToDB, final KtyData ktyData) throws ComoException
  {
    // For example, the targets (7, var 1) and (7, var 2) become one entry, (7, var 0) -> {1, 2}.
    final Map<TypedKey, Set<Integer>> reqLookUp = getVariantLookUp(targetKeys);

    final ListMap<PtyKeyObj, TypedKey> dbLookUp = getTypeLookUp(sqlAcc, reqLookUp.keySet());

    final GenericPropertyCreator creator = new GenericPropertyCreator(sqlAcc);
    for (PtyKeyObj ptyKey : propertyTypeKeysRequired)
    {
      final List<TypedKey> dbKeys = dbLookUp.get(ptyKey);
      final Map<TypedKey, Set<Integer>> dbVarLookUp = getVariantLookUp(dbKeys);

      // Fehlende generische Merkmale eines Objekts werden (falls writeToDB) zur DB hinzugefuegt und im Changelog vermerkt.
      for (Map.Entry<TypedKey, Set<Integer>> entry : reqLookUp.entrySet())
      {
        TypedKey key = entry.getKey();
        final Set<Integer> reqVarList = reqLookUp.get(key);
        final Set<Integer> dbVarList = dbVarLookUp.get(key);
        for (Integer varKey : reqVarList)
        {
          // A null set means the owner has no row of this property type, so every required variant
          // for it gets created.
          if (dbVarList != null)
          {
            if (dbVarList.contains(varKey))
              continue;
          }

          // The new row gets no field value. insert stamps the date on its own clone, so the
          // logged copy carries no date.
          final PflData pflData = new PflData();
          pflData.setPflobjkeyi(key.getObjectKey());
          pflData.setPflvarkeyi(varKey);
          pflData.setPflosckeyi(key.getSecondaryKey());
          pflData.setPfltyps(key.getType().value);
          pflData.setPflptykeyi(ptyKey.getPtykeyi());
          if (writeToDB)
            creator.insert(pflData);
          // The row is logged even when writeToDB is false, so the change log shows what would be
          // written.
          changeLog.addCreated(pflData.clone());
        }
      }
    }

    // Ueberfluessige Merkmale loeschen
    if (FlagTools.isFlag(ktyData.getKtyflgi(), 1))
    {
      // The remaining entries are treated as property types outside the required list. The
      // creation loop above has already read the full lookup, so this step must stay after it.
      dbLookUp.keySet().removeAll(propertyTypeKeysRequired);
      if (dbLookUp.size() > 0)
      {
        final List<PflKeyObj> delPflKeyList = new ArrayList<PflKeyObj>();
        for (PtyKeyObj ptyKey : dbLookUp.keySet())
          for (TypedKey key : dbLookUp.get(ptyKey))
          {
            final PflKeyObj pflKey = new PflKeyObj();
            pflKey.setPflobjkeyi(key.getObjectKey());
            pflKey.setPfltyps(key.getType().value);
            // The delete key uses the stored variant key, not the zeroed one, so it matches the
            // actual pfl row.
            pflKey.setPflvarkeyi(key.getVarKey());
            pflKey.setPflosckeyi(key.getSecondaryKey());
            pflKey.setPflptykeyi(ptyKey.getPtykeyi());

            delPflKeyList.add(pflKey);
            changeLog.addDeleted(pflKey.clone());
          }
        if (writeToDB)
        {
          final GenericPropertyEraser eraser = new GenericPropertyEraser(sqlAcc);
          eraser.erase(delPflKeyList);
        }
      }
    }
  }

  /**
   * Gibt eine Map zurück. In Keys sind alle Typed Keys mit gelöschten Variantenschlüsseln enthalten. Als Values werden alle Variantschlüssel des
   * Keys gespeichert.
   */
  protected Map<TypedKey, Set<Integer>> getVariantLookUp(final List<TypedKey> keys)
  {
    final Map<TypedKey, Set<Integer>> lookUp = new HashMap<TypedKey, Set<Integer>>();
    for (TypedKey key : keys)
    {
      // The original variant key is saved before the key is replaced. An owner-level target
      // therefore maps to {0}, and a create for it writes variant 0.
      final Integer varKey = key.getVarKey();
      if (key.getVarKey() != 0)
      {
        // SecondaryKey wird nicht geloescht!
        key = new TypedKey(key);
        key.setVarKey(0);
      }
      Set<Integer> varSet = lookUp.get(key);
      if (varSet == null)
      {
        varSet = new HashSet<Integer>();
        lookUp.put(key, varSet);
      }
      varSet.add(varKey);
    }
    return lookUp;
  }

  /**
   * Each loaded pfl key becomes a TypedKey with its stored variant and secondary key, listed under
   * its property type. validate compares these keys against the required ones and deletes from
   * them.
   */
  protected ListMap<PtyKeyObj, TypedKey> getTypeLookUp(final SQLAccess sqlAcc, final Set<TypedKey> variantCleansedKeys) throws ComoException
  {
    final ListMap<PtyKeyObj, TypedKey> lookUp = new ListMap<PtyKeyObj, TypedKey>();
    GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
    for (PflKeyObj pflKey : loader.getGenericPropertyKeys(variantCleansedKeys))
    {
      final PtyKeyObj ptyKey = new PtyKeyObj(pflKey.getPflptykeyi());
      final TypedKey key = new TypedKey(pflKey.getPflobjkeyi(), pflKey.getPflvarkeyi(), pflKey.getPflosckeyi(), LagoDbObjType.getEnum(pflKey
          .getPfltyps()));
      lookUp.add(ptyKey, key);
    }
    return lookUp;
  }

  public DataSetChangeLog getChangeLog()
  {
    return changeLog;
  }
}
