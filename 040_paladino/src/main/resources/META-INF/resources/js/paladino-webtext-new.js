/*
 * Paladino.WebText: the CKEditor 5 editors of VCKEditor (create, setData, destroy) and the editor actions of
 * JavaScriptConnector (show/hidePlaceholders, performUndo/Redo, resetUndoStack). Uses ClassicEditor from
 * js/ckeditor/build/ckeditor.js. Changes go back through VCKEditor's $server.valueChanged and
 * $server.setCurrentSelection.
 */
(function () {
	'use strict';

	const Paladino = window.Paladino = window.Paladino || {};
	const WebText = Paladino.WebText = Paladino.WebText || {};
	const editors = {}; // editorId -> ClassicEditor
	let lastEditor = null;

	function debounce(fn, delay) {
		let timer = null;
		return function () {
			clearTimeout(timer);
			timer = setTimeout(fn, delay);
		};
	}

	function loadTranslation(lang) {
		return new Promise(function (resolve) {
			if (!lang || lang === 'en') {
				resolve();
				return;
			}
			const script = document.createElement('script');
			script.src = './js/ckeditor/build/translations/' + lang + '.js';
			script.onload = resolve;
			script.onerror = resolve; // no translation: English UI
			document.head.appendChild(script);
		});
	}

	function updateWordCount(editor, wordCountId) {
		const counter = document.getElementById(wordCountId);
		if (counter) {
			const text = editor.editing.view.getDomRoot() ? editor.editing.view.getDomRoot().innerText : '';
			const words = text.trim() ? text.trim().split(/\s+/).length : 0;
			counter.textContent = words + ' / ' + text.replace(/\n/g, '').length;
		}
	}

	// the first range as CKEditor model JSON ({start:{path:[block, offset]}, end:...}) and the blocks it spans
	function selectionData(editor) {
		const ranges = Array.from(editor.model.document.selection.getRanges()).map(r => r.toJSON());
		const blocks = [];
		if (ranges.length) {
			const root = editor.model.document.getRoot();
			for (let i = ranges[0].start.path[0]; i <= ranges[0].end.path[0] && i < root.childCount; i++) {
				blocks.push(root.getChild(i).toJSON());
			}
		}
		return { ranges: ranges, blocks: blocks };
	}

	WebText.create = function (component, parentId, editorId, wordCountId, lang, value) {
		if (typeof window.ClassicEditor === 'undefined') {
			setTimeout(function () { WebText.create(component, parentId, editorId, wordCountId, lang, value); }, 100);
			return;
		}
		const element = document.getElementById(editorId);
		if (!element) {
			return;
		}
		WebText.destroy(editorId);
		loadTranslation(lang).then(function () {
			return window.ClassicEditor.create(element, { licenseKey: 'GPL', language: lang || 'en', initialData: value || '' });
		}).then(function (editor) {
			editors[editorId] = editor;
			lastEditor = editor;
			const undo = editor.commands.get('undo');
			const redo = editor.commands.get('redo');
			editor.model.document.on('change:data', debounce(function () {
				updateWordCount(editor, wordCountId);
				component.$server.valueChanged(editor.getData(), undo.isEnabled, redo.isEnabled);
			}, 300));
			editor.model.document.selection.on('change:range', debounce(function () {
				const sel = selectionData(editor);
				component.$server.setCurrentSelection(sel.ranges, sel.blocks);
			}, 300));
			editor.editing.view.document.on('focus', function () { lastEditor = editor; });
			updateWordCount(editor, wordCountId);
		}).catch(function (e) {
			console.error('Cannot create the editor ' + editorId, e);
		});
	};

	WebText.setData = function (editorId, value) {
		const editor = editors[editorId];
		if (editor) {
			editor.setData(value || '');
		}
	};

	WebText.destroy = function (editorId) {
		const editor = editors[editorId];
		if (editor) {
			delete editors[editorId];
			if (lastEditor === editor) {
				lastEditor = null;
			}
			editor.destroy();
		}
	};

	WebText.hidePlaceholders = function () {
		document.body.classList.add('pal-hide-placeholders');
	};

	WebText.showPlaceholders = function () {
		document.body.classList.remove('pal-hide-placeholders');
	};

	WebText.performUndo = function () {
		if (lastEditor) {
			lastEditor.execute('undo');
		}
	};

	WebText.performRedo = function () {
		if (lastEditor) {
			lastEditor.execute('redo');
		}
	};

	WebText.resetUndoStack = function () {
		if (lastEditor) {
			lastEditor.commands.get('undo').clearStack();
			lastEditor.commands.get('redo').clearStack();
		}
	};
})();
