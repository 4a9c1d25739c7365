/*
 * Runs media-library requests in the background and hands each result to an IMediaCallback on the
 * UI thread, tagged with a request number. Each public request method picks a ZyprManager for the
 * source through getZyprManager, raises the shared counter mRequestNo, and starts an anonymous
 * MediaZyprTask that defines getEffectiveness and onExecute. The task first checks that the
 * manager is usable, then calls onExecute with index 0, 1, … until isCompletion returns true, and
 * passes the last result to the callback. Several requests also rewrite the returned items (tab
 * numbers, hierarchy, section indexes, cached details) before returning them.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAnonymityItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIndexerConversionUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONException;

public class MediaManager {
	
	private static final String TAG = MediaManager.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	private static final boolean DBG = mLog.isDebug();
	
	/**
	 * Cached thread pool, so tasks submitted with executeOnExecutor(EXECUTOR, …) run at the same
	 * time and do not wait behind each other.
	 */
	public final static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Shared counter behind every request number handed out. Most request methods raise it before
	 * starting a task and return its new value, so a caller can match the requestNo given to its
	 * callback against the number it got back. getNewPlayList reuses the current value without
	 * raising it.
	 */
	private static long mRequestNo = 0;
	
	/**
	 * Base of every request task. doInBackground checks effectiveness and loops over onExecute.
	 * onProgressUpdate and onPostExecute forward each DataSet to mListener, and a true reply from
	 * onPostResult cancels the task.
	 */
	private abstract static class MediaZyprTask extends AsyncTask<IMediaCallback, MediaZyprTask.DataSet, MediaZyprTask.DataSet> {
		
		private static final boolean DBG = MediaManager.DBG;
		private final String TAG = MediaManager.TAG + "$" + MediaZyprTask.class.getSimpleName();
		
		/**
		 * STATUS_NO_RESULT doubles as the "usable" value expected from getEffectiveness and as
		 * "onExecute returned null". STATUS_ERROR_NETWORK has the same value as the public
		 * ERROR_NETWORK.
		 */
		private static final int STATUS_NO_RESULT = -1;
		private static final int STATUS_SUCCESS = 0;
		private static final int STATUS_ERROR_NETWORK = 30;
		
		/**
		 * Set from the first execute argument in doInBackground, and read later by the UI-thread
		 * callbacks. It stays null when no listener was passed, and then no callback fires.
		 */
		public IMediaCallback mListener = null;
		public MediaListItem mListItem = null;
		public long mRequestNo = 0;
		
		/**
		 * One step's outcome. It holds the onExecute index, a STATUS_* code and the object
		 * returned. A new instance starts as STATUS_NO_RESULT with a null result.
		 */
		public class DataSet {
			public int index;
			public int status;
			public Object result;
			public DataSet() {
				index = 0;
				status = STATUS_NO_RESULT;
				result = null;
			}
		}
		
		public MediaZyprTask(long request_no, MediaListItem item) {
			if (DBG) android.util.Log.d(TAG, "MediaZyprTask start");
			
			mListItem = item;
			mRequestNo = request_no;
			
			if (DBG) android.util.Log.d(TAG, "MediaZyprTask end");
		}
		
		/**
		 * Returns the DataSet from the last step that ran. That is the network-error set when the
		 * effectiveness check fails, or the step where cancellation or completion was seen. Only
		 * the earlier, unfinished steps go out through publishProgress.
		 */
		@Override
		protected DataSet doInBackground(IMediaCallback... params) {
			if (DBG) android.util.Log.d(TAG, "doInBackground start");

			if (DBG) android.util.Log.d(TAG, "doInBackground mRequestNo = " + mRequestNo);
			
			DataSet data = null;
			
			// Only the first callback passed to execute is kept. Any further arguments are
			// ignored.
			if (params != null && params.length > 0) {
				mListener = params[0];
			}
			
			// Runs onExecute with increasing index until the task reports completion
			int index = 0;
			boolean completed = false;
            do {
            	data = new DataSet();
            	
            	// The manager counts as usable only when it reports -1, the EFFECTIVENESS value.
            	// Any other value, including the 0 default of the anonymous getEffectiveness
            	// methods, ends the loop with STATUS_ERROR_NETWORK. The last checked status is not
            	// passed on.
            	data.status = getEffectiveness();
            	data.index = index;
                if (data.status != STATUS_NO_RESULT) {
                    data.status = STATUS_ERROR_NETWORK;
                    break;
                }
                
                // mListItem is the item given to the constructor, and index counts the steps from
                // 0. A null result marks the step STATUS_NO_RESULT, and any other object marks it
                // STATUS_SUCCESS.
                data.result = onExecute(mListItem, index);
                
                if (null == data.result) {
                	data.status = STATUS_NO_RESULT;
                }
                else {
                	data.status = STATUS_SUCCESS;
                }
                
                // Checked after onExecute, so a cancelled step still runs to its end. After
                // cancellation, AsyncTask calls onCancelled instead of onPostExecute, so the last
                // DataSet does not reach the listener.
                if (isCancelled()) break;                   
           
                // Steps that are not the last are published as progress. The completing step is
                // returned instead and handled by onPostExecute. Every task defined here finishes
                // after index 0, so its first step is also its last.
                if (false == isCompletion()) {
                	publishProgress(data);
                }
                else {
            	    completed = true;
                }
            	index++;
            } while (!completed);
            
			if (DBG) android.util.Log.d(TAG, "doInBackground end");
			
			return data;
		}
		
		/**
		 * Runs on the UI thread for each published step. It passes on only the index and the
		 * result, not the status. A missing DataSet is sent as index 0 with a null result.
		 */
		@Override
		protected void onProgressUpdate(DataSet... values) {
			if (DBG) android.util.Log.d(TAG, "onProgressUpdate start");

			if (DBG) android.util.Log.d(TAG, "onProgressUpdate mRequestNo = " + mRequestNo);
			
			if (mListener != null && values != null && values.length > 0) {
				int index = 0;
				Object result = null;
				DataSet data = values[0];
				if (null != data) {
					index = data.index;
					result = data.result;
				}
				
				if (mListener.onPostResult(mRequestNo, index, result)) {
					cancel(true);
				}
			}
			
			if (DBG) android.util.Log.d(TAG, "onProgressUpdate end");
		}

		/**
		 * Runs on the UI thread. A network error or a null result first triggers onError with
		 * ERROR_NETWORK or ERROR_NO_DATA. onPostResult is then still called, for example with
		 * index 0 and a null object after a network failure.
		 */
		@Override
		protected void onPostExecute(DataSet result) {
			if (DBG) android.util.Log.d(TAG, "onPostExecute start");
			
			if (DBG) android.util.Log.d(TAG, "onPostExecute mRequestNo = " + mRequestNo);
			
			if (mListener != null) {
				int index = 0;
				Object object = null;
				if (null != result) {
					index = result.index;
					object = result.result;
				 
					if (result.status == STATUS_ERROR_NETWORK) {
						if (DBG) android.util.Log.d(TAG, "onPostExecute onError : ERROR_NETWORK");
						
						mListener.onError(mRequestNo, ERROR_NETWORK);
					}
					else if (result.status == STATUS_NO_RESULT) {
						if (DBG) android.util.Log.d(TAG, "onPostExecute onError : ERROR_NO_DATA");
						
						mListener.onError(mRequestNo, ERROR_NO_DATA);
					}
				}
				else {
					if (DBG) android.util.Log.d(TAG, "onPostExecute onError : ERROR_NO_DATA");
					
					mListener.onError(mRequestNo, ERROR_NO_DATA);
				}
				
				if (DBG) android.util.Log.d(TAG, "onPostExecute onPostResult : object = " + object);
				
				if (mListener.onPostResult(mRequestNo, index, object)) {
					if (DBG) android.util.Log.d(TAG, "onPostExecute cancel");
					
					cancel(true);
				}
			}
			
			if (DBG) android.util.Log.d(TAG, "onPostExecute end");
		}

		/**
		 * getEffectiveness must return -1 (EFFECTIVENESS) for any step to run. onExecute is called
		 * once per index until isCompletion returns true.
		 */
		abstract public int getEffectiveness();
		abstract public Object onExecute(MediaListItem item, int index);
		
		/**
		 * The default finishes after the first step. Subclasses that need more steps override this
		 * with a flag set inside onExecute.
		 */
		public boolean isCompletion() {
			if (DBG) android.util.Log.d(TAG, "isCompletion start");

			if (DBG) android.util.Log.d(TAG, "isCompletion end");
			
			return true;
		}
	}

	/**
	 * Services named "localmedia" use LocalMediaManager. Sources chosen as local video use
	 * LocalVideoManager, and every other source, or a null one, uses MediaLibraryZyprManager. The
	 * choice depends only on the source item.
	 */
	private static ZyprManager getZyprManager(MediaSourceItem source_item) {
		if (DBG) android.util.Log.d(TAG, "getZyprManager start");
		
		ZyprManager manager = null;
		
		if (source_item != null) {
			if (true == source_item.equalsService("localmedia")) {
				manager = LocalMediaManager.getManager();
			}
			else {
				if (true == LocalVideoManager.isSelectedVideo(source_item)) {
					manager = LocalVideoManager.getManager();
				}
				else {
					manager = MediaLibraryZyprManager.getManager();
				}
			}
		}
		else {
			manager = MediaLibraryZyprManager.getManager();
		}
		
		if (DBG) android.util.Log.d(TAG, "getZyprManager end");
		
		return manager;
	}
	
	/**
	 * Public counterparts of the task statuses. The error codes go to IMediaCallback.onError.
	 * EFFECTIVENESS is the value a manager's getEffectivenessStatus must return for work to start.
	 */
	public static final int ERROR_NO_DATA = 0;
	public static final int EFFECTIVENESS = -1;
	public static final int ERROR_NETWORK = 30;
	
	public static interface IMediaCallback {
		
		public void onError(long requestNo, int error);
		/**
		 * Called on the UI thread for each step's result, which may be null. Returning true
		 * cancels the task that sent it.
		 */
		public boolean onPostResult(long requestNo, int index, Object result);
		
	};
	
	/**
	 * Loads the list of sources from the manager, using the URL from
	 * MediaSourceManager.getDescribeUrl(). If getZyprManager returns null, no task starts and the
	 * counter is not raised, so the earlier request number is returned.
	 */
	public static long requestSourceItems(
			Context context,
			MediaSourceItem selectedItem,
			IMediaCallback listener) {
		if (DBG) android.util.Log.d(TAG, "requestSourceItems start");
		
		final ZyprManager manager = getZyprManager(selectedItem);
		
		if (manager != null) {
			// Raised before the task is built, so the task and the returned value carry the same
			// number.
			mRequestNo++;
		
			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, null) {
				
				@Override
				public Object onExecute(MediaListItem item, int index) {
					Object obj = null;
					
					// The default isCompletion stops after index 0, so the fetch happens once.
					if (index == 0) {
						obj = manager.getSourceItems(context, MediaSourceManager.getDescribeUrl());
					}
					
					return obj;
				}
				
				@Override
				public int getEffectiveness() {
					int status = 0;
					
					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					
					return status;
				}
			};
			
			// If the pool refuses the task, the error is only printed. The caller still gets the
			// new request number, but no callback arrives.
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "requestSourceItems mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "requestSourceItems end");
		
		return mRequestNo;
	}

	/**
	 * Loads a source's tabs. For the "rdio" service, each tab also gets a fixed tab number chosen
	 * by its name, compared ignoring case. Names outside the list keep their number.
	 */
	public static long rquestTabItems(
			final Context context,
			final MediaSourceItem selectedItem,
			final IMediaCallback listener) {
		if (DBG) android.util.Log.d(TAG, "rquestTabItems start");
		
		final ZyprManager manager = getZyprManager(selectedItem);
		
		if (manager != null) {
			mRequestNo++;
		
			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, null) {
				
				@Override
				public Object onExecute(MediaListItem item, int index) {
					Object obj = null;
					
					if (index == 0) {
						obj = manager.getTabItems(context, selectedItem);
						// The cast assumes that getTabItems returns an ArrayList of MediaTabItem
						// whenever its result is not null.
						if((null != selectedItem) && (selectedItem.equalsService("rdio")) && (null != obj)) {
							ArrayList<MediaTabItem> tabItems = (ArrayList<MediaTabItem>)obj;
							if(tabItems.size() > 0) {
								for(MediaTabItem tabItem : tabItems) {
									String tabName = tabItem.getName();
									
									if("Album".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(19);
									}
									else if("Artist".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(20);
									}
									else if("Playlist".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(21);
									}
									else if("Track".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(22);
									}
									else if("Station".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(23);
									}
									else if("Stations".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(1);
									}
									else if("Collection".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(2);
									}
									else if("Heavy Rotation".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(4);
									}
									else if("Playlists".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(3);
									}
									else if("Top Charts".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(9);
									}
									else if("New Releases".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(14);
									}
									else if("History".equalsIgnoreCase(tabName)) {
										tabItem.setTabNo(24);
									}
									
									// Runs for every rdio tab, whether its name matched or not, so
									// all tabs become top-level entries.
									tabItem.setHierarchy(0);
								}
							}
						}
					}
					
					return obj;
				}
				
				@Override
				public int getEffectiveness() {
					int status = 0;
					
					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					
					return status;
				}
			};
			
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "rquestTabItems mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "rquestTabItems end");
		
		return mRequestNo;
	}
	
	/**
	 * Loads the items of a tab, or of a search, below listItem. Non-local results may get rdio tab
	 * numbers and hierarchy levels and, for alphabetized tabs, section indexes. A result from a
	 * tab named "Favorites" is also stored in MediaUserManager.
	 */
	public static long requestMusicList(
			final Context context,
			final MediaSourceItem sourceItem,
			final MediaTabItem tabItem,
			final boolean isSearch,
			final String searchStr,
			final MediaListItem listItem,
			IMediaCallback listener) {
		
		if (DBG) android.util.Log.d(TAG, "requestMusicList start");
		
		final ZyprManager manager = getZyprManager(sourceItem);
		
		if (manager != null) {
			mRequestNo++;

			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, listItem) {
				// isCompletion ends the loop once index 0 has run. The local zyprList inside
				// onExecute hides the zyprList field, so the field keeps its null value.
				MediaZyprList zyprList = null;
				boolean isCompletion = false;

				@Override
				public boolean isCompletion() {
					if (DBG) android.util.Log.d(TAG, "isCompletion start");

					if (DBG) android.util.Log.d(TAG, "isCompletion end");
					
					return isCompletion;
				}

				@Override
				public Object onExecute(MediaListItem item, int index) {
					MediaZyprList zyprList = null;
					
					// Local media is fetched once and ends the loop without any post-processing.
					if (manager instanceof LocalMediaManager) {
						if (index == 0) {
							zyprList = (MediaZyprList) manager.execute(
									context,
									tabItem,
									isSearch,
									searchStr,
									item,
									0);
							
							isCompletion = true;
						}
					}
					else {
						if (index == 0) {
							zyprList = (MediaZyprList) manager.execute(
									context,
									tabItem,
									isSearch,
									searchStr,
									item,
									0);
							
							// Post-processing runs only on a non-empty list. An empty or null
							// result still ends the loop and reaches the listener as
							// ERROR_NO_DATA.
							if (zyprList != null && zyprList.size() > 0) {
								if(null != sourceItem && sourceItem.equalsService("rdio")) {
									// SetTabNo
									int tabNo = 0;
									// With a parent item, the tab number comes from the parent's
									// tab number and, for three parent numbers, is refined by the
									// parent's name. For example, parent tab 9 named "Album" gives
									// tab 10, while parent tab 9 named "Genre" keeps tab 9.
									if (null != item) {
										int tabNoFromParent = item.getTabNo();
										tabNo = tabNoFromParent;
										// Only parent numbers 9, 14 and 4 are refined. Every other
										// number is passed on to the children unchanged.
										switch(tabNoFromParent) {
										case 9:
											if((null != item) && ("Track".equalsIgnoreCase(item.getName()))){
												tabNo = 13;
											} else if((null != item) && ("Album".equalsIgnoreCase(item.getName()))) {
												tabNo = 10;
											} else if((null != item) && ("Artist".equalsIgnoreCase(item.getName()))) {
												tabNo = 11;
											} else if((null != item) && ("Playlist".equalsIgnoreCase(item.getName()))) {
												tabNo = 12;
											}
											break;
										case 14:
											if((null != item) && ("Overview".equalsIgnoreCase(item.getName()))){
												tabNo = 15;
											} else if((null != item) && ("This Week".equalsIgnoreCase(item.getName()))) {
												tabNo = 16;
											} else if((null != item) && ("Last Week".equalsIgnoreCase(item.getName()))) {
												tabNo = 17;
											} else if((null != item) && ("Two Weeks".equalsIgnoreCase(item.getName()))) {
												tabNo = 18;
											}
											break;
										case 4:
											if((null != item) && ("Albums By Friends".equalsIgnoreCase(item.getName()))){
												tabNo = 5;
											} else if((null != item) && ("Artists By Friends".equalsIgnoreCase(item.getName()))) {
												tabNo = 6;
											} else if((null != item) && ("Albums".equalsIgnoreCase(item.getName()))) {
												tabNo = 7;
											} else if((null != item) && ("Artists".equalsIgnoreCase(item.getName()))) {
												tabNo = 8;
											}
											break;
										default:
											tabNo = tabNoFromParent;
											break;
										}
										// Each child gets the chosen tab number and sits one level
										// below its parent. A child whose parent is 3 gets
										// hierarchy 4, and children without a parent keep their
										// level.
										for(MediaListItem tempItem : zyprList) {
											tempItem.setTabNo(tabNo);
											MediaListItem parentItem = tempItem.getParent();
											if(null != parentItem) {
												tempItem.setHierarchy(parentItem.getHierarchy() + 1);
											}
										}
									} else {
										// Top-level rdio lists take their tab number from the
										// requested tab. If tabItem is also null, the items are
										// left as they came.
										if (tabItem != null) {
											tabNo = tabItem.getTabNo();
											for(MediaListItem tempItem : zyprList) {
												tempItem.setTabNo(tabNo);
												MediaListItem parentItem = tempItem.getParent();
												if(null != parentItem) {
													tempItem.setHierarchy(parentItem.getHierarchy() + 1);
												}
											}
										}
									}
								}
							
								// A null sort key is still converted, through conversion(null), so
								// every item gets some section index.
								if ((tabItem != null) && (Boolean.TRUE.equals(tabItem.isAlphabetizeNav()))) {
									for (MediaListItem tempItem : zyprList) {
										Object sortKey = tempItem.getSortKey();
										tempItem.setSectionIndex((sortKey != null) ? MediaIndexerConversionUtil
												.conversion(sortKey.toString()) : MediaIndexerConversionUtil
												.conversion(null));
									}
								}
	
								isCompletion = true;
							}
							else {
								isCompletion = true;
							}
						}
					}
					
					// A null tab or a null tab name becomes "", so the equals check below cannot
					// fail on null.
					String strTabName = "";
					if (tabItem != null) {
						strTabName = tabItem.getName();
					}

					if (strTabName == null) {
						strTabName = "";
					}
					
					// The instanceof test also skips null, so only a real list is stored as the
					// source's favorites.
					if (strTabName.equals("Favorites")) {
						if (zyprList instanceof MediaZyprList) {
							MediaUserManager um = MediaUserManager.getInstance();
							um.putFavoriteList(sourceItem, zyprList);
						}
					}
					
					return zyprList;
				}
				
				@Override
				public int getEffectiveness() {
					int status = 0;
					
					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					
					return status;
				}
			};
			
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "requestMusicList mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "requestMusicList end");
		
		return mRequestNo;
	}

	/**
	 * Loads the track list of each station in radioList, one task per station. Each station keeps
	 * its own list and gets a load-complete flag. All these tasks share one request number, which
	 * is raised even when nothing starts.
	 */
	public static long executeStationRadioGet(
			final Context context,
			final MediaSourceItem sourceItem,
			MediaZyprList radioList,
			IMediaCallback listener) {
		
		if (DBG) android.util.Log.d(TAG, "executeStationRadioGet start");

		mRequestNo++;
		
		final ZyprManager manager = getZyprManager(sourceItem);
		
		if (manager != null && radioList != null && radioList.size() > 0) {
			// With three stations, three tasks start with the same request number, and the
			// listener receives three separate results.
			for (final MediaListItem station : radioList) {
				MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, station) {
					
					private MediaZyprList radioList = null;
					private boolean isCompletion = false;

					@Override
					public boolean isCompletion() {
						if (DBG) android.util.Log.d(TAG, "isCompletion start");

						if (DBG) android.util.Log.d(TAG, "isCompletion end");
						
						return isCompletion;
					}

					@Override
					public Object onExecute(MediaListItem item, int index) {
						if (index == 0) {
							// Each returned item gets the station's tab number before the list is
							// attached to the station with setStationListInRdio.
							MediaZyprList list = (MediaZyprList)manager.execute(context, null, false, null, station, 0);
							if (list != null) {
								for (MediaListItem zypr_item : list) {
									zypr_item.setTabNo(station.getTabNo());
								}
								
								station.setStationListInRdio(list);
								radioList = list;
							}
						
							// Set even when execute returns null, so the station counts as loaded
							// whether or not a list came back.
							station.setLoadCompStation(true);

							isCompletion = true;
						}
						else {
							isCompletion = true;
						}
						
						// The lists are stored on the stations, not returned. Each task therefore
						// ends with STATUS_NO_RESULT, and its listener gets onError(ERROR_NO_DATA)
						// and then onPostResult with a null object.
						return null;
					}
					
					@Override
					public int getEffectiveness() {
						int status = 0;
						
						if (manager != null) {
							status = manager.getEffectivenessStatus(context);
						}
						
						return status;
					}
				};
				
				try {
					zypr_task.executeOnExecutor(EXECUTOR, listener);
				}
				catch (RejectedExecutionException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "executeStationRadioGet end");
		
		return mRequestNo;
	}

	/**
	 * Gets what is needed to play or open one item. The steps are: cached details (not for rdio),
	 * a "stream_get" action, the item's last non-null stream, or a manager.execute lookup in mode
	 * 1. The result is always wrapped as a MediaZyprList.
	 */
	public static long requestItmGet(
			final Context context,
			final MediaSourceItem sourceItem,
			final MediaListItem listItem,
			IMediaCallback listener) {

		if (DBG) android.util.Log.d(TAG, "requestItmGet start");
		
		final ZyprManager manager = getZyprManager(sourceItem);
		
		if (manager != null) {
			mRequestNo++;

			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, listItem) {
				
				@Override
				public Object onExecute(MediaListItem item, int index) {
					MediaZyprList zyprList = null;
					
					if (index == 0) {
						
						MediaListItem itemDetail = null;
						
						// rdio sources never use cached details, so rdio items always go through
						// the action and stream lookups.
						if (item != null && sourceItem != null && !sourceItem.equalsService("rdio")) {
							itemDetail = item.getItemDetails();
						}
						
						// Cached details are returned as a one-item list without any network call.
						if (itemDetail != null) {
							zyprList = new MediaZyprList();
							zyprList.add(itemDetail);
						}  
						else {
							if (item != null) {
								MediaZyprItem stream_get = null;
								String name = null;
								// Takes the first non-null action named exactly "stream_get", and
								// keeps that name for addRdioArguments.
								MediaZyprItem[] actions = item.getActions();
								if (actions != null && actions.length > 0) {
									
									final int length = actions.length;
									for (int i=0; i<length; i++) {
										MediaZyprItem action = actions[i];
										if(action != null && "stream_get".equals(action.getString("name"))) {
											stream_get = action;
											name = action.getString("name");
											break;
										}
									}
								}
								
								if (stream_get == null) {
									MediaZyprItem[] streams = item.getStreams();
									if (streams != null && streams.length > 0) {
										
										// the last non-null stream is used
										final int length = streams.length;
										for (int i=0; i<length; i++) {
											MediaZyprItem stream = streams[i];
											
											if (DBG && stream != null) android.util.Log.d(TAG, "requestItmGet stream url = " + stream.getString("url"));
											if(null != stream) {
												// A stream found this way is passed to
												// addRdioArguments with an empty name instead of
												// "stream_get".
												name = "";
												stream_get = stream;
											}
										}
									}
								}
								
								if(null != stream_get) {
									
									// The URL comes from the chosen action or stream. getStreamGet
									// fills a copy of the item, and that copy becomes the only
									// entry of the list.
									String url = stream_get.getString("url");
									
									MediaAnonymityItem media_item = new MediaAnonymityItem();
									MediaZyprItem.clone(item, media_item);
									
									// addRdioArguments takes the name and the new copy of the
									// item. The copy, not the original item, is also what
									// getStreamGet works on.
									url = ZyprManager.addRdioArguments(url, name, media_item, null);
									
									manager.getStreamGet(context, url, null, media_item);
									zyprList = new MediaZyprList();
									zyprList.add(media_item);
								}
								else {
									// With no stream, the item is looked up in mode 1. A copy of
									// it, with the original as parent, is then added at the end of
									// the returned list.
									zyprList = (MediaZyprList) manager.execute(
											context,
											null,
											false,
											null,
											item,
											1);
									
									if (DBG) android.util.Log.d(TAG, "requestItmGet.onExecute result " + zyprList);
									if (DBG) android.util.Log.d(TAG, "requestItmGet.onExecute icon " + item.getString("icon"));
									
									// The item check is always true in this branch. A null list
									// from execute is returned as is and reported as
									// ERROR_NO_DATA.
									if (zyprList != null && item != null) {
										MediaAnonymityItem media_item = new MediaAnonymityItem();
										MediaZyprItem.clone(item, media_item);
										
										media_item.setParent(item);
										zyprList.add(media_item);
									}
								}
							}
							else {
								// A null item skips every lookup above and is passed straight to
								// execute.
								zyprList = (MediaZyprList) manager.execute(
										context,
										null,
										false,
										null,
										item,
										1);
							}
						}
					}
					
					return zyprList;
				}
				
				@Override
				public int getEffectiveness() {
					int status = 0;
					
					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					
					return status;
				}
			};
			
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "requestItmGet mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "requestItmGet end");
		
		return mRequestNo;
	}
	
	/**
	 * Fills in missing details for every item in the given list, in place, storing the first entry
	 * that execute returns in mode 1. Items that already have details are skipped.
	 */
	public static long setItemDetails(
			final Context context,
			final MediaSourceItem sourceItem,
			final ArrayList<MediaListItem> items,
			IMediaCallback listener) {

		if (DBG) android.util.Log.d(TAG, "setItemDetails start");
		
		final ZyprManager manager = getZyprManager(sourceItem);
		
		if (manager != null) {
			// The list is copied when the request is made, so items added or removed by the caller
			// later are not processed. The items themselves are shared and are updated.
			final ArrayList<MediaListItem> itemList = new ArrayList<MediaListItem>(items);
			mRequestNo++;

			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, null) {
				
				@Override
				public Object onExecute(MediaListItem item, int index) {
					if (index == 0) {
						int length = itemList.size();
						if (length > 0) {
							for (MediaListItem list_item : itemList) {
								MediaListItem item_detail = null;
								
								if (null != list_item) {
									item_detail = list_item.getItemDetails();
								}
								
								// A null entry also reaches execute, because its details stay
								// null. Its result is then dropped, because there is no item to
								// store it on.
								if (item_detail == null) {
									MediaZyprList zyprList = (MediaZyprList) manager.execute(
											context,
											null,
											false,
											null,
											list_item,
											1);
									
									if (zyprList != null && zyprList.size() > 0) {
										item_detail = zyprList.get(0);
									
										if (list_item != null) {
											list_item.setItemDetails(item_detail);
										}
									}
								}
							}
						}
					}
									
					// Only the items are updated. The null return makes the listener get
					// onError(ERROR_NO_DATA) and then onPostResult with null.
					return null;
				}
				
				@Override
				public int getEffectiveness() {
					int status = 0;
					
					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					
					return status;
				}
			};
			
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "setItemDetails mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "setItemDetails end");
		
		return mRequestNo;
	}
	
	/**
	 * Gets the next tracks of a radio item and flags the returned list with
	 * setStationInRdio(true).
	 */
	public static long queryNextMusic(
			final Context context,
			final MediaListItem radioItem,
			IMediaCallback listener) {
		
		if (DBG) android.util.Log.d(TAG, "queryNextMusic start");
		
		// Passing null always selects MediaLibraryZyprManager, whatever source is currently
		// chosen.
		final ZyprManager manager = getZyprManager(null);
		
		if (manager != null){
			mRequestNo++;

			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, null) {
				
				@Override
				public Object onExecute(MediaListItem item, int index) {
					
					MediaZyprList zyprList = null;
					if (index == 0) {
						zyprList = (MediaZyprList) manager.execute(context, null, false, null, radioItem, 0);
						
						if (zyprList != null) {
							zyprList.setStationInRdio(true);
						}
					}
					
					return zyprList;
				}
				
				@Override
				public int getEffectiveness() {
					int status = 0;
					
					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					
					return status;
				}
			};
			
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (DBG) android.util.Log.d(TAG, "queryNextMusic mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "queryNextMusic start");
		
		return mRequestNo;
	}
	
	/**
	 * Finds the URL of the action whose name matches key, ignoring case, then fetches it over
	 * HTTP. On status 200 it returns the body, read as UTF-8 and parsed by MediaJsonParser. The
	 * request number is raised and a task started even when no URL was found.
	 */
	public static long sendUserActivity(
			final Context context,
			final MediaZyprItem[] actions,
			final String key,
			IMediaCallback listener) {
		
		if (DBG) android.util.Log.d(TAG, "sendUserActivity start");
		
		String string_url = null;
		
		if (actions != null && actions.length > 0 && !TextUtils.isEmpty(key)) {
			boolean undo = false;
				
			String name = key;
			
			// "undo_favorite" uses the URL of the "favorite" action with its text rewritten. For
			// example, ".../favorite?id=7" becomes ".../undo_favorite?id=7".
			if ("undo_favorite".equals(name)) {
				name = "favorite";
				undo = true;
			}
						
			for (MediaZyprItem item : actions){
				if (item != null) {
					if (name.equalsIgnoreCase(item.getString("name"))) {
						string_url = item.getString("url");
						break;
					}
				}
			}
			
			// String.replace changes every "favorite" in the URL, not only the first one.
			if (undo && !TextUtils.isEmpty(string_url)) {
				string_url = string_url.replace("favorite", "undo_favorite");
			}
		}
						
		// string_url stays null when actions is empty, key is empty or no action name matches. The
		// task then runs with that URL as is.
		mRequestNo++;

		final String url = string_url;
		MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, null) {

			@Override
			public Object onExecute(MediaListItem item, int index) {
				Object result = null;
				
				if (index == 0) {
					MediaHttpManager.Result http_result = MediaHttpManager.execute(context, url);
					
					// Any answer other than 200, or no answer at all, leaves the result null. That
					// is reported as ERROR_NO_DATA.
					if (http_result != null && http_result.statusCode == 200) {
						String json_string = null;
						try{
							// If decoding fails, json_string stays null and is passed to the
							// parser anyway. A JSONException from the parser leaves the result
							// null.
							json_string = new String(http_result.entity, "UTF-8");
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						MediaJsonParser jsonParser;
						try {
							jsonParser = MediaJsonParser.createJsonParser(context, json_string);
							result = jsonParser.analysis();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
				
				return result;
			}
			
			@Override
			public int getEffectiveness() {
				// The manager is looked up when the check runs, from the currently selected
				// source. If it is null, the status stays 0, which is not -1, so the request ends
				// as ERROR_NETWORK.
				ZyprManager manager = getZyprManager(MediaSourceManager.getSelectedSource());
				
				int status = 0;
				
				if (manager != null) {
					status = manager.getEffectivenessStatus(context);
				}
				
				return status;
			}
		};
		
		try {
			// Started with AsyncTask's default executor instead of EXECUTOR, so it does not share
			// the cached pool.
			zypr_task.execute(listener);
		}
		catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
		
		if (DBG) android.util.Log.d(TAG, "sendUserActivity mRequestNo = " + mRequestNo);
		
		if (DBG) android.util.Log.d(TAG, "sendUserActivity end");
		
		return mRequestNo;
	}
	
	/**
	 * Preloads the "Favorites" lists of five services, found by service name. No listener is
	 * given, so the only effect is the favorites storage inside requestMusicList.
	 */
	public static void initFavoriteData(Context c) {
		if(DBG) android.util.Log.d("mediauser"+TAG, "#initFavoriteData");
		List<MediaSourceItem> source_list = MediaSourceManager.getSourceList(c);
		
		String key = "prnet";
		MediaSourceItem item_internet = getSourceItem(source_list, key);
		MediaTabItem tab_item_internet = getTabItem(item_internet, "Favorites");
		// If the source or its "Favorites" tab is missing, the request still runs. It uses the
		// library manager and a tab name of "", so nothing is stored.
		requestMusicList(c, item_internet, tab_item_internet, false, null, null, null);
		if(DBG) android.util.Log.d(TAG, "tab_item_internet["+tab_item_internet+"] item_internet["+item_internet+"]");
		
		key = "stitcher";
		MediaSourceItem item_stitcher = getSourceItem(source_list, key);
		MediaTabItem tab_item_stitcher = getTabItem(item_stitcher, "Favorites");
		requestMusicList(c, item_stitcher, tab_item_stitcher, false, null, null, null);
		if(DBG) android.util.Log.d(TAG, "tab_item_stitcher["+tab_item_stitcher+"] item_stitcher["+item_stitcher+"]");
		
		key = "radionomy";
		MediaSourceItem item_radionomy = getSourceItem(source_list, key);
		MediaTabItem tab_item_radionomy = getTabItem(item_radionomy, "Favorites");
		requestMusicList(c, item_radionomy, tab_item_radionomy, false, null, null, null);
		if(DBG) android.util.Log.d(TAG, "tab_item_radionomy["+tab_item_radionomy+"] item_radionomy["+item_radionomy+"]");
		
		key = "imgliveradios";
		MediaSourceItem item_liveradios = getSourceItem(source_list, key);
		MediaTabItem tab_item_liveradios = getTabItem(item_liveradios, "Favorites");
		requestMusicList(c, item_liveradios, tab_item_liveradios, false, null, null, null);
		if(DBG) android.util.Log.d(TAG, "tab_item_liveradios["+tab_item_liveradios+"] item_liveradios["+item_liveradios+"]");
		
		key = "imgpodcasts";
		MediaSourceItem item_podcasts = getSourceItem(source_list, key);
		MediaTabItem tab_item_podcasts = getTabItem(item_podcasts, "Favorites");
		requestMusicList(c, item_podcasts, tab_item_podcasts, false, null, null, null);
		if(DBG) android.util.Log.d(TAG, "tab_item_podcasts["+tab_item_podcasts+"] item_podcasts["+item_podcasts+"]");
		
	}
	
	/**
	 * Returns the first item whose service name equals key exactly, matching case. Null items and
	 * items without a name are skipped, and null is returned if nothing matches.
	 */
	static MediaSourceItem getSourceItem(List<MediaSourceItem> list, String key) {
		
		for(MediaSourceItem item : list) {
			if(item == null)	continue;
			
			String service_name = item.getServiceName();
			if(service_name == null)	continue;
			
			if(DBG) android.util.Log.d(TAG, "value["+key+"] service_name["+service_name+"]");
			
			if(service_name.equals(key)) {
				if(DBG) android.util.Log.d(TAG, "return_item["+item+"]");
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first tab of the source whose name equals key exactly. A null source, tab list
	 * or match gives null.
	 */
	static MediaTabItem getTabItem(MediaSourceItem item, String key) {
		
		if(item == null)		return null;
		
		List<MediaTabItem> list = item.getTabList();
		
		if(list == null)		return null;
		
		for(MediaTabItem tab : list) {

			if(tab == null)	continue;
			
			String tab_name = tab.getName();
			if(tab_name == null)	continue;
			
			if(DBG) android.util.Log.d(TAG, "key["+key+"] tab_name["+tab_name+"]");
			
			if(tab_name.equals(key)) {
				if(DBG) android.util.Log.d(TAG, "return_item["+tab+"]");
				return tab;
			}
		}
		
		return null;
	}
	
	/**
	 * True for rdio items of type "track" or "station", and for YouTube "playlist" items. The
	 * YouTube case also turns on the YouTube play flag through MediaYtUtil, when a context is
	 * available.
	 */
	public static boolean isPlaybackSelectedItem(MediaSourceItem section, MediaListItem items) {
		if (section == null || items == null) return false;
		
		boolean isPlayback = false;
		if(section.equalsService("rdio")) {
			String type = items.getString("type");
			if (!TextUtils.isEmpty(type) && (type.equals("track") || type.equals("station"))){
				isPlayback = true;
			}
		}
		// Checked separately from the rdio test, so both checks run for any source.
		if(YoutubeManager.isSelectedYoutube(section)) {
			if ("playlist".equals(items.getString("type"))) {
				if (MediaSourceManager.getContext() != null) {
					MediaYtUtil.setYtPlay(MediaSourceManager.getContext(), true);
					if (DBG) android.util.Log.d(TAG, "isPlaybackSelectedItem play start");
				}
				isPlayback = true;
			}
		}
		return isPlayback;
	}
	
	/**
	 * True only for rdio items of type "station". The type is compared with matching case.
	 */
	public static boolean isPlaybackStation(MediaSourceItem section, MediaListItem items) {
		if (section == null || items == null) return false;
		
		boolean isPlayback = false;
		if(section.equalsService("rdio")) {
			String type = items.getString("type");
			if (!TextUtils.isEmpty(type) && (type.equals("station"))){
				isPlayback = true;
			}
		}
		return isPlayback;
	}
	
	/**
	 * Same test as the item version, but the type is read from the whole list.
	 */
	public static boolean isPlaybackStation(MediaSourceItem section, MediaZyprList zyprList) {
		if (section == null || zyprList == null) return false;
		
		boolean isPlayback = false;
		if(section.equalsService("rdio")) {
			String type = zyprList.getType();
			if (!TextUtils.isEmpty(type) && (type.equals("station"))){
				isPlayback = true;
			}
		}
		return isPlayback;
	}
	
	/**
	 * Fetches a playlist from url with the library manager's executeResume. The request number is
	 * neither raised nor returned, so results carry the current mRequestNo.
	 */
	public static void getNewPlayList(final Context context, final String url, IMediaCallback listener) {
		if (DBG) android.util.Log.d(TAG, "getNewPlayList < ");
		final ZyprManager manager = MediaLibraryZyprManager.getManager();
		
		if (manager != null) {
			// This task keeps the last request number handed out, so its results can carry the
			// same number as an earlier request.
			MediaZyprTask zypr_task = new MediaZyprTask(mRequestNo, null) {
				
				MediaZyprList zyprList = null;
				boolean isCompletion = false;
				
				@Override
				public boolean isCompletion() {
					if (DBG) android.util.Log.d(TAG, "getNewPlayList.isCompletion < ");
					if (DBG) android.util.Log.d(TAG, "getNewPlayList.isCompletion > ");
					
					return isCompletion;
				}
				
				@Override
				public Object onExecute(MediaListItem item, int index) {
					if (DBG) android.util.Log.d(TAG, "getNewPlayList.onExecute < ");
					MediaZyprList zyprList = null;

					if (index == 0) {
						// The loop ends after index 0 whether or not the list is empty. A null
						// result is reported as ERROR_NO_DATA, while an empty list is passed on as
						// a success.
						zyprList  = (MediaZyprList) manager.executeResume(context, url);

						if (null != zyprList && zyprList.size() > 0) {
							if (DBG) android.util.Log.d(TAG, "getNewPlayList.onExecute  result OK : " + zyprList.size());
							isCompletion = true;
						}
						else {
							if (DBG) android.util.Log.d(TAG, "getNewPlayList.onExecute  result NG");
							isCompletion = true;
						}
						
					}
					if (DBG) android.util.Log.d(TAG, "getNewPlayList.onExecute > ");

					return zyprList;
				}

				@Override
				public int getEffectiveness() {
					if (DBG) android.util.Log.d(TAG, "getNewPlayList.getEffectiveness < ");
					int status = 0;

					if (manager != null) {
						status = manager.getEffectivenessStatus(context);
					}
					if (DBG) android.util.Log.d(TAG, "getNewPlayList.getEffectiveness > ");

					return status;
				}
			};
			
			try {
				zypr_task.executeOnExecutor(EXECUTOR, listener);
				if (DBG) android.util.Log.d(TAG, "getNewPlayList  execute **");
			}
			catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
		if (DBG) android.util.Log.d(TAG, "getNewPlayList > ");
	}
}
