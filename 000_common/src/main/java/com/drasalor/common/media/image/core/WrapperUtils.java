/*
 * Maps output codes to file extensions and format names, copies I/O contents into byte arrays, and
 * reads, edits and writes Photoshop image resource blocks. Irbs.read finds the resource bytes in a
 * JPEG (APP13 segments joined in order), a PSD (the resources section) or a TIFF (tag 34377 in the
 * first IFD), and parse splits them into blocks. getClippingPath and toShape turn the named path
 * into a Path2D in pixels, and toBytes with writeJpeg put the blocks back as APP13 segments.
 */
package com.drasalor.common.media.image.core;

import com.drasalor.common.media.FileDataIO;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.tools.exceptions.ComoException;

import java.awt.geom.Path2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the image wrapper: file names per output code, and the Photoshop image resources
 * (IRBs: "8BIM" blocks) of JPEG (APP13), TIFF (tag 34377) and PSD files.
 */
public class WrapperUtils {

	/**
	 * Identifier that starts each Photoshop APP13 payload; its 14 characters, NUL included, are
	 * skipped on read and written before every chunk on write.
	 */
	private static final String PS_APP13 = "Photoshop 3.0\0";
	private static final int ID_CLIPPING_NAME = 2999;

	private WrapperUtils() {
	}

	/** the path with the extension of the output code (4 jpg, 6 png, 8 tif) */
	public static String getPathWithExtension(int code, String path) {
		// Codes other than 4 and 8 fall back to png, e.g. code 6 or 0 gives ".png".
		String ext = "." + (code == 4 ? "jpg" : code == 8 ? "tif" : "png");
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		// A dot counts only after the last separator, so "dir.v2/img" with code 4 becomes
		// "dir.v2/img.jpg", not "dir.jpg".
		String base = dot > sep ? path.substring(0, dot) : path;
		return base + ext;
	}

	/** loads the image resources of the file into the wrapper; true if there are any */
	public static boolean loadIRBs(ImageWrapper wrapper, File file) throws ComoException {
		return wrapper.loadIRBs(file);
	}

	static String formatName(int code) {
		return code == 4 ? "jpeg" : code == 8 ? "tiff" : "png";
	}

	static byte[] bytes(MemoryDataIO io) {
		return io.getData();
	}

	static byte[] bytes(FileDataIO io) {
		// Rewinds first so the whole file is copied whatever the current position.
		io.seek(0);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = io.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** a list of image resource blocks */
	static final class Irbs {

		private record Block(int id, String name, byte[] data) {
		}

		private final List<Block> blocks = new ArrayList<>();

		private Irbs() {
		}

		boolean isEmpty() {
			return blocks.isEmpty();
		}

		/** the image resources of a JPEG, TIFF or PSD file (none for other data) */
		static Irbs read(byte[] f) {
			Irbs irbs = new Irbs();
			// JPEG: after SOI come segments whose 16-bit big-endian length counts itself but not
			// the two marker bytes.
			if (f.length > 4 && (f[0] & 0xFF) == 0xFF && (f[1] & 0xFF) == 0xD8) {
				ByteArrayOutputStream app13 = new ByteArrayOutputStream();
				int pos = 2;
				while (pos + 4 <= f.length && (f[pos] & 0xFF) == 0xFF) {
					int marker = f[pos + 1] & 0xFF;
					// Start of scan or end of image ends the header segments; image data is not
					// searched.
					if (marker == 0xDA || marker == 0xD9) {
						break;
					}
					int len = u16(f, pos + 2, true);
					int data = pos + 4;
					// Resource data may span several APP13 segments, so each payload after the
					// identifier is appended; end is clamped for a truncated last segment.
					if (marker == 0xED && startsWith(f, data, PS_APP13)) {
						int start = data + PS_APP13.length();
						int end = Math.min(pos + 2 + len, f.length);
						app13.write(f, start, Math.max(0, end - start));
					}
					pos += 2 + len;
				}
				byte[] res = app13.toByteArray();
				irbs.parse(res, 0, res.length);
			}
			else if (f.length > 26 && startsWith(f, 0, "8BPS")) {
				int pos = 26;
				pos += 4 + u32(f, pos, true);
				int len = u32(f, pos, true);
				irbs.parse(f, pos + 4, pos + 4 + len);
			}
			else if (f.length > 8 && (startsWith(f, 0, "II*\0") || startsWith(f, 0, "MM\0*"))) {
				// "MM" means big-endian, "II" little-endian; the first IFD offset is at byte 4.
				boolean be = f[0] == 'M';
				int ifd = u32(f, 4, be);
				int n = u16(f, ifd, be);
				for (int i = 0; i < n; i++) {
					int e = ifd + 2 + i * 12;
					if (u16(f, e, be) == 34377) {
						int count = u32(f, e + 4, be);
						// Values of up to 4 bytes sit inline in the entry, at e + 8; the count is
						// taken as a byte length.
						int off = count > 4 ? u32(f, e + 8, be) : e + 8;
						irbs.parse(f, off, off + count);
					}
				}
			}
			return irbs;
		}

		private void parse(byte[] f, int pos, int end) {
			end = Math.min(end, f.length);
			// Block: "8BIM", id, Pascal name padded to even length, 32-bit size, data padded to
			// even length.
			while (pos + 12 <= end && startsWith(f, pos, "8BIM")) {
				int id = u16(f, pos + 4, true);
				int nameLen = f[pos + 6] & 0xFF;
				String name = new String(f, pos + 7, nameLen, StandardCharsets.ISO_8859_1);
				// Length byte plus name rounded up to even: an empty name gives 2, a 3-character
				// name gives 4.
				int p = pos + 6 + ((1 + nameLen + 1) & ~1);
				int size = u32(f, p, true);
				p += 4;
				// A block claiming more data than remains ends parsing and keeps the blocks read
				// so far.
				if (p + size > end) {
					break;
				}
				byte[] data = new byte[size];
				System.arraycopy(f, p, data, 0, size);
				blocks.add(new Block(id, name, data));
				// Data is padded to even length, so a 5-byte block advances by 6.
				pos = p + ((size + 1) & ~1);
			}
		}

		/** the path data named by the clipping path resource, or null */
		byte[] getClippingPath() {
			String clipName = null;
			for (Block b : blocks) {
				if (b.id() == ID_CLIPPING_NAME && b.data().length > 0) {
					// Data starts with a length byte, which is clamped to the bytes present; if
					// several name blocks exist, the last wins.
					clipName = new String(b.data(), 1, Math.min(b.data()[0] & 0xFF, b.data().length - 1), StandardCharsets.ISO_8859_1);
				}
			}
			if (clipName == null) {
				return null;
			}
			for (Block b : blocks) {
				// The first path resource whose block name equals the clipping name is returned.
				if (b.id() >= 2000 && b.id() <= 2997 && b.name().equals(clipName)) {
					return b.data();
				}
			}
			return null;
		}

		void removeClippingPathName() {
			// The path resources stay, but getClippingPath returns null afterwards.
			blocks.removeIf(b -> b.id() == ID_CLIPPING_NAME);
		}

		byte[] toBytes() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Block b : blocks) {
				out.writeBytes("8BIM".getBytes(StandardCharsets.ISO_8859_1));
				out.write(b.id() >> 8);
				out.write(b.id());
				byte[] name = b.name().getBytes(StandardCharsets.ISO_8859_1);
				out.write(name.length);
				out.writeBytes(name);
				if ((name.length + 1) % 2 != 0) {
					out.write(0);
				}
				out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(b.data().length).array());
				out.writeBytes(b.data());
				if (b.data().length % 2 != 0) {
					out.write(0);
				}
			}
			return out.toByteArray();
		}

		/** the shape of Photoshop path data (26 byte records, 8.24 fixed point, vertical first) */
		static Path2D toShape(byte[] path, int width, int height) {
			Path2D.Double shape = new Path2D.Double(Path2D.WIND_EVEN_ODD);
			List<double[]> knots = new ArrayList<>();
			int remaining = 0;
			for (int r = 0; r + 26 <= path.length; r += 26) {
				// Selector 0 or 3 starts a subpath and sets how many knots follow; 1, 2, 4 and 5
				// add a knot, and when the count reaches zero the subpath is drawn, closed for 1
				// or 2; other selectors are skipped.
				int sel = u16(path, r, true);
				if (sel == 0 || sel == 3) {
					remaining = u16(path, r + 2, true);
					knots.clear();
				}
				else if (sel == 1 || sel == 2 || sel == 4 || sel == 5) {
					double[] k = new double[6];
					for (int i = 0; i < 3; i++) {
						// k holds x,y pairs of incoming control, anchor and outgoing control; 0.5
						// with height 200 gives y = 100.
						k[2 * i + 1] = fixed(path, r + 2 + i * 8) * height;
						k[2 * i] = fixed(path, r + 6 + i * 8) * width;
					}
					knots.add(k);
					if (--remaining == 0) {
						addSubpath(shape, knots, sel == 1 || sel == 2);
					}
				}
			}
			return shape;
		}

		private static void addSubpath(Path2D.Double shape, List<double[]> knots, boolean closed) {
			if (knots.isEmpty()) {
				return;
			}
			double[] first = knots.get(0);
			shape.moveTo(first[2], first[3]);
			int n = knots.size();
			// Closed subpaths draw n curves, the last wrapping to knot 0 through i % n; open ones
			// draw n - 1.
			for (int i = 1; i <= (closed ? n : n - 1); i++) {
				double[] prev = knots.get(i - 1);
				double[] k = knots.get(i % n);
				shape.curveTo(prev[4], prev[5], k[0], k[1], k[2], k[3]);
			}
			if (closed) {
				shape.closePath();
			}
		}

		/** writes the JPEG with these resources as its APP13 segment (replacing any there) */
		static void writeJpeg(byte[] jpeg, Irbs irbs, ByteArrayOutputStream out) {
			out.write(0xFF);
			out.write(0xD8);
			int pos = 2;
			// With no blocks nothing is written, so old Photoshop APP13 segments are simply
			// removed.
			boolean written = irbs.isEmpty();
			while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
				int marker = jpeg[pos + 1] & 0xFF;
				if (marker == 0xDA || marker == 0xD9) {
					break;
				}
				int len = u16(jpeg, pos + 2, true);
				// The new APP13 goes after leading APP0/APP1 segments, before the first other
				// segment.
				if (!written && marker != 0xE0 && marker != 0xE1) {
					writeApp13(irbs.toBytes(), out);
					written = true;
				}
				if (!(marker == 0xED && startsWith(jpeg, pos + 4, PS_APP13))) {
					out.write(jpeg, pos, 2 + len);
				}
				pos += 2 + len;
			}
			// If the scan follows APP0/APP1 directly, the resources go just before it.
			if (!written) {
				writeApp13(irbs.toBytes(), out);
			}
			out.write(jpeg, pos, jpeg.length - pos);
		}

		private static void writeApp13(byte[] data, ByteArrayOutputStream out) {
			// A segment length counts its 2 length bytes and the 14-byte identifier, leaving 65519
			// data bytes; 70000 bytes become segments of 65519 and 4481.
			int max = 65533 - PS_APP13.length();
			for (int off = 0; off < data.length; off += max) {
				int n = Math.min(max, data.length - off);
				int len = 2 + PS_APP13.length() + n;
				out.write(0xFF);
				out.write(0xED);
				out.write(len >> 8);
				out.write(len);
				out.writeBytes(PS_APP13.getBytes(StandardCharsets.ISO_8859_1));
				out.write(data, off, n);
			}
		}

		private static double fixed(byte[] b, int off) {
			// 1 << 24 is 1.0; the int is signed, so values with the high bit set are negative.
			return u32(b, off, true) / (double) (1 << 24);
		}
	}

	private static boolean startsWith(byte[] b, int off, String s) {
		if (off + s.length() > b.length) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (b[off + i] != (byte) s.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static int u16(byte[] b, int off, boolean be) {
		// Bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian.
		return be ? (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF) : (b[off + 1] & 0xFF) << 8 | (b[off] & 0xFF);
	}

	private static int u32(byte[] b, int off, boolean be) {
		return be ? (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF)
			: (b[off + 3] & 0xFF) << 24 | (b[off + 2] & 0xFF) << 16 | (b[off + 1] & 0xFF) << 8 | (b[off] & 0xFF);
	}
}
