/*
 * run opens the codec and the microphone, then loops reading exactly one frame of samples. Each
 * frame updates the smoothed level that getAmplitude returns, and its encoded bytes go to
 * OggSpeexWriter. OggSpeexWriter buffers packets into Ogg pages: its constructor writes the Speex
 * header and comment pages, writePacket adds audio and flushes a page every 50 packets, and close
 * writes the final page. setFileName must be called before start, and setRecording(false) from
 * another thread ends the loop. A failure is logged, and cleanup and the callback still run.
 */
package com.albelio.kuaitong.components;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * Records the microphone (8 kHz mono) while isRecording is set and writes it Speex-encoded as an Ogg
 * Speex file (.spx, one frame per packet). When recording ends the file is closed and Callback.onEnd
 * runs on this thread; the AudioRecord is left for the caller to release via getRecordInstance().
 */
public class SpeexRecorder extends Thread {

	private static final String TAG = SpeexRecorder.class.getSimpleName();

	private static final int SAMPLE_RATE = 8000;

	public interface Callback {
		void onEnd();
	}

	/**
	 * Volatile because another thread clears it to stop recording, and run sets it back to false
	 * when it ends.
	 */
	private volatile boolean isRecording;
	private volatile AudioRecord recordInstance;
	private volatile double amplitude;
	private String fileName;
	private Callback callback;

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		Speex speex = new Speex();
		OggSpeexWriter writer = null;
		AudioRecord record = null;
		try {
			speex.init();
			int frameSize = speex.getFrameSize();
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * 10);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				record = null;
				throw new IOException("AudioRecord not initialized");
			}
			recordInstance = record;
			writer = new OggSpeexWriter(new File(fileName), frameSize);
			record.startRecording();

			short[] pcm = new short[frameSize];
			byte[] encoded = new byte[1024];
			while (isRecording) {
				int filled = 0;
				// A frame may take several reads to fill; a read of zero or a negative error code
				// aborts recording through the catch below.
				while (filled < frameSize && isRecording) {
					int read = record.read(pcm, filled, frameSize - filled);
					if (read <= 0) {
						throw new IOException("AudioRecord read " + read);
					}
					filled += read;
				}
				// Recording was stopped mid-frame, so the partial frame is dropped and not
				// encoded.
				if (filled < frameSize) {
					break;
				}
				updateAmplitude(pcm);
				int len = speex.encode(pcm, 0, encoded, frameSize);
				writer.writePacket(encoded, len);
			}
		} catch (Throwable e) {
			Log.e(TAG, "recording failed", e);
		} finally {
			// Reset here as well, so isRecording() reports false after a failure. The AudioRecord
			// is only stopped here, not released.
			isRecording = false;
			if (record != null) {
				record.stop();
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, "closing " + fileName, e);
				}
			}
			try {
				speex.close();
			} catch (Throwable e) {
				Log.e(TAG, "closing codec", e);
			}
			if (callback != null) {
				callback.onEnd();
			}
		}
	}

	private void updateAmplitude(short[] pcm) {
		double sum = 0;
		for (short s : pcm) {
			sum += s * s;
		}
		double rms = Math.sqrt(sum / pcm.length);
		// The level is the RMS in dB minus 30, divided by 4 and floored at 0, then blended 60/40
		// with the previous value. E.g. an RMS of 1000 gives 60 dB and (60 - 30) / 4 = 7.5, so
		// starting from 0 the amplitude becomes 4.5.
		double level = rms > 1 ? Math.max(0, (20 * Math.log10(rms) - 30) / 4) : 0;
		amplitude = 0.6 * level + 0.4 * amplitude;
	}

	public double getAmplitude() {
		return amplitude;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public AudioRecord getRecordInstance() {
		return recordInstance;
	}

	public void setRecordInstance(AudioRecord recordInstance) {
		this.recordInstance = recordInstance;
	}

	private static class OggSpeexWriter {

		private static final int PACKETS_PER_PAGE = 50;
		private static final int[] CRC_TABLE = new int[256];

		static {
			for (int i = 0; i < 256; i++) {
				// Builds the lookup table for the page checksum computed in flushPage by shifting
				// each byte value through eight steps.
				int r = i << 24;
				for (int j = 0; j < 8; j++) {
					r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
				}
				CRC_TABLE[i] = r;
			}
		}

		private final OutputStream out;
		private final int frameSize;
		private final int serial = new Random().nextInt();
		private final ByteArrayOutputStream segments = new ByteArrayOutputStream();
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private int pageSequence;
		private int packetCount;
		/**
		 * Counts samples through the last packet added; each page is stamped with the value it has
		 * when flushed, so both header pages carry 0.
		 */
		private long granulePos;

		OggSpeexWriter(File file, int frameSize) throws IOException {
			this.out = new BufferedOutputStream(new FileOutputStream(file));
			this.frameSize = frameSize;
			byte[] header = speexHeader(frameSize);
			addPacket(header, header.length);
			// In Ogg header-type flags, 0x02 marks the first page and the 0x04 that close passes
			// marks the last; every other page uses 0.
			flushPage(0x02);
			byte[] comment = commentHeader();
			addPacket(comment, comment.length);
			flushPage(0x00);
		}

		void writePacket(byte[] data, int len) throws IOException {
			addPacket(data, len);
			granulePos += frameSize;
			if (packetCount == PACKETS_PER_PAGE) {
				flushPage(0x00);
			}
		}

		void close() throws IOException {
			try {
				flushPage(0x04);
			} finally {
				out.close();
			}
		}

		/**
		 * Lacing: one 255 for each full 255 bytes, then the remainder. E.g. 300 bytes give 255,
		 * 45, and exactly 255 bytes give 255, 0, so a reader can see where the packet ends.
		 */
		private void addPacket(byte[] data, int len) {
			int rest = len;
			while (rest >= 255) {
				segments.write(255);
				rest -= 255;
			}
			segments.write(rest);
			body.write(data, 0, len);
			packetCount++;
		}

		private void flushPage(int headerType) throws IOException {
			byte[] seg = segments.toByteArray();
			byte[] data = body.toByteArray();
			ByteBuffer page = ByteBuffer.allocate(27 + seg.length + data.length).order(ByteOrder.LITTLE_ENDIAN);
			page.put(new byte[] { 'O', 'g', 'g', 'S', 0 });
			page.put((byte) headerType);
			page.putLong(granulePos);
			page.putInt(serial);
			page.putInt(pageSequence++);
			// Checksum placeholder at offset 22; the CRC is computed while these four bytes are
			// still zero.
			page.putInt(0);
			page.put((byte) seg.length);
			page.put(seg);
			page.put(data);
			byte[] bytes = page.array();
			int crc = 0;
			for (byte b : bytes) {
				crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xff) ^ (b & 0xff)];
			}
			// array() is the buffer's backing array, so this write also lands in bytes before they
			// go out.
			page.putInt(22, crc);
			out.write(bytes);
			segments.reset();
			body.reset();
			packetCount = 0;
		}

		private static byte[] speexHeader(int frameSize) {
			// 80 bytes: an 8-byte magic, a 20-byte zero-padded version field and 13 little-endian
			// ints, with the rate at offset 36 and frameSize at offset 56.
			ByteBuffer b = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
			b.put(new byte[] { 'S', 'p', 'e', 'e', 'x', ' ', ' ', ' ' });
			byte[] version = new byte[20];
			version[0] = '1';
			version[1] = '.';
			version[2] = '2';
			b.put(version);
			b.putInt(1);
			b.putInt(80);
			b.putInt(SAMPLE_RATE);
			b.putInt(0);
			b.putInt(4);
			b.putInt(1);
			b.putInt(-1);
			b.putInt(frameSize);
			b.putInt(0);
			b.putInt(1);
			b.putInt(0);
			b.putInt(0);
			b.putInt(0);
			return b.array();
		}

		private static byte[] commentHeader() {
			byte[] vendor = { 'S', 'p', 'e', 'e', 'x' };
			// A length-prefixed vendor string followed by a zero count of user comments.
			ByteBuffer b = ByteBuffer.allocate(8 + vendor.length).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(vendor.length);
			b.put(vendor);
			b.putInt(0);
			return b.array();
		}
	}
}
