/*
 * Callbacks through which a caller asks an implementer to switch between pager views, toggle their
 * visibility, open or close the news menu and the source picker, report an error for a position,
 * trigger a news update, and start or cancel the news and weather timer tasks. The two query
 * methods report the auto-update setting and the current NewsFragment.LoaderStatus.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.callback;

import jp.selvedex.mbg.appradio.Bentobox.News.NewsFragment;

public interface NewsFragmentListner {
	public abstract void onChangeFragment(final int oldViewId, int nextViewId);
	public abstract void onChangePagesFullFragment();
	public abstract boolean isAutoUpdate();
	public abstract NewsFragment.LoaderStatus isLoaderStatus();
	public abstract void onError(int pos);
	public abstract void onUpdateNews();

	public abstract void onCloseNewsMenu();
	public abstract void onOpenNewsMenu();
	public abstract void OpenNewsMenuCenterFlag(boolean on);
	public abstract void onOpenSourceSelect();
	public abstract void onCloseSourceSelect();
	public abstract void setPagerViewVisibility(final int pos, final int vs);

	public abstract void setTimerTasks(long CYCLETIME);
	public abstract void cancelTimerAllTasks();
	public abstract void setWeatherTimerTasks(long CYCLETIME);
	public abstract void cancelWeatherTimerTasks();
}
