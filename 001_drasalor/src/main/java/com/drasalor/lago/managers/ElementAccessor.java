package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

/**
 * This class gives access to the several different objects
 * from "DDL" of a element.
 *    proData, rafData,  artData ...
 *    folowing funktions for the stammdata:
 *    ARTIKEL-Stamm, ARTIKELPREIS-Stamm, ELEMENT-Stamm, EXPOSEE-Stamm, LISTE-Stamm
 */
public class ElementAccessor extends ScheduleAccessor {

  private String sid;
  /**
   * A one-slot array reused by every getWobData call to pass a single key to the workflow manager.
   */
  private final TypedKey[] typedKeyArr = new TypedKey[1];

  // in the accessor both data object are optional (null allowed!):
  //  proKey is used, when no proData is in use.
  private ProData proData = null;
  /**
   * Constructors and setters keep at most one of proData and prokey set; each setter clears the
   * other.
   */
  private ProKeyObj prokey = null;

  /** create a new accessor based on ProKeyObj
   * @param sid The session id
   * @param proKey  ProKeyObj to identify the needed ProData (not null)
   */
  public ElementAccessor(String sid, ProKeyObj proKey) {
    super(sid);
    this.sid = sid;
    this.prokey = proKey;
  }

  /** create a new accessor for the corresponding ProData
   * @param sid The session id
   * @param proData  ProData where the other data objects are depending on (not null)
   */
  public ElementAccessor(String sid, ProData proData) {
    super(sid);
    this.sid = sid;
    this.proData = proData;
  }

  /** returns the current assigned proData - or loads it on first call */
  public ProData getProData() throws ComoException {
    if (proData != null) return proData;
    // The loaded object goes into a local that shadows the field, so every call made without
    // proData loads again.
    ProData proData = (ProData)daoMgr.load(prokey); // database access
    return proData;
  }

  /** set's the proData for this accessor */
  public void setProData(ProData proData){
    this.proData = proData;
    // prokey gets invalide!
    this.prokey = null;
  }

  /** set's the proKey for this accessor */
  public void setProKey(ProKeyObj proKey){
    // proData gets invalide!
    this.proData = null;
    this.prokey = proKey;
  }

  /** getter for used prokey */
  public ProKeyObj getProKey(){
    return prokey;
  }

  // ------------------------------------------------------------------------
  // these functions give access to the several different objects
  // from the realized DDL design:
  // ------------------------------------------------------------------------

  /** returns a RafData based on the rafkeyinfo stored in proData (may be null) */
  public RafData getRafData() throws ComoException {
    RafData raf = null;
    ProData pro = getProData();
    // A key value of 0 means no reference, so no load is attempted. The same rule applies to the
    // other getters below.
    if (pro != null && pro.getProrafkeyi() != 0) {
      RafKeyObj key = new RafKeyObj(pro.getProrafkeyi());
      raf = (RafData) daoMgr.load(key);
    }
    return raf;
  }

  /** returns a ArtData based on the artkeyinfo stored in prodData (may be null)*/
  public ArtData getArtData() throws ComoException {
    ArtData art = null;
    ProData pro = getProData();
    if (pro != null && pro.getProartkeyi() != 0) {
      // Article data is variant specific, so the element's kav key is part of the key.
      ArtKeyObj key = new ArtKeyObj(pro.getProartkeyi(), pro.getProkavkeyi());
      art = (ArtData) daoMgr.load(key);
    }
    return art;
  }

  /** returns a PrsData based on the prsinfo stored in prodData (may be null)*/
  public PrsData getPrsData() throws ComoException {
    PrsData prs = null;
    ProData pro = getProData();
    // A price row is only looked up when an article is referenced and the price number is
    // positive.
    if (pro != null && pro.getProartkeyi() != 0 && pro.getProprsnums() > 0) {
      PrsKeyObj key = new PrsKeyObj(pro.getProartkeyi(), pro.getProkavkeyi(),pro.getProprsnums());
      prs = (PrsData) daoMgr.load(key);
    }
    return prs;
  }

  /** returns a DokData based on the mask- and kavkeyi stored in prodData (may be null)
   * does not accept maskkeyi==0 !! */
  public DokData getDokData() throws ComoException {
    DokData dok = null;
    ProData pro = getProData();
    // Only elements of page kind carry a document, whatever their mask key.
    if (pro != null && pro.getPromaskeyi() != 0 && pro.getProtyps()==ElementKindEnum.KIND_PAGE.value) {
      DokKeyObj key = new DokKeyObj(pro.getPromaskeyi(), pro.getProkavkeyi());
      dok = (DokData) daoMgr.load(key);
    }
    return dok;
  }

  /** returns a RszData based on the rszkeyi stored in prodData (may be null)*/
  public RszData getRszData() throws ComoException {
    RszData rsz = null;
    ProData pro = getProData();
    if (pro != null && pro.getProrszkeyi() != 0) {
      RszKeyObj key = new RszKeyObj(pro.getProrszkeyi());
      rsz = (RszData) daoMgr.load(key);
    }
    return rsz;
  }

  /** returns a StrData based on the strkeyi stored in prodData (may be null)*/
  public StrData getStrData() throws ComoException {
    StrData str = null;
    ProData pro = getProData();
    if (pro != null && pro.getProstrkeyi() != 0) {
      StrKeyObj key = new StrKeyObj(pro.getProstrkeyi());
      str = (StrData) daoMgr.load(key);
    }
    return str;
  }

  /**
   * Get the element type of an element or recipe.
   * @return The element type or null if not defined.
   * @throws ComoException A data base or manager's error 
   */
  public ElementType getElementType() throws ComoException {
    ElementType ety = null;
    ProData pro = getProData();
    if ((pro != null) && (0 != pro.getProetykeyi())) {
      ElementTypeMgr etyMgr = new ElementTypeMgr(sid);
      EtyKeyObj etyKey = new EtyKeyObj(pro.getProetykeyi());
      ety = etyMgr.getElementType(etyKey);
    }
    return ety;
  }

  /**
   * Gets the element description.
   * @return The element description
   * @throws ComoException An database error was detected
   **/
  public String getDescription() throws ComoException {
    // The key is derived from proData when no prokey is held. Without either, the empty string is
    // returned.
    if ((prokey == null) && (proData == null)) {
      // recipe not available
      return "";
    }
    String description = null;
    ElementMgr eleMgr = new ElementMgr(sid);
    description = eleMgr.getDescription((prokey != null) ? prokey : proData.createKeyObj());
    return description;
  }

  /* (non-Javadoc)
   * @see com.drasalor.lago.managers.ScheduleAccessor#getKavKey()
   */
  @Override
  protected KavKeyObj getKavKey() throws ComoException {
    if ((null == prokey) && (null == proData)) {
      return null;
    }
    // prokey wins when set; otherwise the variant comes from proData.
    int kav = (prokey != null) ? prokey.getProkavkeyi() : proData.getProkavkeyi();
    return new KavKeyObj(kav);
  }

  /**
   * This method should return the corresponding workflow object for the element
   * within the current variante. To get this object the method
   * splits the given  proKey into typed key and get all needed structure trough
   * the Lago workflow manager.
   * @return The desired workflow object or null 
   */
  @Override
  public WobData getWobData() throws ComoException {
    if ((null == prokey) && (null == proData)) {
      return null;
    }
    // The key is derived from proData when no prokey is held, so both construction paths reach the
    // workflow lookup.
    ProKeyObj dokkey = (prokey != null) ? prokey : proData.createKeyObj();
    TypedKey typedKey = new TypedKey(dokkey.getProkeyi(), dokkey.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
    typedKeyArr[0] = typedKey;
    WobData[] wobdata = workflowMgr.getWorkflowObjects(typedKeyArr);
    // The result is null unless exactly one workflow object comes back for the single key.
    return ((null != wobdata) && (1 == wobdata.length)) ? wobdata[0] : null; 
  }
}
