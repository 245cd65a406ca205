/*
 * Plays a recorded voice file by decoding it with SpeexDecoder on a background thread. play
 * creates and starts a new thread and keeps it in a volatile field, which isPlaying and stop read;
 * stop interrupts that thread and drops the reference. The thread's finally block stops the audio
 * track and calls the finish listener whether decoding ends normally or throws.
 */
package com.jalreto.zto.im.chat;

import android.util.Log;

import com.albelio.kuaitong.components.SpeexDecoder;

import java.io.File;

public class RecordPlayController {
    private static final String TAG = "Im";

    private volatile RecordPlayThread thread;

    public boolean isPlaying() {
        return thread != null && thread.playing;
    }

    public void play(String filename, SpeexDecoder.SpeexDecoderFinish listener) {
        thread = new RecordPlayThread(filename);
        thread.speexdec.setSpeexDecoderFinish(listener);
        // Set before start so that isPlaying already reports true when play returns, not only once
        // run begins.
        thread.playing = true;
        thread.start();
    }

    public void stop() {
        if (thread != null && thread.playing) {
            thread.interrupt();
            thread = null;
        }
    }

    private class RecordPlayThread extends Thread {
        private volatile boolean playing;
        private SpeexDecoder speexdec = new SpeexDecoder();
        private String filename;

        public RecordPlayThread(String filename) {
            this.filename = filename;
        }

        @Override
        public void run() {
            try {
                playing = true;
                speexdec.decode(new File(filename));
            } catch (Throwable e) {
                Log.w(TAG, "", e);
            } finally {
                speexdec.stopAudioTrack();
                speexdec.getSpeexDecoderFinish().onSpeexDecoderFinish();
                playing = false;
            }
        }
    }
}
