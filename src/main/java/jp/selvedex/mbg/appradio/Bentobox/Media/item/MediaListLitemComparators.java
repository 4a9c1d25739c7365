/*
 * Sorts lists of media list items for the list UI in ascending or descending order. The sort
 * method first writes a section index into each item, taken from its sort key with any article
 * removed. It then sorts the list with a comparator that reads those indexes, so the comparator
 * only gives the intended order after that step. Ties are broken by the full sort-key text, and
 * kana-first, numeric and "#"-last rules apply at both levels.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIndexerConversionUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;

/**
 * This class sort ListItems(=MediaListItem) of each ListItem list.
 *  <p>
 *  ASCEND : This sort is ascending order for QuickJumpIndex. 
 *  <p>
 *  DESCEND : This sort is descending order for QuickJumpIndex.
 */
public class MediaListLitemComparators {
	
	/**
	 * ListItem Sort order values.
	 */
	public static final int ASCEND = 0;
	/**
	 * Only DESCEND reverses the order; any other value, including ASCEND, sorts ascending.
	 */
	public static final int DESCEND = 1;
	
	/**
	 * Constructor.
	 */
	public MediaListLitemComparators(){
	}
	
	/**
	 * Sorts list with the given sort order.
	 * @param list The list of ListItem.
	 * @param SORT_ORDER ASCEND or DESCEND.
	 */
	public static final void sort(final ArrayList<MediaListItem> list, final int SORT_ORDER){
		CoustomComparator customComparator = new CoustomComparator(SORT_ORDER);
		
		//
		// Index文字の設定
		//
		for (MediaListItem item : list) {
			// Every item's section index is overwritten here, so any index set earlier is lost;
			// the list must not hold null items.
			Object obj = item.getSortKey();
			String sortKey = (obj != null) ? MediaUtil.removeArticle(obj.toString()) : null;
			item.setSectionIndex(MediaIndexerConversionUtil.conversion(sortKey));
		}
		
		//
		// ソート
		//
		Collections.sort(list, customComparator);
	}
	
	/**
	 * ListItemのIndex文字を表示するDebug用
	 * @param list
	 * @param marker
	 */
	static void chkIndex(ArrayList<MediaListItem> list, int marker) {
		Log.d("MediaListLitemComparators", "/**start_" + marker + "***************************/");
		for (MediaListItem item : list) {
			if (item == null) continue;
			String dbg = (item.getSectionIndex() == null) ? "null" : item.getSectionIndex();
			Log.d("MediaListLitemComparators", dbg);
		}
		Log.d("MediaListLitemComparators", "/**end*******************************/");
	}
	
	/**
	 * Builds one ordering and flips the sign of every result when built with DESCEND.
	 */
	private static class CoustomComparator implements Comparator<MediaListItem> {
		
		private int mSortOrder = 0; 
		
		@SuppressWarnings("unused")
		private CoustomComparator(){
			mSortOrder = ASCEND;
		}
		
		private CoustomComparator(final int SORT_ORDER){
			mSortOrder = SORT_ORDER;
		}
		
		@Override
		public int compare(MediaListItem lhs, MediaListItem rhs) {
			
			int ret = -1;
			
			String lhsSectionIndex = lhs.getSectionIndex();
			String rhsSectionIndex = rhs.getSectionIndex();

			// Items with an empty or null index go after items that have one, whichever way the
			// indexes would otherwise compare.
			if (!TextUtils.isEmpty(lhsSectionIndex) && !TextUtils.isEmpty(rhsSectionIndex)) {
				//
				// 日本語とASCIIの比較
				//
				if (isJapanese(lhsSectionIndex.charAt(0)) && isAscii(rhsSectionIndex.charAt(0))) {
					ret = -1;
				} else if (isAscii(lhsSectionIndex.charAt(0)) && isJapanese(rhsSectionIndex.charAt(0))) {
					ret = 1;
				} else {		
					//
					// Index文字列でのSort
					//
					ret = numericSort(lhsSectionIndex, rhsSectionIndex);
					// When neither index starts with digits, an index of exactly "#" goes after
					// every other index; otherwise plain String order applies.
					if (ret == 0) {
						// 数値は無い場合
						if ("#".equals(lhsSectionIndex) && !"#".equals(rhsSectionIndex)) {
							ret = 1;
						} else if (!"#".equals(lhsSectionIndex) && "#".equals(rhsSectionIndex)) {
							ret = -1;
						} else {
							ret = lhsSectionIndex.compareTo(rhsSectionIndex);
						}
						// On equal indexes, items are compared by their raw sort-key text, with
						// its article still in place.
						if (ret == 0){
							//
							// 同じリスト内にあるタイトルでのSort
							//
							Object objLhs = lhs.getSortKey();
							Object objRhs = rhs.getSortKey();
							String titleLhs = (objLhs != null) ? objLhs.toString() : null;
							String titleRhs = (objRhs != null) ? objRhs.toString() : null;
							
							if((titleLhs != null) && !TextUtils.isEmpty(titleLhs)
									&& (titleRhs != null) && !TextUtils.isEmpty(titleRhs)){
		
								//
								// 日本語とASCIIの比較
								//
								if (isJapanese(titleLhs.charAt(0)) && isAscii(titleRhs.charAt(0))) {
									ret = -1;
								} else if (isAscii(titleLhs.charAt(0)) && isJapanese(titleRhs.charAt(0))) {
									ret = 1;
								} else {
									ret = numericSort(titleLhs, titleRhs);
									if (ret == 0){
										ret = titleLhs.compareTo(titleRhs);
									}
								}
							} else if (titleLhs == null || titleLhs.length() == 0) {
								// An empty title goes after a non-empty one; two empty titles
								// compare as equal.
								ret = TextUtils.isEmpty(titleRhs) ? 0 : 1;
							} else if (titleRhs == null || titleRhs.length() == 0) {
								ret = -1;
							}
						}
					}
				}
			} else if (TextUtils.isEmpty(lhsSectionIndex) && TextUtils.isEmpty(rhsSectionIndex)) {
				// Both indexes are empty, so only the titles decide, using the same rules as the
				// tie-break above.
				Object objLhs = lhs.getSortKey();
				Object objRhs = rhs.getSortKey();
				String titleLhs = (objLhs != null) ? objLhs.toString() : null;
				String titleRhs = (objRhs != null) ? objRhs.toString() : null;

				if ((titleLhs != null) && !TextUtils.isEmpty(titleLhs) && (titleRhs != null) && !TextUtils.isEmpty(titleRhs)) {
					
					//
					// 日本語とASCIIの比較
					//
					if (isJapanese(titleLhs.charAt(0)) && isAscii(titleRhs.charAt(0))) {
						ret = -1;
					} else if (isAscii(titleLhs.charAt(0)) && isJapanese(titleRhs.charAt(0))) {
						ret = 1;
					} else {
						ret = numericSort(titleLhs, titleRhs);
						if (ret == 0) {
							ret = titleLhs.compareTo(titleRhs);
						}
					}
				} else if (titleLhs == null || titleLhs.length() == 0) {
					ret = TextUtils.isEmpty(titleRhs) ? 0 : 1;
				} else if (titleRhs == null || titleRhs.length() == 0) {
					ret = -1;
				}
			} else if (TextUtils.isEmpty(lhsSectionIndex)) {
				ret = 1;
			} else if (TextUtils.isEmpty(rhsSectionIndex)) {
				ret = -1;
			}
			
			// For example, ret 1 under DESCEND becomes -1, so lhs is placed first.
			return ((mSortOrder == DESCEND) ? ret * -1 : ret);
		}
		
		private boolean isJapanese(char c) {
			final Character.UnicodeBlock hiragana = Character.UnicodeBlock.HIRAGANA;
			final Character.UnicodeBlock katakana = Character.UnicodeBlock.KATAKANA;
			Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
			return (unicodeBlock == hiragana || unicodeBlock == katakana);
		}
		
		private boolean isAscii(char c) {
			final Character.UnicodeBlock ascii = Character.UnicodeBlock.BASIC_LATIN;
			Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
			return (unicodeBlock == ascii);
		}
		
		/**
		 * Compares the leading digits of both strings as numbers.
		 * A string that has a digit where the other has none comes after it.
		 */
		private int numericSort(String lhs, String rhs) {
			int ret = 0;
			if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)) {
				return ret;
			}

			// Only the leading run of digits is examined, and the loop stops at the first position
			// where either string lacks a digit.
			int maxLng = (lhs.length() > rhs.length()) ? lhs.length() : rhs.length();
			int numLhs = 0;
			int numRhs = 0;
			
			for (int i = 0; i < maxLng; i++) {
				if (lhs.length() > i) {
					if (rhs.length() > i) {
						char charLhs = lhs.charAt(i);
						char charRhs = rhs.charAt(i);

						if (Character.isDigit(charLhs) && Character.isDigit(charRhs)) {
							// The first position where the digits differ decides the result, and
							// later digits are ignored. For "10" against "12", the pair 1,1 is
							// followed by the pair 0,2, which gives -2.
							if (numLhs == numRhs) {
								numLhs = Integer.parseInt(charLhs + "");
								numRhs = Integer.parseInt(charRhs + "");
							}
						} else if (Character.isDigit(charLhs)) {
							// For "12" against "9", position 1 has a digit only in lhs, so it
							// returns 1 and "12" goes after "9".
							ret = 1;
							break;
						} else if (Character.isDigit(charRhs)) {
							ret = -1;
							break;
						} else {
							// Neither string has a digit here, so the digit values read so far
							// decide. For "3a" against "5b" the result is 3-5=-2. For "ab" against
							// "cd" it is 0.
							break;
						}
					} else {
						// rhs has run out while lhs still has a digit, so lhs has the longer
						// number.
						char charLhs = lhs.charAt(i);
						if (Character.isDigit(charLhs)) {
							ret = 1;
							break;
						} else {
							break;
						}
					}
				} else {
					char charRhs = rhs.charAt(i);
					if (Character.isDigit(charRhs)) {
						ret = -1;
						break;
					} else {
						break;
					}
				}
			}
			
			// When neither string has a longer digit run, the result is the difference between the
			// deciding digits.
			if (ret == 0) {
				ret = numLhs - numRhs;
			}
			
			return ret;
		}
	}
	
}
