/*
 * Paladino page helpers called by the server through executeJs (PaladinoUI, VGrid, VTreeGrid, VGroupBox, VSlider,
 * VTextArea, VLightTable, PaladinoScroller, VTreeNavigator, ModuleViewImpl): session heartbeat, page-close logout,
 * clipboard, scroll/size/slider/cursor listeners that report back through the components' $server methods.
 */
(function () {
	'use strict';

	const Paladino = window.Paladino = window.Paladino || {};
	const Common = Paladino.Common = Paladino.Common || {};
	Common.debug = !!Common.debug;

	Paladino.log = function (msg) {
		console.log('[Paladino] ' + msg);
	};

	function debug(msg) {
		if (Common.debug) {
			Paladino.log(msg);
		}
	}

	function mainView() {
		return document.querySelector('lagot-main-app-layout-view');
	}

	function debounce(fn, delay) {
		let timer = null;
		const f = function () {
			const args = arguments;
			clearTimeout(timer);
			timer = setTimeout(function () { timer = null; fn.apply(null, args); }, delay);
		};
		f.cancel = function () { clearTimeout(timer); };
		return f;
	}

	// ---- cleanup registry: key = element id (or the element itself), name = kind of listener ----
	const cleanupsById = new Map();
	const cleanupsByElement = new WeakMap();

	function cleanupBucket(target, create) {
		const byId = typeof target === 'string' || (target && target.id);
		const key = typeof target === 'string' ? target : (target && target.id) || target;
		const store = byId ? cleanupsById : cleanupsByElement;
		if (!key) {
			return null;
		}
		let bucket = store.get(key);
		if (!bucket && create) {
			bucket = {};
			store.set(key, bucket);
		}
		return bucket;
	}

	function addCleanup(target, name, fn) {
		Common.removeComponentCleanup(target, name);
		cleanupBucket(target, true)[name] = fn;
	}

	Common.removeComponentCleanup = function (target, name) {
		const bucket = cleanupBucket(target, false);
		if (!bucket) {
			return;
		}
		Object.keys(bucket).filter(n => name === undefined || name === null || n === name).forEach(n => {
			const fn = bucket[n];
			delete bucket[n];
			try {
				fn();
			} catch (e) {
				Paladino.log('Cleanup ' + n + ' failed: ' + e);
			}
		});
	};

	// ---- session heartbeat and logout on page close ----
	const Session = window.Session = window.Session || {};
	let validationTimer = null;

	Session.startValidation = function (url, sid, timeout) {
		clearInterval(validationTimer);
		validationTimer = setInterval(function () {
			fetch(url, { headers: { sid: sid } }).then(function (response) {
				if (response.ok) {
					const view = mainView();
					if (view && view.$server) {
						view.$server.stillAlive(sid);
					}
				} else if (response.status === 401 || response.status === 404) {
					Paladino.log('Session is no longer valid (' + response.status + ')');
					clearInterval(validationTimer);
				}
			}).catch(function (e) {
				debug('Session validation failed: ' + e);
			});
		}, timeout);
	};

	const closeListeners = {};

	Paladino.addPageCloseListener = function (url, sid, message) {
		Paladino.removeBeforeCloseListener(sid);
		const listener = function () {
			debug(message);
			const view = mainView();
			if (view && view.$server) {
				view.$server.setSessionReadyForClose();
			}
			fetch(url, { method: 'DELETE', headers: { sid: sid }, keepalive: true }).catch(function () { });
		};
		closeListeners[sid] = listener;
		window.addEventListener('beforeunload', listener);
	};

	Paladino.removeBeforeCloseListener = function (sid) {
		if (closeListeners[sid]) {
			window.removeEventListener('beforeunload', closeListeners[sid]);
			delete closeListeners[sid];
		}
	};

	// Opens a link of the server (ModuleViewImpl.openUrlWithSid/-WithAuthToken) unless the embedding client
	// provides LagoWeb itself.
	const LagoWeb = window.LagoWeb = window.LagoWeb || {};
	LagoWeb.callExternalURLWithSid = LagoWeb.callExternalURLWithSid || function (url) { window.open(url, '_blank'); };
	LagoWeb.callExternalUrlWithAuthToken = LagoWeb.callExternalUrlWithAuthToken || function (url) { window.open(url, '_blank'); };

	window.sendMessageToParent = function (appId, data) {
		if (window.parent && window.parent !== window) {
			window.parent.postMessage({ appId: appId, data: data }, '*');
		}
	};

	// ---- clipboard ----
	function showToast(message) {
		if (!message) {
			return;
		}
		const toast = document.createElement('div');
		toast.className = 'pal-toast';
		toast.textContent = message;
		document.body.appendChild(toast);
		setTimeout(function () { toast.remove(); }, 2500);
	}

	function writeClipboard(text) {
		if (navigator.clipboard && window.isSecureContext) {
			return navigator.clipboard.writeText(text);
		}
		const area = document.createElement('textarea');
		area.value = text;
		area.style.position = 'fixed';
		area.style.left = '-10000px';
		document.body.appendChild(area);
		area.select();
		const ok = document.execCommand('copy');
		area.remove();
		return ok ? Promise.resolve() : Promise.reject(new Error('copy refused'));
	}

	Common.copyToClipboard = function (text, message) {
		writeClipboard(text).then(function () { showToast(message); })
			.catch(function (e) { Paladino.log('Cannot copy to clipboard: ' + e); });
	};

	// Safari copies only inside a user gesture: the copy runs when the user presses the button.
	Common.copyToClipboardWithExtraDialog = function (text, buttonText, message) {
		const dialog = document.createElement('div');
		dialog.className = 'pal-copy-dialog';
		const label = document.createElement('div');
		label.textContent = message || '';
		const button = document.createElement('button');
		button.textContent = buttonText;
		button.addEventListener('click', function () {
			writeClipboard(text).catch(function (e) { Paladino.log('Cannot copy to clipboard: ' + e); });
			dialog.remove();
		});
		dialog.appendChild(label);
		dialog.appendChild(button);
		document.body.appendChild(dialog);
		button.focus();
	};

	// ---- size listener (VGroupBox) ----
	Common.addSizeListener = function (element, cfgId, delay) {
		const report = debounce(function (width, height) {
			if (element.$server) {
				element.$server.sizeChanged(width, height);
			}
		}, delay);
		const observer = new ResizeObserver(function (entries) {
			const rect = entries[entries.length - 1].target.getBoundingClientRect();
			report(Math.round(rect.width), Math.round(rect.height));
		});
		observer.observe(element);
		addCleanup(cfgId, 'size', function () { report.cancel(); observer.disconnect(); });
	};

	Common.removeSizeListener = function (cfgId) {
		Common.removeComponentCleanup(cfgId, 'size');
	};

	// ---- grid scroller position (VGrid, VTreeGrid) ----
	function gridScroller(grid) {
		return (grid.$ && grid.$.table) || (grid.shadowRoot && grid.shadowRoot.querySelector('#table'));
	}

	Common.addGridScrollListener = function (grid) {
		const scroller = gridScroller(grid);
		if (!scroller) {
			return;
		}
		const report = debounce(function () {
			if (grid.$server) {
				grid.$server.setScrollPosition(scroller.scrollTop, scroller.scrollLeft);
			}
		}, 200);
		scroller.addEventListener('scroll', report);
		addCleanup(grid, 'gridScroll', function () { report.cancel(); scroller.removeEventListener('scroll', report); });
	};

	// The rows arrive lazily: retries until the scroller is large enough or 5 s have passed.
	Common.restoreGridScrollerPosition = function (grid, left, top) {
		let tries = 0;
		const timer = setInterval(function () {
			const scroller = gridScroller(grid);
			tries++;
			if (scroller && (scroller.scrollHeight - scroller.clientHeight >= top || tries > 50)) {
				scroller.scrollTop = top;
				scroller.scrollLeft = left;
			}
			if (tries > 50 || (scroller && Math.abs(scroller.scrollTop - top) < 1)) {
				clearInterval(timer);
			}
		}, 100);
		addCleanup(grid, 'gridScrollRestore', function () { clearInterval(timer); });
	};

	// ---- scroll persistence (PaladinoScroller) ----
	Common.persistScrollPosition = function (element, left, top) {
		element.__palScroll = { left: left, top: top };
	};

	Common.initScrollPersistence = function (element) {
		const listener = function () {
			Common.persistScrollPosition(element, element.scrollLeft, element.scrollTop);
		};
		element.addEventListener('scroll', listener, { passive: true });
		addCleanup(element, 'scrollPersistence', function () { element.removeEventListener('scroll', listener); });
	};

	Common.restoreScrollPosition = function (element) {
		const pos = element.__palScroll;
		if (pos) {
			element.scrollTo(pos.left, pos.top);
		}
	};

	Common.scrollTo = function (containerSelector, elementSelector) {
		const container = document.querySelector(containerSelector);
		const target = document.querySelector(elementSelector);
		if (container && target) {
			const c = container.getBoundingClientRect();
			const t = target.getBoundingClientRect();
			container.scrollTo(container.scrollLeft + t.left - c.left, container.scrollTop + t.top - c.top);
		}
	};

	Common.scrollToElem = function (elementId, left) {
		const element = document.getElementById(elementId);
		if (element) {
			element.scrollLeft = left;
		}
	};

	// ---- lazy light table: reports the ids of containers that became visible ----
	Common.startLazyLoadingLightTable = function (lightTable, containerIdsJson) {
		const ids = JSON.parse(containerIdsJson || '[]');
		const observer = new IntersectionObserver(function (entries) {
			const visible = [];
			entries.filter(e => e.isIntersecting).forEach(e => {
				observer.unobserve(e.target);
				visible.push(e.target.id);
			});
			if (visible.length && lightTable.$server) {
				lightTable.$server.onMakeVisibleCallback(visible);
			}
		}, { threshold: [0] });
		ids.filter(id => id).forEach(id => {
			const container = document.getElementById(id);
			if (container) {
				observer.observe(container);
			}
		});
		addCleanup(lightTable, 'lazyLoading', function () { observer.disconnect(); });
	};

	// ---- text area caret (VTextArea) ----
	Common.addCursorPosListener = function (textArea) {
		const input = textArea.inputElement || textArea.querySelector('textarea');
		if (!input || input.__palCursorListener) {
			return;
		}
		input.__palCursorListener = function () {
			if (textArea.$server) {
				textArea.$server.updateCursorPosition(input.selectionStart, input.selectionEnd);
			}
		};
		['keyup', 'mouseup', 'select', 'input'].forEach(type => input.addEventListener(type, input.__palCursorListener));
	};

	// ---- range input (VSlider) ----
	Common.addSliderValueChangeListener = function (sliderId, isLiveValueChange, toolTip, delay) {
		const slider = document.getElementById(sliderId);
		if (!slider) {
			return;
		}
		if (toolTip) {
			slider.title = toolTip;
		}
		const report = debounce(function () {
			if (slider.$server) {
				slider.$server.valueChanged(String(slider.value));
			}
		}, delay);
		const onChange = function () { report(); };
		slider.addEventListener('change', onChange);
		if (isLiveValueChange) {
			slider.addEventListener('input', onChange);
		}
		addCleanup(sliderId, 'sliderValue', function () {
			report.cancel();
			slider.removeEventListener('change', onChange);
			slider.removeEventListener('input', onChange);
		});
	};

	// ---- drag sources without the browser's ghost image (VLightTable) ----
	const emptyImage = new Image();
	emptyImage.src = 'data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7';

	Common.removeDragPreview = function (element) {
		if (!element || element.__palNoDragPreview) {
			return;
		}
		element.__palNoDragPreview = true;
		element.addEventListener('dragstart', function (e) {
			if (e.dataTransfer) {
				e.dataTransfer.setDragImage(emptyImage, 0, 0);
			}
		});
	};
})();
