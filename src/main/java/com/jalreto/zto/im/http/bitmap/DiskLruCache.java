/*
 * open creates the directory, readEntries rebuilds the index from the files oldest first, and
 * trimToSize evicts down to maxSize. get returns a Snapshot and marks use in the file times. edit
 * hands out at most one Editor per key, whose commit or abort goes through completeEdit, which
 * renames files, adjusts size and trims again. size holds the total bytes of the clean files of
 * readable entries.
 */
package com.jalreto.zto.im.http.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded disk cache in one directory. Each entry has valueCount files "<key>.<index>";
 * an edit writes "<key>.<index>.tmp" files that commit renames into place. The least recently
 * used entries are deleted once the total size exceeds maxSize. Recency is kept in the files'
 * modification times, so the order survives a reopen.
 */
public final class DiskLruCache {

	private static final String TMP_SUFFIX = ".tmp";

	private final File directory;
	private final int valueCount;
	private final long maxSize;
	private long size;
	/**
	 * With access order on, get and put move a key to the end, so iteration starts at the least
	 * recently used entry. containsKey does not change the order.
	 */
	private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

	private DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	public static DiskLruCache open(File directory, int valueCount, long maxSize) throws IOException {
		// Throws when the path is not a directory and cannot be created.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
		cache.readEntries();
		cache.trimToSize();
		return cache;
	}

	private void readEntries() throws IOException {
		File[] files = directory.listFiles();
		if (files == null) {
			throw new IOException("cannot list " + directory);
		}
		// Oldest modification time first, so putting entries into the access-ordered map rebuilds
		// the LRU order. A key's place comes from the first of its files seen.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			// Temp files from unfinished edits and names with no dot, or a leading dot, are
			// deleted. "k.0.tmp" is removed, while "k.0" gives key "k".
			if (name.endsWith(TMP_SUFFIX) || dot <= 0) {
				file.delete();
				continue;
			}
			String key = name.substring(0, dot);
			if (!lruEntries.containsKey(key)) {
				Entry entry = new Entry(key);
				// An entry is restored only if every one of its valueCount clean files exists.
				// Otherwise its remaining clean files are deleted.
				if (entry.isComplete()) {
					entry.readable = true;
					lruEntries.put(key, entry);
					size += entry.length();
				} else {
					entry.delete();
				}
			}
		}
	}

	public File getDirectory() {
		return directory;
	}

	public synchronized Snapshot get(String key) throws IOException {
		Entry entry = lruEntries.get(key);
		// Unknown keys and entries whose first edit has not committed both read as misses.
		if (entry == null || !entry.readable) {
			return null;
		}
		long now = System.currentTimeMillis();
		// The map lookup has already moved the entry in memory. Touching the files keeps the same
		// order after a reopen.
		for (int i = 0; i < valueCount; i++) {
			entry.getCleanFile(i).setLastModified(now);
		}
		return new Snapshot(entry);
	}

	public synchronized Editor edit(String key) throws IOException {
		Entry entry = lruEntries.get(key);
		// A new key gets a placeholder that is not readable, so get misses until commit. During an
		// edit of an existing key, readers keep seeing the old files.
		if (entry == null) {
			entry = new Entry(key);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			return null;
		}
		Editor editor = new Editor(entry);
		entry.currentEditor = editor;
		return editor;
	}

	private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
		Entry entry = editor.entry;
		if (success) {
			for (int i = 0; i < valueCount; i++) {
				// success becomes failure when some index has neither a new nor an old file. For
				// example, with valueCount 1, committing a new entry with nothing written aborts
				// it.
				if (!entry.getDirtyFile(i).exists() && !entry.getCleanFile(i).exists()) {
					success = false;
				}
			}
		}
		// Old bytes count only for a readable entry, so size changes by the new length minus the
		// old.
		long oldLength = entry.readable ? entry.length() : 0;
		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getDirtyFile(i);
			// Indexes not rewritten keep their old clean files. On failure, every temp file is
			// deleted.
			if (success && dirty.exists()) {
				File clean = entry.getCleanFile(i);
				clean.delete();
				// Throwing here leaves currentEditor set, so later edit calls for this key return
				// null.
				if (!dirty.renameTo(clean)) {
					throw new IOException("cannot rename " + dirty);
				}
			} else {
				dirty.delete();
			}
		}
		entry.currentEditor = null;
		if (success) {
			entry.readable = true;
			size += entry.length() - oldLength;
		} else if (!entry.readable) {
			lruEntries.remove(entry.key);
		}
		trimToSize();
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Entry>> it = lruEntries.entrySet().iterator();
		// Evicts from the least recent end and skips entries being edited or not yet readable.
		// With maxSize 100 and sizes 40, 50, 30 oldest first (120 in all), only the 40 goes,
		// leaving 80.
		while (size > maxSize && it.hasNext()) {
			Entry entry = it.next().getValue();
			if (entry.currentEditor == null && entry.readable) {
				size -= entry.length();
				entry.delete();
				it.remove();
			}
		}
	}

	public final class Snapshot {
		private final Entry entry;

		private Snapshot(Entry entry) {
			this.entry = entry;
		}

		public InputStream getInputStream(int index) throws IOException {
			// The caller must close the stream. If the file is gone by now, FileInputStream throws
			// FileNotFoundException.
			return new FileInputStream(entry.getCleanFile(index));
		}
	}

	public final class Editor {
		private final Entry entry;
		private boolean done;

		private Editor(Entry entry) {
			this.entry = entry;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			// Writes go to the temp file and stay invisible to get until commit.
			return new FileOutputStream(entry.getDirtyFile(index));
		}

		public void commit() throws IOException {
			// done makes commit and abort act once; any later call does nothing.
			if (!done) {
				done = true;
				completeEdit(this, true);
			}
		}

		public void abort() throws IOException {
			if (!done) {
				done = true;
				completeEdit(this, false);
			}
		}
	}

	private final class Entry {
		private final String key;
		private boolean readable;
		private Editor currentEditor;

		private Entry(String key) {
			this.key = key;
		}

		File getCleanFile(int i) {
			return new File(directory, key + "." + i);
		}

		File getDirtyFile(int i) {
			return new File(directory, key + "." + i + TMP_SUFFIX);
		}

		boolean isComplete() {
			for (int i = 0; i < valueCount; i++) {
				if (!getCleanFile(i).isFile()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * A missing clean file counts as 0 bytes.
		 */
		long length() {
			long total = 0;
			for (int i = 0; i < valueCount; i++) {
				total += getCleanFile(i).length();
			}
			return total;
		}

		/**
		 * Deletes only the clean files; temp files are left in place.
		 */
		void delete() {
			for (int i = 0; i < valueCount; i++) {
				getCleanFile(i).delete();
			}
		}
	}
}
