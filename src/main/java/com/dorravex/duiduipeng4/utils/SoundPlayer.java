package com.dorravex.duiduipeng4.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.dorravex.duiduipeng4.R;

/**
 * Background music and the clear effect, shared by every screen. Music and sound start on.
 */
public class SoundPlayer {

    private static MediaPlayer music;
    private static SoundPool soundPool;
    // Sound pool ids of the loaded sounds, by raw resource id.
    private static final SparseIntArray sounds = new SparseIntArray();
    private static boolean musicSt = true;
    private static boolean soundSt = true;

    /**
     * Prepares the looping background track in place of the one before: 0 the menu's, 1 a
     * round's. setMusicSt(true) starts it.
     */
    public static void init(Context context, int track) {
        if (music != null) {
            music.release();
        }
        music = MediaPlayer.create(context, track == 0 ? R.raw.start : R.raw.game);
        music.setLooping(true);
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            sounds.put(R.raw.effect, soundPool.load(context, R.raw.effect, 1));
        }
    }

    public static boolean isMusicSt() {
        return musicSt;
    }

    /**
     * true starts the music, false stops it.
     */
    public static void setMusicSt(boolean st) {
        musicSt = st;
        if (st) {
            music.start();
        } else {
            pauseMusic();
        }
    }

    public static void pauseMusic() {
        if (music.isPlaying()) {
            music.pause();
        }
    }

    public static void stopMusic() {
        music.stop();
    }

    public static boolean isSoundSt() {
        return soundSt;
    }

    public static void setSoundSt(boolean st) {
        soundSt = st;
    }

    /**
     * Plays a sound that init loaded, only while sound is on.
     */
    public static void playSound(int resId) {
        if (soundSt) {
            soundPool.play(sounds.get(resId), 1, 1, 0, 0, 1);
        }
    }
}
