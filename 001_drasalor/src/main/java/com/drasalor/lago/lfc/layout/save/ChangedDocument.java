/*
 * Carries one changed document to the save step: its DokKeyObj key, its DpgData pages, raster
 * field adjustments to update or delete by RfaKeyObj key, and DdaData annotations. The full
 * constructor copies each collection into its own list. The getters return those live lists, and
 * clear() empties them and drops the key.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChangedDocument {

    /**
     * Null when built by the no-arg constructor or after clear(). LayoutData.dump calls toString
     * on it, so it must be set before a dump.
     */
    protected DokKeyObj documentKey;

    protected final List<DpgData> pageDatas = new ArrayList<>();

    protected final List<UpdateRasterFieldAdjustment> rasterFieldAdjustments = new ArrayList<UpdateRasterFieldAdjustment>();

    protected final List<DdaData> depAnnotations = new ArrayList<DdaData>();

    protected final List<RfaKeyObj> deletedRasterFieldAdjustments = new ArrayList<>();

    public ChangedDocument() {
    }

    public ChangedDocument(final DokKeyObj documentKey,
                           final Collection<DpgData> pageDatas,
                           final Collection<UpdateRasterFieldAdjustment> rasterFieldAdjustments,
                           final Collection<RfaKeyObj> deletedRasterFieldAdjustments,
                           final Collection<DdaData> depAnnotations) {
        this();

        this.documentKey = documentKey;
        // Unlike the other collections, pageDatas is not checked for null, so a null argument
        // makes addAll throw NullPointerException.
        this.pageDatas.addAll(pageDatas);
        if (rasterFieldAdjustments != null) {
			this.rasterFieldAdjustments.addAll(rasterFieldAdjustments);
		}
        if (deletedRasterFieldAdjustments != null) {
			this.deletedRasterFieldAdjustments.addAll(deletedRasterFieldAdjustments);
		}
        if (depAnnotations != null) {
			this.depAnnotations.addAll(depAnnotations);
		}
    }

    public List<DpgData> getPageDatas() {
        return pageDatas;
    }

    public List<UpdateRasterFieldAdjustment> getRasterFieldAdjustments() {
        return rasterFieldAdjustments;
    }

    public List<RfaKeyObj> getDeletedRasterFieldAdjustments() {
        return deletedRasterFieldAdjustments;
    }

    public List<DdaData> getDepartmentAnnotations() {
        return depAnnotations;
    }

    public void clear() {
        rasterFieldAdjustments.clear();
        deletedRasterFieldAdjustments.clear();
        depAnnotations.clear();
        pageDatas.clear();
        documentKey = null;
    }

    public DokKeyObj getDocumentKey() {
		return documentKey;
	}
}
