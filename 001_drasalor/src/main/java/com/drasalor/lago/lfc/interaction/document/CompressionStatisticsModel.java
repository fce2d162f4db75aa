/*
 * Holds three variant counts of the prelayout view and renders them as a three-line summary, with
 * the label texts taken from the data provider.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

/**
 * Simple UI model for the compression statistics of the prelayout view.
 */
public class CompressionStatisticsModel {

				/**
				 * Negative counts are displayed as a question mark.
				 */
				private int headVariantsAmount;
				private int contentVariantsAmount;
				private int equivalentVariantAmount;
				private ILayoutInteractionModelDataProvider dataProvider;


				/**
				 * Initializes the model
				 * 
				 * @param headVariantsAmount
				 * @param contentVariantsAmount
				 * @param equivalentVariantAmount
				 * @param dataProvider
				 */
				public CompressionStatisticsModel(int headVariantsAmount, int contentVariantsAmount, int equivalentVariantAmount, ILayoutInteractionModelDataProvider dataProvider) {
								this.headVariantsAmount = headVariantsAmount;
								this.contentVariantsAmount = contentVariantsAmount;
								this.equivalentVariantAmount = equivalentVariantAmount;
								this.dataProvider = dataProvider;
				}


				/**
				 * Each line is the count, a space and its resource text, and every line ends in a
				 * newline, the last one included. For example, counts 3, -1 and 0 give lines
				 * starting with 3, ? and 0.
				 */
				public String getDisplayString() {
								// 55 is only the initial capacity; the builder grows if the texts
								// are longer.
								StringBuilder sb = new StringBuilder(55); // The summary text consists of three lines
								sb.append(interpret(this.headVariantsAmount)).append(" ").append(this.dataProvider.getResourceText(PreLayoutViewResId.HeadVariants)).append("\n");
								sb.append(interpret(this.contentVariantsAmount)).append(" ").append(this.dataProvider.getResourceText(PreLayoutViewResId.ContentVariants)).append("\n");
								sb.append(interpret(this.equivalentVariantAmount)).append(" ").append(this.dataProvider.getResourceText(PreLayoutViewResId.EquivalentVariants)).append("\n");
								return sb.toString();
				}


				/**
				 * Zero counts as known and prints 0; only values below zero become ?.
				 */
				private String interpret(int amount) {
								return amount >= 0 ? String.valueOf(amount) : "?";
				}


				/*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Object#toString()
				 */
				@Override
				public String toString() {
								// Shows the raw counts, so unknown values appear here as negative
								// numbers.
								return "CompressionStatisticsModel [headVariantsAmount=" + this.headVariantsAmount + ", contentVariantsAmount=" + this.contentVariantsAmount + ", equivalentVariantAmount="
																+ this.equivalentVariantAmount + "]";
				}
}
