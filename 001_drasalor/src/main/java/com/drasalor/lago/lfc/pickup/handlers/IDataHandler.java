package com.drasalor.lago.lfc.pickup.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * This handler is used to transfer component values from an old revision to a
 * new one, possibly altering them.
 */
public interface IDataHandler {

  /**
   * Returns the array of component data fields, that will be fetched from the new and
   * the old component and passed down to the updating(...) method.
   */
  int[] getRequiredComponentFields();

  /**
   * Asks for approval before an insert of an updated or a copied component row on the
   * given target element component. Must check in the target catalog for a valid
   * unit component, too.
   * 
   * @param acc            The database handler, needed only for special checking.
   * @param sourceProKey   The key of the source version of the element.
   * @param sourceData     The source components data.
   * @param targetProKey   The target version of the element.
   * @param targetKomKey   The new component key that will for future use and thus
   *                       lets you check whether it exists already in the target
   *                       catalog.
   * @return               <i>True</i> if the component will be updated, <i>False</i>
   *                       otherwise.
   */
  boolean copyingCmp(SQLAccess acc,
                     ProKeyObj sourceProKey,
                     KomData sourceData,
                     ProKeyObj targetProKey,
                     KomKeyObj targetKomKey) ;
  
  /**
   * Asks for approval before an update on the new version of the given component.
   * Must check in the target catalog for a valid unit component, too.
   * 
   * @param acc         The database handler, needed only for special checking.
   * @param proKey      The key of the version of the element, you're updating the
   *                    component.
   * @param oldData     The old component data.
   * @param newData     The new component data, will be updated after this method.
   * @return            <i>True</i> if the component will be updated, <i>False</i>
   *                    otherwise.
   */
  boolean updatingCmp(SQLAccess acc,
                      ProKeyObj proKey,
                      KomData oldData,
                      KomData newData);

}
