package com.me.opstor.common;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes what a device answered when discovery did not understand it into a
 * file of its own under the home folder's {@code logs/} folder
 * ({@code logs/<name>.txt}), so that it can be sent to support: a message,
 * the exception's stack trace and the device's output, each appended to the
 * file in turn.
 */
public class SANWriter {

	private final File file;

	/**
	 * Starts the file of the given name, replacing an earlier one.
	 */
	public SANWriter(String name) throws IOException {
		File dir = new File(PureUtils.rootDir, "logs");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Unable to create the folder " + dir.getAbsolutePath());
		}
		file = new File(dir, name.replaceAll("[^A-Za-z0-9._-]", "_") + ".txt");
		try (Writer writer = new FileWriter(file, false)) {
			writer.write("Written on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
		}
	}

	public void writeMsgInfoFile(String msg) throws IOException {
		append("Message", msg);
	}

	public void writeExceptionTraceIntoFile(Exception e) throws IOException {
		if (e == null) {
			return;
		}
		try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
			writer.println("---- Exception ----");
			e.printStackTrace(writer);
		}
	}

	public void writeOutputIntoFile(String output) throws IOException {
		append("Output", output);
	}

	/** @return the absolute path of the file */
	public String getFilePath() {
		return file.getAbsoluteFile().toPath().normalize().toString();
	}

	private void append(String title, String text) throws IOException {
		try (Writer writer = new FileWriter(file, true)) {
			writer.write("---- " + title + " ----\n");
			writer.write(text == null ? "(none)" : text);
			writer.write("\n");
		}
	}
}
