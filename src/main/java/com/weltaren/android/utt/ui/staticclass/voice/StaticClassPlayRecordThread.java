package com.weltaren.android.utt.ui.staticclass.voice;

import android.util.Log;

import com.weltaren.android.utt.ui.chat.VoiceAniHandler;

/**
 * 静态课：播放 PCM 数据的线程
 * 
 * Writes the whole buffer to a StaticClassAudioTrack. An interrupt (StaticClassPcmPlayer.stop /
 * stopAndPath) ends playback quietly; playing to the end, or failing to open the track, tells the
 * handler 256 so the row leaves the playing state and the player is reset.
 */
public class StaticClassPlayRecordThread implements Runnable {
	public static final String tag = "StaticClassPlayRecordThread";
	/** Status sent to the handler when playback ends by itself. */
	public static final int STATUS_FINISH = 256;

	private byte[] data;
	private VoiceAniHandler handler;

	public StaticClassPlayRecordThread(byte[] data, VoiceAniHandler handler) {
		this.data = data;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Each run creates its own track and releases it in the finally block.
		StaticClassAudioTrack track = new StaticClassAudioTrack();
		boolean interrupted = false;
		try {
			if (track.init()) {
				// Writes go in chunks of the buffer size, so an interrupt is noticed between
				// chunks.
				int chunk = track.getBufferSize();
				int offset = 0;
				// Writes stop on an odd trailing byte: 16-bit samples come in pairs.
				int length = data.length - (data.length % 2);
				// Example: 32001 bytes play as 32000.
				while (offset < length) {
					if (Thread.currentThread().isInterrupted()) {
						interrupted = true;
						break;
					}
					int size = Math.min(chunk, length - offset);
					int written = track.write(data, offset, size);
					// Zero or a negative error code ends the loop, and playback then counts as
					// finished.
					if (written <= 0) {
						Log.i(tag, "AudioTrack write returned " + written);
						break;
					}
					// A write may take fewer bytes than asked, so the loop resumes where it
					// stopped.
					offset += written;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			track.release();
		}
		// Failing to open the track or to write still reports 256, so the row does not stay in the
		// playing state.
		if (!interrupted && handler != null) {
			handler.refresh(STATUS_FINISH);
		}
	}
}
