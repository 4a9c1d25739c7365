/*
 * Saves and restores one MediaPrevDataSet, holding a source list, a selected item and a completion
 * flag, as a Java-serialized object in a private app file. getInstance binds a context to a new
 * instance, and get and put then read or overwrite the single file named by getFileName. Nothing
 * is cached between calls.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 保存用のユーティリティ
 */
public class MediaPrevDataUtil {
	private final static String TAG = MediaPrevDataUtil.class.getSimpleName();
	private final static Log mLog = Log.getLog(TAG);
	private final static boolean DBG = mLog.isDebug();

	/**
	 * Set only by getInstance; get and put use it to open the file, so instances must come from
	 * getInstance.
	 */
	private Context mContext = null;

	private static final int MODE = Context.MODE_PRIVATE;
	private static final String MASTER_FILE_NAME = "media_prev_data_0002";
	private static final String PREFIX = ".txt";


	/**
	 * MediaPrevDataUtilを取得します。
	 * @param context : 呼び出し元のインスタンス
	 * @return MediaPrevDataUtil
	 * @throws IOException
	 */
	public static MediaPrevDataUtil getInstance(Context context) throws IOException{
		if(DBG){android.util.Log.d(TAG, "getInstance start");}
		MediaPrevDataUtil instance = new MediaPrevDataUtil();
		instance.mContext = context;

		if(DBG){android.util.Log.d(TAG, "getInstance end");}
		return instance;
	}

	/**
	 * 設定したファイルからデータセットを返します。
	 * 値が無かった場合、空のデータセットを返します。
	 * @return MediaPrevDataSet
	 * @throws OptionalDataException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public MediaPrevDataSet get() throws OptionalDataException, ClassNotFoundException, IOException{
		if(DBG){android.util.Log.d(TAG, "get start");}
		MediaPrevDataSet set = null;

		/* 取得 */
		InputStream in = mContext.openFileInput(getFileName());
		Object data;
		// openFileInput throws FileNotFoundException, an IOException, when nothing has been saved
		// yet. The empty-set fallback below therefore only covers a file holding null or another
		// type. The finally closes the file even when readObject fails.
		try {
			data = new ObjectInputStream(in).readObject();
		} finally {
			in.close();
		}
		if(data instanceof MediaPrevDataSet){
			set = (MediaPrevDataSet)data;
		}

		if(set == null){
			set = new MediaPrevDataSet();
		}

		if(DBG){android.util.Log.d(TAG, "get end");}
		return set;
	}

	/**
	 * 第一引数のMediaPrevDataSetを指定したコンテキストに保存します。
	 * @param dataSet
	 * @return 常に false
	 * @throws IOException
	 */
	public boolean put(MediaPrevDataSet dataSet) throws IOException{
		if(DBG){android.util.Log.d(TAG, "put start");}

		/* 保存 */
		OutputStream out = mContext.openFileOutput(getFileName(), MODE);
		try {
			// The file was opened with MODE_PRIVATE, which replaces earlier content. writeObject
			// needs the list and every MediaSourceItem in it to be serializable, otherwise it
			// throws NotSerializableException. flush pushes the object stream's buffer into the
			// file before it is closed.
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(dataSet);
			oos.flush();
		} finally {
			out.close();
		}

		if(DBG){android.util.Log.d(TAG, "put end");}
		return false;
	}

	/**
	 * 本クラスで扱うファイル名を返します。
	 * @return String
	 */
	public static String getFileName(){
		if(DBG){android.util.Log.d(TAG, "getFileName start");}
		String name = MASTER_FILE_NAME + PREFIX;
		if(DBG){android.util.Log.d(TAG, "getFileName end");}
		return name;
	}

	/* ************************************************************************************************
	 * inner class
	 ************************************************************************************************ */
	public static class MediaPrevDataSet implements Serializable {
		/**
		 * Fixed so that files written earlier still deserialize after compatible changes to this
		 * class.
		 */
		private static final long serialVersionUID = 1L;
		public List<MediaSourceItem> sourceList = null;
		public MediaSourceItem selectedItem = null;
		public boolean isComplete = false;
	}

}
