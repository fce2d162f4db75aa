/*
 * Runs several pair loaders in the order added as if they were one, forwarding each
 * article/element pair to the caller's notificator only the first time it appears. During load the
 * chain passes itself to every loader as notificator: their begin is ignored, process drops
 * duplicates and forwards the rest, and an aborted end or a false reply from the caller stops the
 * remaining loaders. The caller sees one begin before the loaders run and one end after them.
 */
package com.drasalor.lago.lfc.pickup.element.pair.articleelement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class combines multiple element pair loaders. It filters any duplicate element pairs.
 */
public class ArtElePairLoaderChain implements IArtElePairLoader, IArtEleNotificator {

	private final List<IArtElePairLoader> loaders;
	private IArtEleNotificator notificator;
	private boolean aborted;
	/**
	 * Not cleared between load calls, so a repeated pair stays suppressed.
	 */
	private final Set<ArtEleKeyPair> handledPairs;
	
	public ArtElePairLoaderChain() {
		loaders = new ArrayList<IArtElePairLoader>();
		handledPairs = new HashSet<ArtEleKeyPair>();
		aborted = false;
	}
	
	
	/**
	 * Adds a loader to the chain
	 * @param loader loader to add
	 */
	public void add(IArtElePairLoader loader) {
		this.loaders.add(loader);
	}

	@Override
	public void close() {
		for (int i=0; i<loaders.size(); i++) {
			loaders.get(i).close();
		}
	}
	
	@Override
	public void load(IArtEleNotificator notificator) throws ComoException {
		this.notificator = notificator;
		this.aborted = false;
		this.notificator.begin();
		for (int i=0; i<loaders.size() && !this.aborted; i++) {
			loaders.get(i).load(this);
		}
		this.notificator.end(this.aborted);
		this.notificator = null;
	}
	
	@Override
	public void begin() throws ComoException {
		//not used
	}

	@Override
	public void end(boolean aborted) throws ComoException {
		if (aborted) {
			this.aborted = true;
		}
	}

	@Override
	public boolean process(ArtKeyObj articleKey, ProKeyObj elementKey) throws ComoException {
		ArtEleKeyPair pair = new ArtEleKeyPair(articleKey, elementKey);
		if (this.handledPairs.add(pair)) {
			if (!this.notificator.process(articleKey, elementKey)) this.aborted = true;
		}
		return !this.aborted;
	}

	

}
