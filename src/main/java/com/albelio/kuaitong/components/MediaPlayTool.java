package com.albelio.kuaitong.components;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.jalreto.zto.R;

import java.util.HashMap;

/**
 * Keeps one shared player and maps sound keys to raw resources.
 */
public class MediaPlayTool {
	
	public static final String MUISC_KEY_GROUPNOTIFY = "groupvoice";
	
	public static final String TAG = MediaPlayTool.class.getSimpleName();

	private static HashMap<String,Integer> ids = null;
	
	private static MediaPlayTool tool = null;
	
	public static MediaPlayTool getInstance() {
		if(tool == null) {
			tool = new MediaPlayTool();
		}
		return tool;
	}
	public MediaPlayTool() {
		ids = new HashMap<String,Integer>();
		ids.put(MUISC_KEY_GROUPNOTIFY, R.raw.beep);
	}
	private MediaPlayer mPlayer;
	private void initMediaPlayer() {
		if(mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayer.reset();
	}
	/**
	 * 播放指定key 的效果
	 * @param ctx 
	 * @param voiceKey 提示音常量
	 * @return false 播放失败，true 播放成功
	 */
	public boolean pLayer(Context ctx,String voiceKey) {
		initMediaPlayer();
		boolean success = false;
		// An unknown voiceKey gives null from ids, and unboxing it throws. That and any other
		// failure land in the catch, and the method returns false.
		try {
			mPlayer.release();
			// MediaPlayer.create 返回的播放器已经准备好，无需再调用 prepare()
			mPlayer = MediaPlayer.create(ctx, ids.get(voiceKey));
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the finished player and clears the field if it still holds it,
					// so the next initMediaPlayer builds a new one.
					mp.stop();
					mp.release();
					if (mPlayer == mp) {
						mPlayer = null;
					}
				}
			});
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, e+"");
		} 
		return success;
	}
}
