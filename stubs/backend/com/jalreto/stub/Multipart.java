package com.jalreto.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Minimal multipart/form-data parser: text parts become params, parts with a filename become
 * files.
 */
public class Multipart {
	public static void parse(byte[] body, String contentType, Request r) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				boundary = piece.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(Arrays.copyOfRange(body, start, Math.max(start, end)), r);
			pos = next;
		}
	}

	private static void readPart(byte[] part, Request r) {
		int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		int skip = 4;
		if (split < 0) {
			split = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			skip = 2;
		}
		if (split < 0) {
			return;
		}
		String headers = new String(part, 0, split, StandardCharsets.UTF_8);
		byte[] content = Arrays.copyOfRange(part, split + skip, part.length);
		String name = null;
		String filename = null;
		String type = "application/octet-stream";
		for (String line : headers.split("\r?\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				// Only the plain filename attribute is read, so a part that names its file only
				// through filename* is kept below as a text param rather than as a file.
				filename = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		if (name == null) {
			return;
		}
		if (filename != null) {
			r.files.put(name.trim(), new Request.FilePart(filename, type, content));
		} else {
			// Text parts are always decoded as UTF-8; a charset named in the part's own
			// Content-Type is ignored.
			r.params.put(name.trim(), new String(content, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String header, String key) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = piece.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
