/*
 * Writes an edited element and its description blob back to the database on top of the
 * AbstractDataUpdater hooks. setElement must be called before update, because update reads
 * editedElement. It keeps the original element for comparison and the edited element as input, and
 * uses a cloned working Element that merge may replace. The overridden hooks check external key
 * uniqueness, forward element fields and catalog-scope descriptions to other variants, store with
 * an optional version check, and merge concurrent changes through ElementMerger. update opens and
 * closes its own transaction only when the caller has none.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.AbstractDataUpdater;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Forward updates elements to the scopes and handles descriptions (blobs). If there are concurrent changes on an element it merges them. <br>
 * Write:
 * <ul>
 * <li>Element and description are updated</li>
 * <li>Timestamp prodlad is written</li>
 * <li>Component placement (optional)</li>
 * </ul>
 * 
 * Checks:
 * <ul>
 * <li>External key uniqueness (optional)</li>
 * </ul>
 */
public class ElementUpdater extends AbstractDataUpdater
{
  // Input data
  private SQLAccess sqlAcc;
  /**
   * Scope configuration; when it or the requested scopes are null or empty, applyScope does
   * nothing.
   */
  private ScopeInfo scopeInfo;
  private FieldScopeEnum[] scopes;
  private KeyInfo keyInfo;
  private boolean forcedUpdate;
  /**
   * Defaults to true; only false makes store rewrite component placement.
   */
  private boolean keepComponentPlacement;

  // Original data
  private Element originalElement;
  // Edited data
  private Element editedElement;

  // State data
  private Element element;

  /**
   * Shared placeholder used until setElement runs; it must not be modified, since every instance
   * refers to it.
   */
  private static final Element emptyElementData = new Element();

  public ElementUpdater(SQLAccess sqlAcc, ScopeInfo scopeInfo, KeyInfo keyInfo)
  {
    this.element = emptyElementData;
    this.sqlAcc = sqlAcc;
    this.scopeInfo = scopeInfo;
    this.keyInfo = keyInfo;
    this.forcedUpdate = false;
    this.keepComponentPlacement = true;
  }

  /**
   * @param originalElement
   *          not null
   * @param editedElement
   *          not null
   */
  public void setElement(Element originalElement, Element editedElement, FieldScopeEnum[] scopes)
  {
    SafeGuard.notNull(originalElement);
    SafeGuard.notNull(editedElement);
    // Original and edited must agree on having element data and on having a description, because
    // store and applyScope read both sides under the working element's flags.
    SafeGuard.isTrue(originalElement.isElement() && editedElement.isElement() ||
      (!originalElement.isElement() && !editedElement.isElement()), "Element datas must be both null or not null");
    SafeGuard.isTrue(originalElement.isDescription() && editedElement.isDescription() ||
      (!originalElement.isDescription() && !editedElement.isDescription()), "Element descriptions must be both null or not null");

    this.scopes = scopes;
    this.originalElement = originalElement;
    this.editedElement = editedElement != null ? editedElement : emptyElementData;

    // The working element holds clones of the edited data, so setProdlad and merge results do not
    // alter editedElement, which stays available for description comparison.
    this.element = new Element();

    if (this.editedElement.isElement())
    {
      this.element.setElement(this.editedElement.getElementData().clone());
    }

    if (this.editedElement.isDescription())
    {
      this.element.setDescription(this.editedElement.getDescriptionData().clone());
    }
  }

  /**
   * Write data independent of timestamps on DB
   * 
   * @param forcedUpdate
   *          true force update
   */
  public void setForcedUpdate(boolean forcedUpdate)
  {
    this.forcedUpdate = forcedUpdate;
  }

  public void setKeepComponentPlacement(boolean keepComponentPlacement)
  {
    this.keepComponentPlacement = keepComponentPlacement;
  }

  @Override
  public void update() throws ComoException
  {
    // When neither element data nor a description is present, nothing is written and no
    // transaction is opened.
    if (!editedElement.isElement() && !editedElement.isDescription())
    {
      return;
    }

    boolean bOpenedTransaction = false;
    try
    {
      if (!sqlAcc.isInTransaction())
      {
        sqlAcc.beginWork();
        bOpenedTransaction = true;
      }

      super.update();

      if (bOpenedTransaction)
      {
        // The flag is cleared before commit, so a failing commit is not followed by a rollback
        // attempt.
        bOpenedTransaction = false;
        sqlAcc.commit();
      }
    }
    catch (Exception e)
    {
      if (bOpenedTransaction)
      {
        try
        {
          // Rollback errors are swallowed so that the original exception is the one rethrown.
          sqlAcc.rollBack();
        }
        catch (Exception e1)
        {
        }
      }
      if (e instanceof ComoException)
      {
        throw (ComoException) e;
      }
      // Exceptions other than ComoException are wrapped with ErrorType.UNDEFINED and keep the
      // cause.
      throw new ComoException("Update element failed.", ErrorType.UNDEFINED, e);
    }
  }

  @Override
  protected void checkUniqueness() throws ComoException
  {
    if (editedElement.isElement())
    {
      if (keyInfo != null && keyInfo.size() > 0)
      {
        ElementUniqueness uniqueMgr = new ElementUniqueness(keyInfo);
        // mayUpdate excludes rows with the same prokeyi, so the element's own variants do not
        // count as conflicts.
        if (!uniqueMgr.mayUpdate(sqlAcc, editedElement.getElementData()))
        {
          throw new ComoException("Cannot add element.", ErrorType.EXTERNALKEY_NOT_UNIQUE);
        }
      }
    }
  }

  @Override
  protected void applyScope() throws ComoException
  {
    if (scopeInfo == null || scopes == null || scopes.length == 0)
    {
      return;
    }

    if (this.element.isElement())
    {
      // filter scope fields
      ScopeInfo curScopeInfo = scopeInfo.filterFields(scopes);
      ElementForwardScope scopeMgr = new ElementForwardScope(ScopeSettings.newInstance(sqlAcc));
      if (curScopeInfo.size() > 0)
      {
        scopeMgr.init(curScopeInfo, null);
        scopeMgr.updateAll(sqlAcc, element.getElementData(), false, true);
      }
    }

    boolean isCatalogScope = false;
    for (int i = 0; i < scopes.length; i++)
    {
      if (scopes[i].equals(FieldScopeEnum.SCOPE_CATALOG))
      {
        isCatalogScope = true;
        break;
      }
    }

    // Descriptions are forwarded only when the catalog scope was requested and the description
    // actually differs from the original.
    if (isCatalogScope &&
      element.isDescription() &&
      !ElementDescription
        .isEqualDescriptions(originalElement.getDescriptionData(), editedElement.getDescriptionData()))
    {
      if (element.getDescriptionData().getBloblob() != null && element.getDescriptionData().getBloblob().length != 0)
      {
        ProKeyObj proKey = new ProKeyObj(originalElement.getDescriptionData().getBloobjkeyi(), originalElement
          .getDescriptionData().getBlokavkeyi());

        // A non-empty blob is copied to every catalog-scope variant of the element, looked up by
        // the original description's object and variant keys.
        KavKeyObj[] variants =
          new ElementForwardScope(ScopeSettings.newInstance(sqlAcc)).getScopeVariants(sqlAcc,
            FieldScopeEnum.SCOPE_CATALOG, proKey);
        ElementDescription.copy(sqlAcc, element.getDescriptionData(), variants);
      }
      else
      {
        SafeGuard.isTrue(originalElement.isElement(), "Element required");
        // Only the prokeyi is used as reference, so the descriptions of all variants of the element are deleted.
        ElementDescription.delete(sqlAcc, originalElement.getElementData().getProkeyi());
      }
    }
  }

  @Override
  protected void store(boolean checkVersion) throws ComoException
  {
    if (element.isElement())
    {
      // prodlad is stamped with the database's current date before the row is written, so the
      // stored timestamp reflects this update.
      element.getElementData().setProdlad(sqlAcc.getCurrentDate());
      // The versioned update is used only when a check is requested and forcedUpdate is off;
      // otherwise the row is written regardless of its stored version.
      if (!forcedUpdate && checkVersion)
      {
        try
        {
          DataHandler.updRowVersCheck(element.getElementData(), sqlAcc, 14);
        }
        catch (ComoException error)
        {
          // A versioned update that finds no matching row is reported as VERSION_CONFLICT; other
          // errors pass through unchanged.
          if (error.getErrorType() == ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)
          {
            throw new ComoException("Version conflict", ErrorType.VERSION_CONFLICT);
          }
          throw error;
        }
      }
      else
      {
        DataHandler.updRowVersForce(element.getElementData(), sqlAcc, 14);
      }
    }

    if (element.isDescription() &&
      !ElementDescription
        .isEqualDescriptions(originalElement.getDescriptionData(), editedElement.getDescriptionData()))
    {
      // A changed description with a non-empty blob is saved; a null or empty blob instead deletes
      // the description for this object and variant only.
      if (element.getDescriptionData().getBloblob() != null && element.getDescriptionData().getBloblob().length != 0)
      {
        DataHandler.saveRow(element.getDescriptionData(), sqlAcc);
      }
      else
      {
        ElementDescription.delete(sqlAcc, originalElement.getDescriptionData().getBloobjkeyi(), originalElement
          .getDescriptionData().getBlokavkeyi());
      }
    }

    if (element.isElement() && !keepComponentPlacement)
    {
      ComponentPlacementUpdater updater = new ComponentPlacementUpdater(sqlAcc);
      updater.updatePlacement(originalElement.getElementData(), element.getElementData());
    }
  }

  /**
   * Replaces both parts of the working element with the merged results, so a following store
   * writes the merged data.
   */
  @Override
  protected void merge() throws ComoException
  {
    ElementMerger merger = ElementMerger.create(originalElement, editedElement, sqlAcc);
    merger.merge();
    this.element.setElement(merger.getMergedElement());
    this.element.setDescription(merger.getMergedDescription());
  }
}
