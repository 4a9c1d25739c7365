/*
 * Maps the first character of a reading string to a one-character index label. The label is an
 * uppercase Latin letter, one of the ten hiragana row heads あかさたなはまやらわ, or "#" when the character
 * fits neither. Two lookup tables are built once at class load. Voiced and semi-voiced hiragana
 * are first reduced to their plain form, then any plain or small kana is mapped to the head of its
 * row. Katakana is shifted into hiragana before the lookups, so both scripts land on the same
 * labels.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaIndexerConversionUtil {
	private final static String TAG = MediaIndexerConversionUtil.class.getSimpleName();
	private final static Log mLog = Log.getLog(TAG);
	private final static boolean DBG = mLog.isDebug();
	/**
	 * Maps each plain or small hiragana to the first kana of its row; ゔ is grouped with あ, and ん,
	 * を, ゐ and ゑ are grouped with わ.
	 */
	private static final Map<Character, Character>mAdanIndexMap;
	/**
	 * Maps voiced and semi-voiced hiragana to their unvoiced form, e.g. が to か and ぱ to は, so the
	 * row table needs no voiced entries.
	 */
	private static final Map<Character, Character>mDakuonIndexMap;

	static {
		mAdanIndexMap = new HashMap<Character, Character>();
		mAdanIndexMap.put('あ', 'あ');
		mAdanIndexMap.put('ぃ', 'あ');
		mAdanIndexMap.put('い', 'あ');
		mAdanIndexMap.put('ぅ', 'あ');
		mAdanIndexMap.put('う', 'あ');
		mAdanIndexMap.put('ぇ', 'あ');
		mAdanIndexMap.put('え', 'あ');
		mAdanIndexMap.put('ぉ', 'あ');
		mAdanIndexMap.put('お', 'あ');

		mAdanIndexMap.put('か', 'か');
		mAdanIndexMap.put('き', 'か');
		mAdanIndexMap.put('く', 'か');
		mAdanIndexMap.put('け', 'か');
		mAdanIndexMap.put('こ', 'か');

		mAdanIndexMap.put('さ', 'さ');
		mAdanIndexMap.put('し', 'さ');
		mAdanIndexMap.put('す', 'さ');
		mAdanIndexMap.put('せ', 'さ');
		mAdanIndexMap.put('そ', 'さ');

		mAdanIndexMap.put('た', 'た');
		mAdanIndexMap.put('ち', 'た');
		mAdanIndexMap.put('つ', 'た');
		mAdanIndexMap.put('て', 'た');
		mAdanIndexMap.put('と', 'た');
		mAdanIndexMap.put('っ', 'た');

		mAdanIndexMap.put('な', 'な');
		mAdanIndexMap.put('に', 'な');
		mAdanIndexMap.put('ぬ', 'な');
		mAdanIndexMap.put('ね', 'な');
		mAdanIndexMap.put('の', 'な');

		mAdanIndexMap.put('は', 'は');
		mAdanIndexMap.put('ひ', 'は');
		mAdanIndexMap.put('ふ', 'は');
		mAdanIndexMap.put('へ', 'は');
		mAdanIndexMap.put('ほ', 'は');

		mAdanIndexMap.put('ま', 'ま');
		mAdanIndexMap.put('み', 'ま');
		mAdanIndexMap.put('む', 'ま');
		mAdanIndexMap.put('め', 'ま');
		mAdanIndexMap.put('も', 'ま');

		mAdanIndexMap.put('や', 'や');
		mAdanIndexMap.put('ゅ', 'や');
		mAdanIndexMap.put('ゆ', 'や');
		mAdanIndexMap.put('ょ', 'や');
		mAdanIndexMap.put('よ', 'や');
		mAdanIndexMap.put('ゃ', 'や');
		mAdanIndexMap.put('ゅ', 'や');
		mAdanIndexMap.put('ょ', 'や');

		mAdanIndexMap.put('ら', 'ら');
		mAdanIndexMap.put('り', 'ら');
		mAdanIndexMap.put('る', 'ら');
		mAdanIndexMap.put('れ', 'ら');
		mAdanIndexMap.put('ろ', 'ら');

		mAdanIndexMap.put('わ', 'わ');
		mAdanIndexMap.put('を', 'わ');
		mAdanIndexMap.put('ん', 'わ');
		mAdanIndexMap.put('ゎ', 'わ');

		mAdanIndexMap.put('ゔ', 'あ');
		mAdanIndexMap.put('ぁ', 'あ');
		mAdanIndexMap.put('ぃ', 'あ');
		mAdanIndexMap.put('ぅ', 'あ');
		mAdanIndexMap.put('ぇ', 'あ');
		mAdanIndexMap.put('ぉ', 'あ');
		mAdanIndexMap.put('っ', 'た');
		mAdanIndexMap.put('ゃ', 'や');
		mAdanIndexMap.put('ゅ', 'や');
		mAdanIndexMap.put('ょ', 'や');
		mAdanIndexMap.put('ゎ', 'わ');
		mAdanIndexMap.put('ゐ', 'わ');
		mAdanIndexMap.put('ゑ', 'わ');

		mDakuonIndexMap = new HashMap<Character, Character>();
		mDakuonIndexMap.put('が', 'か');
		mDakuonIndexMap.put('ぎ', 'き');
		mDakuonIndexMap.put('ぐ', 'く');
		mDakuonIndexMap.put('げ', 'け');
		mDakuonIndexMap.put('ご', 'こ');

		mDakuonIndexMap.put('ざ', 'さ');
		mDakuonIndexMap.put('じ', 'し');
		mDakuonIndexMap.put('ず', 'す');
		mDakuonIndexMap.put('ぜ', 'せ');
		mDakuonIndexMap.put('ぞ', 'そ');

		mDakuonIndexMap.put('だ', 'た');
		mDakuonIndexMap.put('ぢ', 'ち');
		mDakuonIndexMap.put('づ', 'つ');
		mDakuonIndexMap.put('で', 'て');
		mDakuonIndexMap.put('ど', 'と');

		mDakuonIndexMap.put('ば', 'は');
		mDakuonIndexMap.put('び', 'ひ');
		mDakuonIndexMap.put('ぶ', 'ふ');
		mDakuonIndexMap.put('べ', 'へ');
		mDakuonIndexMap.put('ぼ', 'ほ');

		mDakuonIndexMap.put('ぱ', 'は');
		mDakuonIndexMap.put('ぴ', 'ひ');
		mDakuonIndexMap.put('ぷ', 'ふ');
		mDakuonIndexMap.put('ぺ', 'へ');
		mDakuonIndexMap.put('ぽ', 'ほ');
	}

	/**
	 * ふりがなをインデックスに変換して返します。
	 * 参考 :
	 * 		・ アルファベットのラベルは、大文字の Unicode
	 * 		・ ひらがな・カタカナは、あかさたなはまやらわ のいずれかに変換
	 * @param text : 入力文字
	 * @return インデックス文字。アルファベット、「あかさたなはまやらわ」。
	 * 		 分類できない場合は「#」を返します。
	 */
	@SuppressLint("NewApi")
	public static String conversion(String text) {
		if(DBG){android.util.Log.d(TAG, "conversion start");}
		String result = null;
		if(!TextUtils.isEmpty(text)){
			int first = (int)text.charAt(0);
			boolean isHiraganaIn = false;
			// A leading high surrogate, the first half of a supplementary-plane character, skips
			// all classification and the result falls through to "#".
			if(!Character.isHighSurrogate((char)first)){
				int first2 = text.codePointAt(0);
				Character.UnicodeBlock block = Character.UnicodeBlock.of(first2);
				if(block != null){
					// Katakana and hiragana sit in parallel Unicode blocks at a fixed distance, so
					// subtracting that distance turns e.g. カ into か. A katakana sign with no
					// hiragana counterpart finds no table entry and gives "#".
					if(block == Character.UnicodeBlock.KATAKANA){
						// カタカナ判定
						first -= 'ア' - 'あ';
						isHiraganaIn = true;
					}else if(block == Character.UnicodeBlock.HIRAGANA){
						isHiraganaIn = true;
					}else if(block == Character.UnicodeBlock.BASIC_LATIN){
						boolean isAlphabetic;
						// Character.isAlphabetic exists only from API 19, so older devices fall
						// back to isLetter. Within Basic Latin both accept only A–Z and a–z, so
						// digits and symbols give "#", while "beatles" gives "B".
						if(Build.VERSION.SDK_INT >= 19) {
							isAlphabetic = Character.isAlphabetic(first2);
						} else {
							isAlphabetic = Character.isLetter((char) first);
						}

						if(isAlphabetic){
							result = String.valueOf(Character.toUpperCase((char)first));
						}
					}
					if(isHiraganaIn){
						Character ch = (char) first;
						// Trace: ガ is shifted to が, the voiced table turns it into か, and the row
						// table keeps か. ぴ becomes ひ and then は. A kana absent from the row table,
						// such as ゝ, leaves result null.
						if(mDakuonIndexMap.containsKey(ch)){
							ch = mDakuonIndexMap.get(ch);
						}
						if(mAdanIndexMap.containsKey(ch)){
							ch = mAdanIndexMap.get(ch);
							result = String.valueOf(ch);
						}
					}
				}
			}
		}
		// Empty or null input, surrogate pairs, other blocks such as kanji, and unmapped
		// characters all end here, so the method never returns null or an empty string.
		if(TextUtils.isEmpty(result)){
			result = "#";
		}

		if(DBG){android.util.Log.d(TAG, "conversion end");}
		return result;
	}
}
