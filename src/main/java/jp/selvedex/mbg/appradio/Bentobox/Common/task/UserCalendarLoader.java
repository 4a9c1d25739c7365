/*
 * Loads the user's calendars and reports the ids and display names of those that accept new
 * events. load first checks that the calendar provider app is not disabled and that READ_CALENDAR
 * is granted, and posts PERMISSION_DENIED if either check fails. Otherwise it starts a
 * CursorLoader over the calendars table. onLoadFinished filters the rows by access level, destroys
 * the loader and posts SUCCESS or ERROR to the main thread. load must run before any loader
 * callback, because it stores the LoaderManager that onLoadFinished uses.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.task;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonSingleSelectDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class UserCalendarLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "UserCalendarLoader";

    /**
     * Called without null checks, so it must be non-null.
     */
    private UserCalendarLoaderListner mListner = null;
    private Context mContext = null;
    /**
     * Set by load and used by onLoadFinished to destroy the loader.
     */
    private LoaderManager mLoaderManager = null;

    public interface UserCalendarLoaderListner {
        /**
         * PERMISSION_DENIED covers both a user-disabled calendar provider and a missing
         * READ_CALENDAR permission.
         */
        enum CalendarLoaderResult {
            SUCCESS,
            ERROR,
            PERMISSION_DENIED
        }

        /**
         * calendarIds and calendarNames are null except on SUCCESS. On SUCCESS they are parallel
         * (index i of each describes the same calendar) and may be empty.
         */
        void onUserCalendarLoaded(
                UserCalendarLoader userCalendarLoader,
                CalendarLoaderResult result,
                ArrayList<Integer> calendarIds,
                ArrayList<String> calendarNames
        );
    }

    public UserCalendarLoader(Context context, UserCalendarLoaderListner listner) {
        mContext = context;
        mListner = listner;
    }

    public final void load(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
        PackageManager manager = mContext.getPackageManager();
        // A provider disabled by the user is reported the same way as a missing permission, so the
        // listener cannot tell the two apart.
        if (manager.getApplicationEnabledSetting("com.android.providers.calendar") ==
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            // カレンダープロバイダが無効化されている場合終了
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // Posting delivers the result on the main thread after load has returned, even
                // when load itself runs there.
                public void run() {
                    mListner.onUserCalendarLoaded(
                            UserCalendarLoader.this,
                            UserCalendarLoaderListner.CalendarLoaderResult.PERMISSION_DENIED,
                            null,
                            null
                    );
                }
            });
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            //権限がない場合終了
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    mListner.onUserCalendarLoaded(
                            UserCalendarLoader.this,
                            UserCalendarLoaderListner.CalendarLoaderResult.PERMISSION_DENIED,
                            null,
                            null
                    );
                }
            });
        } else {
            // With a fixed id, a repeated load while the loader still exists reuses it instead of
            // querying again.
            loaderManager.initLoader(R.id.event_calendar_loader, null, this);
        }
    }

    /**
     * ユーザのカレンダー情報を取得
     **/
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.getLog(TAG).d("onCreateLoader:START ");

        // The column order is not relied on; onLoadFinished looks each column up by name.
        String[] CALENDAR_PROJECTION = new String[]{
                CalendarContract.Calendars._ID,                           // 0
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,         // 2
        };

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // No selection or sort order is given, so every calendar row comes back and filtering
        // happens in onLoadFinished.
        CursorLoader cursorLoader = new CursorLoader(mContext, calendarUri, CALENDAR_PROJECTION, null, null, null);

        Log.getLog(TAG).d("onCreateLoader:END ");

        return cursorLoader;
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.getLog(TAG).d("onLoadFinished:START ");

        if (data == null) {
            // A null cursor is treated as a failed query: the loader is torn down and ERROR is
            // posted.
            mLoaderManager.destroyLoader(R.id.event_calendar_loader);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    mListner.onUserCalendarLoaded(
                            UserCalendarLoader.this,
                            UserCalendarLoaderListner.CalendarLoaderResult.ERROR,
                            null,
                            null
                    );
                }
            });
            return;
        }

        final ArrayList<String> calendarNames = new ArrayList<String>();
        final ArrayList<Integer> calendarIds = new ArrayList<Integer>();

        if (data.moveToFirst()) {
            int nameColumn = data.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
            int idColumn = data.getColumnIndex(CalendarContract.Calendars._ID);
            int accessColumn = data.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);

            // The loop runs only after moveToFirst succeeded, so an empty cursor yields SUCCESS
            // with empty lists.
            do {
                int accessLavel = data.getInt(accessColumn);
                // 1. アクセス権限が適切であるアダプタに絞り込む
                switch (accessLavel) {
                    // Contributor, Editor, Owner, Root
                    case CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR:
                    // Contributor level and above can add events; read, freebusy and other lower
                    // levels are skipped.
                    case CalendarContract.Calendars.CAL_ACCESS_EDITOR:
                    case CalendarContract.Calendars.CAL_ACCESS_OWNER:
                    case CalendarContract.Calendars.CAL_ACCESS_ROOT:
                        // Rows with a null display name are skipped entirely, keeping the id and
                        // name lists the same length.
                        if (data.getString(nameColumn) != null) {
                            calendarNames.add(data.getString(nameColumn));
                            calendarIds.add(data.getInt(idColumn));
                        }
                        break;
                    // それ以外は弾く
                    default:
                        break;
                }
            } while (data.moveToNext());
        }

        // Destroyed only after the cursor has been fully read, since destroying a CursorLoader
        // releases its cursor.
        mLoaderManager.destroyLoader(R.id.event_calendar_loader);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListner.onUserCalendarLoaded(
                        UserCalendarLoader.this,
                        UserCalendarLoaderListner.CalendarLoaderResult.SUCCESS,
                        calendarIds,
                        calendarNames
                );
            }
        });

        Log.getLog(TAG).d("onLoadFinished:END ");
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        Log.getLog(TAG).d("onLoaderReset:START ");
        // Unlike the other paths, this calls the listener directly on the current thread instead
        // of posting.
        mListner.onUserCalendarLoaded(UserCalendarLoader.this, UserCalendarLoaderListner.CalendarLoaderResult.ERROR, null, null);
        Log.getLog(TAG).d("onLoaderReset:END ");
    }

    /**
     * カレンダー選択ダイアログ表示用のヘルパーメソッド
     *
     * @param names カレンダーの名前
     * @param callClass 結果を処理するクラス名
     * @param onFragmentControl AddFragment用のクラス
     * @return 生成したCommonSingleSelectDialogFragment
     */
    public static CommonSingleSelectDialogFragment showSelectDialog(ArrayList<String> names,
                                                             String callClass,
                                                             OnFragmentControl onFragmentControl) {
        // Builds the dialog arguments: fixed title and cancel-button strings, the names as items,
        // and callClass so the dialog knows which class handles its result. The fragment returned
        // by onAddFragment is cast to CommonSingleSelectDialogFragment.
        Bundle args = new Bundle();
        args.putInt(CommonSingleSelectDialogFragment.Params.TITLE_TEXT.getKey(), R.string.LSKey_CautionBody_ID_0008);
        args.putInt(CommonSingleSelectDialogFragment.Params.NEGATIVE_BUTTON_TEXT.getKey(), R.string.LSKey_CautionButton_CANCEL);

        args.putStringArrayList(CommonSingleSelectDialogFragment.Params.ITEMS.getKey(), names);
        args.putString(CommonSingleSelectDialogFragment.Params.CALL_CLASS.getKey(), callClass);
        return (CommonSingleSelectDialogFragment) onFragmentControl
                .onAddFragment(CommonSingleSelectDialogFragment.class, args);
    }
}
