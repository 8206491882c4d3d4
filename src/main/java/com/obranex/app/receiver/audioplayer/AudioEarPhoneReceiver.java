/*
 * Pauses the shared PlayService when audio becomes noisy, reaching the service through
 * PlayerContext instead of through the intent.
 */
package com.obranex.app.receiver.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.obranex.app.service.PlayService;

import app.timer.PlayerContext;

/**
 * Pauses playback when the earphones are pulled out, so the audio does not go to the speaker.
 */
public class AudioEarPhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayService playService = PlayerContext.getInstance().getPlayService();
        // The service may not exist yet, so a null service or one that is not playing leaves
        // everything unchanged.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && playService != null && playService.isPlaying()) {
            playService.pause();
        }
    }
}
