/*
 * Event-listener contract for speaking one NewsData item, stopping playback, and asking whether
 * playback is starting.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.callback;

import java.util.EventListener;

import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;

public interface NewsTtsListner extends EventListener {
	public abstract void onPlayTts(NewsData tts, boolean isAutoUpdate);
	public abstract void onStopTts();
	public abstract boolean isTtsStarting();
}
