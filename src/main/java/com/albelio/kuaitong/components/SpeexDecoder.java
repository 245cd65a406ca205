/*
 * decode reads the file page by page, rebuilds packets from the Ogg lacing values and hands each
 * finished packet with its running index to handlePacket. handlePacket opens the AudioTrack on
 * packet 0 and writes decoded PCM from packet 2 onward. The AudioTrack stays in the track field
 * after decode returns, so stopAudioTrack can stop and release it from elsewhere once playback
 * ends or is cut short. The Speex codec object is created and closed within a single decode call.
 */
package com.albelio.kuaitong.components;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays an Ogg Speex file (as written by SpeexRecorder) through an AudioTrack on the calling
 * thread, stopping early when that thread is interrupted. The first packet sets the sample rate,
 * the second (comments) is skipped, each further packet is decoded as one frame.
 */
public class SpeexDecoder {

	public interface SpeexDecoderFinish {
		void onSpeexDecoderFinish();
	}

	private AudioTrack track;
	private SpeexDecoderFinish speexDecoderFinish;

	public void decode(File file) throws Exception {
		Speex speex = new Speex();
		speex.init();
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			short[] pcm = new short[speex.getFrameSize()];
			byte[] header = new byte[27];
			byte[] lacing = new byte[255];
			// Kept across pages, so a packet whose last lacing value on one page is 255 continues
			// into the first segment of the next page.
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			int packetNo = 0;
			while (!Thread.currentThread().isInterrupted()) {
				int first = in.read();
				if (first < 0) {
					break;
				}
				header[0] = (byte) first;
				in.readFully(header, 1, header.length - 1);
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					throw new IOException("not an Ogg page in " + file);
				}
				int count = header[26] & 0xff;
				in.readFully(lacing, 0, count);
				for (int i = 0; i < count; i++) {
					int len = lacing[i] & 0xff;
					byte[] buf = new byte[len];
					in.readFully(buf);
					packet.write(buf, 0, len);
					// A lacing value of 255 means the packet goes on and anything smaller ends it,
					// e.g. lacing values 255, 45 give one 300-byte packet.
					if (len < 255) {
						handlePacket(speex, packetNo++, packet.toByteArray(), pcm);
						packet.reset();
					}
				}
			}
		} finally {
			in.close();
			speex.close();
		}
	}

	private void handlePacket(Speex speex, int packetNo, byte[] data, short[] pcm) throws IOException {
		if (packetNo == 0) {
			// The sample rate sits at byte 36 of the header packet: 8 bytes of magic, a 20-byte
			// version field and two ints come before it, as SpeexRecorder's speexHeader writes
			// them.
			int rate = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(36);
			int bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT), pcm.length * 2 * 4);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				throw new IOException("AudioTrack not initialized");
			}
			track.play();
		} else if (packetNo > 1) {
			int decoded = speex.decode(data, pcm, data.length);
			if (decoded > 0) {
				ByteBuffer bytes = ByteBuffer.allocate(decoded * 2).order(ByteOrder.LITTLE_ENDIAN);
				bytes.asShortBuffer().put(pcm, 0, decoded);
				track.write(bytes.array(), 0, decoded * 2);
			}
		}
	}

	public void stopAudioTrack() {
		if (track != null) {
			if (track.getState() == AudioTrack.STATE_INITIALIZED) {
				track.stop();
			}
			track.release();
			track = null;
		}
	}

	public SpeexDecoderFinish getSpeexDecoderFinish() {
		return speexDecoderFinish;
	}

	public void setSpeexDecoderFinish(SpeexDecoderFinish speexDecoderFinish) {
		this.speexDecoderFinish = speexDecoderFinish;
	}
}
