/*
 * Turns a string into letters from a 32-entry table and back. encode adds random padding and
 * filler, then repacks the bits five at a time; decode reverses those steps.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import java.util.Random;

public final class Cipher {
  private static final byte[] alphatable = new byte[] {

    'h','r','1','w','m','c','a','i',
    'S','2','x','n','d','b','j','t',
    '3','y','o','e','k','u','4','z',
    'p','f','l','v','5','0','q','g'
  };

  /**
   * エンコードメソッド
   * @param String str 変換したい文字列
   * @return String 変換済み文字列
   */

  public static final String encode(String str)
  {

  Random rand1 = new Random();

    // Adds a random four-digit number on each side; for example, "ab" becomes ten characters.
    str = String.format("%1$04d", rand1.nextInt(10000)) + str + String.format("%1$04d", rand1.nextInt(10000));

  byte[] bstr = str.getBytes();
  int len = str.length();
  byte[] buff = new byte[len * 2] ; //倍のバイト
  byte[] encoded;
  for( int i = 0 ; len > i ; i++  )
  {
  buff[i*2] = bstr[i] ;
  // Places a random digit after each real byte, which doubles the length; the ten characters from
  // "ab" become 20 bytes.
  buff[i*2+1] = (byte)( '0' + rand1.nextInt(10) ) ;
  }
  // For those 20 bytes, 160 bits fill 32 groups of five, and the extra slot stays 0, giving 33
  // output characters.
  encoded = new byte[ ( buff.length * 8 /5 ) + 1 ]; //ブロックごとインクリメント用

  for(int i = 0; i < buff.length * 8; i++){
   // Takes bits from the most significant end, so 5-bit group k holds bits 5k to 5k+4 of the byte
   // stream.
   encoded[i/5] |= ((buff[i/8] >> (7 - (i % 8)) & 1) << (4 - (i % 5)));

  }
  byte[] result = new byte[encoded.length];
  for(int i = 0; i < encoded.length; i++){
   result[i] = alphatable[encoded[i]];
  }
    
   return new String(result);
  }

  /**
   * デコードメソッド
   * @param String str 変換したい文字列
   * @return String 変換済み文字列
   */

  public static final String decode(String str)
  {
  byte[] buff;
  byte[] bstr = new byte[ str.length() ];
  byte[] encoded = str.getBytes();

  for(int i = 0; i < encoded.length; i++){
   // match maps any byte that is not in the table to 0.
   bstr[i] = (byte) match( encoded[i] );

  }

  // The 33 characters give 165 bits, which restore 20 whole bytes; leftover bits are dropped by
  // the break.
  buff = new byte[ bstr.length * 5 / 8 ]; //復元したい用のバイト変換キープ

  for(int i = 0; i < bstr.length * 5; i++){
      if(i/8 >= buff.length) {
          break;
      }

      buff[i/8] |= ((bstr[i/5] >> (4 - (i % 5)) & 1) << (7 - (i % 8)));
  }

  //元の文字変換に戻して戻す
  byte[] buff2 = new byte[ ( buff.length + 1 ) / 2 ];

  // Keeps only the even-index bytes, which drops the random filler digits.
  for( int i = 0 ; buff2.length > i ; i++ )
  {
   buff2[i] = buff[i*2];
  }

    String rs = new String(buff2);
    // Removes the four padding digits on each side, giving back "ab".
    rs = rs.substring(4, rs.length()-4);

     return rs ;
  }

  private static final int match(byte base){
   for(int i = 0; i < alphatable.length; i++){
    if(alphatable[i] == base){
     return i;
    }
   }
   return 0;
  }
  /**
   * Compares the decoded contents, so two different encodings of the same string are equal.
   */
  public static boolean equal(String str64,String str_org) {
	  return decode(str64).equals(decode(str_org));
  }
}
