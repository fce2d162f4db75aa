package com.drasalor.lago.lfc.indexing;

import com.drasalor.lago.lfc.indexing.consistency.IConsistencyChecker;
import com.drasalor.lago.lfc.indexing.consistency.TextConsistencyChecker;
import com.drasalor.lago.lfc.indexing.text.TextIndexer;

/**
 * Factory for Indexer-classes.
 */
public class IndexingFactory {
	
	/**
	 * Gets an indexing factory instance.
	 * 
	 * @return An indexing factory instance.
	 */
	public static IndexingFactory getDefault() {
		// Each call builds a new factory; it holds no state, so any instance serves equally.
		return new IndexingFactory();
	}
	
	/**
	 * Gets a text indexer instance.
	 * 
	 * @return a text indexer.
	 */
	public IIndexer getTextIndexer() {
		// Each call returns a new indexer, never a shared one.
		return new TextIndexer();
	}
    
	public IConsistencyChecker getTextConsistencyChecker() {
		return new TextConsistencyChecker();
	}
	
}
