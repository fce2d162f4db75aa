/*
 * Writes readable log messages that trace the element copier's work: the target-article list it
 * receives, each element copy, each assignment update or copy, and each component copy. Every
 * method is a static helper that returns at once when no handler is given or the handler reports
 * logging is off, so callers can invoke it unconditionally. Each key is printed as two
 * comma-separated parts, followed in square brackets by the catalog variant name that LoggingBuddy
 * resolves from the variant part. Text is built in a local StringBuilder, passed to the handler,
 * and the builder is cleared before the next message.
 */
package com.drasalor.lago.lfc.pickup.element.copier;

import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles;
import com.drasalor.lago.lfc.pickup.element.voter.element.DestArtSourceElements;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;
import java.util.Set;

public class ElementCopierLogger {

	/**
	 * The private constructor prevents instantiation, since every member is static.
	 */
	private ElementCopierLogger() {

	}

	/**
	 * Logs the whole input as one message, or a single notice when it is empty. Entries are
	 * separated by "; ", and each source element found through getSourceElements follows its
	 * target article. For example, with two targets where only the first has sources, the output
	 * is "...Target article : a,b [X] - source element(s):\nc,d [Y]; Target article : e,f [Z] -
	 * source element not found! ".
	 */
	static void logProlog(final ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy,
			final DestArtSourceElements artSourceElements) {

		if (loggingHandler == null || !loggingHandler.isLogging()) {
			return;
		}

		// artSourceElements is dereferenced before any null check, so it must be non-null once
		// logging is on.
		if (artSourceElements.isEmpty()) {
			loggingHandler.log(" Empty < target article - source elements > list passed to element copier. Nothing to copy.");
			return;
		}

		StringBuilder aMsg = new StringBuilder("< target article - source elements > list\n");

		for (int i = 0; i < artSourceElements.size(); ++i) {
			final ArtKeyObj targetArticlekey;

			if (i > 0) {
				aMsg.append("; ");
			}

			targetArticlekey = artSourceElements.getTargetArticle(i);

			aMsg.append("Target article : ");
			aMsg.append(targetArticlekey.getArtkeyi());
			aMsg.append(',');
			aMsg.append(targetArticlekey.getArtkavkeyi());

			aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(targetArticlekey.getArtkavkeyi())).append(']');

			List<ProKeyObj> elementKeys = artSourceElements.getSourceElements(targetArticlekey);

			// A null or empty source list is still written as "not found", so every target article
			// appears in the message.
			if (elementKeys == null || elementKeys.isEmpty()) {
				aMsg.append(" - source element not found! ");
			} else {

				aMsg.append(" - source element(s):\n");

				for (int j = 0; j < elementKeys.size(); ++j) {

					final ProKeyObj key = elementKeys.get(j);

					if (j > 0) {
						aMsg.append("; ");
					}

					aMsg.append(key.getProkeyi());
					aMsg.append(',');
					aMsg.append(key.getProkavkeyi());

					aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(key.getProkavkeyi())).append(']');

				}

			}

		}

		loggingHandler.log(aMsg.toString());

		aMsg.setLength(0);

	}

	/**
	 * Logs two messages: a fixed header, then the source and the new element on separate lines.
	 * Both keys must be non-null.
	 */
	static void logProccessCopyElement(final ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy,
			final ProKeyObj sourceElement, final ProKeyObj newElement) {

		if (loggingHandler == null || !loggingHandler.isLogging()) {
			return;
		}

		loggingHandler.log(" Copy element. ");

		StringBuilder aMsg = new StringBuilder();

		aMsg.append("Source element: ");
		aMsg.append(sourceElement.getProkeyi());
		aMsg.append(',');
		aMsg.append(sourceElement.getProkavkeyi());
		aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(sourceElement.getProkavkeyi())).append(']');
		aMsg.append("\nNew element: ");
		aMsg.append(newElement.getProkeyi());
		aMsg.append(',');
		aMsg.append(newElement.getProkavkeyi());
		aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(newElement.getProkavkeyi())).append(']');

		loggingHandler.log(aMsg.toString());

		aMsg.setLength(0);

	}

	/**
	 * Logs a header, the source element, the target elements and the new assignment keys, in that
	 * order, each as a separate message. When there are no targets it returns after the target
	 * line, so the assignment keys are not logged in that case.
	 */
	static void logProccessUpdateElement(final ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy,
			final ProKeyObj sourceElement, List<ProKeyObj> targetElements, List<AezKeyObj> aezKeys) {

		if (loggingHandler == null || !loggingHandler.isLogging()) {
			return;
		}

		loggingHandler.log(" Update element (update assigment). ");

		StringBuilder aMsg = new StringBuilder("Source element: ");
		aMsg.append(sourceElement.getProkeyi());
		aMsg.append(',');
		aMsg.append(sourceElement.getProkavkeyi());
		aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(sourceElement.getProkavkeyi())).append(']');

		loggingHandler.log(aMsg.toString());

		aMsg.setLength(0);
		aMsg.append("Target elements to update:");

		// The notice is appended directly after the colon. The text then reads "Target elements to
		// update:no elements. Nothing to do :-D".
		if (targetElements == null || targetElements.isEmpty()) {
			aMsg.append("no elements. Nothing to do :-D");
			loggingHandler.log(aMsg.toString());
			aMsg.setLength(0);
			return;
		} else {

			// Each target is followed by the source element again. For targets T1 and T2 this
			// gives "Target elements to update:T1 [..]\nSource element: S [..]; T2 [..]\nSource
			// element: S [..]".
			for (int i = 0; i < targetElements.size(); ++i) {

				final ProKeyObj targetElement = targetElements.get(i);

				if (i > 0) {
					aMsg.append("; ");
				}

				aMsg.append(targetElement.getProkeyi());
				aMsg.append(',');
				aMsg.append(targetElement.getProkavkeyi());
				aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(targetElement.getProkavkeyi())).append(']');
				aMsg.append("\nSource element: ");
				aMsg.append(sourceElement.getProkeyi());
				aMsg.append(',');
				aMsg.append(sourceElement.getProkavkeyi());
				aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(sourceElement.getProkavkeyi())).append(']');

			}

			loggingHandler.log(aMsg.toString());

			aMsg.setLength(0);

			aMsg.append("The list with new assignmen's keys: \n");

			if (aezKeys == null || aezKeys.isEmpty()) {
				aMsg.append("The list is empty.");
				loggingHandler.log(aMsg.toString());
				aMsg.setLength(0);
				return;
			} else {

				for (int i = 0; i < aezKeys.size(); ++i) {
					final AezKeyObj key = aezKeys.get(i);

					if (i > 0) {
						aMsg.append(", ");
					}

					// Each assignment key is written as " (getAezprokeyi,getAezkavkeyi [variant
					// name],getAezartkeyi)", and keys are joined by ", ".
					aMsg.append(" (").append(key.getAezprokeyi());
					aMsg.append(",").append(key.getAezkavkeyi());
					aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(key.getAezkavkeyi())).append(']');
					aMsg.append(",").append(key.getAezartkeyi()).append(')');

				}

				loggingHandler.log(aMsg.toString());

				aMsg.setLength(0);

			}

		}

	}

	/**
	 * Logs the element pair, then the article pairs, then the new assignment keys. Unlike the
	 * update log, an empty pair list does not end the method, so the assignment keys are still
	 * logged.
	 */
	static void logProccessCopyAEZ(final ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy,
			final ProKeyObj sourceElement, final ProKeyObj targetElement, List<SourceArticles> articlePairs,
			List<AezKeyObj> aezKeys) {

		if (loggingHandler == null || !loggingHandler.isLogging()) {
			return;
		}

		StringBuilder aMsg = new StringBuilder("");

		aMsg.append("Target element: ");
		aMsg.append(targetElement.getProkeyi());
		aMsg.append(',');
		aMsg.append(targetElement.getProkavkeyi());
		aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(targetElement.getProkavkeyi())).append(']');
		aMsg.append("\nSource element: ");
		aMsg.append(sourceElement.getProkeyi());
		aMsg.append(',');
		aMsg.append(sourceElement.getProkavkeyi());
		aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(sourceElement.getProkavkeyi())).append(']');

		loggingHandler.log(aMsg.toString());

		aMsg.setLength(0);

		if (articlePairs == null || articlePairs.isEmpty()) {
			aMsg.append("Empty list with article pairs!");
			loggingHandler.log(aMsg.toString());
			aMsg.setLength(0);
		} else {

			aMsg.append("The list with article pairs! \n");

			// Every pair goes into one message. Within a SourceArticles, each source article at
			// index 0..size-1 is listed with its mapped target.
			for (int idx = 0; idx < articlePairs.size(); ++idx) {

				final SourceArticles pair = articlePairs.get(idx);

				for (int j = 0; j < pair.size(); ++j) {

					if (j > 0) {
						aMsg.append("; ");
					}

					final ArtKeyObj sourceArtKey = pair.getSourceArticle(j);

					aMsg.append("Source article: ");
					aMsg.append(" (").append(sourceArtKey.getArtkeyi());
					aMsg.append(",").append(sourceArtKey.getArtkavkeyi());
					aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(sourceArtKey.getArtkavkeyi())).append(']');
					aMsg.append(')');

					// Only the first target article is printed, even when getTargetArticles
					// returns several.
					List<ArtKeyObj> targetArtKeys = pair.getTargetArticles(sourceArtKey);

					if (targetArtKeys == null || targetArtKeys.isEmpty()) {
						aMsg.append(", target article not found ");
					} else {
						aMsg.append(", target article article: ");
						aMsg.append(" (").append(targetArtKeys.get(0).getArtkeyi());
						aMsg.append(",").append(targetArtKeys.get(0).getArtkavkeyi());
						aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(targetArtKeys.get(0).getArtkavkeyi())).append(']');
						aMsg.append(')');
					}
				}
			}

			loggingHandler.log(aMsg.toString());
			aMsg.setLength(0);

		}

		// A null or empty key list gets its own notice and ends the method.
		if (aezKeys == null || aezKeys.isEmpty()) {
			aMsg.append("Empty list with new assignment's keys !");
			loggingHandler.log(aMsg.toString());
			aMsg.setLength(0);
			return;
		}

		aMsg.append("The list with new assignmen's keys: \n");

		for (int i = 0; i < aezKeys.size(); ++i) {

			final AezKeyObj key = aezKeys.get(i);

			if (i > 0) {
				aMsg.append(", ");
			}

			aMsg.append(" (").append(key.getAezprokeyi());
			aMsg.append(",").append(key.getAezkavkeyi());
			aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(key.getAezkavkeyi())).append(']');
			aMsg.append(",").append(key.getAezartkeyi()).append(')');

		}

		loggingHandler.log(aMsg.toString());
		aMsg.setLength(0);
	}

	/**
	 * Logs a header, then the element at index 0 as the destination, then one message per entry in
	 * sourceElements. Each of those messages gives the target variant name and its source
	 * elements.
	 */
	static void logProccessCopyComponent(final ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy,
			final Set<KavKeyObj> targetCatalogVariants, final SourceElements sourceElements) {

		if (loggingHandler == null || !loggingHandler.isLogging()) {
			return;
		}

		loggingHandler.log(" Copy component. ");

		if (sourceElements.isEmpty()) {
			loggingHandler.log("Empty element list passed to component copier. Nothing to copy.");
			return;
		}

		// Index 0 is safe to read here because the empty case has already returned.
		ProKeyObj targetProKey = sourceElements.getTargetElement(0);

		StringBuilder aMsg = new StringBuilder("Copying components into target element ");
		aMsg.append(targetProKey.getProkeyi());
		aMsg.append(',');
		aMsg.append(targetProKey.getProkavkeyi());
		aMsg.append(" [").append(loggingBuddy.getCatalogVariantName(targetProKey.getProkavkeyi())).append(']');
		loggingHandler.log(aMsg.toString());

		aMsg.setLength(0);

		for (int i = 0; i < sourceElements.size(); ++i) {

			final ProKeyObj curTargetKey = sourceElements.getTargetElement(i);

			// The result is used without a null check, so getSourceElements must return a list for
			// every target element in sourceElements.
			final List<ProKeyObj> curSourceKeys = sourceElements.getSourceElements(curTargetKey);

			// Only the target's variant name is printed, not its key parts. Source keys here use
			// ';' and '[' with no spaces, unlike the other methods.
			aMsg.append("Target variant '").
					append(loggingBuddy.getCatalogVariantName(curTargetKey.getProkavkeyi())).
					append("'. Source elements: ");

			for (int j = 0; j < curSourceKeys.size(); ++j) {

				final ProKeyObj pSourceProKey = curSourceKeys.get(j);

				if (j > 0) {
					aMsg.append(';');
				}

				aMsg.append(pSourceProKey.getProkeyi());
				aMsg.append(',');
				aMsg.append(pSourceProKey.getProkavkeyi());
				aMsg.append('[').append(loggingBuddy.getCatalogVariantName(pSourceProKey.getProkavkeyi())).append(']');
			}

			loggingHandler.log(aMsg.toString());
			aMsg.setLength(0);
		}
	}
}
