/*
 * Lists the tables a search can target, each with a numeric encoding, a table name equal to the
 * constant's name and a read-only dataset template. The template serves for metadata and for
 * creating empty datasets and keys. Two static lookups find a constant by encoding or by
 * case-insensitive name and return null when nothing matches.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BkzData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.IswData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SbzData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.WobData;

/**
 * Defines relevant infos for search-on tables.
 *
 */
public enum EnumTables {  
	  /**
	   * Encodings must stay unique, because getEnum(int) returns the first match; 24 is not used,
	   * so getEnum(24) returns null. Each constant gets its own template instance, even where the
	   * class repeats, as in the three cnf_* entries, DOKWOB and generic.
	   */
	  art (1, new ArtData())
	  , afl (2, new AflData())
	  , pro (3, new ProData())
	  , dok (4,new DokData())
	  , pav (5,new PavData())
	  , pag (6,new PagData())
	  , sta (7,new StaData())
	  , abp (8,new AbpData())
	  , wob (9,new WobData())
	  , prs (10,new PrsData())
	  , aez (11,new AezData())
	  , kom (12,new KomData())
	  , kat (13, new KatData())
	  , kav (14, new KavData())
	  , kvt (15, new KvtData())
	  , dpg (16, new DpgData())
	  , clu (17, new CltData())
	  , kty (18, new KtyData())
	  , bld (19, new BldData())
	  , ior (20, new IorData())
	  , ras (21, new RasData())
	  , dva (22, new DvaData())
	  , raf (23, new RafData())
	  , slw (25,new SlwData())
	  , bvw (26,new BvwData())
	  , ocz (27, new OczData())
	  , auf (28, new AufData())
	  , afn (29, new AfnData())
	  , isw (30, new IswData())
	  , ioz (31, new IozData())
	  , lan (32, new LanData())
	  , rfp (33, new RfpData())
	  , pfl (34, new PflData())
	  , sbz (35, new SbzData())
	  , mmd (36, new MmdData())
	  , dep (37, new DepData())
	  , rfa (38, new RfaData())
	  , bkz (39, new BkzData())
	  , bid (40, new BidData())
	  , pru (41, new PruData())
	  , cnf_art (42, new CnfData())
	  , cnf_pro (43, new CnfData())
	  , cnf_dok (44, new CnfData())
	  , kyp (45, new KypData())
	  , rak (46, new RakData())
	  , bfl (47, new BflData())
	  
	  
	  ,DOKWOB (48, new WobData())
		,generic(1000, new PruData())
		,history(2000, null) // no dataset
		,THREADING(3000, null) // no dataset
		;
	

  /**
   * The numeric identifier matched by getEnum(int).
   */
  public final int encoding;
  /**
   * Set from name(), so it keeps the constant's case, for example "DOKWOB" and "cnf_art".
   */
  public final String tablename;
  /**
   * Null for history and THREADING, so createDataSet, createKeyObj and getDatasetTemplate return
   * null for them.
   */
  private final DataSet datasetTemplate;

  /**
   * Caches values(), filled on the first lookup. values() returns a new array on each call, so the
   * cache avoids copying it for every lookup.
   */
  private static EnumTables[] enums=null;

  EnumTables(int value,final DataSet datasetTemplate) {
  	encoding  =  value;
  	tablename = name();
  	this.datasetTemplate = datasetTemplate;
  	// Templates are locked once, at construction; a fresh dataset comes from createDataSet
  	// instead.
  	if (this.datasetTemplate != null)
  		this.datasetTemplate.setReadOnly();
  }

  /** Linear lookup by encoding. */
  public static EnumTables getEnum(int encoding) {
    if (null==enums) enums=values();
    for (int i=0; i<enums.length; i++) if (enums[i].encoding==encoding) return enums[i];
    return null;
  }

  /** Case-insensitive linear lookup by table name. */
  public static EnumTables getEnum(String value) {
  	// The comparison ignores case anyway, so "DokWob" finds DOKWOB and "ART" finds art.
  	value=value.toLowerCase();
    if (null==enums) enums=values();
    for (int i=0; i<enums.length; i++) if (enums[i].tablename.equalsIgnoreCase(value)) return enums[i];
    return null;  	
  }

  /** Create a new empty object for access to this table. */
  public DataSet createDataSet(){
  	// Delegates to the template's createDataSet, so each call yields a new dataset of the
  	// template's type.
  	return datasetTemplate != null ? (DataSet) datasetTemplate.createDataSet() : null;
  }

  /** Create a new empty key object. */
  public DataSetKey createKeyObj() {
    return datasetTemplate != null ? datasetTemplate.createKeyObj() : null;
  }

  /** Read-only template, used for meta-data access, not to get an instance. */
	public DataSet getDatasetTemplate() {
		return datasetTemplate;
	}
  
}
