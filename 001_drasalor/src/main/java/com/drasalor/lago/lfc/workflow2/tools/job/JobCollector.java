package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.wobj.WorkflowObjectFilter;
import com.drasalor.lago.lfc.workflow2.tools.workplan.WorkplanEvaluator;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.List;

/**
 * Determines (synchronized) jobs for given workflow objects.
 */
public class JobCollector {
	/** Context provider. */
	private final ContextProvider ctx;

	/**
	 * Constructs a new <code>JobCollector</code> instance.
	 * 
	 * @param ctx
	 *            context provider.
	 */
	public JobCollector(final ContextProvider ctx) {
		this.ctx = ctx;
	}

	/**
	 * Adds all elements from a given list - if they are not yet part of that
	 * list - to the value entry for the given key. Empty lists will be ignored.
	 * 
	 * @param <K>
	 *            type of key.
	 * @param <V>
	 *            type of value.
	 * @param result
	 *            the <code>ListMap</code> that the list elements should be
	 *            added to.
	 * @param key
	 *            key into the given result.
	 * @param values
	 *            list of values to be added.
	 */
	private static <K, V> void addAll(final ListMap<K, V> result, final K key,
			final List<V> values) {
		// Null or empty lists return early; a null list would otherwise fail the loop.
		if ((values == null) || (values.isEmpty())) {
			return;
		}
		for (final V value : values) {
			// Duplicates are skipped, so a job reached both directly and through a variant appears
			// once under the key.
			if (!result.contains(key, value)) {
				result.add(key, value);
			}
		}
	}

	/**
	 * Determines all status references for the variants of defined master
	 * objects.
	 * 
	 * @param statuses
	 *            status required for the master objects.
	 * @param variants
	 *            variants of the original workflow objects. The key in this
	 *            map references an original object, a list contains the
	 *            corresponding variants.
	 */
	private static void mergeWithVariants(
			final ListMap<WobKeyObj, StaKeyObj> statuses,
			final ListMap<WobKeyObj, WobKeyObj> variants) {
		// The keys are copied first because the loop adds variant entries to statuses. Variants
		// added here are not treated as masters in this pass.
		final WobKeyObj keys[] = statuses.keySet().toArray(
				new WobKeyObj[statuses.size()]);
		for (final WobKeyObj masterKey : keys) {
			final List<StaKeyObj> masterStatuses = statuses.get(masterKey);
			if ((masterStatuses == null) || (masterStatuses.isEmpty())) {
				continue;
			}

			final List<WobKeyObj> masterVariants = variants.get(masterKey);
			if ((masterVariants == null) || (masterVariants.isEmpty())) {
				continue;
			}

			for (final WobKeyObj variantKey : masterVariants) {
				// A variant keeps statuses it already has. A variant shared by two masters takes
				// the statuses of whichever master comes first.
				if (statuses.containsKey(variantKey)) {
					// exception: do not overwrite existing values for variants
					continue;
				}
				addAll(statuses, variantKey, masterStatuses);
			}
		}
	}

	/**
	 * Retrieves (synchronized) jobs for given workflow objects.
	 * 
	 * @param workflowObjects
	 *            list of workflow object keys that shall be controlled.
	 * @return a map containing lists of workflow job keys (i.e.
	 *         <code>AufKeyObj</code> objects). The key for an entry is a
	 *         WobKeyObj.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public ListMap<WobKeyObj, AufKeyObj> getRequiredJobs(
			final List<WobKeyObj> workflowObjects) throws ComoException {
		ctx.getPreparator().prepareWorkflowObjects(workflowObjects, false);

		final WorkplanEvaluator evaluator = new WorkplanEvaluator(ctx);
		// Objects whose workplans yield no statuses get no jobs below.
		final ListMap<WobKeyObj, StaKeyObj> requiredStatuses = evaluator
				.evaluateWorkplans(workflowObjects);

		final WorkflowObjectFilter filter = new WorkflowObjectFilter(ctx);
		// Only objects whose status grants the synchronize-with-variants right pull their variants
		// in.
		final List<WobKeyObj> syncedObjects = filter
				.filterByStatusRight(
						requiredStatuses.keySet(),
						RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS);
		
		final ListMap<WobKeyObj, WobKeyObj> variants = ctx.getWorkflowObjectContext().getVariants(syncedObjects);

		// This changes requiredStatuses in place. It must run before the loader so that variants
		// are queried with their master's statuses.
		mergeWithVariants(requiredStatuses, variants);

		final RequiredJobLoader loader = new RequiredJobLoader(
				ctx.getCursor());
		final ListMap<WobKeyObj, AufKeyObj> allJobs = loader
				.getRequiredJobs(requiredStatuses);

		final ListMap<WobKeyObj, AufKeyObj> result = new ListMap<WobKeyObj, AufKeyObj>();

		// Results are keyed by the given objects only: jobs of a variant are filed under its
		// master, never under the variant's own key.
		for (final WobKeyObj key : workflowObjects) {
			final List<AufKeyObj> directJobs = allJobs.get(key);
			addAll(result, key, directJobs);
			final List<WobKeyObj> vars = variants.get(key);
			// Objects without the synchronize right have no entry in variants, so this is null for
			// them.
			if (vars != null) {
				for (final WobKeyObj variant : vars) {
					final List<AufKeyObj> varJobs = allJobs.get(variant);
					addAll(result, key, varJobs);
				}
			}
		}

		return result;
	}
}
