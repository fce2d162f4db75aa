/*
 * Creates, through a builder, the command that moves raster layout and content between two pages,
 * leaving the work to the inherited workflow. The builder gathers source and target models, source
 * and target raster field lists and affected variant keys. It checks each value as it is set and
 * checks all of them again in build.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ChangeRasterLayoutAndContentBetweenPagesCommand extends ChangeRasterLayoutAndContentBetweenPagesWorkflow
{
	/**
	 * Protected and fed only by a Builder, whose constructor is private, so builder() is the way
	 * to create one.
	 */
	protected ChangeRasterLayoutAndContentBetweenPagesCommand(final Builder builder)
	{
		super(builder);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
	{
		IWhiteboardPrelayoutInteractionModel sourceModel;
		IWhiteboardPrelayoutInteractionModel targetModel;
		/**
		 * Each list setter clears before adding, so calling it twice keeps only the last
		 * collection.
		 */
		final List<PrelayoutRasterField> sourceRasterFields = new ArrayList<>();
		final List<PrelayoutRasterField> targetRasterFields = new ArrayList<>();
		/**
		 * Starts empty so build fails unless affectedVariantKeys was called.
		 */
		Collection<KavKeyObj> affectedVariants = Collections.emptyList();

		private Builder()
		{
		}

		public Builder sourceRasterFields(final Collection<PrelayoutRasterField> sourceRasterFields)
		{
			SafeGuard.notEmptyCollection(sourceRasterFields);
			this.sourceRasterFields.clear();
			this.sourceRasterFields.addAll(sourceRasterFields);
			return this;
		}

		public Builder targetRasterFields(final Collection<PrelayoutRasterField> targetRasterFields)
		{
			SafeGuard.notEmptyCollection(targetRasterFields);
			this.targetRasterFields.clear();
			this.targetRasterFields.addAll(targetRasterFields);
			return this;
		}

		public Builder affectedVariantKeys(final Collection<KavKeyObj> affectedVariants)
		{
			SafeGuard.notEmptyCollection(affectedVariants);
			// Stored as given, not copied into a new list like the raster field lists.
			this.affectedVariants = affectedVariants;
			return this;
		}

		public Builder sourceModel(final IWhiteboardPrelayoutInteractionModel sourceModel)
		{
			SafeGuard.notNull(sourceModel);
			this.sourceModel = sourceModel;
			return this;
		}

		public Builder targetModel(final IWhiteboardPrelayoutInteractionModel targetModel)
		{
			SafeGuard.notNull(targetModel);
			this.targetModel = targetModel;
			return this;
		}

		public ChangeRasterLayoutAndContentBetweenPagesCommand build()
		{
			// Setters that were never called leave empty lists or null models, which these checks
			// reject.
			SafeGuard.notEmptyCollection(sourceRasterFields);
			SafeGuard.notEmptyCollection(targetRasterFields);
			SafeGuard.notEmptyCollection(affectedVariants);
			SafeGuard.notNull(sourceModel);
			SafeGuard.notNull(targetModel);

			return new ChangeRasterLayoutAndContentBetweenPagesCommand(this);
		}
	}
}
