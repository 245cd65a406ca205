package com.jalreto.stub;

import java.util.HashMap;
import java.util.Map;

/**
 * One API call: the fields from the query string and the form or multipart body (key names
 * trimmed), and the uploaded files by part name.
 */
public class Request {
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, FilePart> files = new HashMap<String, FilePart>();

	public static class FilePart {
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		public FilePart(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** The field's value, or "" when it was not sent. */
	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	/** The first uploaded file, whatever its part name. */
	public FilePart firstFile() {
		return files.isEmpty() ? null : files.values().iterator().next();
	}
}
