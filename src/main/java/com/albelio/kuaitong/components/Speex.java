/*
 * Java binding to a native Speex codec: init loads the native library, printing any load failure
 * instead of throwing, then opens the codec at compression 8 for the native encode and decode
 * calls.
 */
package com.albelio.kuaitong.components;

public class Speex {
	private static final int DEFAULT_COMPRESSION = 8;

	Speex() {

	}
	
	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
	}
	
	private void load() {
        try {
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
	
	public native int open(int compression);
	
	public native int getFrameSize();
	
	public native int decode(byte encoded[], short lin[], int size);

	public native int encode(short lin[], int offset, byte encoded[], int size);

	public native void close();
}
