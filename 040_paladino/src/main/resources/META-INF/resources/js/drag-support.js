/*
 * Native drag and drop between the DnD canvases (PrelayoutDndCanvasConnector, PrelayoutDndCanvas, DndCanvasConnector,
 * DndCanvasWorker, DraggableCanvas). CanvasGlobalDragManager keeps the registered canvas hosts, makes a host a drag
 * source while the server allows it, reports dragstart/dragover/drop/dragend to the hosts' $server.onNative...
 * methods and shows the drop feedback rectangle the server computes (showDragFeedback).
 */
(function () {
	'use strict';

	const hosts = {}; // contextId -> { host, canvas, supportsGlobalDragOver }
	const previewSpecs = {}; // canvasId -> { spec, runContext, grabX, grabY }

	function canvasOf(host) {
		return host.querySelector('canvas') || host;
	}

	function eventData(e, extra) {
		const data = {
			type: e.type, button: e.button, buttons: e.buttons, clientX: e.clientX, clientY: e.clientY,
			altKey: e.altKey, ctrlKey: e.ctrlKey, metaKey: e.metaKey, shiftKey: e.shiftKey
		};
		return Object.assign(data, extra);
	}

	function localPos(host, e) {
		const rect = canvasOf(host).getBoundingClientRect();
		return { x: e.clientX - rect.left, y: e.clientY - rect.top };
	}

	const Manager = window.CanvasGlobalDragManager = window.CanvasGlobalDragManager || {
		activeSource: null,
		dragOverEnabled: false,
		feedback: null,
		lastDragOver: 0
	};

	function register(host, canvas, contextId, supportsGlobalDragOver) {
		hosts[contextId] = { host: host, canvas: canvas, supportsGlobalDragOver: !!supportsGlobalDragOver };
		if (host.__palDropListeners) {
			return;
		}
		host.__palDropListeners = true;
		// capture phase: a canvas drag is handled here and does not also reach the canvas's DropTarget
		host.addEventListener('dragover', function (e) {
			const source = Manager.activeSource;
			if (!source) {
				return;
			}
			e.preventDefault();
			e.stopPropagation();
			const now = Date.now();
			if (!Manager.dragOverEnabled || now - Manager.lastDragOver < 100 || !host.$server) {
				return;
			}
			Manager.lastDragOver = now;
			const pos = localPos(host, e);
			host.$server.onNativeDragOver(eventData(e, {
				sourceContextId: source.contextId, targetContextId: host.id, localX: pos.x, localY: pos.y,
				offsetX: pos.x, offsetY: pos.y
			}));
		}, true);
		host.addEventListener('drop', function (e) {
			const source = Manager.activeSource;
			if (!source) {
				return;
			}
			e.preventDefault();
			e.stopPropagation();
			source.dropped = true;
			const pos = localPos(host, e);
			host.$server.onNativeDrop(eventData(e, {
				sourceContextId: source.contextId, targetContextId: host.id, localX: pos.x, localY: pos.y,
				offsetX: pos.x, offsetY: pos.y, dropped: true
			}));
		}, true);
	}

	Manager.registerCanvas = function (canvas, host, options) {
		register(host, canvas, options.contextId, hosts[options.contextId] && hosts[options.contextId].supportsGlobalDragOver);
	};

	window.__palRegisterDndCanvasHostAndCanvas = function (host, canvasId, options) {
		register(host, canvasOf(host), canvasId, options && options.supportsGlobalDragOver);
	};

	window.unregisterCanvasDrag = function (canvasId) {
		delete hosts[canvasId];
	};

	function previewImage(opts) {
		const canvas = document.createElement('canvas');
		canvas.width = Math.max(1, opts.previewW || 1);
		canvas.height = Math.max(1, opts.previewH || 1);
		canvas.className = 'dnd-preview-offscreen';
		const spec = previewSpecs[opts.contextId];
		if (spec) {
			window.DraggedCanvas.drawDraggedCanvas(canvas, spec.spec, spec.runContext);
		} else {
			const ctx = canvas.getContext('2d');
			ctx.setLineDash([4, 2]);
			ctx.strokeStyle = '#1676f3';
			ctx.strokeRect(0.5, 0.5, canvas.width - 1, canvas.height - 1);
		}
		document.body.appendChild(canvas);
		setTimeout(function () { canvas.remove(); }, 0);
		return canvas;
	}

	Manager.installNativeDndSourceListeners = function (host, opts) {
		host.__palDndOptions = opts;
		if (host.__palDndSourceListeners) {
			return;
		}
		host.__palDndSourceListeners = true;
		host.addEventListener('dragstart', function (e) {
			const opts = host.__palDndOptions || {};
			if (!host.__palDndEnabled) {
				return;
			}
			const pos = localPos(host, e);
			const source = { contextId: opts.contextId, host: host, dropped: false, cursorFeedback: opts.cursorFeedback };
			Manager.activeSource = source;
			if (e.dataTransfer) {
				e.dataTransfer.effectAllowed = 'move';
				e.dataTransfer.setData('text/plain', opts.contextId || '');
				e.dataTransfer.setDragImage(previewImage(opts), opts.hotspotX || 0, opts.hotspotY || 0);
			}
			if (opts.cursorFeedback) {
				document.body.classList.add('pal-dnd-dragging');
			}
			const data = eventData(e, {
				sourceContextId: opts.contextId, localX: pos.x, localY: pos.y, offsetX: pos.x, offsetY: pos.y,
				dragCorner: opts.dragCorner, hotspotX: opts.hotspotX, hotspotY: opts.hotspotY,
				previewW: opts.previewW, previewH: opts.previewH
			});
			const start = function () { host.$server.onNativeDragStart(data); };
			if (opts.rasterFeedback && opts.dragCorner === 'move') {
				host.$server.onGlobalRasterMoveStart(data).then(start, start);
			} else {
				start();
			}
		});
		host.addEventListener('dragend', function (e) {
			const source = Manager.activeSource;
			if (!source || source.host !== host) {
				return;
			}
			const pos = localPos(host, e);
			const dropped = source.dropped || (e.dataTransfer && e.dataTransfer.dropEffect !== 'none');
			host.$server.onNativeDragEnd(eventData(e, {
				sourceContextId: source.contextId, localX: pos.x, localY: pos.y, offsetX: pos.x, offsetY: pos.y,
				dropped: !!dropped
			}));
			Manager.clearActiveDragSource();
			Manager.hideDragFeedback();
			Manager.clearGlobalCursorClass();
		});
	};

	Manager.setNativeDndEnabled = function (host, enabled) {
		host.__palDndEnabled = !!enabled;
		host.draggable = !!enabled;
	};

	/** Called once the server accepted the drag start: the drag-over reports to the canvases begin. */
	Manager.enableGlobalDragSupport = function (canvasId, previewW, previewH, hotspotX, hotspotY, rasterFeedback,
		cursorFeedback, dragCorner) {
		if (!Manager.activeSource) {
			Manager.activeSource = { contextId: canvasId, host: hosts[canvasId] && hosts[canvasId].host, dropped: false };
		}
		Object.assign(Manager.activeSource, { previewW, previewH, hotspotX, hotspotY, rasterFeedback, cursorFeedback, dragCorner });
		Manager.dragOverEnabled = true;
	};

	Manager.disableDragOver = function () {
		Manager.dragOverEnabled = false;
	};

	Manager.disableMouseDragSupport = function () {
		Manager.disableDragOver();
		Manager.hideDragFeedback();
	};

	Manager.clearActiveDragSource = function () {
		Manager.activeSource = null;
	};

	Manager.clearGlobalCursorClass = function () {
		document.body.classList.remove('pal-dnd-dragging');
	};

	/** rect is in nominal units (x, y, width, height); status is a DragOverResult (NONE, INVALID, MOVE, SWAP, VALID). */
	Manager.showDragFeedback = function (targetContextId, status, rect, zoom) {
		const target = hosts[targetContextId];
		if (!target || !rect || status === 'NONE') {
			Manager.hideDragFeedback();
			return;
		}
		let box = Manager.feedback;
		if (!box) {
			box = Manager.feedback = document.createElement('div');
			box.className = 'pal-drag-feedback';
			document.body.appendChild(box);
		}
		const canvasRect = target.canvas.getBoundingClientRect();
		box.dataset.status = status;
		box.style.left = (canvasRect.left + rect.x * zoom) + 'px';
		box.style.top = (canvasRect.top + rect.y * zoom) + 'px';
		box.style.width = (rect.width * zoom) + 'px';
		box.style.height = (rect.height * zoom) + 'px';
	};

	Manager.hideDragFeedback = function () {
		if (Manager.feedback) {
			Manager.feedback.remove();
			Manager.feedback = null;
		}
	};

	// ---- drag preview of selected components (DraggableCanvas) ----
	window.cacheDragPreviewSpec = function (canvasId, spec, runContext, grabX, grabY) {
		previewSpecs[canvasId] = { spec: spec, runContext: runContext, grabX: grabX, grabY: grabY };
	};

	/** Draws each item of the spec as its image (from the canvas image cache) or as an outlined box. */
	window.DraggedCanvas = {
		drawDraggedCanvas: function (canvas, spec, runContext) {
			const ctx = canvas.getContext('2d');
			const zoom = spec.zoom || 1;
			const images = (window.getCacheBucket && window.getCacheBucket(runContext).loadedCanvasImages) || {};
			ctx.clearRect(0, 0, canvas.width, canvas.height);
			ctx.globalAlpha = 0.6;
			(spec.items || []).forEach(function (item) {
				const img = item.imgUrl && images[item.imgUrl];
				if (img) {
					ctx.drawImage(img, (item.x + item.imgLeft) * zoom, (item.y + item.imgTop) * zoom, item.imgWidth * zoom, item.imgHeight * zoom);
				}
				ctx.strokeStyle = '#1676f3';
				ctx.strokeRect(item.x * zoom + 0.5, item.y * zoom + 0.5, item.w * zoom - 1, item.h * zoom - 1);
			});
		}
	};
})();
