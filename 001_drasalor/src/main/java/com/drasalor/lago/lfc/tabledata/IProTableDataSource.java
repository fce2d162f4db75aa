/*
 * Declares what a table generator reads: resource texts, a tab-gen helper, field definitions
 * chosen by type keys and field indexes, single records by key, and arrays of related rows.
 * DBProTableDataSource implements it over a database cursor and a master data accessor.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

public interface IProTableDataSource {
	String getText(TableGenTextEnum textEnum);
	IxTabGenHelper getTabGenHelper();
	/**
	 * In DBProTableDataSource this scopes the field-definition lookups, rejects a null or zero
	 * key, and clears cached type data when the key value changes.
	 */
	void setKtyKey(KtyKeyObj ktyKey);
	IField getEleFieldDef(EtyKeyObj etyKey, int fldIdx) throws ComoException;
	IField getArtFieldDef(AtyKeyObj atyKey, int fldIdx) throws ComoException;
	IField getPrsFieldDef(AtyKeyObj atyKey, int fldIdx) throws ComoException;
    /**
     * DBProTableDataSource returns null here for an unknown article type, while its array queries
     * return empty arrays.
     */
    FtyKeyObj[] getAssignedAttributes(AtyKeyObj atyKey) throws ComoException;
    IField getKavFieldDef(KtyKeyObj ktyKey, int fldIdx) throws ComoException;
    IField getFtyFieldDef(FtyKeyObj ftyKey) throws ComoException;
    /**
     * Needs both keys; each one supplies one bind value.
     */
    PvgData[] getPvgArr(VgbKeyObj vgbKey, KvtKeyObj kvtKey) throws ComoException;
    KavData getKavData(KavKeyObj kavKey) throws ComoException;
    VgbData getVgbData(VgbKeyObj vgbKey) throws ComoException;
    ProData getProData(ProKeyObj proKey) throws ComoException;
    KatData getKatData(KatKeyObj katKey) throws ComoException;
    /**
     * getProGroup and getGroups follow the same ppz link in opposite directions.
     */
    ProKeyObj[] getProGroup(ProKeyObj proKey) throws ComoException;
    ProKeyObj[] getGroups(ProKeyObj proKey) throws ComoException;
    AezData[] getProArtAssign(ProKeyObj proKey) throws ComoException;
    ArtData[] getProArticles(ProKeyObj proKey) throws ComoException;
    AflData[] getArtAttributes(ArtKeyObj artKey) throws ComoException;
    PrsData[] getArtPrices(ArtKeyObj artKey) throws ComoException;
}
