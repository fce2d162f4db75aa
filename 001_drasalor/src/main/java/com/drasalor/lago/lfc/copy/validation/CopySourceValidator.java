/*
 * Decides whether the source keys of a copy map may be copied, giving a CopySourcePermission as
 * the answer. An empty map is granted at once; any other map hands its source keys to the
 * subclass's doMayCopy. A subclass can pass the keys to a PermissionChunker and run it through
 * doCall, which folds the result of each chunk into one permission with merge. The cursor factory
 * and catalog type key are set through setters, as CopySourceValidatorFactory.init does, so they
 * are null until then.
 */
package com.drasalor.lago.lfc.copy.validation;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ChunkCaller;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public abstract class CopySourceValidator<T, P> {

	private CMCursorFactory cursorFactory;

	private KtyKeyObj catalogTypeKey;
	
	public CopySourcePermission<P> mayCopy(CopyMap<T> copyMap) throws ComoException {
		if (copyMap.isEmpty()) {
			// With no source keys there is nothing to check, so doMayCopy is never called for an
			// empty map.
			return CopySourcePermission.granted();
		}
		return doMayCopy(copyMap.getSourceKeys());
	}

	protected abstract CopySourcePermission<P> doMayCopy(List<T> sourceKeys) throws ComoException;

	public KtyKeyObj getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(KtyKeyObj catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	public void setCursorFactory(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}
	
	/**
	 * call() must run before getPermission(), or the chunker would still hold its starting
	 * "granted" value.
	 */
	protected CopySourcePermission<P> doCall(PermissionChunker chunker) throws ComoException {
		chunker.call();
		return chunker.getPermission();
	}

	protected abstract class PermissionChunker extends ChunkCaller<T> {

		/**
		 * Starts as granted so that merging in the first chunk's result gives exactly that result.
		 */
		private CopySourcePermission<P> permission = CopySourcePermission.granted();

		public PermissionChunker(List<T> items) {
			// The items and the number 1000 go to ChunkCaller, which decides how work is called on
			// them.
			super(items, 1000);
		}

		@Override
		protected void work(List<T> chunk) throws ComoException {
			// Because merge denies if either side denies, a single denied chunk makes the final
			// permission denied, and the reason lists of denied chunks are joined in call order.
			permission = permission.merge(doWork(chunk));
		}

		protected abstract CopySourcePermission<P> doWork(List<T> chunk) throws ComoException;

		public CopySourcePermission<P> getPermission() {
			return permission;
		}
	}
}
