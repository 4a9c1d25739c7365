/*
 * Holds, in one shared instance, the playback delay in milliseconds in use now, the default it
 * falls back to, and a news-readiness flag. Both delays start at HAS_DELAY, 800 ms.
 * setDelayWithBoolean switches the current delay between zero and the default. setDelayPopupMenu
 * attaches a long-press menu to an image; the value picked there becomes both the default and the
 * current delay.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

/**
 * Manager for delay of media playback.
 */
public class MediaDelayManager {

    // Singleton
    private static MediaDelayManager sInstance = null;

    /**
     * Selectable delays in milliseconds. The popup's switch uses each one as a case that maps the
     * stored default to its menu item id.
     */
    public static final int DELAY_0 = 0;
    public static final int DELAY_100 = 100;
    public static final int DELAY_300 = 300;
    public static final int DELAY_500 = 500;
    public static final int DELAY_600 = 600;
    public static final int DELAY_650 = 650;
    public static final int DELAY_700 = 700;
    public static final int DELAY_750 = 750;
    public static final int DELAY_800 = 800;
    public static final int DELAY_1000 = 1000;
    public static final int DELAY_1200 = 1200;
    public static final int DELAY_1400 = 1400;

    public static final long NO_DELAY = 0;
    public static final long HAS_DELAY = DELAY_800;

    /**
     * Menu titles are the number plus "ms", e.g. "800ms". The click handler parses the number back
     * out of this text, so the suffix must stay.
     */
    public static final String KEY_DELAY_0 = DELAY_0 + "ms";
    public static final String KEY_DELAY_100 = DELAY_100 + "ms";
    public static final String KEY_DELAY_300 = DELAY_300 + "ms";
    public static final String KEY_DELAY_500 = DELAY_500 + "ms";
    public static final String KEY_DELAY_600 = DELAY_600 + "ms";
    public static final String KEY_DELAY_650 = DELAY_650 + "ms";
    public static final String KEY_DELAY_700 = DELAY_700 + "ms";
    public static final String KEY_DELAY_750 = DELAY_750 + "ms";
    public static final String KEY_DELAY_800 = DELAY_800 + "ms";
    public static final String KEY_DELAY_1000 = DELAY_1000 + "ms";
    public static final String KEY_DELAY_1200 = DELAY_1200 + "ms";
    public static final String KEY_DELAY_1400 = DELAY_1400 + "ms";

    // current delay
    private long mDelay = HAS_DELAY;

    // whether the news delay is ready
    private boolean mIsNewsDelayReady = false;

    // default delay setting
    private long mDefaultDelay = HAS_DELAY;

    /**
     * Constructor.
     */
    private MediaDelayManager() {

    }

    /**
     * Lazily creates the single instance on the first call, and later calls return that same
     * object. Every caller therefore shares one current delay and one default delay.
     */
    public static MediaDelayManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaDelayManager();
        }

        return sInstance;
    }

    /**
     * set current delay.
     * @param isNoDelay true : no delay, false : default delay
     */
    public void setDelayWithBoolean(boolean isNoDelay) {
        // With isNoDelay false this restores the default, e.g. 800 unless setDefaultDelay changed
        // it, not whatever current value was set before.
        setDelay(isNoDelay ? NO_DELAY : mDefaultDelay);
    }

    /**
     * @return the mDelay
     */
    public long getDelay() {
        return mDelay;
    }

    /**
     * @param timeMillis the mDelay to set
     */
    public void setDelay(long timeMillis) {
        this.mDelay = timeMillis;
    }

    /**
     * @param timeMillis the mDefaultDelay to set
     */
    public void setDefaultDelay(long timeMillis) {
        // Changes only the fallback value. The current delay stays as it is until setDelay or
        // setDelayWithBoolean is called.
        this.mDefaultDelay = timeMillis;
    }

    /**
     * @return the mDefaultDelay
     */
    public long getDefaultDelay() {
        return mDefaultDelay;
    }

    /**
     * @return the mIsNewsDelayReady
     */
    public boolean isNewsDelayReady() {
        return mIsNewsDelayReady;
    }

    /**
     * @param isReady the mIsNewsDelayReady to set
     */
    public void setIsNewsDelayReady(boolean isReady) {
        this.mIsNewsDelayReady = isReady;
    }

    /**
     * Each long press builds a fresh PopupMenu anchored to the image, so the check mark reflects
     * the default at the moment of that press.
     */
    public void setDelayPopupMenu(final Context context, final ImageView image) {
        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, image);
                Menu menu = popupMenu.getMenu();

                // Item ids count up from Menu.FIRST in step with the order values. The switch
                // below relies on the id for each delay, e.g. Menu.FIRST + 8 for 800 ms.
                menu.add(Menu.FIRST, Menu.FIRST, 1, KEY_DELAY_0);
                menu.add(Menu.FIRST, Menu.FIRST + 1, 2, KEY_DELAY_100);
                menu.add(Menu.FIRST, Menu.FIRST + 2, 3, KEY_DELAY_300);
                menu.add(Menu.FIRST, Menu.FIRST + 3, 4, KEY_DELAY_500);
                menu.add(Menu.FIRST, Menu.FIRST + 4, 5, KEY_DELAY_600);

                menu.add(Menu.FIRST, Menu.FIRST + 6, 7, KEY_DELAY_700);

                menu.add(Menu.FIRST, Menu.FIRST + 8, 9, KEY_DELAY_800);
                menu.add(Menu.FIRST, Menu.FIRST + 9, 10, KEY_DELAY_1000);
                menu.add(Menu.FIRST, Menu.FIRST + 10, 11, KEY_DELAY_1200);
                menu.add(Menu.FIRST, Menu.FIRST + 11, 12, KEY_DELAY_1400);

                // The group is exclusive, so only one delay shows as selected at a time.
                menu.setGroupCheckable(Menu.FIRST, true, true);

                popupMenu.show();

                // The long default is cast to int to match the int cases. A default that equals
                // none of the cases leaves no item checked.
                switch((int)getDefaultDelay()) {
                case DELAY_0:
                    menu.findItem(Menu.FIRST).setChecked(true);
                    break;
                case DELAY_100:
                    menu.findItem(Menu.FIRST + 1).setChecked(true);
                    break;
                case DELAY_300:
                    menu.findItem(Menu.FIRST + 2).setChecked(true);
                    break;
                case DELAY_500:
                    menu.findItem(Menu.FIRST + 3).setChecked(true);
                    break;
                case DELAY_600:
                    menu.findItem(Menu.FIRST + 4).setChecked(true);
                    break;
                case DELAY_650:
                    menu.findItem(Menu.FIRST + 5).setChecked(true);
                    break;
                case DELAY_700:
                    menu.findItem(Menu.FIRST + 6).setChecked(true);
                    break;
                case DELAY_750:
                    menu.findItem(Menu.FIRST + 7).setChecked(true);
                    break;
                case DELAY_800:
                    menu.findItem(Menu.FIRST + 8).setChecked(true);
                    break;
                case DELAY_1000:
                    menu.findItem(Menu.FIRST + 9).setChecked(true);
                    break;
                case DELAY_1200:
                    menu.findItem(Menu.FIRST + 10).setChecked(true);
                    break;
                case DELAY_1400:
                    menu.findItem(Menu.FIRST + 11).setChecked(true);
                    break;
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Splitting "1200ms" on "ms" yields "1200", which is parsed to 1200 and
                        // stored as both the default and the current delay. A title that does not
                        // parse is logged and changes nothing.
                        String key = item.getTitle().toString().split("ms")[0];
                        try {
                            long time = Long.parseLong(key);
                            setDefaultDelay(time);
                            setDelay(time);
                        } catch(NumberFormatException e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }
}
