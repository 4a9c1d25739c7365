/*
 * Turns audio focus changes into play or pause calls on the YoutubeManager. Regaining focus in any
 * form (GAIN, GAIN_TRANSIENT, GAIN_TRANSIENT_MAY_DUCK, and GAIN_TRANSIENT_EXCLUSIVE on API 19 and
 * later) resumes playback when it is stopped. The two transient losses, LOSS_TRANSIENT and
 * LOSS_TRANSIENT_CAN_DUCK, pause it when it is playing. A permanent AUDIOFOCUS_LOSS is only
 * logged, and values not listed are ignored. Debug builds also show a toast naming each event. The
 * listener is built and registered by YoutubeAAM1WebViewClient.startAudio.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.media.AudioManager;
import android.os.Build;
import android.widget.Toast;

import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class YoutubeOnAudioFocusChangeListener implements
        AudioManager.OnAudioFocusChangeListener {

    private static final String CLASS = "YoutubeOnAudioFocusChangeListener";
    private static final String TAG = CLASS;
    private static final Log mLog = Log.getLog(TAG);
    /**
     * An instance field here, read once per listener when it is constructed.
     */
    private final boolean DBG = mLog.isDebug();
    /**
     * Used only as the context for the debug toasts, so it is dereferenced only when DBG is true.
     */
    private HomeActivity mAct = null;
    private YoutubeManager mManager = null;

    public YoutubeOnAudioFocusChangeListener(HomeActivity act, YoutubeManager ytManager) {
        if (DBG)
            android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.YoutubeOnAudioFocusChangeListener < ");
        this.mAct = act;
        this.mManager = ytManager;
        if (DBG)
            android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.YoutubeOnAudioFocusChangeListener > ");
    }

    @Override
    public void onAudioFocusChange(int pilotActionOnFocusChange) {
        if (DBG)
            android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.onAudioFocusChange < ");
        // A permanent loss changes nothing here: playback is not paused and the listener stays
        // registered.
        if (pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(), "YT AUDIOFOCUS_LOSS", Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.onAudioFocusChange" + "  YT AUDIOFOCUS_LOSS");
        } else if (pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(), "YT AUDIOFOCUS_GAIN", Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.onAudioFocusChange" + "  YT AUDIOFOCUS_GAIN");

            // playOrPause toggles, so checking isPlaying first makes sure a gain can only start
            // playback and never stops it.
            if (null != mManager && !mManager.isPlaying()) {
                mManager.playOrPause();
            }

        } else if (pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(), "YT AUDIOFOCUS_LOSS_TRANSIENT",
                               Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG,
                      "YoutubeOnAudioFocusChangeListener.onAudioFocusChange" + "  YT AUDIOFOCUS_LOSS_TRANSIENT");

            // The opposite guard: a transient loss only pauses if something is playing, so it
            // never starts playback.
            if (null != mManager && mManager.isPlaying()) {
                mManager.playOrPause();
            }

        } else if (pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(), "YT AUDIOFOCUS_GAIN_TRANSIENT",
                               Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG,
                      "YoutubeOnAudioFocusChangeListener.onAudioFocusChange" + "  YT AUDIOFOCUS_GAIN_TRANSIENT");

            if (null != mManager && !mManager.isPlaying()) {
                mManager.playOrPause();
            }
        } else if (pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(),
                               "YT AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK",
                               Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG,
                      "YoutubeOnAudioFocusChangeListener.onAudioFocusChange"
                      + "  YT AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
            // Ducking is allowed for this event, but the code pauses instead of lowering the
            // volume, the same as a full transient loss.
            if (null != mManager && mManager.isPlaying()) {
                mManager.playOrPause();
            }


        } else if (pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(),
                               "YT AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK",
                               Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.onAudioFocusChange"
                      + "  YT AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");

            if (null != mManager && !mManager.isPlaying()) {
                mManager.playOrPause();
            }
        } else if (Build.VERSION.SDK_INT >= 19 && pilotActionOnFocusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
            if (DBG) {
                Toast.makeText(mAct.getApplicationContext(),
                               "YT AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE",
                               Toast.LENGTH_SHORT)
                     .show();
            }
            if (DBG)
                android.util.Log.d(TAG,
                      "YoutubeOnAudioFocusChangeListener.onAudioFocusChange  "
                      + "YT AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
            if (null != mManager && !mManager.isPlaying()) {
                mManager.playOrPause();
            }
        }
        if (DBG)
            android.util.Log.d(TAG, "YoutubeOnAudioFocusChangeListener.onAudioFocusChange > ");
    }

}
