package com.galrozo.kuisfamilyseratus.app;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Plays short sound effects from res/raw, each once, and releases each player when it is done.
 */
public class SoundPlayer {
    private Context context;
    private ArrayList<MediaPlayer> players = new ArrayList<>();

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void play(int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        players.add(player);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Removed before release, so release() below never frees this player a second
                // time.
                players.remove(mp);
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Stops and frees every player still playing.
     */
    public void release() {
        // A player released here gets no completion callback, so the list is cleared below
        // instead.
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
    }
}
