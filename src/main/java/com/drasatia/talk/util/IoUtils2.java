package com.drasatia.talk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class IoUtils2 {
	/**
	 * Reads all of the bytes from |input| and returns them as a string.
	 * |input| will be closed.
	 */
	public static String readString(InputStream input) throws IOException {
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(input);
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, count);
			}
			return sb.toString();
		} finally {
			closeQuietly(reader);
		}
	}

	/**
	 * Copies all of the bytes from |input| to |output|.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
	}

	/**
	 * Copies all of the bytes from |file| to |output|.
	 */
	public static void copy(File file, OutputStream output) throws IOException {
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			copy(input, output);
		} finally {
			closeQuietly(input);
		}
	}

	/**
	 * Copies all of the bytes from |input| to |file|. But does not close |input|. |file| will
	 * be created if it does not already exist.
	 */
	public static void copy(InputStream input, File file) throws IOException {
		BufferedOutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(file));
			copy(input, output);
			output.flush();
		} finally {
			closeQuietly(output);
		}
	}

	/**
	 * Copies all of the bytes from file |source| to file |dest|. |dest| will be created if
	 * it does not already exist.
	 */
	public static void copy(File source, File dest) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(new FileInputStream(source));
			output = new BufferedOutputStream(new FileOutputStream(dest));
			copy(input, output);
			output.flush();
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	/**
	 * Writes |string| to |output| using the platform default encoding. Does NOT
	 * close the stream.
	 */
	public static void copy(String string, OutputStream output) throws IOException {
		output.write(string.getBytes());
	}

	/**
	 * Closes |closeable| and squelches any IOExceptions that occur.
	 */
	public static void closeQuietly(Closeable closeable)   {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
