package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaArtistItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Manager for pictures of album.
 */
public class MediaGraphicManager {

    /**
     * Batches album-art requests. Views wait in mImageMap and are handed to a QueryAsyncTask.
     * Items put while a task runs are picked up by the next batch, which onExecuteFinish starts.
     */
    private static final String TAG = MediaGraphicManager.class.getSimpleName();

    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    private Context mContext = null;

    private HashMap<MediaListItem, ImageView> mImageMap = null;

    private QueryAsyncTask mQueryTask = null;

    private boolean mIsActive = false;

    /**
     * Constructor
     */
    private MediaGraphicManager() {

        if(DBG) {
            android.util.Log.d(TAG, "MediaGraphicManager start");
        }

        if(DBG) {
            android.util.Log.d(TAG, "MediaGraphicManager end");
        }
    }

    /**
     * Get a graphic manager.
     *
     * @param context the context.
     *
     * @return the graphic manager.
     */
    public static MediaGraphicManager getManager(Context context) {

        if(DBG) {
            android.util.Log.d(TAG, "getManager start");
        }

        // Every call returns a new instance, not a shared one. The private constructor leaves the
        // map and context unset, so instances must come from here.
        MediaGraphicManager manager = new MediaGraphicManager();

        manager.mContext = context;

        // ImageView
        manager.mImageMap = new HashMap<MediaListItem, ImageView>();

        manager.mIsActive = true;

        if(DBG) {
            android.util.Log.d(TAG, "getManager end");
        }

        return manager;
    }

    /**
     * Put an item and the image view to the graphic manager.
     *
     * @param key which has id of album.
     * @param value the image view of the list.
     */
    public void put(MediaListItem key, ImageView value) {

        if(DBG) {
            android.util.Log.d(TAG, "put start");
        }

        // The item is set as the view's tag so the task can tell whether the view still shows this
        // item when the art arrives.
        synchronized(mImageMap) {

            // set item as tag of view
            value.setTag(key);

            // put to ImageView Map
            mImageMap.put(key, value);

            // handle query async task
            // In the case that query async task is not executed yet or finished
            if(mQueryTask == null || mQueryTask.getStatus() != AsyncTask.Status.RUNNING) {

                // The whole pending map goes to the task and a fresh map takes its place. Later
                // puts then fill the next batch and never touch the map the task reads.
                HashMap<MediaListItem, ImageView> tempMap = mImageMap;

                // Clear
                mImageMap = new HashMap<MediaListItem, ImageView>();

                // If the executor rejects the task, it is only logged and the entries passed to it
                // are dropped.
                try {
                    mQueryTask = new MediaGraphicManager.QueryAsyncTask(mContext, tempMap);
                    mQueryTask.execute();
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        if(DBG) {
            android.util.Log.d(TAG, "put end");
        }
    }

    /**
     * Remove the item from list by a key.
     *
     * @param key the key of item.
     */
    public void remove(Long key) {

        if(DBG) {
            android.util.Log.d(TAG, "put start");
        }

        synchronized (mImageMap) {
            Iterator<MediaListItem> it = mImageMap.keySet().iterator();
            while(it.hasNext()) {
                MediaListItem item = it.next();
                Long id;
                if(item instanceof MediaArtistItem) {
                    id = item.getArtistId();
                } else {
                    id = item.getAlbumId();
                }
                if(id != null && id.equals(key)) {
                    it.remove();
                }
            }
        }

        if(DBG) {
            android.util.Log.d(TAG, "put end");
        }
    }

    /**
     * recycle for onDestroy.
     */
    public void recycle() {

        if(DBG) {
            android.util.Log.d(TAG, "recycle start");
        }

        // Cleared first, so isActive reports false from the start of teardown.
        mIsActive = false;

        synchronized (mImageMap) {

            mImageMap.clear();
            // mImageMap is left null, so put and remove must not be called after recycle.
            mImageMap = null;

            mContext = null;

            if(mQueryTask != null) {
                if(mQueryTask.getStatus() != AsyncTask.Status.FINISHED) {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no
                    // follow-up batch is started from it.
                    mQueryTask.cancel(true);
                }
                mQueryTask = null;
            }
        }

        if(DBG) {
            android.util.Log.d(TAG, "recycle end");
        }
    }

    /**
     * Call after finished task.
     */
    private void onExecuteFinish() {

        if(DBG) {
            android.util.Log.d(TAG, "onExecuteFinish start");
        }

        // Runs on the main thread after a task's onPostExecute. It starts the next batch only if
        // puts arrived meanwhile, so batches run one after another.
        synchronized(mImageMap) {

            // Check the image map is not empty.
            // Create new task
            if(mImageMap != null && mImageMap.size() > 0) {
                HashMap<MediaListItem, ImageView> tempMap = mImageMap;

                // Clear
                mImageMap = new HashMap<MediaListItem, ImageView>();

                try {
                    mQueryTask = new MediaGraphicManager.QueryAsyncTask(mContext, tempMap);
                    mQueryTask.execute();
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        if(DBG) {
            android.util.Log.d(TAG, "onExecuteFinish end");
        }
    }

    /**
     * Whether the graphic manager is active or not.
     *
     * @return true if not cleaned up yet, false otherwise
     */
    public boolean isActive() {

        if(DBG) {
            android.util.Log.d(TAG, "isActive start");
        }

        if(DBG) {
            android.util.Log.d(TAG, "isActive end");
        }

        return mIsActive;
    }

    /**
     * Async task to query.
     */
    private class QueryAsyncTask extends AsyncTask<Void, Void, Map<Long, byte[]>> {

        private final String TAG = MediaGraphicManager.TAG + "$" + QueryAsyncTask.class.getSimpleName();
        private final boolean DBG = MediaGraphicManager.DBG;

        private Context mContext = null;

        private Map<MediaListItem, ImageView> mImageMap = null;

        /**
         * Constructor
         * @param context the context.
         * @param imageMap the items and their image views.
         */
        public QueryAsyncTask(Context context, Map<MediaListItem, ImageView> imageMap) {

            if(DBG) {
                android.util.Log.d(TAG, "QueryAsyncTask start");
            }

            this.mContext = context;
            this.mImageMap = imageMap;

            if(DBG) {
                android.util.Log.d(TAG, "QueryAsyncTask end");
            }
        }

        @Override
        protected Map<Long, byte[]> doInBackground(Void... v) {

            if(DBG) {
                android.util.Log.d(TAG, "doInBackground start");
            }

            // Fetches the art of this task's batch off the main thread.
            Map<Long, byte[]> bitmapMap = new HashMap<Long, byte[]>();

            if(!isCancelled() && mContext != null && mImageMap != null && mImageMap.size() > 0) {
                ArrayList<Long> idList = new ArrayList<Long>();
                boolean isArtist = false;
                for(MediaListItem item : mImageMap.keySet()) {
                    if(item instanceof MediaArtistItem) {
                        idList.add(item.getArtistId());
                        isArtist = true;
                    } else {
                        idList.add(item.getAlbumId());
                    }
                }

                // manager for temporal usage
                LocalMediaManager manager = LocalMediaManager.getManager();
                Long[] s = new Long[idList.size()];
                if(isArtist) {
                    bitmapMap.putAll(manager.requestAlbumArtInArtist(mContext, idList.toArray(s)));
                } else {
                    bitmapMap.putAll(manager.requestAlbumArt(mContext, idList.toArray(s)));
                }
            }

            if(DBG) {
                android.util.Log.d(TAG, "doInBackground end");
            }

            return bitmapMap;
        }

        @Override
        protected void onPostExecute(Map<Long, byte[]> albumArtMap) {

            if(DBG) {
                android.util.Log.d(TAG, "onPostExecute start");
            }

            if(albumArtMap != null) {

                // Skips the lookup if the task was cancelled or the context was cleared.
                if(!isCancelled() && mContext != null) {

                    // check the map
                    // not null and has data
                    if(mImageMap != null && mImageMap.size() > 0) {

                        // main album id/item map
                        Map<Long, MediaListItem> keyMap = new HashMap<Long, MediaListItem>();

                        // items of the image map
                        Set<MediaListItem> keySet = mImageMap.keySet();

                        // require album id
                        ArrayList<Long> albumIdList = new ArrayList<Long>();

                        // is Artist
                        boolean isArtist = false;

                        // array of keys
                        MediaListItem[] keys = keySet.toArray(new MediaListItem[keySet.size()]);

                        // collect the ids and map them to their items
                        for(MediaListItem item : keys) {

                            // check whether the item is artist or not
                            // if it is, input true

                            if(item instanceof MediaArtistItem) {
                                // Artist items are keyed by artist id and the rest by album id. If
                                // any item in the batch is an artist, the whole id list is queried
                                // as artist ids.
                                albumIdList.add(item.getArtistId());
                                keyMap.put(item.getArtistId(), item);
                                isArtist = true;

                            } else {
                                albumIdList.add(item.getAlbumId());
                                // If two items share an id, only the last one stays in keyMap, so
                                // only that item receives the art.
                                keyMap.put(item.getAlbumId(), item);
                            }
                        }

                        // check album id first of all
                        for(Long key : albumIdList) {

                            // check the graphic is gotten by albumId
                            if(albumArtMap.containsKey(key) && keyMap.containsKey(key)){

                                // if yes
                                byte[] bitmap = albumArtMap.get(key);
                                MediaListItem item = keyMap.get(key);
                                ImageView imageView = mImageMap.get(item);
                                Object tag = imageView.getTag();

                                // valid check
                                if(bitmap != null && imageView != null) {

                                    // Set the image to view
                                    // but, it has to check the tag is same
                                    if(tag == item) {
                                        // Identity check: the tag still equals this item only if
                                        // the view was not given another item since put. Otherwise
                                        // the view is left alone, but the bytes are still stored
                                        // on the item.
                                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0,
                                                bitmap.length));

                                        // clear the tag so the view is not set again
                                        imageView.setTag(null);
                                    }
                                    // icon data set.
                                    item.put("icon_data", bitmap);
                                }
                            }
                        }
                    }
                }
            }

            // clear for release memory
            if(mImageMap != null) {
                // Clears this task's batch, not the manager's pending map. onExecuteFinish runs
                // for every task that reaches onPostExecute, even when nothing was found.
                mImageMap.clear();
            }

            // can start next task
            onExecuteFinish();

            if(DBG) {
                android.util.Log.d(TAG, "onPostExecute end");
            }
        }
    }
}
