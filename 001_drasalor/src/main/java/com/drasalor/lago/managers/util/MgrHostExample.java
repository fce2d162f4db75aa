/*
 * Runs one pass over the MgrHost calls as an outside program would. It starts the host, imports a
 * sample PNG, creates a PNG preview, clips a JPEG, merges two PDFs and stops the host, printing
 * each result and writing the files it gets into the output folder.
 */
package com.drasalor.lago.managers.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Example of an outside host program using MgrHost against the running Lago servers (ConfigServer, the database
 * access of the client configuration, LagoFS). Arguments, each optional, in this order: config server URL, client
 * configuration name, user, password, samples folder, output folder, asset type key, asset status key.
 */
public class MgrHostExample {

	public static void main(String[] args) throws IOException {
		String configServerUrl = arg(args, 0, "http://localhost:8081/LagoConfigServer/LagoConfigServer");
		File samples = new File(arg(args, 4, "001_drasalor/samples"));
		File out = new File(arg(args, 5, "001_drasalor/target/mgrhost"));
		out.mkdirs();

		MgrHost host = new MgrHost(arg(args, 2, "ADMIN"), arg(args, 3, "Lago#Admin1"), arg(args, 1, "LagoRemote"), configServerUrl,
			3, 3, 1, 1, new File(out, "MgrHost.log").getPath());
		print("start", host.start());

		File png = new File(samples, "media/ellipse.png");
		// The last two arguments must parse as integers; anything else throws
		// NumberFormatException before the call.
		print("executeMediaImport", host.executeMediaImport(png.getPath(), "", Integer.parseInt(arg(args, 6, "1")), Integer.parseInt(arg(args, 7, "1"))));

		// One-element out parameter; write expects a byte array in slot 0 and skips the file when
		// it is null.
		Object[] preview = new Object[1];
		print("executeCreatePngPreview", host.executeCreatePngPreview(png.getPath(), 255, 255, 255, preview));
		write(preview[0], new File(out, "preview.png"));

		Object[] clipped = new Object[1];
		byte[] jpg = Files.readAllBytes(new File(samples, "media/clipped-ellipse.jpg").toPath());
		print("executeApplyClipping", host.executeApplyClipping(jpg, 255, 255, 255, clipped));
		write(clipped[0], new File(out, "clipped.png"));

		File merged = new File(out, "merged.pdf");
		// Called on the class rather than the started host, since the method is static.
		print("executeMergePdfFiles", MgrHost.executeMergePdfFiles(new String[] {
			new File(samples, "pdf/export sample tools.pdf").getPath(), new File(samples, "pdf/import sample tools.pdf").getPath() }, merged.getPath()));
		System.out.println("  -> " + merged + " " + merged.length() + " bytes");

		print("stop", host.stop());
	}

	/**
	 * For example, with two arguments given, index 4 falls back to the samples default.
	 */
	private static String arg(String[] args, int index, String defaultValue) {
		return args.length > index ? args[index] : defaultValue;
	}

	/**
	 * An empty result array prints as ok; otherwise its entries are printed.
	 */
	private static void print(String call, String[] result) {
		System.out.println(call + ": " + (result.length == 0 ? "ok" : Arrays.toString(result)));
	}

	private static void write(Object bytes, File file) throws IOException {
		if (bytes != null) {
			Files.write(file.toPath(), (byte[]) bytes);
			System.out.println("  -> " + file + " " + file.length() + " bytes");
		}
	}
}
