/*
 * Writes generic property rows to the pfl table. It supports single inserts stamped with the
 * current database date, and an upsert of a batch of values for one owner. setGenericProperties
 * loads the owner's existing rows and matches each supplied value to them by property type key. It
 * updates a row only when the value text differs and inserts the values that have no match.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

public class GenericPropertyCreator
{
  private final SQLAccess sqlAcc;

  public GenericPropertyCreator(final SQLAccess sqlAcc)
  {
    this.sqlAcc = sqlAcc;
  }

  public PflKeyObj insert(final PflData data) throws ComoException
  {
    // The insert works on a clone, so the caller's PflData keeps its original date.
    final PflData clone = data.clone();
    clone.setPfldlad(sqlAcc.getCurrentDate());
    DataHandler.insRow(clone, sqlAcc, true);
    return clone.createKeyObj();
  }

  /**
   * Existing rows not named in genProps are left as they are, because this method deletes nothing.
   * From each supplied PflData only the property type key and the field value are read; the owner
   * columns come from the parameters.
   */
  public void setGenericProperties(int objectKey, GenericPropertyOwnerEnum ownerType, int variantKey, int secondaryKey, PflData[] genProps)
      throws ComoException
  {
    GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
    GenericPropertyCreator creator = new GenericPropertyCreator(sqlAcc);
    List<PflData> list = loader.getGenericProperties(objectKey, ownerType, variantKey, secondaryKey);
    //insert gen properties
    for (PflData pflData : genProps)
    {
      PflData updPfl = null;
      //does the property already exist?
      for (int i = 0; updPfl == null && i < list.size(); i++)
      {
        PflData test = list.get(i);
        if (pflData.getPflptykeyi() == test.getPflptykeyi())
        {
          updPfl = test;
        }
      }
      if (updPfl != null)
      {
        //is the value different?
        if (!updPfl.getPflfldc().equals(pflData.getPflfldc()))
        {
          // The row is cloned before it is changed, so the loaded list entry stays as read.
          updPfl = updPfl.clone();
          updPfl.setPflfldc(pflData.getPflfldc());
          updPfl.setPfldlad(sqlAcc.getCurrentDate());
          GenericPropertyUpdater.update(sqlAcc, updPfl);
        }
      }
      else
      {
        PflData newPflData = new PflData();
        newPflData.setPflobjkeyi(objectKey);
        newPflData.setPfltyps(ownerType.value);
        newPflData.setPflvarkeyi(variantKey);
        newPflData.setPflosckeyi(secondaryKey);
        newPflData.setPflptykeyi(pflData.getPflptykeyi());
        newPflData.setPflfldc(pflData.getPflfldc());
        newPflData.setPfldlad(sqlAcc.getCurrentDate());
        creator.insert(newPflData);
      }
    }
  }
}
