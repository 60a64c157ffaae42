/*
 * Puts the Robolectric host back to one known start for each test. reset gives every media source
 * a 60-second length so MediaPlayer can play, keeps each newly created player in player, and by
 * reflection clears the static preferences and sound pool and sets musicSt and soundSt back to
 * true. soundPool reads the pool SoundPlayer holds.
 */
package com.dorravex.duiduipeng4;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dorravex.duiduipeng4.utils.GameSharedPreferences;
import com.dorravex.duiduipeng4.utils.SoundPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** The host's media, and the app's static state cleared, so that no test depends on another's order. */
public class TestSupport {
    /** The MediaPlayer the app created last. */
    public static MediaPlayer player;

    public static void reset() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener overwrites player on each creation, so it holds only the latest one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        field(GameSharedPreferences.class, "gamePreferences").set(null, null);
        field(SoundPlayer.class, "soundPool").set(null, null);
        field(SoundPlayer.class, "musicSt").set(null, true);
        field(SoundPlayer.class, "soundSt").set(null, true);
    }

    public static SoundPool soundPool() throws Exception {
        return (SoundPool) field(SoundPlayer.class, "soundPool").get(null);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
