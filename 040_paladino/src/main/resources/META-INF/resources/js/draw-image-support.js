/*
 * Image cache of the DnD canvases (DndCanvasWorker, CanvasRenderingContext2DLAGO, ModuleViewCache): images are
 * loaded once per cache context, reported to the canvas's $server.imagesAdded, and drawn by drawCanvasImage.
 */
(function () {
	'use strict';

	const buckets = {}; // cache context -> { loadedCanvasImages: { url: HTMLImageElement } }

	window.getCacheBucket = function (cacheContext) {
		return buckets[cacheContext] || (buckets[cacheContext] = { loadedCanvasImages: {} });
	};

	window.addImages = function (canvas, urls, cacheContext) {
		const images = window.getCacheBucket(cacheContext).loadedCanvasImages;
		const missing = (urls || []).filter(url => !images[url]);
		if (!missing.length) {
			return;
		}
		let pending = missing.length;
		const loaded = [];
		missing.forEach(function (url) {
			const img = new Image();
			const done = function (ok) {
				if (ok) {
					images[url] = img;
					loaded.push(url);
				}
				if (--pending === 0 && canvas.$server) {
					canvas.$server.imagesAdded(loaded);
				}
			};
			img.onload = function () { done(true); };
			img.onerror = function () { done(false); };
			img.src = url;
		});
	};

	window.drawCanvasImage = function (canvas, src, x, y, width, height) {
		const images = canvas.images || {};
		const draw = function (img) {
			const ctx = canvas.getContext('2d');
			if (width != null && height != null) {
				ctx.drawImage(img, x, y, width, height);
			} else {
				ctx.drawImage(img, x, y);
			}
		};
		if (images[src]) {
			draw(images[src]);
		} else {
			const img = new Image();
			img.onload = function () { draw(img); };
			img.src = src;
		}
	};

	window.clearCanvasCache = function (cacheContext) {
		delete buckets[cacheContext];
	};

	window.clearCachedImage = function (cacheContext, url) {
		if (buckets[cacheContext]) {
			delete buckets[cacheContext].loadedCanvasImages[url];
		}
	};
})();
