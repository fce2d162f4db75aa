/*
 * Creates a group element in each requested catalog variant and assigns a set of elements to it,
 * inside a transaction opened only when none is active. For each element to assign, it reads the
 * variants where that element exists. It queues the element for assignment in the requested
 * variants where it is present, and can copy it into the requested variants where it is missing.
 * It then takes the page range spanning all queued elements and inserts one group row per variant.
 * The first insert supplies the shared prokeyi, and finally one ppz row is written per queued
 * element under that group key.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.group.EleGroupCreator;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Collections;

public class GroupElementCreator
{

  private SQLAccess sqlAcc = null;

  private static final String SQL_LOAD_VARIANTS = "SELECT prokavkeyi FROM pro WHERE prokeyi = :1 ORDER BY prokavkeyi";
  private static final String SQL_LOAD_PAGERANGE = "SELECT min(prosnei), max(prosnli) FROM pro WHERE prokeyi IN %IN% ";

  public GroupElementCreator(SQLAccess sqlAcc)
  {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Creates the group element for all variants, optionally copies missing element variants and assigns all elements to the group.
   */
  public ProKeyObj[] createGroupElementAndAssign(ProData proData, int[] vars, ProKeyObj[] proKeysToAssign,
    boolean copyMissingElements) throws ComoException
  {
    ProKeyObj[] newGroupProducts = null;

    // Null or empty inputs are rejected before any transaction is opened.
    SafeGuard.notNull(proKeysToAssign, "prokeys must not be null");
    SafeGuard.notNull(vars, "variants must not be null");
    SafeGuard.isTrue(proKeysToAssign.length > 0, "amount of prokeys must not be 0");
    SafeGuard.isTrue(vars.length > 0, "amount of variants must not be 0");

    boolean bOpenedTransaction = false;
    try
    {
      if (!sqlAcc.isInTransaction())
      {
        sqlAcc.beginWork();
        bOpenedTransaction = true;
      }
      // If this call began the transaction, a ComoException rolls it back; an outer transaction is
      // left for the caller to resolve.
      newGroupProducts = createGroupElementAndAssignImpl(proData, vars, proKeysToAssign, copyMissingElements);
      if (bOpenedTransaction)
      {
        bOpenedTransaction = false;
        sqlAcc.commit();
      }
    }
    catch (ComoException e)
    {
      if (bOpenedTransaction)
      {
        try
        {
          sqlAcc.rollBack();
        }
        catch (Exception e1)
        {
        }
      }
      newGroupProducts = null;
      throw e;
    }

    if (newGroupProducts == null)
    {
      // Callers receive an empty array rather than null when no group rows were returned.
      newGroupProducts = new ProKeyObj[0];
    }
    return newGroupProducts;
  }


  /**
   * Copying missing variants requires every key to share one prokavkeyi; null or empty input
   * passes the check.
   */
  private static void checkSingleVariant(ProKeyObj[] keys) throws ComoException
  {
    if ((keys != null) && (keys.length > 0))
    {
      int ref = keys[0].getProkavkeyi();
      for (int i = 1; i < keys.length; i++)
      {
        if (ref != keys[i].getProkavkeyi())
        {
          throw new ComoException(
            "All elements have to belong to the same catalog variant, if missing elements are to be copied into the targets.",
            ErrorType.COPY_UNEXPECTED_ERROR);
        }
      }
    }
  }
  
  /** actual implementation */
  private ProKeyObj[] createGroupElementAndAssignImpl(ProData proData, int[] vars, ProKeyObj[] proKeysToAssign,
    boolean copyMissingElements) throws ComoException
  {
    if (copyMissingElements)
    {
      checkSingleVariant(proKeysToAssign);
    }
    
    ProKeyObj[] newGroupProducts = null;

    int proKey = 0;
    IntArray productKavs = null;
    IntArray kavsToCreate = new IntArray();
    ArrayList<ProKeyObj> newProKeysToAssign = new ArrayList<ProKeyObj>();

    // check the product variants for which the new component have to be assigned (for every selected product)
    for (int i = 0; i < proKeysToAssign.length; i++)
    {
      // initialize currently used datas
      proKey = proKeysToAssign[i].getProkeyi();
      // contains keeps each key from being queued twice.
      if (!newProKeysToAssign.contains(proKeysToAssign[i])) {
        newProKeysToAssign.add(proKeysToAssign[i]);
      }
      // Cleared per element, so missing variants of one element do not carry over to the next.
      kavsToCreate.clear();
      productKavs = getProductVariants(proKey);

      // check in which variants the product is missing
      for (int j = 0; j < vars.length; j++)
      {
        // Example: with vars {10, 11} and an element present only in variant 10, (key, 10) is
        // queued and 11 is marked as missing.
        if (!productKavs.contains(vars[j])) {
          kavsToCreate.addUni(vars[j]);
        } else {
          ProKeyObj tempPro = new ProKeyObj(proKey, vars[j]);
          if (!newProKeysToAssign.contains(tempPro)) {
            newProKeysToAssign.add(tempPro);
          }
        }
      }

      // product currently not used in all selected variants
      if (kavsToCreate.size() > 0 && copyMissingElements)
      {
        // copy the missing variants
        ProKeyObj[] newProKeys = copyProductVariant(proKeysToAssign[i], kavsToCreate.getArray());
        // add the new product to the list of the products to assign
        for (int j = 0; j < newProKeys.length; j++) {
          if (!newProKeysToAssign.contains(newProKeys[j])) {
            newProKeysToAssign.add(newProKeys[j]);
          }
        }
      }
    }

    // determine the RAW page range (pagestart and pageend) and set the data
    setPageRange(proData, newProKeysToAssign);

    // create the new group products for the selected variants
    newGroupProducts = createGroupProduct(proData, vars);

    if (newGroupProducts != null && newGroupProducts.length > 0)
    {
      // asign the components to the new group products
      assignProductsToGroup(newGroupProducts, newProKeysToAssign);
    }

    return newGroupProducts;
  }


  /**
   * Returns the distinct variant keys in which the element exists, in ascending order.
   */
  private IntArray getProductVariants(int proKey) throws ComoException
  {
    IntArray kavKeys = new IntArray();
    int kavKey = 0;

    sqlAcc.compile(SQL_LOAD_VARIANTS);
    sqlAcc.bind(0, proKey);
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      kavKey = sqlAcc.getLongValue(0);
      kavKeys.addUni(kavKey);
    }
    sqlAcc.endSelect();

    return kavKeys;
  }


  private ProKeyObj[] copyProductVariant(ProKeyObj proKey, int[] variants) throws ComoException
  {
    ProKeyObj[] newProKeys = null;
    ElementCopier copier = new ElementCopier(sqlAcc);
    KavKeyObj kavs[] = new KavKeyObj[variants.length];
    // Duplicates the element into the missing variants with allocateNewElementKeys off.
    // Components, article, catchword and link assignments, and configuration are copied, while
    // groups, images and missing articles are not, and components are left unplaced.
    ElementCopySettings settings = new ElementCopySettings(CopyMode.DUPLICATE);
    ElementChangeLog log = null;

    settings.allocateNewElementKeys = false;
    settings.copyComponents = true;
    settings.copyArticleAssignments = true;
    settings.copyMissingArticles = false;
    settings.copyGroups = false;
    settings.reactivateElements = false;
    settings.copyImageAssignments = false;
    settings.copyCatchwordAssignments = true;
    settings.copyConfiguration = true;
    settings.unplaceComponents = true;
    settings.copyElementLinks = true;
    settings.elementClearFields = null;

    for (int i = 0; i < variants.length; i++) {
      kavs[i] = new KavKeyObj(variants[i]);
    }

    log = copier.copy(new ProKeyObj[] { proKey }, kavs, settings);

    // The change log's new key map holds ProKeyObj entries, cast back here into a typed array.
    Object[] objs = log.getNewProKeys().keyArray();
    newProKeys = new ProKeyObj[objs.length];
    for (int i = 0; i < objs.length; i++) {
      newProKeys[i] = (ProKeyObj) objs[i];
    }

    return newProKeys;
  }


  /**
   * Calculates the page range of all products which can be assigned to the group product and sets the data.
   */
  private void setPageRange(ProData proData, ArrayList<ProKeyObj> proKeys) throws ComoException
  {
    String sqlCmd = SQL_LOAD_PAGERANGE;
    String[] inClauses = null;
    // prokeyi values are collected distinctly, so the query spans every variant row of each queued
    // element, not only the queued variants.
    IntArray keys = new IntArray();
    for (int i = 0; i < proKeys.size(); i++) {
      keys.addUni(proKeys.get(i).getProkeyi());
    }
    inClauses = SqlTools.getInClauses(keys);
    for (int i = 0; i < inClauses.length; i++) {
      sqlCmd = StringTools.searchAndReplace(sqlCmd, "%IN%", inClauses[i]);
    }

    sqlAcc.compile(sqlCmd);
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      // The aggregate gives the lowest start page and the highest end page over those rows,
      // written into the template used for all group rows.
      proData.setProsnei(sqlAcc.getLongValue(0));
      proData.setProsnli(sqlAcc.getLongValue(1));
    }
    sqlAcc.endSelect();

    // A value of -1 in either page field is rejected as an invalid range.
    SafeGuard.isTrue(proData.getProsnei() != -1 && proData.getProsnli() != -1, "wrong page range");
  }


  private ProKeyObj[] createGroupProduct(ProData proData, int[] vars) throws ComoException
  {
    ArrayList<ProKeyObj> newProKeys = new ArrayList<ProKeyObj>();
    ProData tempPro = null;
    ElementArrayCreator creator = null;
    ProKeyObj[] newKeys = null;
    int proKey = 0;


    for (int i = 0; i < vars.length; i++)
    {
      // set the pro data for the new product
      tempPro = new ProData(proData);
      // proKey is 0 for the first insert; later inserts reuse the key the first insert returned,
      // so all group rows share one prokeyi. Example: vars {10, 11} yields (900, 10) and then
      // (900, 11).
      tempPro.setProkeyi(proKey);
      tempPro.setProkavkeyi(vars[i]);
      // Each copy of the template is forced to the group kind and set to its own variant.
      tempPro.setProtyps(ElementKindEnum.KIND_GROUP.value);

      // insert the new product
      creator = new ElementArrayCreator(sqlAcc, new ProData[] { tempPro }, new BloData[] { null });
      creator.insert();
      newKeys = creator.getInsertedElementKeys();
      // An insert that returns no keys aborts the process, which triggers the rollback in the
      // caller when that caller opened the transaction.
      SafeGuard.notNull(newKeys, "Error: The newKeys is null.");
      SafeGuard.isTrue(newKeys.length > 0, "Error during creating group element");

      // add the new key to the list
      Collections.addAll(newProKeys, newKeys);
      // set the proKey if necessary (first product)
      if (i == 0) {
        proKey = newKeys[0].getProkeyi();
      }
    }

    return newProKeys.toArray(new ProKeyObj[newProKeys.size()]);
  }


  /**
   * Creates pp_zusordnungen of the group element with all prokeys to assign in the list.<br/>
   * 
   * If there are no prokeys to assign there will be no pp_zusordnungen!
   */
  private void assignProductsToGroup(ProKeyObj[] groupProKeys, ArrayList<ProKeyObj> proKeysToAssign)
    throws ComoException
  {
    PpzData data = null;
    EleGroupCreator creator = new EleGroupCreator(sqlAcc);
    // Because all group rows share one prokeyi, the first key is enough to identify the group;
    // each ppz row then records the assigned element's prokeyi and variant.
    int proKey = groupProKeys[0].getProkeyi();
    PpzData[] ppzDatas = new PpzData[proKeysToAssign.size()];

    for (int i = 0; i < proKeysToAssign.size(); i++)
    {
      data = new PpzData();
      data.setPpzprokeyi(proKey);
      data.setPpzkavkeyi(proKeysToAssign.get(i).getProkavkeyi());
      data.setPpzsubkeyi(proKeysToAssign.get(i).getProkeyi());
      ppzDatas[i] = data;
    }

    creator.addPpzs(ppzDatas, true);
  }
}
