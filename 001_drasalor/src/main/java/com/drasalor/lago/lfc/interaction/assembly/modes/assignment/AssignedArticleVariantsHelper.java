package com.drasalor.lago.lfc.interaction.assembly.modes.assignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCreator;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Changes in which variants the articles of a raster field's element are assigned (table aez: element,
 * element variant, article). Only the variants of the document the user may edit are changed.
 */
public class AssignedArticleVariantsHelper {

	private final CMCursorFactory cursorFactory;
	private final IAssemblyInteractionModelDataProvider dataProvider;

	public AssignedArticleVariantsHelper(CMCursorFactory cursorFactory, IAssemblyInteractionModelDataProvider dataProvider) {
		this.cursorFactory = cursorFactory;
		this.dataProvider = dataProvider;
	}

	/**
	 * The assignment view offers the variant choice; which variants change is limited by
	 * adjustArticleVariants to the editable ones.
	 */
	public boolean mayChangeArticleVariantAssignments() {
		return true;
	}

	/**
	 * Makes each article assigned to the element in exactly the given variants, among the editable
	 * variants of the document: assignments in other variants are removed, missing ones are added.
	 */
	public void adjustArticleVariants(DokKeyObj dokKey, ProKeyObj elementKey, short rasterFieldNumber,
			Map<ArtKeyObj, List<KavKeyObj>> articleVariants) throws ComoException {
		final List<KavKeyObj> editable = this.dataProvider.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		if (editable.isEmpty()) {
			return;
		}
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final List<AezData> assignments = new ArticleAssignmentLoader(sqlAcc)
					.getAssignments(new int[] { elementKey.getProkeyi() }, editable.toArray(new KavKeyObj[0]));
			final ArticleAssignmentEraser eraser = new ArticleAssignmentEraser(sqlAcc);
			final ArticleAssignmentCreator creator = new ArticleAssignmentCreator(sqlAcc);
			for (Map.Entry<ArtKeyObj, List<KavKeyObj>> entry : articleVariants.entrySet()) {
				final int artKey = entry.getKey().getArtkeyi();
				final Set<Integer> wanted = new HashSet<>();
				for (KavKeyObj kavKey : entry.getValue()) {
					wanted.add(kavKey.getKavkeyi());
				}
				final Set<Integer> assigned = new HashSet<>();
				for (AezData aezData : assignments) {
					if (aezData.getAezartkeyi() == artKey) {
						assigned.add(aezData.getAezkavkeyi());
						if (!wanted.contains(aezData.getAezkavkeyi())) {
							eraser.eraseVariant(aezData.createKeyObj());
						}
					}
				}
				for (KavKeyObj kavKey : editable) {
					if (wanted.contains(kavKey.getKavkeyi()) && !assigned.contains(kavKey.getKavkeyi())) {
						creator.add(new AezData(elementKey.getProkeyi(), kavKey.getKavkeyi(), artKey), true);
					}
				}
			}
		}
	}
}
