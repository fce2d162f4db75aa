/*
 * Stores context objects under an ObjectType key through one abstract hook, set(Object,
 * ObjectType), which the subclass implements, and every other method here only chooses the key and
 * forwards. The untyped set(Object) derives the key from the object's runtime class. Each typed
 * setter names its constant directly, which is the only way to fill entries whose constant has no
 * class, such as the lists, or to pick CONTENT_KAV over KAV.
 */
package com.drasalor.lago.lfc.placeholder.context;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.price.Price;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.List;

abstract class ObjectManipulator extends DataSetGetter {
	/**
	 * Looks up the constant for the exact runtime class. A subclass of a registered class, or any
	 * List, is not matched, so the call returns false without storing anything. A null argument
	 * fails on getClass() with a NullPointerException rather than returning false.
	 */
	public boolean set(Object data) {
		final ObjectType type = ObjectType.fromClass(data.getClass());
		if (type != null) {
			set(data, type);
			return true;
		}
		return false;
	}

	/**
	 * Subclass hook that stores data under type. The typed setters forward whatever they are
	 * given, including null, and the type need not match the data's class, so implementations
	 * cannot rely on either.
	 */
	abstract void set(Object data, ObjectType type);

	//===================================================================
	//
	//  SETTER SECTION - enable for access
	//
	//===================================================================
	public void setAfl(AflData afl) {
		set(afl, ObjectType.AFL);
	}

	public void setPfl(PflData pfl) {
		set(pfl, ObjectType.PFL);
	}

	public void setArt(ArtData art) {
		set(art, ObjectType.ART);
	}

	public void setBld(BldData bld) {
		set(bld, ObjectType.BLD);
	}

	public void setBfl(BflData bfl) {
		set(bfl, ObjectType.BFL);
	}

	public void setBnu(BnuData bnu) {
		set(bnu, ObjectType.BNU);
	}

	public void setDok(DokData dok) {
		set(dok, ObjectType.DOK);
	}

	public void setDpg(DpgData dpg) {
		set(dpg, ObjectType.DPG);
	}

	public void setDva(DvaData dva) {
		set(dva, ObjectType.DVA);
	}

	public void setVgb(VgbData vgb) {
		set(vgb, ObjectType.VGB);
	}

	public void setTvd(TvdData tvd) {
		set(tvd, ObjectType.TVD);
	}

	public void setKat(KatData kat) {
		set(kat, ObjectType.KAT);
	}

	public void setKav(KavData kav) {
		set(kav, ObjectType.KAV);
	}

	public void setKkz(KkzData kkz) {
		set(kkz, ObjectType.KKZ);
	}

	public void setDru(DruData dru) {
		set(dru, ObjectType.DRU);
	}

	public void setKdc(KdcData kdc) {
		set(kdc, ObjectType.KDC);
	}

	public void setKom(KomData kom) {
		set(kom, ObjectType.KOM);
	}

	public void setKty(KtyData kty) {
		set(kty, ObjectType.KTY);
	}

	public void setKvt(KvtData kvt) {
		set(kvt, ObjectType.KVT);
	}

	public void setPag(PagData pag) {
		set(pag, ObjectType.PAG);
	}

	public void setPav(PavData pav) {
		set(pav, ObjectType.PAV);
	}

	public void setPro(ProData pro) {
		set(pro, ObjectType.PRO);
	}

	/**
	 * ELEMENT_LIST has no data class, so a list can be stored under it only through this setter;
	 * the same holds for the article, price and price visibility lists below.
	 */
	public void setElementList(List<DataSet> elementList) {
		set(elementList, ObjectType.ELEMENT_LIST);
	}

	public void setPrs(PrsData prs) {
		set(prs, ObjectType.PRS);
	}

	public void setSds(SdsData sds) {
		set(sds, ObjectType.SDS);
	}

	public void setUnt(UntData unt) {
		set(unt, ObjectType.UNT);
	}

	/**
	 * Stores a KavData under CONTENT_KAV instead of KAV, so one object kind can sit in two
	 * separate entries.
	 */
	public void setContentKav(KavData kav) {
		set(kav, ObjectType.CONTENT_KAV);
	}

	public void setTsj(TsjData tsjData) {
		set(tsjData, ObjectType.TSJ);
	}

	public void setRfp(RfpData rfpData) {
		set(rfpData, ObjectType.RFP);
	}

	public void setRfa(RfaData rfaData) {
		set(rfaData, ObjectType.RFA);
	}

	public void setDvf(DvfData dvfData) {
		set(dvfData, ObjectType.DVF);
	}

	/**
	 * An MDocument passed to set(Object) reaches this same entry, since PAGE_LAYOUT_MODEL is
	 * registered for that class.
	 */
	public void setPageLayoutModel(MDocument pageLayoutModel) {
		set(pageLayoutModel, ObjectType.PAGE_LAYOUT_MODEL);
	}

	public void setRas(RasData rasData) {
		set(rasData, ObjectType.RAS);
	}

	public void setArticleList(List<Article> articles) {
		set(articles, ObjectType.ARTICLE_LIST);
	}

	public void setPriceList(List<Price> prices) {
		set(prices, ObjectType.PRICE_LIST);
	}

	public void setLan(LanData lanData) {
		set(lanData, ObjectType.LAN);
	}

	public void setPriceVisibilityList(List<PezData> list) {
		set(list, ObjectType.PRICE_VISIBILITY_LIST);
	}

	public void setAez(AezData aezData) {
		set(aezData, ObjectType.AEZ);
	}

	public void setKaz(KazData kazData) {
		set(kazData, ObjectType.KAZ);
	}

	public void setDep(DepData depData) {
		set(depData, ObjectType.DEP);
	}

	public void setClt(CltData cltData) {
		set(cltData, ObjectType.CLT);
	}

}
