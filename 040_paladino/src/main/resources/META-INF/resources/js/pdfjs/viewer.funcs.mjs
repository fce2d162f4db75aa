/*
 * PDF rendering of PdfView (Proof correction documents) with pdf.js: registerPDFJS sets the worker, openPDF renders
 * every page of the document into the view's div at the given zoom (1 PDF point = 1 px at zoom 1), optionally with
 * a text layer; requestOpenPDF does the same once no newer request came within the time slice. A text selection is
 * sent to PdfView's $server.setTextSelection as [{text, x, y, width, height}] in unzoomed page coordinates.
 */
import * as pdfjsLib from './pdf.mjs';

const pendingRequests = new Map(); // url -> timer

window.registerPDFJS = function (workerUrl) {
	pdfjsLib.GlobalWorkerOptions.workerSrc = workerUrl;
};

window.requestOpenPDF = function (url, containerId, zoom, timeSliceMs, withTextLayer) {
	clearTimeout(pendingRequests.get(url));
	pendingRequests.set(url, setTimeout(() => {
		pendingRequests.delete(url);
		window.openPDF(url, containerId, zoom, withTextLayer);
	}, parseInt(timeSliceMs, 10) || 0));
};

window.openPDF = async function (url, containerId, zoom, withTextLayer) {
	const container = document.getElementById(containerId);
	if (!container || !url) {
		return;
	}
	const target = container.querySelector('[id^="spread_"]') || container;
	const scale = parseFloat(zoom) || 1;
	const pdf = await pdfjsLib.getDocument({ url: url }).promise;
	target.replaceChildren();
	for (let n = 1; n <= pdf.numPages; n++) {
		const page = await pdf.getPage(n);
		const viewport = page.getViewport({ scale: scale });
		const pageDiv = document.createElement('div');
		pageDiv.className = 'page';
		pageDiv.dataset.pageNumber = n;
		pageDiv.style.position = 'relative';
		pageDiv.style.width = viewport.width + 'px';
		pageDiv.style.height = viewport.height + 'px';
		pageDiv.style.setProperty('--scale-factor', scale);
		pageDiv.style.setProperty('--total-scale-factor', scale);
		const canvas = document.createElement('canvas');
		const ratio = window.devicePixelRatio || 1;
		canvas.width = Math.floor(viewport.width * ratio);
		canvas.height = Math.floor(viewport.height * ratio);
		canvas.style.width = viewport.width + 'px';
		canvas.style.height = viewport.height + 'px';
		pageDiv.appendChild(canvas);
		target.appendChild(pageDiv);
		await page.render({
			canvas: canvas,
			canvasContext: canvas.getContext('2d'),
			viewport: viewport,
			transform: ratio !== 1 ? [ratio, 0, 0, ratio, 0, 0] : null
		}).promise;
		if (withTextLayer) {
			const textDiv = document.createElement('div');
			textDiv.className = 'textLayer';
			pageDiv.appendChild(textDiv);
			await new pdfjsLib.TextLayer({ textContentSource: page.streamTextContent(), container: textDiv, viewport: viewport }).render();
		}
	}
	if (withTextLayer) {
		watchSelection(container, scale);
	}
};

function watchSelection(container, scale) {
	const host = container.closest('.pdfview') || container.parentElement;
	if (!host || host.__palSelectionListener) {
		if (host) {
			host.__palSelectionScale = scale;
		}
		return;
	}
	host.__palSelectionScale = scale;
	host.__palSelectionListener = () => {
		const boxes = [];
		const selection = window.getSelection();
		for (let i = 0; i < selection.rangeCount; i++) {
			const range = selection.getRangeAt(i);
			host.querySelectorAll('.textLayer span').forEach(span => {
				if (!range.intersectsNode(span)) {
					return;
				}
				const part = document.createRange();
				part.selectNodeContents(span);
				if (span.contains(range.startContainer)) {
					part.setStart(range.startContainer, range.startOffset);
				}
				if (span.contains(range.endContainer)) {
					part.setEnd(range.endContainer, range.endOffset);
				}
				const text = part.toString();
				const rect = part.getBoundingClientRect();
				const pageRect = span.closest('.page').getBoundingClientRect();
				const s = host.__palSelectionScale;
				if (text.trim() && rect.width > 0 && rect.height > 0) {
					boxes.push({
						text: text, x: (rect.left - pageRect.left) / s, y: (rect.top - pageRect.top) / s,
						width: rect.width / s, height: rect.height / s
					});
				}
			});
		}
		if (host.$server) {
			host.$server.setTextSelection(boxes.length ? JSON.stringify(boxes) : '');
		}
	};
	// capture phase: the selection reaches the server before PdfView's own mouseup listener fires
	host.addEventListener('mouseup', host.__palSelectionListener, true);
}
