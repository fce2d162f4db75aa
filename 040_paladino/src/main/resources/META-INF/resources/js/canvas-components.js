/*
 * Client side of the DnD canvases (DndCanvasConnector, PrelayoutDndCanvasConnector, DndCanvas, CorrDocument,
 * DndCanvasWorker): mouse listeners that send the mouse data to the host's $server.onMouseDown/Move/Up/DoubleClick,
 * the per-canvas list of components that cleanCanvas/addComponent/addCorrectionMark/... keep (it tells which
 * component and drag corner a mouse down hits), unescapeAndEval for the scripts sent as byte lists, and the scroll
 * helpers of the worker's auto scroll.
 */
(function () {
	'use strict';

	const HANDLE_SIZE = 10; // CanvasUtil.DRAG_HANDLE_SIZE
	const canvases = {}; // contextId -> { state, items[] }
	const listeners = {}; // kind + canvasId -> remove function

	function registry(contextId) {
		return canvases[contextId] || (canvases[contextId] = { state: null, items: [] });
	}

	window.cleanCanvas = function (contextId) {
		canvases[contextId] = { state: null, items: [] };
	};

	function addItem(kind, contextId, item) {
		item.kind = kind;
		const items = registry(contextId).items;
		const index = items.findIndex(i => i.id === item.id && i.kind === kind);
		if (index >= 0) {
			items[index] = item;
		} else {
			items.push(item);
		}
	}

	window.addDndCanvasState = function (contextId, id, type, zoomFactor, nextClientAction, selectedCmpIds) {
		registry(contextId).state = {
			id: id, type: type, zoomFactor: parseFloat(zoomFactor) || 1, nextClientAction: nextClientAction,
			selected: selectedCmpIds ? selectedCmpIds.split(';') : []
		};
	};

	window.addComponent = function (contextId, id, type, className, x, y, width, height, zOrder, visible, selectable,
		moveable, resizeable, dragable, description, dokkeyi, dokkavkeyi, firstSpreadPage, lastSpreadPage, dpgdokkeyi,
		dpgkavkeyi, dpgsnrs, rasterfieldPageOffset, rasterfieldPageIndex, rasterfieldNumber, komkeyi, komkavkeyi, prokeyi,
		prokavkeyi, elementPageNumber) {
		addItem('component', contextId, {
			id, type, className, x: +x, y: +y, width: +width, height: +height, zOrder, visible, selectable, moveable,
			resizeable, dragable, description, dokkeyi, dokkavkeyi, firstSpreadPage, lastSpreadPage, dpgdokkeyi, dpgkavkeyi,
			dpgsnrs, rasterfieldPageOffset, rasterfieldPageIndex, rasterfieldNumber, komkeyi, komkavkeyi, prokeyi, prokavkeyi,
			elementPageNumber
		});
	};

	window.addCorrectionMark = function (contextId, id, title, type, status, elementKey, description, x, y, width,
		height, dpgsnrs, moveable, resizeable, lineShaped, startingPointCorner) {
		addItem('correctionMark', contextId, {
			id, title, type, status, elementKey, description, x: +x, y: +y, width: +width, height: +height, dpgsnrs,
			visible: 'true', moveable, resizeable, lineShaped, startingPointCorner
		});
	};

	window.addCorrectionMarkDetails = function (contextId, id, title, type, status, elementKey, description, x, y,
		width, height, dpgsnrs) {
		addItem('correctionMarkDetails', contextId, { id, title, type, status, elementKey, description, x: +x, y: +y, width: +width, height: +height, dpgsnrs });
	};

	function addBox(kind) {
		return function (contextId, id, name, type, status, x, y, width, height, dpgsnrs, visible) {
			addItem(kind, contextId, { id, name, type, status, x: +x, y: +y, width: +width, height: +height, dpgsnrs, visible });
		};
	}

	window.addSticker = addBox('sticker');
	window.addDocument = addBox('document');
	window.addElementBoundingBox = addBox('elementBoundingBox');
	window.addElementOverlay = addBox('elementOverlay');

	window.addProofDocument = function (contextId, id, title, kind, width, height, wpFrom, wpTo, description) {
		addItem('proofDocument', contextId, { id, title, documentKind: kind, width: +width, height: +height, wpFrom, wpTo, description });
	};

	/** The script arrives as comma separated signed UTF-8 bytes (JavaScriptCanvasCall.executeJS). */
	window.unescapeAndEval = function (byteList) {
		const bytes = byteList ? byteList.split(',').map(b => parseInt(b, 10) & 0xff) : [];
		const script = new TextDecoder('utf-8').decode(new Uint8Array(bytes));
		(0, eval)(script);
	};

	// ---- hit test: component and drag corner under the mouse (CanvasUtil.getRectComponentDragCorner) ----
	function rectCorner(c, x, y) {
		const t = HANDLE_SIZE;
		if (x < c.x - t || x > c.x + c.width + t || y < c.y - t || y > c.y + c.height + t) {
			return 'none';
		}
		const nearLeft = Math.abs(x - c.x) <= t;
		const nearRight = Math.abs(x - (c.x + c.width)) <= t;
		const nearTop = Math.abs(y - c.y) <= t;
		const nearBottom = Math.abs(y - (c.y + c.height)) <= t;
		if (nearLeft && nearTop) return 'top_left';
		if (nearRight && nearTop) return 'top_right';
		if (nearLeft && nearBottom) return 'bottom_left';
		if (nearRight && nearBottom) return 'bottom_right';
		if (nearLeft) return 'left';
		if (nearRight) return 'right';
		if (nearTop) return 'top';
		if (nearBottom) return 'bottom';
		return 'move';
	}

	function hitTest(contextId, x, y) {
		const reg = canvases[contextId];
		if (reg) {
			const selected = reg.state ? reg.state.selected : [];
			const items = reg.items.filter(i => (i.kind === 'component' || i.kind === 'correctionMark') && i.visible !== 'false');
			for (let i = items.length - 1; i >= 0; i--) {
				const c = items[i];
				if (selected.includes(c.id) && c.resizeable === 'true') {
					const corner = rectCorner(c, x, y);
					if (corner !== 'none') {
						return { componentId: c.id, dragCorner: corner };
					}
				}
				if (x >= c.x && x <= c.x + c.width && y >= c.y && y <= c.y + c.height) {
					return { componentId: c.id, dragCorner: c.moveable === 'true' ? 'move' : 'none' };
				}
			}
		}
		return { componentId: '', dragCorner: 'none' };
	}

	// ---- mouse listeners ----
	function canvasOf(host) {
		return (host.tagName === 'CANVAS' ? host : host.querySelector('canvas')) || host;
	}

	function mouseData(host, e) {
		const rect = canvasOf(host).getBoundingClientRect();
		const offsetX = e.clientX - rect.left;
		const offsetY = e.clientY - rect.top;
		const data = {
			type: e.type, button: e.button, buttons: e.buttons, clientX: e.clientX, clientY: e.clientY,
			screenX: e.screenX, screenY: e.screenY, offsetX: offsetX, offsetY: offsetY,
			movementX: e.movementX || 0, movementY: e.movementY || 0,
			altKey: e.altKey, ctrlKey: e.ctrlKey, metaKey: e.metaKey, shiftKey: e.shiftKey
		};
		return Object.assign(data, hitTest(host.id, offsetX, offsetY));
	}

	function addListener(kind, host, target, type, handler) {
		const key = kind + ':' + host.id;
		if (listeners[key]) {
			listeners[key]();
		}
		target.addEventListener(type, handler);
		listeners[key] = function () { target.removeEventListener(type, handler); };
	}

	function removeListener(kind, canvasId) {
		const key = kind + ':' + canvasId;
		if (listeners[key]) {
			listeners[key]();
			delete listeners[key];
		}
	}

	function throttle(fn, ms) {
		let last = 0;
		let pending = null;
		return function (e) {
			const now = Date.now();
			clearTimeout(pending);
			if (now - last >= ms) {
				last = now;
				fn(e);
			} else {
				// the last move of a burst is still sent
				pending = setTimeout(function () { last = Date.now(); fn(e); }, ms - (now - last));
			}
		};
	}

	window.addCanvasMouseDownListener = function (host) {
		addListener('down', host, canvasOf(host), 'mousedown', function (e) {
			host.__palPressed = true;
			host.$server.onMouseDown(mouseData(host, e));
		});
	};

	window.removeCanvasMouseDownListener = function (canvasId) {
		removeListener('down', canvasId);
	};

	function addMoveListener(kind, host, timeSlice) {
		const send = throttle(function (e) {
			host.$server.onMouseMove(mouseData(host, e));
		}, timeSlice);
		// while the button is held (move/resize) the moves outside the canvas count too
		addListener(kind, host, document, 'mousemove', function (e) {
			if (host.__palPressed || canvasOf(host).contains(e.target)) {
				send(e);
			}
		});
	}

	window.addCanvasMouseMoveListener = function (host, timeSlice) {
		addMoveListener('move', host, timeSlice);
	};

	window.removeCanvasMouseMoveListener = function (canvasId) {
		removeListener('move', canvasId);
	};

	window.addWhiteboardCanvasMouseMoveListener = function (host, timeSlice) {
		addMoveListener('wbmove', host, timeSlice);
	};

	window.removeWhiteboardCanvasMouseMoveListener = function (canvasId) {
		removeListener('wbmove', canvasId);
	};

	window.addCanvasMouseUpListener = function (host) {
		addListener('up', host, document, 'mouseup', function (e) {
			if (host.__palPressed || canvasOf(host).contains(e.target)) {
				host.__palPressed = false;
				host.$server.onMouseUp(mouseData(host, e));
			}
		});
	};

	window.removeCanvasMouseUpListener = function (canvasId) {
		removeListener('up', canvasId);
	};

	window.addCanvasMouseDoubleClickListener = function (host) {
		addListener('dblclick', host, canvasOf(host), 'dblclick', function (e) {
			host.$server.onMouseDoubleClick(mouseData(host, e));
		});
	};

	window.removeCanvasMouseDoubleClickListener = function (canvasId) {
		removeListener('dblclick', canvasId);
	};

	// ---- auto scroll and scroll parent geometry (DndCanvasWorker) ----
	function scrollParent(selector) {
		return document.querySelector(selector);
	}

	window.startAutoScrollImpl = function (selector, noTimerId, interval, horizontalStep, verticalStep) {
		const parent = scrollParent(selector);
		if (!parent) {
			return String(noTimerId);
		}
		return String(setInterval(function () { parent.scrollBy(horizontalStep, verticalStep); }, interval));
	};

	function rectOf(selector) {
		const parent = scrollParent(selector);
		return parent ? parent.getBoundingClientRect() : { left: 0, top: 0, right: 0, bottom: 0 };
	}

	window.getScrollParentAbsoluteLeft = selector => Math.round(rectOf(selector).left);
	window.getScrollParentAbsoluteTop = selector => Math.round(rectOf(selector).top);
	window.getScrollParentAbsoluteRight = selector => Math.round(rectOf(selector).right);
	window.getScrollParentAbsoluteBottom = selector => Math.round(rectOf(selector).bottom);

	window.getHorizontalScrollBarHeight = function (selector) {
		const parent = scrollParent(selector);
		return parent ? parent.offsetHeight - parent.clientHeight : 0;
	};

	window.getVerticalScrollBarWidth = function (selector) {
		const parent = scrollParent(selector);
		return parent ? parent.offsetWidth - parent.clientWidth : 0;
	};

	window.getScrollEnvironment = function (selector) {
		const parent = scrollParent(selector);
		const rect = rectOf(selector);
		return {
			left: Math.round(rect.left), top: Math.round(rect.top), right: Math.round(rect.right),
			bottom: Math.round(rect.bottom), scrollLeft: parent ? parent.scrollLeft : 0,
			scrollTop: parent ? parent.scrollTop : 0, horizontalScrollBarHeight: window.getHorizontalScrollBarHeight(selector),
			verticalScrollBarWidth: window.getVerticalScrollBarWidth(selector)
		};
	};

	// the component list of a canvas, for UI test tools (the ids of DndCanvasQFTestDebugIdTools)
	window.getCanvasComponents = function (contextId) {
		return canvases[contextId];
	};
})();
