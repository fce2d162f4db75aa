/*
 * Looks up the database keys of the files of one type that belong to one document given by docKey.
 * getFileKeys maps the type name to one add method. On first use that method runs its SQL on the
 * shared SQLAccess and caches the result. It then copies the cached keys into a fresh array for
 * the caller. Every query runs compile, bind, execute and fetch on the one SQLAccess, so calls on
 * one instance must not interleave. The image query also needs the document row, which getDoc
 * loads once.
 */
package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

final class PrefetchTypeResolver
{
  private final SQLAccess acc;
  private final DokKeyObj docKey;
  private DvfKeyObj dvfKey; // cached dvf key, loaded on first use
  /**
   * Set after the first lookup even when no row was found, so a missing dvf row is cached as key 0
   * and never queried again.
   */
  private boolean isDvfKey = false;
  private IntArray kdcKeys;
  private boolean isKdcKeys = false;
  private VgbKeyObj vgbKey; // cached vgb key, loaded on first use
  private boolean isVgbKey = false;
  private IntArray bidKeys;
  private boolean isBidKeys = false;
  /**
   * Unlike the flagged caches above, dvsKeys and snpKeys use null to mean not yet loaded.
   */
  private IntArray dvsKeys;
  private IntArray snpKeys;
  /**
   * Loaded lazily by getDoc; only addBidKeys needs its doksnei and doksnli bounds.
   */
  private DokData docRow;

  public PrefetchTypeResolver(final SQLAccess acc, final DokKeyObj docKey)
  {
    this.acc = acc;
    this.docKey = docKey;
  }

  /**
   * Only the first result row is read. With no row nKey stays 0, which is cached but never added
   * to rKeys.
   */
  private void addDvfKey(final IntArray rKeys) throws ComoException
  {
    if (!isDvfKey)
    {
      int nKey = 0;
      acc.compile("SELECT dvfkeyi FROM dok, dvf " + "WHERE dokdvakeyi = dvfdvakeyi AND "
          + "dokkavkeyi = dvfkavkeyi AND " + "dokkeyi = :1 AND dokkavkeyi = :2");

      acc.bind(0, docKey.getDokkeyi());
      acc.bind(1, docKey.getDokkavkeyi());
      acc.execute();
      if (acc.fetch())
      {
        nKey = acc.getLongValue(0);
        acc.endSelect();
      }
      dvfKey = new DvfKeyObj(nKey);
    }
    isDvfKey = true;
    if (dvfKey.getDvfkeyi() != 0) 
    {
      rKeys.add(dvfKey.getDvfkeyi());
    }
  }

  /**
   * Get all correspondences for the current depending document.
   */
  private void addKdcKeys(final IntArray rKeys) throws ComoException
  {
    // Collects kdc rows whose kdcsdskeyi is 0 or NULL and whose type is DVA; fetch drops zero
    // keys.
    if (!isKdcKeys)
    {
      kdcKeys = new IntArray();
      acc.compile("SELECT kdckeyi FROM dok, kdc "
          + "WHERE dokdvakeyi = kdcobjkeyi AND (kdcsdskeyi = 0 OR kdcsdskeyi IS NULL) "
          + "AND kdctyps = :1 "
          + "AND dokkavkeyi = kdcvarkeyi AND dokkeyi = :2 AND dokkavkeyi = :3");

      acc.bind(0, LagoDbObjType.DBOBJTYPE_DVA.value);
      acc.bind(1, docKey.getDokkeyi());
      acc.bind(2, docKey.getDokkavkeyi());
      acc.execute();
      fetch(kdcKeys);
    }
    isKdcKeys = true;
    for (int i = 0; i < kdcKeys.size(); ++i)
    {
      rKeys.add(kdcKeys.get(i));
    }
  }

  /**
   * Same single-row lookup and zero handling as addDvfKey, for the vgb key of the document's dva
   * row.
   */
  private void addVgbKey(final IntArray rKeys) throws ComoException
  {
    if (!isVgbKey)
    {
      int nKey = 0;
      acc.compile("SELECT dvavgbkeyi FROM dok, dva "
          + "WHERE dokdvakeyi = dvakeyi AND dokkeyi = dvadokkeyi AND dokkeyi = :1 "
          + "AND dokkavkeyi = :2");

      acc.bind(0, docKey.getDokkeyi());
      acc.bind(1, docKey.getDokkavkeyi());
      acc.execute();
      if (acc.fetch())
      {
        nKey = acc.getLongValue(0);
        acc.endSelect();
      }
      vgbKey = new VgbKeyObj(nKey);
    }
    isVgbKey = true;
    if (vgbKey.getVgbkeyi() != 0)
    {
      rKeys.add(vgbKey.getVgbkeyi());
    }
  }

  /**
   * Gathers keys from three queries into one cached array, each bounded to pro rows of the
   * document's kav key within doksnei to doksnli: via kom and bvw with bvwtyps 0, via boz type 1
   * on pro, and via aez and art with boz type 2.
   */
  private void addBidKeys(final IntArray rKeys) throws ComoException
  {
    if (!isBidKeys)
    {
      bidKeys = new IntArray();
      // Must run before the queries because their range bounds come from the document row.
      getDoc();
      acc.compile("SELECT DISTINCT bldbidkeyi FROM pro,kom,bvw,bld "
          + "WHERE prokavkeyi = :1 AND prosnei >= :2 AND prosnli <= :3 AND prodels = 0 "
          + "AND prokeyi = komprokeyi AND (prokavkeyi = komkavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL) "
          + "AND bvwtyps = 0 AND bvwobjkeyi = komkeyi AND bvwkavkeyi = komkavkeyi "
          + "AND bvwbldkeyi = bldkeyi");

      acc.bind(0, docKey.getDokkavkeyi());
      acc.bind(1, docRow.getDoksnei());
      acc.bind(2, docRow.getDoksnli());
      acc.execute();
      fetch(bidKeys);
      
      acc.compile("SELECT DISTINCT bldbidkeyi FROM pro, boz, bld "
          + "WHERE prokavkeyi = :1 AND prosnei >= :2 AND prosnli <= :3 AND prodels = 0 "
          + "AND bozobjkeyi = prokeyi AND boztyps = 1 AND bozbldkeyi = bldkeyi");
      
      acc.bind(0, docKey.getDokkavkeyi());
      acc.bind(1, docRow.getDoksnei());
      acc.bind(2, docRow.getDoksnli());
      acc.execute();
      fetch(bidKeys);
      
      acc.compile("SELECT DISTINCT bldbidkeyi FROM pro, aez, art, boz, bld "
          + "WHERE prokavkeyi = :1 AND prosnei >= :2 AND prosnli <= :3 AND prodels = 0 "
          + "AND prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi AND aezartkeyi = artkeyi "
          + "AND aezkavkeyi = artkavkeyi AND artdels = 0 AND bozobjkeyi = artkeyi AND boztyps = 2 "
          + "AND bozbldkeyi = bldkeyi");
      
      acc.bind(0, docKey.getDokkavkeyi());
      acc.bind(1, docRow.getDoksnei());
      acc.bind(2, docRow.getDoksnli());
      acc.execute();
      fetch(bidKeys);
    }
    isBidKeys = true;
    rKeys.addAll(bidKeys);
  }

  private void addDvsKeys(final IntArray rKeys) throws ComoException
  {
    if (null == dvsKeys)
    {
      dvsKeys = new IntArray();
      acc.compile("SELECT dvskeyi FROM dvs, dok "
          + "WHERE dvsdvakeyi = dokdvakeyi AND dvskavkeyi = dokkavkeyi AND "
          + "dokkeyi = :1 AND dokkavkeyi = :2");
      acc.bind(0, docKey.getDokkeyi());
      acc.bind(1, docKey.getDokkavkeyi());
      acc.execute();
      fetch(dvsKeys);
    }
    rKeys.addAll(dvsKeys.getArray());
  }

  private void addSnpKeys(final IntArray rKeys) throws ComoException
  {
    if (null == snpKeys)
    {
      snpKeys = new IntArray();
      acc.compile("SELECT snpkeyi FROM snp, kdc, dok "
          + "WHERE snpobjkeyi = kdckeyi AND snptyps = :1 AND "
          + "kdcobjkeyi = dokdvakeyi AND kdcvarkeyi = dokkavkeyi AND kdctyps = :2 AND "
          + "dokkeyi = :3 AND dokkavkeyi = :4");
      acc.bind(0, LagoDbObjType.DBOBJTYPE_KDC.value);
      acc.bind(1, LagoDbObjType.DBOBJTYPE_DVA.value);
      acc.bind(2, docKey.getDokkeyi());
      acc.bind(3, docKey.getDokkavkeyi());
      acc.execute();
      fetch(snpKeys);
    }
    rKeys.addAll(snpKeys.getArray());
  }

  /**
   * Builds a DokData holding only the two key parts and lets DataHandler.selRow fill it; later
   * calls return the same object without touching the database.
   */
  private DokData getDoc() throws ComoException
  {
    if (docRow == null)
    {
      docRow = new DokData();
      docRow.setDokkeyi(docKey.getDokkeyi());
      docRow.setDokkavkeyi(docKey.getDokkavkeyi());
      DataHandler.selRow(docRow, acc);
    }
    return docRow;
  }

  /**
   * Drains the current result set, reading column 0 of each row; zero keys are skipped and the
   * rest added with addUni, so one array can collect the results of several queries.
   */
  private void fetch(final IntArray rKeys) throws ComoException
  {
    while (acc.fetch())
    {
      final int nKey = acc.getLongValue(0);
      if (nKey != 0)
      {
        rKeys.addUni(nKey);
      }
    }
  }

  /**
   * Returns a new array on each call; a type matching no branch yields an empty array, and
   * pFileType must not be null since equals is called on it. HIRES, PREV, UPREV and FPO all share
   * the bid keys, and TEMPL and TMPSTB share the vgb key, so after the first of them the cache
   * answers.
   */
  public IntArray getFileKeys(final String pFileType) throws ComoException
  {
    IntArray rKeys = new IntArray();

    if (pFileType.equals(FileTypes.TYPE_DOC.name))
    {
      addDvfKey(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_COR.name))
    {
      addKdcKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_TEMPL.name))
    {
      addVgbKey(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_HIRES.name))
    {
      addBidKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_PREV.name))
    {
      addBidKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_UPREV.name))
    {
      addBidKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_FPO.name))
    {
      addBidKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_DOCPRV.name))
    {
      addDvsKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_SNPSHT.name))
    {
      addSnpKeys(rKeys);
    }
    else if (pFileType.equals(FileTypes.TYPE_TMPSTB.name))
    {
      addVgbKey(rKeys);
    }
    return rKeys;
  }
}
