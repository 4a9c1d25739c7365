/*
 * Repeats the three playback methods of NewsTtsListner and adds page tracking and timer control.
 * Implementers store and return the current news and weather page indexes, keep a TTS page
 * counter, and start or cancel timer tasks with a cycle time.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.callback;

import java.util.EventListener;

import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;

public interface NewsTtsTaskListner extends EventListener {
	public abstract void onPlayTts(NewsData tts, boolean isAutoUpdate);
	public abstract void onStopTts();
	public abstract boolean isTtsStarting();
	abstract void setCurrentWeatherShowPageIndex(final int page);
	abstract void setCurrentShowPageIndex(final int page);
	abstract void setTtsPageCounter(final int page);
	abstract int getCurrentShowPageIndex();
	abstract int getCurrentWeatherShowPageIndex();
	abstract void setTimerTasks(long CYCLETIME);
	abstract void cancelTimerAllTasks();
}
