/*
 * Defines the fixed set of document page user-field ids, each pairing the property id string with
 * a page field index. The constructor is package-private, so code outside this package reaches
 * only the USERFIELDS instances, and getEnum maps a string back to one of them.
 */
package com.drasalor.lago.lfc.interaction.documentpage;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.DpgData;

public class LFCDocumentPagePropertyId implements IDataSetFieldId {
	
		public static final LFCDocumentPagePropertyId[] USERFIELDS = new LFCDocumentPagePropertyId[] {
			new LFCDocumentPagePropertyId("dpgFieldUser01", 21),
			new LFCDocumentPagePropertyId("dpgFieldUser02", 22),
			new LFCDocumentPagePropertyId("dpgFieldUser03", 23),
			new LFCDocumentPagePropertyId("dpgFieldUser04", 24),
			new LFCDocumentPagePropertyId("dpgFieldUser05", 25),
		};
		String id;
		final int dpgFieldIdx;

    LFCDocumentPagePropertyId(String id, int dpgFieldIdx) {
      this.dpgFieldIdx = dpgFieldIdx;
      this.id = id;
    }

    @Override
    public String getPropertyId() {
      return id;
    }

    @Override
    public DataSet getReferncedDataSet() {
      // A new DpgData is created on each call rather than shared.
      return new DpgData();
    }

    @Override
    public int getFieldIndex() {
      return dpgFieldIdx;
    }
    
    /**
     * This is an exact, case-sensitive match on id that returns null for an unknown or null id.
     * For example, "dpgFieldUser05" yields the entry with index 25, while "DPGFIELDUSER05" yields
     * null.
     */
    public static LFCDocumentPagePropertyId getEnum(String id) {
  		LFCDocumentPagePropertyId result = null;

  		for (LFCDocumentPagePropertyId userfield : USERFIELDS) {
  			if (userfield.id.equals(id)) {
  				result = userfield;
				break;
  			}
  		}
		return result;
	}
  }
