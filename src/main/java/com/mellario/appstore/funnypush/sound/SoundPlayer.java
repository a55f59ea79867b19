/*
 * Loads two raw clips into a one-stream SoundPool keyed 1 and 2; playSound plays clip 1 once at
 * full volume, and release frees the pool.
 */
package com.mellario.appstore.funnypush.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mellario.appstore.R;

import java.util.HashMap;

public class SoundPlayer {
	
	//聲音池
	SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
	
	//聲音編號對應載入後的id
	private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    public SoundPlayer(Context context) {
        // SoundPool loads asynchronously, so playing right after construction may be silent.
        sounds.put(1, soundPool.load(context, R.raw.peng, 1));
        sounds.put(2, soundPool.load(context, R.raw.pa, 1));
    }
	
	
	public final void playSound() {
        int id = sounds.get(1);
        soundPool.play(id, 1, 1, 0, 0, 1);
    }

    public final void release() {
        soundPool.release();
        soundPool = null;
    }

}
