/*
 * Routes audio broadcasts to playback: becoming-noisy goes through an AudioEarPhoneReceiver held
 * by this receiver, and every other action string is forwarded unchanged to
 * PlayService.sendCommand.
 */
package com.obranex.app.receiver.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.obranex.app.service.PlayService;

/**
 * Hands the audio broadcasts that PlayService registers for on to the service: becoming noisy
 * pauses like the earphone receiver, the rest go to its onStartCommand.
 */
public class AudioBroadcastReceiver extends BroadcastReceiver {

    private final AudioEarPhoneReceiver earPhoneReceiver = new AudioEarPhoneReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // The inner receiver checks the action again and pauses only a service that is
            // playing.
            earPhoneReceiver.onReceive(context, intent);
        } else if (intent.getAction() != null) {
            PlayService.sendCommand(context, intent.getAction());
        }
    }
}
