/*
 * Plays short raw-resource sounds through a SoundPool of up to three streams on the music stream
 * type. The array constructor loads each sound once, keyed by its resource id, and play restarts a
 * sound by stopping the stream it last started.
 */
package com.sybevan.kamigami2.managers.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.RawRes;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds = new HashMap<>();
    private Map<Integer, Integer> streamIds = new HashMap<>();
    private final AudioManager audioManager;

    private static final float CURRENT_VOLUME_FACTOR = 1f;

    /**
     * This constructor alone loads no sounds, so every later play call returns silently.
     */
    public SoundPlayer(Context ctx) {
        this.audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        SoundPool.Builder builder= new SoundPool.Builder();
        builder.setMaxStreams(3);
        builder.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        this.soundPool =builder.build();
    }

    public SoundPlayer(Context ctx, int[] soundResources) {
        this(ctx);

        for (int res : soundResources) {
            int soundId = this.soundPool.load(ctx, res, 1);
            this.soundIds.put(res, soundId);
        }
    }

    public void play(@RawRes int sound) {
        // Resources not passed to the constructor are ignored, not loaded on demand.
        if (!this.soundIds.containsKey(sound)) {
            return;
        }

        // Stop the sound from a previous play request completely (no tails)
        if (this.streamIds.containsKey(sound)) {
            int streamId = this.streamIds.get(sound);
            this.soundPool.stop(streamId);
        }

        // Priority 1, no loop, normal rate; the new stream id replaces the previous one for this
        // resource.
        int streamId = this.soundPool.play(soundIds.get(sound), CURRENT_VOLUME_FACTOR, CURRENT_VOLUME_FACTOR, 1, 0, 1f);
        streamIds.put(sound, streamId);
    }

}
