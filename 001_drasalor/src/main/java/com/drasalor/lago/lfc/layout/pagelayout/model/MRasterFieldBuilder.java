/*
 * Builds MRasterField objects from page records and their adjustment records. For each page record
 * with a nonzero page layout key, it looks up that layout. It keeps the adjustments that share the
 * page's document and variant and whose page falls within the layout's page span, and turns each
 * into a field. Department data is fetched for the adjustment's own department and for matching
 * additional-department records, which are attached to the field. The list overload concatenates
 * these results per page record, in input order.
 */
package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.IPageLayoutGetter;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates MRasterFields from Adjustments.
 */
public class MRasterFieldBuilder {
	private final IPageLayoutGetter pageLayoutGetter;
	private final IDepartmentAccessor departmentAccessor;

	/**
	 * Ctor.
	 * @param pageLayoutGetter Source for PageLayouts.
	 * @param departmentAccessor Source for Departments.
	 */
	public MRasterFieldBuilder(IPageLayoutGetter pageLayoutGetter, IDepartmentAccessor departmentAccessor) {
		this.pageLayoutGetter = pageLayoutGetter;
		this.departmentAccessor = departmentAccessor;
	}

	public List<MRasterField> getCustomFields(final List<DpgData> pageDatas, final List<RfaData> adjustments, final List<OdzData> additionalDepartments)
			throws ComoException
	{
		List<MRasterField> customFields = new ArrayList<>();
		for (DpgData dpgData : pageDatas)
		{
			// Page records without a page layout (key 0) add nothing to the result.
			if (dpgData.getDpgraskeyi() != 0)
			{
				customFields.addAll(getCustomFields(dpgData, adjustments, additionalDepartments));
			}
		}

		return customFields;
	}

	public List<MRasterField> getCustomFields(DpgData dpgData, List<RfaData> adjustmentsOfDocument, final List<OdzData> additionalDepartments) throws ComoException {
		List<MRasterField> customFields = new ArrayList<>();
		// A zero layout key or a null or empty adjustment list yields an empty list, not null.
		if (dpgData.getDpgraskeyi() != 0 && adjustmentsOfDocument != null && adjustmentsOfDocument.size() > 0)
		{
			PageLayoutAccessor pageLayout = pageLayoutGetter.getPageLayout(new RasKeyObj(dpgData.getDpgraskeyi()));
			// An unknown page layout also yields an empty list rather than an exception.
			if (pageLayout == null) return customFields;

			RasData rasData = pageLayout.getPageLayoutData();
			for (RfaData rfaData : adjustmentsOfDocument)
			{
				if (rfaData.getRfadokkeyi() == dpgData.getDpgdokkeyi() && rfaData.getRfakavkeyi() == dpgData.getDpgkavkeyi())
				{
					DepData depData = null;
					// A department key of 0 means the adjustment has no department, so null is
					// passed on to the field.
					if (rfaData.getRfadepkeyi() != 0)
						depData = departmentAccessor.getDepartment(new DepKeyObj(rfaData.getRfadepkeyi()), null);
					
					MRasterField custom = null;
					if(dpgData.getDpgraskeyi() != 0)
					{
						int firstPageOfLayout = dpgData.getDpgsnrs();
						int lastPageOfLayout = firstPageOfLayout;
						// A layout of type BOTH spans two pages: starting at page 4 it covers
						// pages 4 and 5, while other types cover only page 4.
						if (rasData.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) ++lastPageOfLayout;

						// only adjustments on the pages covered by this page layout
						if (rfaData.getRfasnrs() >= firstPageOfLayout && rfaData.getRfasnrs() <= lastPageOfLayout)
						{
							custom = MRasterField.createFromAdjustment(rfaData, dpgData.getDpgraskeyi(), rasData.getRasflgi() != 0, depData);
							// This list is iterated without a null check, so it must be non-null
							// whenever an adjustment falls in the span.
							for(OdzData odzData : additionalDepartments) {
								// Only adjustment-type records whose object key and variant key
								// equal this adjustment's are attached.
								if(LagoDbObjType.DBOBJTYPE_RFA.value != odzData.getOdztyps()) continue;
								if(rfaData.getRfakeyi() != odzData.getOdzobjkeyi()) continue;
								if(rfaData.getRfakavkeyi() != odzData.getOdzvarkeyi()) continue;
	
								MDepartment department = new MDepartment();
								DepData additionalDepData = departmentAccessor.getDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), null);
								// Records whose department cannot be found are skipped.
								if(null != additionalDepData) {
									department.setColor(additionalDepData.getDepcoli());
									department.setID(additionalDepData.getDepkeyi());
									department.setName(additionalDepData.getDepbezc());
									custom.addAdditionalDepartment(department);
								}
							}
						}
					}
					// The field stays null only when the adjustment lies outside the layout's
					// pages.
					if (custom != null) customFields.add(custom);
				}
			}
		}
		return customFields;
	}
}
