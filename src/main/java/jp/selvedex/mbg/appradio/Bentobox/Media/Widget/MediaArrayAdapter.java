/*
 * Adapts a list of media items into list rows, choosing each row's layout from the selected
 * source's service name and the item's type. getView inflates a row once, caches its child views
 * in a ViewHolder kept in the row tag, and on reuse resets that holder before binding. It binds
 * the thumbnail or track number, the index letter, the read-state icon, the main, sub and date
 * text, and the now-playing highlight. An empty backing list is shown as one synthetic
 * "no_results" row, because getCount and getItem agree on that case. createSections keeps a
 * per-position array of index letters, rebuilt on construction and on every notifyDataSetChanged,
 * which getIndexText, setRadioCollectionTab and getSections read. Artwork comes from a bitmap
 * cache or a background ImageLoader, which only applies its result if the view's tag still holds
 * the same key.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Space;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaGraphicManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAnonymityItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaShuffleItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIndexerConversionUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.VideoThumbnailUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;

/**
 * メディアリスト用アダプタ.<br>
 * <p>
 * ArrayAdapterを継承.<br>
 * メディアに対応したViewHolder等を実装.<br>
 */
public class MediaArrayAdapter extends ArrayAdapter<MediaListItem> implements OnLoadListener, SectionIndexer {
  /**
   * Log tag for the main and sub text trace that getView writes for rows in the local/index
   * branch.
   */
  final static String TAG = "MediaArrayAdapter";

  final static boolean IS_DEBUG = false;
  final static boolean IS_DEBUG_LOG = false;

  /** リスト項目のレイアウト */
  final static int COLUMN_LAYOUT_ID = R.layout.fixed_media_list_item;

  /** シャッフル項目. */
  final static MediaShuffleItem sShuffleItem = new MediaShuffleItem();

  /** 空文字 */
  final static String EMPTY_STR = "";

  /** デフォルトAlbum ArtのリソースID */
  final static int ID_IMG_DEFAULT_ARTWORK = R.drawable.p3100_defaultartwork;

  /** シャッフル文字列ID */
  final static int ID_STR_SHUFFLE = R.string.media_musiclist_shuffle_item;

  /** No Results文字列ID */
  final static int ID_STR_NO_RESULT = R.string.media_musiclist_no_data;

  /** 検索文字ハイライト用の文字列Builder. */
  static StringBuilder sStrBuilder = new StringBuilder();

  /** Graphic Manager */
  MediaGraphicManager mGphMan = null;

  /** Search単語 */
  String mStrSearch;

  /** Album Artアイコンタイプ(-1:無し, 0:通常, 1:番号, 2:Already Read, 3:エピソード一覧) */
  int mIconType;

  /** シャッフル項目がリスト先頭にあるか(番号表示を1つずらす) */
  boolean mHasShuffleView;

  /** インデックス検索を表示しているか */
  boolean mIsIndexSearchVisible;

  /** 各項目のインデックス文字 */
  String[] mSection;

  /** 動画のデフォルト画像ID */
  private static final int ID_VIDEO_IMG_DEFAULT = R.drawable.p3109_moviethumbnail;

  /**
   * 取得.<br>
   * @return シャッフル項目
   */
  static public MediaShuffleItem getShuffleItem() {
    // Shuffle項目を返す
    return (sShuffleItem);
  }

  /**
   * コンストラクタ.<br>
   * @param context Context.
   * @param items 表示する項目
   */
  public MediaArrayAdapter(Context context, List<MediaListItem> items) {
    // 親コンストラクタ
    super(context, COLUMN_LAYOUT_ID, items);
    // The graphic manager is used by setThumbnailAlbumArt for items that have neither thumbnail
    // bytes nor an icon URL; a null manager or one that is not active is skipped there.
    mGphMan = MediaGraphicManager.getManager(context);
    // The items are already held by the superclass here, so sections can be built at once. On an
    // empty list getCount reports 1 and getItem returns the synthetic no_results item, so the
    // array is computed from that single row.
    createSections();
  }

  /**
   * View反映.<br>
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int iPosition, View cvConvertView, ViewGroup cvParent) {
    // The row that is returned: either freshly inflated below or the recycled convert view.
    View cvConvertViewCpy;
    // View内のコンポ―ネントの保存用
    ViewHolder cViewHolder;

    // ViewHolderが無ければ
    if (null == cvConvertView) {
      // Inflate用を取得
      LayoutInflater cInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // 列Viewを生成
      cvConvertViewCpy = cInflater.inflate(COLUMN_LAYOUT_ID, cvParent, false);
      // The same minimum height is applied to the highlight view at 149, so the highlight is never
      // shorter than the row's minimum.
      int mTitleHeight = LayoutUtil.getChangeHeight(getContext(), 16.6f);
      cvConvertViewCpy.setMinimumHeight(mTitleHeight);

      // Holderを生成
      cViewHolder = new ViewHolder();
      // Child lookups happen once per inflated row. Recycled rows read the holder back from the
      // tag instead of calling findViewById again.
      cViewHolder.txtIndex = (TextView) cvConvertViewCpy.findViewById(R.id.media_text_index_icon);
      cViewHolder.txtThumbnail = (TextView) cvConvertViewCpy.findViewById(R.id.media_text_thumbnail);
      cViewHolder.txtMain = (TextView) cvConvertViewCpy.findViewById(R.id.media_text_main);
      cViewHolder.txtSub = (TextView) cvConvertViewCpy.findViewById(R.id.media_text_sub);
      cViewHolder.urlImgThumbnail = (UrlImageView) cvConvertViewCpy.findViewById(R.id.media_img_thumbnail);
      cViewHolder.imgAlready = (ImageView) cvConvertViewCpy.findViewById(R.id.media_img_already_read);
      cViewHolder.viewHighLight = cvConvertViewCpy.findViewById(R.id.media_view_item_highlight);
      cViewHolder.viewHighLight.setMinimumHeight(mTitleHeight);
      cViewHolder.spTextEnd = (Space)cvConvertViewCpy.findViewById(R.id.sp_right);
      cViewHolder.txtDate = (TextView) cvConvertViewCpy.findViewById(R.id.media_date_text);

      // A fresh row's starting thumbnail depends on the selected source: local video and YouTube
      // get the movie thumbnail, and any other source keeps whatever image the layout itself
      // defines.
      MediaSourceItem cSource = MediaSourceManager.getSelectedSource();
      if (LocalVideoManager.isSelectedVideo(MediaSourceManager.getSelectedSource())) {

        cViewHolder.urlImgThumbnail.setImageResource(ID_VIDEO_IMG_DEFAULT);
      }
      else if (YoutubeManager.isSelectedYoutube(cSource)) {
        cViewHolder.urlImgThumbnail.setImageResource(ID_VIDEO_IMG_DEFAULT);
      }

      // Holderを設定
      cvConvertViewCpy.setTag(cViewHolder);
    }
    else {
      // Holderを取得
      cvConvertViewCpy = cvConvertView;
      // A recycled row may still show the previous item's text and images. reset clears them so
      // that a branch below that leaves a view untouched does not show stale content. Visibilities
      // are not reset and must be set by every branch.
      cViewHolder = (ViewHolder) cvConvertViewCpy.getTag();
      cViewHolder.reset();
    }
    // インデックス検索表示時のみ右端のスペースを表示
    int iError = View.VISIBLE;
    // The right-hand spacer is shown only while index search is visible and is removed from layout
    // otherwise.
    if (!mIsIndexSearchVisible) {
      iError = View.GONE;
    }
    cViewHolder.spTextEnd.setVisibility(iError);

    // ソース取得
    MediaSourceItem cSourceItem = MediaSourceManager.getSelectedSource();
    // 無ければ終了
    if (null == cSourceItem) {
      // With no selected source the row is returned after inflation or reset only, without any
      // item data bound.
      return cvConvertViewCpy;
    }
    // 項目取得
    MediaListItem cListItem = getItem(iPosition);

    // 項目のタイプを取得
    String typeStr = cListItem.getType();

    // シャッフルアイテムの場合
    if ("shuffle_item".equals(typeStr)) {
      // The shuffle row returns early. The highlight, date and sub-text layout are hidden
      // explicitly because a recycled row may have left them visible.
      setShuffleColumn(cViewHolder);
      cViewHolder.viewHighLight.setVisibility(View.GONE);
      cViewHolder.txtDate.setVisibility(View.GONE);
      cvConvertViewCpy.findViewById(R.id.media_text_sub_layout).setVisibility(View.GONE);
      return (cvConvertViewCpy);
    }

    // No Resultの場合
    if ("no_results".equals(typeStr)) {
      // Reached only when the backing list is empty, since getItem builds this type only in that
      // case.
      setNoResultColumn(cViewHolder, cSourceItem);
      cViewHolder.viewHighLight.setVisibility(View.GONE);

      final LinearLayout mLinearLayout = (LinearLayout) cvConvertViewCpy.findViewById(R.id.media_text_sub_layout);
      mLinearLayout.setVisibility(View.GONE);
      return (cvConvertViewCpy);
    }

    MediaZyprItem.printMapValues(cListItem);

    // The branches below only choose thumbnails and fill these two strings. The shared tail after
    // them applies the text, visibilities and highlight.
    String cMainText = null;
    String cSubText = null;
    String serviceName = cSourceItem.getServiceName();
    MediaListItem cParent = cListItem.getParent();

    // There are three layouts. The first is rdio items that have a parent. The second is any
    // service not in the exclusion list below. The third is the local and listed services, which
    // use the index letter and the icon type. An rdio item without a parent falls into the second
    // branch, because "rdio" is not in that exclusion list.
    if ("rdio".equals(serviceName) && null != cParent) {
      // Rdioは番号を非表示
      // インデックス用
      cViewHolder.txtIndex.setVisibility(View.INVISIBLE);
      cViewHolder.urlImgThumbnail.setVisibility(View.GONE);
      cViewHolder.imgAlready.setVisibility(View.GONE);
      cViewHolder.txtThumbnail.setVisibility(View.GONE);
      cViewHolder.txtMain.setVisibility(View.VISIBLE);
      cViewHolder.txtSub.setVisibility(View.VISIBLE);
      cViewHolder.txtDate.setVisibility(View.GONE);
      // Track rows depend on custom_listtype. An empty value or "playlist" gives album art plus
      // the artist, "album" gives a track number plus the artist, and any other value gives a
      // track number with no sub text.
      String type = cListItem.getType();
      if ("station".equals(type)) {
        // アルバムアートを設定
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);

        cMainText = cListItem.getString("name");
      }
      else if ("track".equals(type)) {
        // トラックタイプの場合
        String cAlbum = cListItem.getString("custom_listtype");

        if (TextUtils.isEmpty(cAlbum)) {
          setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          cMainText = cListItem.getString("name");
          cSubText = cListItem.getString("artist");
        }
        else if (cAlbum.equals("playlist")) {
          setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          cMainText = cListItem.getString("name");
          cSubText = cListItem.getString("artist");
        }
        else if (cAlbum.equals("album")) {
          // The shuffle flag is passed as false, so the number is position + 1. For example,
          // position 0 shows "1".
          setTrackNumber(cViewHolder, cListItem, iPosition, false);
          cMainText = cListItem.getString("name");
          cSubText = cListItem.getString("artist");
        }
        else {
          setTrackNumber(cViewHolder, cListItem, iPosition, false);
          cMainText = cListItem.getString("name");
        }
      }
      else if ("artist".equals(type)) {
        // アーティストタイプの場合
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
        cMainText = cListItem.getString("name");
      }
      else if ("album".equals(type)) {
        // アルバムの場合
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
        cMainText = cListItem.getString("name");
        cSubText = cListItem.getString("artist");
      }
      else if ("search_category".equals(type)) {
        // Search Categoryの場合
        setRadioMenuColumn(cViewHolder);
        cMainText = cListItem.getString("name");
      }
      else if ("genre".equals(type)) {
        // ジャンルの場合
        setRadioMenuColumn(cViewHolder);
        cMainText = cListItem.getString("name");
      }
      else {
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
        cMainText = cListItem.getString("name");
      }

      // Only children of an alphabetized tab get index letters. The item's hierarchy is passed as
      // the type, and setRadioCollectionTab shows letters only when it equals 1.
      if (cListItem.getParent() instanceof MediaTabItem) {
        Boolean nav = cListItem.getParent().isAlphabetizeNav();
        if (nav != null && Boolean.TRUE.equals(nav)) {
          setRadioCollectionTab(cViewHolder, cListItem.getHierarchy(), iPosition, cListItem, cSourceItem);
        }
      }
    }
    else if (!"localmedia".equals(serviceName) && !"localvideo".equals(serviceName)
        && !"prnet".equals(serviceName) && !"stitcher".equals(serviceName) && !"radionomy".equals(serviceName)
        && !"dashradio".equals(serviceName) && !"imgliveradios".equals(serviceName)
        && !"imgpodcasts".equals(serviceName)) {
      // インデックス用
      cViewHolder.txtIndex.setVisibility(View.INVISIBLE);
      // This branch mirrors the rdio one. The difference is that search_category rows and YouTube
      // default rows take their text from getMainText, so the search term can be highlighted in
      // them.
      cViewHolder.urlImgThumbnail.setVisibility(View.GONE);
      cViewHolder.imgAlready.setVisibility(View.GONE);

      cViewHolder.txtThumbnail.setVisibility(View.GONE);
      cViewHolder.txtMain.setVisibility(View.VISIBLE);
      cViewHolder.txtSub.setVisibility(View.VISIBLE);
      cViewHolder.txtDate.setVisibility(View.GONE);
      String type = cListItem.getType();

      if ("station".equals(type)) {
        // アルバムアートを設定
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);

        cMainText = cListItem.getString("name");
      }
      else if ("track".equals(type)) {
        // トラックタイプの場合
        String cAlbum = cListItem.getString("custom_listtype");

        if (TextUtils.isEmpty(cAlbum)) {
          setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          cMainText = cListItem.getString("name");
          cSubText = cListItem.getString("artist");
        }
        else if (cAlbum.equals("playlist")) {
          setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          cMainText = cListItem.getString("name");
          cSubText = cListItem.getString("artist");
        }
        else if (cAlbum.equals("album")) {
          setTrackNumber(cViewHolder, cListItem, iPosition, false);
          cMainText = cListItem.getString("name");
          cSubText = cListItem.getString("artist");
        }
        else {
          setTrackNumber(cViewHolder, cListItem, iPosition, false);
          cMainText = cListItem.getString("name");
        }
      }
      else if ("artist".equals(type)) {
        // アーティストタイプの場合
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
        cMainText = cListItem.getString("name");
      }
      else if ("album".equals(type)) {
        // アルバムの場合
        setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
        cMainText = cListItem.getString("name");
        cSubText = cListItem.getString("artist");
      }
      else if ("search_category".equals(type)) {
        // Search Categoryの場合
        setRadioMenuColumn(cViewHolder);
        cMainText = getMainText(cSourceItem, cListItem);
      }
      else if ("genre".equals(type)) {
        // ジャンルの場合
        setRadioMenuColumn(cViewHolder);
        cMainText = cListItem.getString("name");
      }
      else {
        if ("youtube".equals(serviceName)) {
          setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          cMainText = getMainText(cSourceItem, cListItem);
        }
        else {
          setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          cMainText = cListItem.getString("name");
        }
      }
    }
    else {
      // インデックスの生成
      String index = getIndexText(cSourceItem, iPosition);
      // sortBy is read per item. A local video list sorted by "date" suppresses the index letter
      // below.
      String cItemSortBy = cListItem.getString("sortBy");
      // 動画を日付順で表示している場合はインデックスを出さない
      boolean thum = "localvideo".equals(serviceName) && null != cItemSortBy
          && cItemSortBy.equals("date");

      // The letter is shown only for localmedia or localvideo with a non-empty section entry that
      // is not date-sorted. Other services in this branch, such as stitcher, always get INVISIBLE,
      // which still reserves the column's width. Example: localvideo with sortBy "date" and entry
      // "A" gives INVISIBLE.
      int cIndIdx = (null != index && (cSourceItem.equalsService("localmedia") || cSourceItem
          .equalsService("localvideo")) && !thum) ? View.VISIBLE : View.INVISIBLE;

      // Album Artを表示するか
      boolean sThua = false;
      // 番号を表示するか
      boolean thump = false;

      // mIconType chooses the thumbnail style. sThua and thump record which thumbnail view to
      // show, and that is applied after the switch.
      int iCond = mIconType;
      cViewHolder.imgAlready.setVisibility(View.GONE);

      switch (iCond) {
        case -1:
          // 何も表示しない
          break;
        // Icon type 0 shows album art unless the row is a radionomy item on tab 1 without an icon,
        // or a dashradio genre without an icon. In those two cases both thumbnail views end up
        // GONE.
        case 0: {
          // 通常タイプ
          // Radionomyのタブ用項目でアイコンが無いものはAlbum Artを出さない
          boolean tabRadionomy = cSourceItem.equalsService("radionomy")
              && cListItem.getTabNo() == 1
              && cListItem.getString("icon") == null;
          // Dash Radioのジャンルでアイコンが無いものはAlbum Artを出さない
          boolean genreDashradio = cSourceItem.equalsService("dashradio")
              && typeStr.equals("genre") && cListItem.getString("icon") == null;
          if (!tabRadionomy && !genreDashradio) {
            setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
            sThua = true;
          }
          break;
        }
        // Number mode replaces the index letter. With a shuffle row at the top, position 1 shows
        // "1"; without one, it shows "2".
        case 1:
          // 番号表示
          setThumbnailNumber(cViewHolder, iPosition, mHasShuffleView);
          cIndIdx = View.INVISIBLE;
          thump = true;
          break;
        // Art is set only when the item reports hasItemGet. The read-state icon is set in every
        // case and keeps the visibility setAlreadyRead gives it.
        case 2:
          // 通常タイプ＋再生状態
          if (cListItem.hasItemGet()) {
            setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
            sThua = true;
          }
          setAlreadyRead(cViewHolder, cListItem, cSourceItem);
          break;
        case 3:
          // エピソード一覧
          if (cListItem.hasItemGet()) {
            setThumbnailAlbumArt(cListItem, cSourceItem, cViewHolder);
          }
          setEpisodeList(cViewHolder, cListItem, cSourceItem);
          break;
        default:
          // 何もしない
          break;
      }

      // These visibilities are applied after the switch and override any visibility the helpers
      // set on the two thumbnail views. Icon type -1 and any unknown value hide both of them.
      int nVisibility = sThua ? View.VISIBLE : View.GONE;
      int ndVisibility = thump ? View.VISIBLE : View.GONE;
      cListItem.getHierarchy();

      cViewHolder.urlImgThumbnail.setVisibility(nVisibility);
      cViewHolder.txtThumbnail.setVisibility(ndVisibility);
      cViewHolder.txtIndex.setVisibility(cIndIdx);

      // getMainText may wrap the search match in font markup. getSubText builds stitcher's sub
      // line from the duration and publish time.
      cMainText = getMainText(cSourceItem, cListItem);
      cSubText = getSubText(cSourceItem, cListItem);

      cViewHolder.txtIndex.setText(index);

      Log.d(TAG, "str_main[" + cMainText + "] str_sub[" + cSubText + "]");
    }

    // メイン文字が無い場合は項目名を使い、それも無ければ非表示
    int nVisibility = View.VISIBLE;
    // If the main text is empty, the item's name is used instead. The main view is hidden only
    // when both are empty.
    if(TextUtils.isEmpty(cMainText)) {
      nVisibility = View.GONE;
      if(null != cListItem && !TextUtils.isEmpty(cListItem.getName())) {
        cMainText = cListItem.getName();
        nVisibility = View.VISIBLE;
      }
    }

    // Markup is parsed only while a search term is set and the source is not rdio, since only then
    // can getMainText have inserted a font tag. API 24 and above use the flags overload; older
    // versions use the single-argument form.
    if (!TextUtils.isEmpty(mStrSearch) && null != cMainText) {
      if (null != cSourceItem && (!cSourceItem.equalsService("rdio"))) {
        if (Build.VERSION.SDK_INT < 24) {
          cViewHolder.txtMain.setText(Html.fromHtml(cMainText));
        } else {
          cViewHolder.txtMain.setText(Html.fromHtml(cMainText, Html.FROM_HTML_MODE_COMPACT));
        }
      } else {
        cViewHolder.txtMain.setText(cMainText);
      }
    } else {
      cViewHolder.txtMain.setText(cMainText);
    }

    cViewHolder.txtMain.setVisibility(nVisibility);
    // 副表示
    int nVisible;

    // Sub text is shown only when it is non-null and non-empty.
    if (!Boolean.valueOf(cSubText != null).booleanValue()) {
      nVisible = View.GONE;
    } else {
      if (!Boolean.valueOf((cSubText.equals(""))).booleanValue()) {
        nVisible = View.VISIBLE;
      } else {
        nVisible = View.GONE;
      }
    }

    cViewHolder.txtSub.setText(cSubText);
    cViewHolder.txtSub.setVisibility(nVisible);
    // 追加日付
    String added_date = getAddedDateText(cSourceItem, cListItem);
    if (!TextUtils.isEmpty(added_date)) {
      nVisibility = View.VISIBLE;
      cViewHolder.txtDate.setText(added_date);
    } else {
      int errorCheckdates = View.GONE;
      cViewHolder.txtDate.setText("");
      nVisibility = errorCheckdates;
    }
    cViewHolder.txtDate.setVisibility(nVisibility);

    // 副表示のレイアウトを取得
    LinearLayout cSubLayout = (LinearLayout) cvConvertViewCpy.findViewById(R.id.media_text_sub_layout);
    // nVisibility now holds the date's visibility. The sub layout is hidden only when both the sub
    // text and the date are GONE.
    int iSubViewVs = (nVisible == View.GONE && nVisibility == View.GONE) ? View.GONE : View.VISIBLE;
    cSubLayout.setVisibility(iSubViewVs);
    // 再生中のハイライトを反映
    int nHightlight = isHighlight(cListItem, cSourceItem) ? View.VISIBLE : View.GONE;

    cViewHolder.viewHighLight.setVisibility(nHightlight);
    return cvConvertViewCpy;
  }

  /**
   * リストのデータが変化したことを伝える.<br>
   * @see android.widget.BaseAdapter#notifyDataSetChanged()
   */
  @Override
  public void notifyDataSetChanged() {
    // 親処理
    super.notifyDataSetChanged();
    // Sections are rebuilt after the superclass notifies, so that getIndexText and
    // setRadioCollectionTab index the current items rather than the old ones.
    createSections();
  }

  /**
   * アイテム数.<br>
   * ０はNo Resultになるため、１を返す<br>
   * @see android.widget.ArrayAdapter#getCount()
   */
  @Override
  public int getCount() {
    // アイテム数が０
    int cCount = super.getCount();
    // An empty list reports one row so the list can show the no_results row. getItem returns the
    // matching synthetic item for that position.
    if (0 == cCount) {
      // 項目数は１
      cCount = 1;
    }
    return (cCount);
  }

  /**
   * アイテムの取得.<br>
   * @see android.widget.ArrayAdapter#getItem(int)
   */
  @Override
  public MediaListItem getItem(int position) {
    // アイテムなしであれば
    MediaListItem lst = null;
    // The superclass count is needed here because this class's getCount never returns 0.
    int cCount = super.getCount();

    // A new synthetic item is built on each call for the empty case; nothing is cached.
    if (0 == cCount) {
      // 空項目
      MediaAnonymityItem cItem = new MediaAnonymityItem();
      // 種別を設定
      cItem.put("type", "no_results");
      // 取得
      lst = (MediaListItem) cItem;
    }
    else {
      // 取得
      lst = super.getItem(position);
    }
    return lst;
  }

  /**
   * 検索文字列設定.<br>
   * @param str_search
   */
  public void setSearchText(String str_search) {
    // 指定文字列を保存
    mStrSearch = str_search;
  }
  
  /**
   * Expected values are -1 to 3, as documented on mIconType. Any other value reaches the switch's
   * default and shows neither thumbnail. The change takes effect on the next getView.
   */
  public void setIconType(int cdType) {
    mIconType = cdType;
  }
  
  /**
   * Only number mode (icon type 1) reads this flag, and it shifts the shown number down by one.
   */
  public void setHasShuffleView(boolean hasShuffle) {
    // 指定内容を保存
    mHasShuffleView = hasShuffle;
  }
  
  public boolean hasShuffleView() {
    return mHasShuffleView;
  }
  
  /**
   * Read on each getView to show or remove the right-hand spacer.
   */
  public void setIsIndexSearchVisible(boolean isVisible) {
    // 指定内容を保存
    mIsIndexSearchVisible = isVisible;
  }
  /**
   * Builds one entry per indexed position, holding the first character of the converted section
   * index only where it differs from the last indexed character. Example: converted indices "A",
   * "A", "B" give ["A", "", "B"]. Items with a null main text or "Compilations" get "" and do not
   * update the last character. Null items, and items whose conversion returns null, add no entry.
   */
  void createSections() {
    int cCount = getCount();
    ArrayList lsMap = new ArrayList();
    // Starts at char 0, so the first indexed item gets its letter unless its converted index is
    // empty, which also yields char 0 and adds "".
    char ctr = 0;
    MediaListItem cItem;
    String str_idx;
    for (int i = 0; i < cCount; i++) {
      cItem = getItem(i);
      if(null != cItem) {
        String val = cItem.getMainText();
        if(null == val) {
          lsMap.add("");
        } else if (val.equals("Compilations")) {
          lsMap.add("");
        } else {
          str_idx = MediaIndexerConversionUtil.conversion(cItem.getSectionIndex());
          if(null != str_idx) {
            char chr = 0;
            if(str_idx.length() > 0) {
              chr = str_idx.charAt(0);
            }

            // 前の項目と頭文字が変わった場合のみインデックスを出す
            if (ctr != chr) {
              lsMap.add(String.valueOf(chr));
            }
            else {
              lsMap.add("");
            }
            ctr = chr;
          }
        }
      }
    }
    // The list is copied into a String array that getSections returns directly, including the
    // blank entries.
    mSection = new String[lsMap.size()];
    lsMap.toArray(mSection);
  }

  /**
   * Returns null both for positions past the end of the array and for blank entries, so the check
   * at 375 treats both as "no letter".
   */
  String getIndexText(MediaSourceItem cSourceItem, int iPosition) {
    String str_index = null;
    boolean hit = null != mSection && iPosition < mSection.length;
    if (hit) {
      str_index = mSection[iPosition];
      if (TextUtils.isEmpty(str_index)) {
        str_index = null;
      }
    }
    return str_index;
  }

  /**
   * Wraps the first case-insensitive match of the search term in a font tag, keeping the original
   * case. Example: "Hello World" with search "wor" gives offset 6 and end 9, producing "Hello " +
   * tag + "Wor" + "</font>ld". Rdio sources, a null or empty search term, and a null main text
   * return the text unchanged.
   */
  String getMainText(MediaSourceItem cSourceItem, MediaListItem listItem) {
    String cResult = listItem.getMainText();
    if ((null == cResult)) {
      ;
    }
    else {
      String serviceName = cSourceItem.getServiceName();
      boolean isRdio = (null != cSourceItem) && "rdio".equals(serviceName);
      boolean isStr = (null == mStrSearch) || ("".equals(mStrSearch));
      if (isRdio || isStr) {
        ;
      }
      else {
        String check;
        String str;
        check = mStrSearch;
        str = cResult;
        int offset = (str.toLowerCase().indexOf(check.toLowerCase()));
        if (-1 != offset) {
          int end = offset + check.length();

          // 検索文字部分を色付け
          sStrBuilder.setLength(0);
          sStrBuilder.append(str.substring(0, offset));
          sStrBuilder.append("<font color=#FFD000>");
          sStrBuilder.append(str.substring(offset, end));
          sStrBuilder.append("</font>");
          sStrBuilder.append(str.substring(end));
          cResult = sStrBuilder.toString();

        }
      }
    }
    return cResult;
  }

  /**
   * For stitcher, a null duration, an empty duration or a missing unix_published value gives null.
   * A non-numeric duration counts as 0 seconds. Otherwise the seconds and publish time go to
   * MediaUtil.convertPostData; for example, "1800" passes 1800. Every other service uses the
   * item's own sub text.
   */
  String getSubText(MediaSourceItem cSourceItem, MediaListItem listItem) {
    String cResult;
    if (cSourceItem.equalsService("stitcher")) {
      String duration = listItem.getString("duration");
      if (duration == null) {
        return null;
      }
      boolean isEmptyDuration = TextUtils.isEmpty(duration);
      Long post_unix = listItem.getLong("unix_published");
      boolean post = post_unix != null;
      int total_second = 0;
      if (isEmptyDuration || !post) {
        cResult = null;
      } else {
        if (TextUtils.isDigitsOnly(duration)) {
          total_second = Integer.parseInt(duration);
        }
        cResult = MediaUtil.convertPostData(total_second, post_unix);
      }
    } else {
      cResult = listItem.getSubText();
    }
    return cResult;
  }

  /**
   * Only local video yields a date. The value "---" is returned as is, and any other non-empty
   * value is formatted by LocalVideoManager.formatDate.
   */
  private String getAddedDateText(final MediaSourceItem source,final MediaListItem listItem) {
    String str = null;
    if(LocalVideoManager.isSelectedVideo(source)) {
      String added_date = listItem.getString("added_date");
      if(!TextUtils.isEmpty(added_date)) {
        str = added_date;
        if(!str.equals("---")) {
          str = LocalVideoManager.formatDate(added_date);
        }
      }
    }
    return str;
  }
  /**
   * Album Artの設定.<br>
   * @param cListItem
   * @param cSourceItem
   * @param cViewHolder
   */
  void setThumbnailAlbumArt(MediaListItem cListItem, MediaSourceItem cSourceItem, ViewHolder cViewHolder) {
    // The key is the name joined with the id; for example, "Song" and 42 give "Song42". It is the
    // bitmap cache key and also the view tag that ImageLoader compares on completion, so a row
    // rebound to another item ignores the late result.
    String strkey = cListItem.getName() + String.valueOf(cListItem.getId());
    // For local video a cached bitmap is shown at once; otherwise a frame is extracted in the
    // background from the item URI's path. Both paths set a black background.
    if (LocalVideoManager.isSelectedVideo(cSourceItem)) {
      if (MediaUserManager.isCached(strkey)) {
        cViewHolder.urlImgThumbnail.setTag(strkey);
        Bitmap bitmap = MediaUserManager.getImageByCache(strkey);
        cViewHolder.urlImgThumbnail.setImageBitmap(bitmap);
        cViewHolder.urlImgThumbnail.setBackgroundColor(Color.parseColor("#000000"));
      } else {
        cViewHolder.urlImgThumbnail.setTag(strkey);
        cViewHolder.urlImgThumbnail.setBackgroundColor(Color.parseColor("#000000"));
        ImageLoader loader = new ImageLoader(cViewHolder.urlImgThumbnail,
            strkey,
            true,
            cListItem.getUri().getPath());
        loader.setOnLoadListener(this);
        loader.execute();
      }
    } else {
      // With no embedded bytes, the tag is set to null so any pending loader for this view drops
      // its result. A per-service default is then shown, replaced by a valid icon URL or, when
      // there is no icon, queued with an active graphic manager.
      byte[] thumbnail = cListItem.getThumbnail();
      if (thumbnail == null) {
        cViewHolder.urlImgThumbnail.setTag(null);
        // デフォルトイメージの設定
        // アイコンURLがあれば使用する
        if (cSourceItem.equalsService("prnet")) {
          cViewHolder.urlImgThumbnail.setImageResource(R.drawable.p3099_noimagestation);
        } else if (LocalVideoManager.isSelectedVideo(cSourceItem)) {
          cViewHolder.urlImgThumbnail.setImageResource(ID_VIDEO_IMG_DEFAULT);
        } else if (YoutubeManager.isSelectedYoutube(cSourceItem)) {
          cViewHolder.urlImgThumbnail.setImageResource(R.drawable.p3109_moviethumbnail);
        } else {
          cViewHolder.urlImgThumbnail.setImageResource(ID_IMG_DEFAULT_ARTWORK);
        }
        String icon = cListItem.getString("icon");
        if (!TextUtils.isEmpty(icon)) {
          if (MediaHttpManager.isEnableUrl(icon)) {
            cViewHolder.urlImgThumbnail.setImageUrl(icon);
          }
        } else {
          if (mGphMan != null && mGphMan.isActive()) {
            mGphMan.put(cListItem, cViewHolder.urlImgThumbnail);
          }
        }
      } else if (MediaUserManager.isCached(strkey)) {
        cViewHolder.urlImgThumbnail.setTag(strkey);
        Bitmap bitmap = MediaUserManager.getImageByCache(strkey);
        cViewHolder.urlImgThumbnail.setImageBitmap(bitmap);
      } else {
        // Embedded bytes not yet cached are decoded and scaled in the background; the tag set just
        // before marks which result this view accepts.
        cViewHolder.urlImgThumbnail.setTag(strkey);
        ImageLoader loader = new ImageLoader(cViewHolder.urlImgThumbnail, strkey);
        loader.setOnLoadListener(this);
        loader.execute(thumbnail);
      }
      // In the icon-type branch of getView this visibility is overridden afterwards by sThua.
      cViewHolder.urlImgThumbnail.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows a one-based number, minus one when a shuffle row occupies position 0. Example: position
   * 3 shows "4" without shuffle and "3" with it.
   */
  void setThumbnailNumber(ViewHolder viewHolder, int iPos, boolean hasShuffle) {
    int tt = iPos + 1;
    if(hasShuffle) {
      tt = tt - 1;
    }
    String str_track = String.valueOf(tt);
    viewHolder.txtThumbnail.setText(str_track);
  }
  /**
   * Already Read設定.<br>
   * @param cViewHolder
   * @param cListItem
   * @param cSourceItem
   */
  void setAlreadyRead(ViewHolder cViewHolder, MediaListItem cListItem, MediaSourceItem cSourceItem) {
    // 項目に再生完了項目があるか
    if (null == cListItem.isCompleted()) {
      // 無ければ非表示
      cViewHolder.imgAlready.setVisibility(View.GONE);
    }
    else {
      // 有れば表示
      cViewHolder.imgAlready.setVisibility(View.VISIBLE);
      // The icon is chosen as follows. If isCompleted is true, it shows listened. Otherwise a
      // zero, empty or unparsable bookmark shows unlisten, and bookmark × 1000 + 30 ≥ duration
      // shows listened. Any other case shows half. Example: bookmark "12.5" with duration "20000"
      // gives 12530 < 20000, so half. A null or non-digit duration counts as 0, so any nonzero
      // bookmark shows listened.
      String currentStr = cListItem.getBookmarkSeconds();
      String durationStr = cListItem.getDuration();
      double currentTime = 0.0f;
      int difTime = 0;
      if (!TextUtils.isEmpty(currentStr)) {
        try {
          currentTime = Double.parseDouble(currentStr);
        }
        catch (java.lang.NumberFormatException e) {
          currentTime = 0.0f;
          e.printStackTrace();
        }
      }
      if (null != durationStr) {
        if (TextUtils.isDigitsOnly(durationStr)) {
          difTime = Integer.valueOf(durationStr);
        }
      }
      long timeoutTime = 30;
      if (null != cListItem.isCompleted() && cListItem.isCompleted().booleanValue()) {
        // 完了している場合
        cViewHolder.imgAlready.setImageResource(R.drawable.p3006_listened);
      }
      else {
        // 完了していない場合
        if (currentTime == 0.0f) {
          cViewHolder.imgAlready.setImageResource(R.drawable.p3004_unlisten);
        }
        else if ((currentTime * 1000.0) + timeoutTime >= difTime) {
          // ほぼ最後まで再生している場合
          cViewHolder.imgAlready.setImageResource(R.drawable.p3006_listened);
        }
        else {
          // 途中まで再生している場合
          cViewHolder.imgAlready.setImageResource(R.drawable.p3005_halflisten);
        }
      }
    }
  }
  /**
   * Applies the same read-state rules as setAlreadyRead and also hides the thumbnail whenever
   * isCompleted is non-null.
   */
  void setEpisodeList(ViewHolder cViewHolder, MediaListItem cListItem, MediaSourceItem cSourceItem) {
    // 項目に再生完了項目があるか
    if (null == cListItem.isCompleted()) {
      // 無ければ非表示
      cViewHolder.imgAlready.setVisibility(View.GONE);
    }
    else {
      // 有れば表示
      cViewHolder.imgAlready.setVisibility(View.VISIBLE);
      String currentStr = cListItem.getBookmarkSeconds();
      String durationStr = cListItem.getDuration();
      double currentTime = 0.0f;
      int difTime = 0;
      if (!TextUtils.isEmpty(currentStr)) {
        try {
          currentTime = Double.parseDouble(currentStr);
        }
        catch (java.lang.NumberFormatException e) {
          currentTime = 0.0f;
          e.printStackTrace();
        }
      }
      if (null != durationStr) {
        if (TextUtils.isDigitsOnly(durationStr)) {
          difTime = Integer.valueOf(durationStr);
        }
      }
      long timeoutTime = 30;
      if (null != cListItem.isCompleted() && cListItem.isCompleted().booleanValue()) {
        // 完了している場合
        cViewHolder.imgAlready.setImageResource(R.drawable.p3006_listened);
      }
      else {
        // 完了していない場合
        if (currentTime == 0.0f) {
          cViewHolder.imgAlready.setImageResource(R.drawable.p3004_unlisten);
        }
        else if ((currentTime * 1000.0) + timeoutTime >= difTime) {
          // ほぼ最後まで再生している場合
          cViewHolder.imgAlready.setImageResource(R.drawable.p3006_listened);
        }
        else {
          // 途中まで再生している場合
          cViewHolder.imgAlready.setImageResource(R.drawable.p3005_halflisten);
        }
      }
      if (cViewHolder.urlImgThumbnail != null) {
        // アルバムアートを消す
        cViewHolder.urlImgThumbnail.setVisibility(View.GONE);
      }
    }
  }
  /**
   * Radio collection tabのインデックス設定.<br>
   * @param cViewHolder
   * @param type
   * @param iPos
   * @param cListItem
   * @param cSourceItem
   */
  void setRadioCollectionTab(ViewHolder cViewHolder, int type, int iPos, MediaListItem cListItem,
      MediaSourceItem cSourceItem) {
    // Only hierarchy 1 shows letters. A letter appears when its entry is non-empty and is either
    // at position 0 or differs from the previous entry. Positions past the array end keep the
    // visibility the caller already set.
    int visibility = View.INVISIBLE;
    if (type == 1) {
      if (mSection != null && mSection.length > iPos) {
        String name = mSection[iPos];
        if (!TextUtils.isEmpty(name)) {
          if (iPos == 0) {
            visibility = View.VISIBLE;
          } else if (mSection[iPos - 1].equals(name) == false) {
            visibility = View.VISIBLE;
          }
        }
        if (visibility == View.VISIBLE) {
          cViewHolder.txtIndex.setText(name);
        }
        cViewHolder.txtIndex.setVisibility(visibility);
      }
    }
  }

  /**
   * Shows the item's trackNum value rather than a position-based number, and leaves the text
   * unchanged when the value is absent.
   */
  @SuppressWarnings("unused")
  @Deprecated
  void setTrackNumber(ViewHolder cViewHolder, MediaListItem cListItem) {
    // インデックス用
    cViewHolder.txtIndex.setVisibility(View.GONE);
    //
    cViewHolder.urlImgThumbnail.setVisibility(View.GONE);
    cViewHolder.txtThumbnail.setVisibility(View.VISIBLE);
    cViewHolder.imgAlready.setVisibility(View.GONE);

    // トラック番号の表示
    Integer i_Regi = cListItem.getInteger("trackNum");
    if (i_Regi != null) {
      cViewHolder.txtThumbnail.setText(i_Regi.toString());
    }
  }

  /**
   * Switches the row to number mode: it removes the index letter, album art and read icon, then
   * shows the position-based number.
   */
  private void setTrackNumber(ViewHolder cViewHolder, MediaListItem cListItem, int iPosition,
      boolean shuffleEnabled) {
    cViewHolder.txtIndex.setVisibility(View.GONE);
    cViewHolder.urlImgThumbnail.setVisibility(View.GONE);
    cViewHolder.txtThumbnail.setVisibility(View.VISIBLE);
    cViewHolder.imgAlready.setVisibility(View.GONE);

    setThumbnailNumber(cViewHolder, iPosition, shuffleEnabled);
  }
  /**
   * スレッド処理でのイメージロード用クラス.<br>
   */
  static class ImageLoader extends AsyncTask<byte[], Void, Bitmap> {
    /**
     * A weak reference lets the view be collected while the task is still pending. In that case
     * onPostExecute drops the result without caching it.
     */
    WeakReference<ImageView> mImgViewRef;
    /**
     * Serves both as the cache key and as the tag value the view must still hold for the bitmap to
     * be applied.
     */
    String mStrName;
    String mThumPath;
    boolean mIsLocalVIdeo = false;
    OnLoadListener mListener;
    /**
     * One options object is shared by every loader and mutated for each decode, so each use holds
     * its lock.
     */
    final static BitmapFactory.Options sOpt = new BitmapFactory.Options();

    ImageLoader(ImageView imgView, String str, boolean isPath, String path) {
      mImgViewRef = new WeakReference<ImageView>(imgView);
      mStrName = str;
      mIsLocalVIdeo = isPath;
      mThumPath = path;
    }

    ImageLoader(ImageView imgView, String str) {
      mImgViewRef = new WeakReference<ImageView>(imgView);
      mStrName = str;
      mIsLocalVIdeo = false;
    }
    
    void setOnLoadListener(OnLoadListener listener) {
      mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(byte[]... imgBytes) {
      Bitmap bitmap = null;

      // A bounds-only pass reads the width, and the sample size is round(width / 56). Example: 560
      // gives 10, and 80 gives 1 (full size). A width under 28 rounds to 0, which BitmapFactory
      // treats as 1. RGB_565 drops the alpha channel.
      if (imgBytes != null && imgBytes.length > 0) {
        if (imgBytes[0] != null) {
          System.currentTimeMillis();

          byte[] imageData = imgBytes[0];
          synchronized (sOpt) {
            // サイズだけ取得して縮小率を決める
            sOpt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, sOpt);
            float scale = sOpt.outWidth / 56.0f;
            sOpt.inJustDecodeBounds = false;
            sOpt.inSampleSize = Math.round(scale);
            sOpt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, sOpt);
          }
        }
      } else if (mIsLocalVIdeo && (!TextUtils.isEmpty(mThumPath))) {
        synchronized (this) {
          bitmap = VideoThumbnailUtil.createThumbnailFromFrame(mThumPath, mStrName, true);
          bitmap = VideoThumbnailUtil.scaledBitmap(bitmap);
        }
      }
      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
      // A failed decode or extraction leaves the view and the cache untouched.
      if (bitmap == null) {
        return;
      }
      ImageView imgView = mImgViewRef.get();
      if (imgView == null) {
        return;
      }
      // The bitmap is cached even when the view has since been rebound, so a later getView for the
      // same item finds it in the cache.
      MediaUserManager.putImageCache(mStrName, bitmap);
      // A null tag means the view was rebound to an item without embedded bytes at 739, so the
      // result is dropped.
      if (imgView.getTag() == null) {
        return;
      }
      // Both paths below compare the view's current tag with this key before setting the bitmap.
      boolean match = imgView.getTag().equals(mStrName);

      if (imgView != null ) {
        if (!mIsLocalVIdeo) {
          if (match) {
            imgView.setImageBitmap(bitmap);
          }
        } else {
          // 再利用されたViewには設定しない
          if(match) {
            imgView.setImageBitmap(bitmap);
          }
        }

        // The listener is called only after a non-null bitmap has been cached with its view still
        // alive.
        if(mListener != null) {
          mListener.onLoadFinished();
        }
      }
      // References are cleared once the result is delivered, and the task is not reused.
      mStrName = null;
      mListener = null;
    }
  }

  /**
   * Menu rows show no art or read icon. The index and number views keep the visibility the caller
   * gave them.
   */
  void setRadioMenuColumn(ViewHolder cViewHolder) {
    cViewHolder.urlImgThumbnail.setVisibility(View.GONE);
    cViewHolder.imgAlready.setVisibility(View.GONE);
  }
  /**
   * Shuffle項目の設定.<br>
   * @param cViewHolder
   */
  void setShuffleColumn(ViewHolder cViewHolder) {
    // Shuffle rows always show the shuffle mark and fixed string and never a number or sub text.
    cViewHolder.txtIndex.setVisibility(View.INVISIBLE);
    cViewHolder.txtThumbnail.setVisibility(View.GONE);
    cViewHolder.txtMain.setVisibility(View.VISIBLE);
    cViewHolder.txtSub.setVisibility(View.GONE);

    cViewHolder.urlImgThumbnail.setVisibility(View.VISIBLE);
    cViewHolder.imgAlready.setVisibility(View.GONE);

    cViewHolder.urlImgThumbnail.setImageResource(R.drawable.p3003_listshufflemark);
    cViewHolder.txtMain.setText(R.string.media_musiclist_shuffle_item);
  }

  /**
   * No Results内容の設定.<br>
   * @param cViewHolder
   */
  void setNoResultColumn(ViewHolder cViewHolder, MediaSourceItem cSourceItem) {
    // The thumbnail is INVISIBLE rather than GONE, so the text keeps the same left offset as data
    // rows.
    cViewHolder.txtIndex.setVisibility(View.INVISIBLE);
    cViewHolder.txtThumbnail.setVisibility(View.GONE);
    cViewHolder.txtMain.setVisibility(View.VISIBLE);
    cViewHolder.txtSub.setVisibility(View.GONE);

    cViewHolder.urlImgThumbnail.setVisibility(View.INVISIBLE);
    cViewHolder.imgAlready.setVisibility(View.GONE);
    cViewHolder.imgAlready.setVisibility(View.GONE);
    if (cSourceItem.equalsService("prnet")) {
      cViewHolder.urlImgThumbnail.setImageResource(R.drawable.p3099_noimagestation);
    } else if (LocalVideoManager.isSelectedVideo(cSourceItem)) {
      cViewHolder.urlImgThumbnail.setImageResource(ID_VIDEO_IMG_DEFAULT);
    } else if (YoutubeManager.isSelectedYoutube(cSourceItem)) {
      cViewHolder.urlImgThumbnail.setImageResource(R.drawable.p3109_moviethumbnail);
    } else {
      cViewHolder.urlImgThumbnail.setImageResource(ID_IMG_DEFAULT_ARTWORK);
    }
    // No Resultの文字列
    cViewHolder.txtMain.setText(ID_STR_NO_RESULT);
  }

  /**
   * ハイライト状態の確認.<br>
   * @param item Item
   * @param cSourceItem Source
   * @return ハイライトをするなら、「true」
   */
  boolean isHighlight(MediaListItem item, MediaSourceItem cSourceItem) {
    // Only localmedia and localvideo rows can be highlighted, and only when their id equals the
    // current item's id. Local media additionally needs both "key" values non-null and equal.
    // Example: ids 7 and 7 with keys "a" and "b" give false. A null service name or no current
    // item gives false.
    boolean bRet = false;
    // 項目に再生中項目があるか
    String serviceName = cSourceItem.getServiceName();
    if (serviceName == null) {
      return bRet;
    }
    if ("localmedia".equals(serviceName) || "localvideo".equals(serviceName)) {
      MediaListItem current = MediaUserManager.getInstance().getCurrentMediaListItem();
      if (current != null) {
        // 再生中項目ではハイライトOK
        long selectedItemId = current.getId();
        if (item.getId() == selectedItemId) {
          bRet = true;
          if (!"localvideo".equals(serviceName)) {
            String current_key = current.getString("key");
            String item_key = item.getString("key");
            if (item_key != null && current_key != null) {
              if (item_key.equals(current_key)) {
                bRet = true;
              } else { // ソースキーが異なるのでハイライト対象外
                bRet = false;
              }
            } else {
              bRet = false;
            }
          }
        }
      }
    }
    return bRet;
  }

  /**
   * 表示要素.<br>
   */
  static class ViewHolder {
    /**
     * The views are filled once when the row is inflated and reused for every item that row later
     * shows.
     */
    TextView txtIndex;
    TextView txtThumbnail;

    TextView txtMain;
    TextView txtSub;

    UrlImageView urlImgThumbnail;
    ImageView imgAlready;
    View viewHighLight;
    Space spTextEnd;
    TextView txtDate;
    /**
     * Clears the texts, read icon and date, and resets the thumbnail to the current source's
     * default. Visibilities and the thumbnail's tag are left as they were.
     */
    void reset() {
      txtIndex.setText("");
      txtThumbnail.setText("");
      txtMain.setText("");
      txtSub.setText("");
      MediaSourceItem cSourceItem = MediaSourceManager.getSelectedSource();
      if (LocalVideoManager.isSelectedVideo(MediaSourceManager.getSelectedSource())) {
        urlImgThumbnail.setImageResource(ID_VIDEO_IMG_DEFAULT);
      }
      else if (YoutubeManager.isSelectedYoutube(cSourceItem)) {
        urlImgThumbnail.setImageResource(R.drawable.p3109_moviethumbnail);
      }
      else {
        urlImgThumbnail.setImageResource(R.drawable.p3100_defaultartwork);
      }
      imgAlready.setImageBitmap(null);
      txtDate.setText("");
    }
  }
  /**
   * Called from ImageLoader.onPostExecute after a thumbnail is applied; this adapter does nothing
   * with it.
   */
  @Override
  public void onLoadFinished() {
  }
  
  @Override
  public int getPositionForSection(int sectionIndex) {
    // Every section maps to the first row.
    return 0;
  }

  @Override
  public int getSectionForPosition(int position) {
    // Every position maps to the first section.
    return 0;
  }

  @Override
  public Object[] getSections() {
    // Returns the per-position array itself, blank entries included, rather than a list of
    // distinct letters.
    return mSection;
  }
}
