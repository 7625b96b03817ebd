package com.weltaren.android.utt.ui.staticclass.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 静态课：PCM 播放器（AudioTrack 流模式）
 * 
 * The follow-read recordings (.pcm) saved by the speech evaluator are raw 16-bit little-endian
 * mono samples at 16000 Hz, without any header.
 */
public class StaticClassAudioTrack {
	public static final String tag = "StaticClassAudioTrack";

	public static final int SAMPLE_RATE = 16000;
	public static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
	public static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioTrack audioTrack;
	private int bufferSize;

	/**
	 * 创建并启动 AudioTrack
	 * @return 是否成功
	 */
	public boolean init() {
		// Releases any earlier track first, so calling init again does not leave the old track
		// open.
		release();
		bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
		// getMinBufferSize returns a negative error code when the format is not supported. The
		// fallback is 16000 × 2 bytes / 10 = 3200 bytes.
		if (bufferSize <= 0) {
			// Unknown on this device: one tenth of a second of audio.
			bufferSize = SAMPLE_RATE * 2 / 10;
		}
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL, ENCODING,
					bufferSize, AudioTrack.MODE_STREAM);
			// A track that could not be set up reports a state other than initialized instead of
			// throwing.
			if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.i(tag, "AudioTrack not initialized");
				release();
				return false;
			}
			// Playback starts here, and data plays as it is written.
			audioTrack.play();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			return false;
		}
		return true;
	}

	/**
	 * 每次写入的字节数（AudioTrack 的最小缓冲区）
	 */
	public int getBufferSize() {
		return bufferSize;
	}

	/**
	 * 写入一段 PCM 数据，阻塞到数据交给 AudioTrack 为止
	 * @return 写入的字节数，出错为负数
	 */
	public int write(byte[] data, int offset, int length) {
		if (audioTrack == null) {
			return -1;
		}
		// In stream mode this blocks until the data is queued. An error is returned as a negative
		// code, not thrown.
		return audioTrack.write(data, offset, length);
	}

	/**
	 * 停止播放并释放
	 */
	public void release() {
		if (audioTrack != null) {
			try {
				// Stop is skipped for a track that is already stopped. Release runs even when stop
				// throws.
				if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					audioTrack.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioTrack.release();
			audioTrack = null;
		}
	}
}
