/*
 * Plays two preloaded effects through a SoundPool at a level scaled to the current music-stream
 * volume, and raises or lowers that stream's volume with the system volume UI. The constructor
 * loads the clips and maps each raw resource ID to its pool sound ID, so playSound must be given
 * one of those two resource IDs. close stops the last started stream and releases the pool, after
 * which the instance cannot play again.
 */
package tr.com.obrito.mobile.fayans.okey.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import tr.com.obrito.mobile.fayans.okey.R;

/**
 * SoundManager for playing sound effects.
 */

public class SoundManager {

	private SoundPool soundPool;
	/**
	 * Keys are raw resource IDs and values are the sound IDs that SoundPool.load returned; an
	 * unmapped key yields null, and unboxing it in play throws NullPointerException.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private Context context;
	private boolean soundEnabled = true;

	private AudioManager audioManager;

	private int streamID;

	public SoundManager(Context theContext, boolean soundEnabled) {
		context = theContext;
		// Allows at most two simultaneous streams on the music stream type.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap.put(R.raw.addtogrid,
				soundPool.load(context, R.raw.addtogrid, 1));
		soundPoolMap.put(R.raw.discard, soundPool.load(context, R.raw.discard, 1));
		this.setAudioManager((AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE));

		this.soundEnabled = soundEnabled;
	}

	public void playSound(int soundID) {
		if (soundEnabled) {
			float volume = getAudioManager()
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Converts the system level to the 0 to 1 range SoundPool expects; for example, level
			// 6 of a maximum of 15 gives 0.4 on both channels.
			volume = volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Only the most recent stream ID is kept, so close stops that stream alone.
			streamID = soundPool.play(soundPoolMap.get(soundID),
					volume, volume, 1, 0, 1.0f);
		}
	}

	/**
	 * @param audioManager
	 *            the audioManager to set
	 */
	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	/**
	 * @return the audioManager
	 */
	public AudioManager getAudioManager() {
		return audioManager;
	}

	public void increaseVolume() {
		getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void decreaseVolume() {
		getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public void close(){

		soundPool.stop(streamID);
		soundPool.release();

	}
}
