package com.drasalor.lago.lfc.placeholder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.adapter.PlaceholderMarkAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * <p>Basic implementation of {@link IPlaceholderMarkUpdater}.</p>
 */
final class PlaceholderMarkUpdater extends PlaceholderHandler implements IPlaceholderMarkUpdater {
	/**
	 * Both removal flags are read once in the constructor, so a later change to the central
	 * configuration does not affect an existing updater.
	 */
	private final IPlaceholderDataProvider dataProvider;
	private final IEvaluator evaluator;
	private final String replacement;
	private final BlobFactory blobFactory;
	private final boolean isRemovePlacehodlersWrongContext;
	private final boolean isRemovePlacehodlersObjectDeleted;

	/**
	 * <p>Create updater, using the evaluator's empty replacement.</p>
	 * 
	 * @param idataProvider the {@link IPlaceholderDataProvider} to load
	 * data and the central configuration from.
	 * @param iformatter the {@link IFormatter}
	 * to use for formatting replacements of placeholders.
	 * @param ierrorHandler the {@link IErrorHandler}, to use for handling
	 * erroneous placeholder evaluations.
	 * @param ievaluator the {@link IEvaluator} to use for evaluating placeholders.
	 * @param isXmlExport whether the XML export configuration applies for
	 * removing placeholders in the wrong context.
	 * @throws ComoException common error
	 */
	PlaceholderMarkUpdater(
		IPlaceholderDataProvider idataProvider,
		IFormatter iformatter,
		IErrorHandler ierrorHandler,
		IEvaluator ievaluator,
		boolean isXmlExport
	) throws ComoException
	{
		// When the evaluator's own empty replacement is passed, the substitution in
		// evaluatePlaceholder never applies.
		this(idataProvider, iformatter, ierrorHandler, ievaluator, ievaluator.getEmptyReplacement(), isXmlExport);
	}

	PlaceholderMarkUpdater(
		IPlaceholderDataProvider idataProvider,
		IFormatter iformatter,
		IErrorHandler ierrorHandler,
		IEvaluator ievaluator,
		String ireplacement,
		boolean isXmlExport
	) throws ComoException
	{
		// The context stays null here. It is passed per call or set through setContext, and the
		// overloads without a context fail until then.
		super(null, ierrorHandler, iformatter);
		dataProvider = idataProvider;
		evaluator = ievaluator;
		replacement = ireplacement;

		blobFactory = BlobFactory.getInstance();

		IAccessor centralCfg = dataProvider.getCentralConfig();

		if (isXmlExport) {
			// XML export reads its own wrong-context key, while deleted-object removal uses one
			// key for both. All three default to false, which keeps placeholders.
			isRemovePlacehodlersWrongContext = centralCfg.getBooleanValue("LAGO", "Components", "RemovePlaceholdersWrongContextXML", false);
		} else {
			isRemovePlacehodlersWrongContext = centralCfg.getBooleanValue("LAGO", "Components", "RemovePlaceholdersWrongContext", false);
		}

		isRemovePlacehodlersObjectDeleted = centralCfg.getBooleanValue("LAGO", "Components", "RemovePlaceholdersObjectDeleted", false);
	}
	
	/**
	 * <p>Implementation of updating placeholders in an blob.</p>
	 * 
	 * <p>The given iblob is modified in this method - that means
	 * it must not be <i>finalized</i>.
	 * After the call iblob is updated to the current state.</p>
	 *
	 * @throws ComoException common error
	 */
	public void updatePlaceholders(Context icontext, IxStory iblob) throws ComoException {
		int startIdx = 0;
		int replaceStartIdx;
		int replaceLength;
		IxMarkData mark;
		IPlaceholderMark plchMark;
		IxStory replacementStory;
		IxStory orgStory;
		boolean isDeleted;
		boolean isValidContext;
		Set<Integer> artKeySet = null;

		//flags for IxStoryUtils.compare()
		int compareFlags = IxStoryUtils.IxCompareFlag.CF_CSTYLE.getFlag()
		| IxStoryUtils.IxCompareFlag.CF_POVER.getFlag()
		| IxStoryUtils.IxCompareFlag.CF_COVER.getFlag()
		| IxStoryUtils.IxCompareFlag.CF_SPECCHR1.getFlag()
		| IxStoryUtils.IxCompareFlag.CF_SPECCHR2.getFlag();

		// The loop finds the next placeholder mark from startIdx and stops when none is left or
		// startIdx reaches the blob's end. Every branch must move startIdx past a kept or replaced
		// mark, or the same mark would be found again.
		do {
			mark = null;
			
			mark = iblob.find(startIdx, MarkTypeEnum.PLHMARK);
			
			if ((mark != null) && (mark instanceof IPlaceholderMark)) {
				plchMark = (IPlaceholderMark) mark;
				replaceStartIdx = mark.getStartPosition();
				replaceLength = mark.getLength();
				// The current text is kept so that an unchanged evaluation does not rewrite the
				// blob.
				orgStory = iblob.getSubstory(replaceStartIdx, replaceLength);
				
				isDeleted = false;
				isValidContext = true;

				// Only these three types are checked for a deleted article and for article
				// context, using the mark's article key.
				PlchTypeEnum type = plchMark.getPlaceholderType();
				if ((type == PlchTypeEnum.FLDT_ART)
				|| (type == PlchTypeEnum.FLDT_AFL)
				|| (type == PlchTypeEnum.FLDT_PRS))
				{
					if (isRemovePlacehodlersObjectDeleted) {
						// An article that cannot be loaded counts as deleted, just like one marked
						// for deletion.
						ArtData article = (ArtData) dataProvider.load(new ArtKeyObj(plchMark.getArticleKey(), icontext.getPro().getProkavkeyi()));
						
						isDeleted = ((article == null) || (article.getArtdels() == ArticleDeletionStatusEnum.MarkedForDeletion.value));
					}
					
					// The assigned article keys are loaded at most once per call, and only if the
					// blob holds a placeholder of one of these types.
					if (artKeySet == null) {
						artKeySet = loadAssignedArticleKeys(icontext, dataProvider);
					}

					isValidContext = artKeySet.contains(plchMark.getArticleKey());
				}
				
				// A deleted article is always removed. An in-context placeholder is evaluated. An
				// out-of-context placeholder is removed when configured; otherwise it is reported
				// to the error handler and replaced by the handler's failure text.
				if (!isDeleted && (isValidContext || !isRemovePlacehodlersWrongContext)) {
					if (isValidContext) {
						replacementStory = evaluatePlaceholder(icontext, plchMark);
					} else {
						IPlaceholder plch = new PlaceholderMarkAdapter(plchMark);
						
						getErrorHandler().missingData("Article missing from context.", plch, icontext);
						
						replacementStory = blobFactory.createStory();
						replacementStory.add(getErrorHandler().getEvaluationFailedReplacement(plch, replacement));
					}

					if ((IxStoryUtils.compare(replacementStory, orgStory, compareFlags)) != 0) {
						//continue searching behind the replaced text
						iblob.replaceMarked(replaceStartIdx, replaceLength, replacementStory);
						// The new text may be longer or shorter than the mark it replaced. For
						// example, a 10-character mark at 5 replaced by 3 characters resumes at 8.
						startIdx = replaceStartIdx + replacementStory.getLength();
					} else {
						startIdx = replaceStartIdx + orgStory.getLength();
					}
				} else {
					// After the delete, the following text has moved to replaceStartIdx, so the
					// scan resumes there without advancing.
					iblob.delete(replaceStartIdx, replaceLength, false);
					
					startIdx = replaceStartIdx;
				}
			}
		} while ((mark != null) && (startIdx < iblob.getLength()));
	}

	/**
	 * @see IPlaceholderMarkUpdater#evaluatePlaceholder(Context, IPlaceholderMark)
	 */
	public IxStory evaluatePlaceholder(Context icontext, IPlaceholderMark iplchMark) throws ComoException {
		IxStory plchStory = blobFactory.createStory();
		
		PlaceholderMarkAdapter adapter = new PlaceholderMarkAdapter(iplchMark);
		
		// The recursion limit is lifted only for this evaluation, and restartRecursion runs only
		// when evaluate returns normally.
		icontext.setIgnoreRecursionLimit();
		String plchText = evaluator.evaluate(adapter, dataProvider, icontext, getFormatter());
		// An empty evaluation is swapped for this updater's replacement only when that differs
		// from the evaluator's own empty replacement.
		if (plchText.equals(evaluator.getEmptyReplacement()) && !evaluator.getEmptyReplacement().equals(replacement)) {
			plchText = replacement;
		}
		icontext.restartRecursion();
		
		// The given mark is changed and reused, so afterwards it covers the whole evaluated text
		// from position 0 of the new story.
		iplchMark.setStartPosition(0);
		iplchMark.setLength(plchText.length());
		
		plchStory.add(plchText);
		plchStory.setMark(iplchMark);
		
		return plchStory;
		
	}
	
	/**
	 * This uses a separate evaluator with a counting error handler, so the instance's own error
	 * handler receives no calls. Non-configurable fields are always valid.
	 */
	public boolean isValidPlaceholder(Context icontext, IPlaceholderMark iplchMark) throws ComoException {
		boolean result = true; //see API doc
		
		PlaceholderMarkAdapter adapter = new PlaceholderMarkAdapter(iplchMark);
		
		if (adapter.isConfigurableField()) {
			//must not cause problems, since an errorhandler must ensure to return something
			//also, the subsequent methods must not cause DB commits, so to ensure they run
			//in the context of the one transaction, no new DataProvider is created
			ValidityTestErrHdl errHandler = new ValidityTestErrHdl();
			IEvaluator plchEvaluator = PlaceholderEvaluator.newEvaluator(errHandler, "", false);
			plchEvaluator.evaluate(adapter, dataProvider, icontext, getFormatter());
			
			result = (errHandler.failedFieldCount == 0);
		}
		// else nothing to test
		
		return result;
	}
	
	
	/**
	 * For an element of group kind, the keys come from all of its sub-elements instead of from the
	 * element itself. Duplicate keys collapse in the set.
	 */
	private static Set<Integer> loadAssignedArticleKeys(Context context, IPlaceholderDataProvider dataProvider) throws ComoException {
		ProData element = context.getPro();
		
		AezData[] aezDatas;
		if (element.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
			ProKeyObj[] subEelements = dataProvider.getSubElements(element.createKeyObj());
			aezDatas = dataProvider.getAssignedArticles(subEelements, false);
		} else {
			aezDatas = dataProvider.getAssignedArticles(new ProKeyObj[] {element.createKeyObj()}, false);
		}

		Set<Integer> artKeySet = new HashSet<>();
		for (AezData aezData : aezDatas) {
			artKeySet.add(aezData.getAezartkeyi());
		}
		return artKeySet;
	}

	/**
	 * <p>Error handler to be used with an evaluator to determine
	 * if a placeholder is correctly configured (and can be evaluated if
	 * the need would arise).</p>
	 *
	 * <p>Only handlers for wrong configuration and missing data count
	 * as failures, any other method has an empty implementation.
	 * The handler returns the given replacement if anything
	 * else is called.
	 * Be warned, to check for a valid configuration of the placeholder,
	 * that for a field, for which
	 * {@link IPlaceholder#isConfigurableField()}
	 * <code>.equals(true)</code> holds
	 * <em>any</em> evaluation does not fail, this does not mean a field
	 * is valid in any semantic way, as it may be sensible to only configure
	 * for example an <em>IImageFieldEnum#IFLD_WIDTH</em> placeholder for
	 * image placeholders.</p>
	 *
	 * <p>See {@link PlaceholderMarkUpdater#isValidPlaceholder(Context, IPlaceholderMark)}
	 * for information about its return usage.</p>
	 */
	private static final class ValidityTestErrHdl implements IErrorHandler {
		/**
		 * Only unconfiguredField and missingData increase this count, and any nonzero count makes
		 * the placeholder invalid.
		 */
		private int failedFieldCount;

		public void unknownType(IPlaceholder placeholder, IDataSetGetter context) {
		}

		public void unknownField(IPlaceholder placeholder, IDataSetGetter context) {
		}

		public void unconfiguredField(IPlaceholder placeholder, IDataSetGetter context) {
			failedFieldCount++;
		}

		public void unknownToken(String tokenString) {
		}


		public void missingData(
			String message,
			IPlaceholder placeholder,
			IDataSetGetter context
		) {
			failedFieldCount++;
		}
		
		/**
		 * The replacement is returned unchanged, so evaluation continues after a failure.
		 */
		public String getEvaluationFailedReplacement(IPlaceholder placeholder,
			String ireplacement)
		{
			return ireplacement;
		}

		public boolean isThrowScriptEvaluationExceptions() {
			return false;
		}

		@Override
		public String getScriptEvaluationFailedReplacement(ILagoField field,
			Locale locale, String iscriptReplacement)
		{
			return iscriptReplacement;
		}

		@Override
		public void emptyEvaluation(IPlaceholder iplaceholder, IDataSetGetter icontext) {
			//nothing to do
		}
	}

	/**
	 * @see IPlaceholderMarkUpdater#updatePlaceholders(IxStory)
	 */
	public void updatePlaceholders(IxStory iblob) throws ComoException {
		// This throws if no context has been set, since the constructor leaves it null.
		updatePlaceholders(this.getContext(), iblob);
	}

	/**
	 * @see IPlaceholderMarkUpdater#evaluatePlaceholder(IPlaceholderMark)
	 */
	public IxStory evaluatePlaceholder(IPlaceholderMark iplchMark) throws ComoException {
		return evaluatePlaceholder(this.getContext(), iplchMark);
	}

	/**
	 * @see IPlaceholderMarkUpdater#isValidPlaceholder(IPlaceholderMark)
	 */
	public boolean isValidPlaceholder(IPlaceholderMark iplchMark) throws ComoException {
		return isValidPlaceholder(this.getContext(), iplchMark);
	}
}
