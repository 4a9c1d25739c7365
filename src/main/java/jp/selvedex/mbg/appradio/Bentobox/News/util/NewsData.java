/*
 * Wraps one news entry together with its category label and turns it into text for display and
 * speech. Accessors return null or 0 until setNews supplies an entry. getTTSData builds the speech
 * text from the title, then the summary and content with HTML tags stripped and common entities
 * decoded, joined with "...". getInfoTime turns the publish time into a localized relative-age
 * string drawn from string resources.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;

public class NewsData {
	private String mCategory;
	private ItemActionEntity mNews;
	/**
	 * Approximate spans used only for age buckets; a year is taken as 365 days, with no leap days.
	 */
	public static final long MILLISECONDS_YEAR = 365L * 24 * 60 * 60 * 1000;
	public static final long MILLISECONDS_DAY = 24L * 60 * 60 * 1000;
	public static final long MILLISECONDS_HOUR = 60L * 60 * 1000;
	public static final long MILLISECONDS_MINUTE = 60L * 1000;
	
	public NewsData(String category) {
		mCategory = category;
	}
	
	public void setNews(ItemActionEntity news){
		mNews = news;
	}

	public ItemActionEntity getNews(){
		return mNews;
	}
	
	public String getThumnail(){
		if(mNews!=null){
			return mNews.icon;
		}else{
			return null;			
		}
	}
	
	public String getTitle(){
		if(mNews!=null){
			return mNews.name;
		}else{
			return null;			
		}
	}
	
	public String getCategory(){
		return mCategory;
	}

	public String getSource(){
		if(mNews!=null){
			return mNews.source;
		}else{
			return null;			
		}
	}

	/**
	 * Fills a string-resource pattern with the category and the entry's source.
	 */
	public String getCategoryAndSource(Context context){
		if(mNews!=null){
			return context.getResources().getString(R.string.news_feedly_category_source_separater, mCategory , mNews.source);
		}else{
			return null;			
		}
	}
	
	public String getInfoTime(Context context){
		if(mNews!=null){
			// Passes on the entry's publish time, which is compared against the device clock in
			// milliseconds.
			return getInfoTime(context, mNews.unixPublished);
		}else{
			return null;			
		}
	}
	
	/**
	 * Returns 0 when no entry is set, so such items sort before every positive timestamp in
	 * NewsDataUnixTimeComparator.
	 */
	public long getUnixPublished(){
		if(mNews!=null){
			return mNews.unixPublished;
		}else{
			return 0;			
		}
	}
	
	/**
	 * Worked example: title "T", summary "<p>A</p>" and content "B &amp; C" give "T...A...B & C".
	 * A title with no body gives "T...", no title gives just the body, and null is returned when
	 * title, summary and content are all empty.
	 */
	public String getTTSData(){ 
		String summary = null;
		String content = null;
		String tts = "";

		if(mNews!=null){
			summary = mNews.summary;
			content = mNews.content;

		}

		// The tag pattern removes any text from a < to the next >, so a lone < in the text also
		// removes everything up to a later >.
		if(summary!=null && summary.length() > 0){
			tts = replaceTagRegularExpression("<[^>]*>", summary);
		}

		if(content!=null && content.length() > 0){
			content = replaceTagRegularExpression("<[^>]*>", content);
			
			if(tts.length() > 0){
				// Content is appended after the summary with a "..." separator; with no summary it
				// stands alone.
				tts += "..." + content;
			}else{
				tts = content;
				
			}
		}
		
		// Decoding runs after tag stripping, so an encoded "&lt;b&gt;" survives as the literal
		// text "<b>".
		if(tts.length() > 0){
			tts = htmlEntityDecode(tts);
		}
		
		if(tts.length()  == 0){
			tts = "";
		}
		
		String name = null;
		if(mNews!=null){
			name = mNews.name;
		}
		// A missing title counts as empty, so only the body text is spoken.
		if(name==null){
			name = "";
		}
		
		if(name.length() > 0 ){
			tts = name + "..." + tts;
		}
		
		// Null, not an empty string, tells callers there is nothing to speak.
		if(tts.length() > 0 ){
			return tts;
		}else{
			return null;
		}
	}
	
	/**
	 * Checks the age from the largest bucket down. For example, 50 hours is at least two days (48
	 * h), so it reports 2 days; 30 hours gives the one-day string; 90 seconds gives the one-minute
	 * string. A publish time in the future makes the age negative, and it falls through to the
	 * one-minute string.
	 */
	private String getInfoTime(Context context,  long unixPublished){
		String ret = "";
		long timeAlert = System.currentTimeMillis() - unixPublished;
	
		// Six years or more counts as an unknown time, which also covers an entry whose publish
		// time is 0.
		if(timeAlert >= MILLISECONDS_YEAR * 6){
			ret =	context.getResources().getString(R.string.news_feedly_info_unknown_time);
		}else{
			if(timeAlert >= MILLISECONDS_YEAR * 2 ){
				// Integer division truncates, so an age of 2.9 years reports 2.
				long years = timeAlert / MILLISECONDS_YEAR;
				ret = context.getResources().getString(R.string.news_feedly_info_time_years_ago, years);
			}else if(timeAlert >= MILLISECONDS_YEAR){
				String year =  context.getResources().getString(R.string.news_feedly_info_time_one_year_ago);
				ret = year ;
			}else if(timeAlert >= MILLISECONDS_DAY * 2){
				long days = timeAlert / MILLISECONDS_DAY;
				ret = context.getResources().getString(R.string.news_feedly_info_time_days_ago, days);
			}else if(timeAlert >= MILLISECONDS_DAY){
				ret = context.getResources().getString(R.string.news_feedly_info_time_one_day_ago);
			}else if(timeAlert >=  MILLISECONDS_HOUR * 2){
				long hours = timeAlert / MILLISECONDS_HOUR;
				ret = context.getResources().getString(R.string.news_feedly_info_time_hours_ago, hours);
			}else if(timeAlert >= MILLISECONDS_HOUR){
				ret = context.getResources().getString(R.string.news_feedly_info_time_one_hour_ago);
			}else if(timeAlert >= MILLISECONDS_MINUTE * 2 ){
				long minites = timeAlert / MILLISECONDS_MINUTE;
				ret = context.getResources().getString(R.string.news_feedly_info_time_minutes_ago, minites);
			}else{
				ret = context.getResources().getString(R.string.news_feedly_info_time_one_minute_ago);
			}

		}
		return ret;
	}

	/**
	 * These patterns contain no regex metacharacters, so they match literally. Because "&amp;" is
	 * decoded before "&lt;", the text "&amp;lt;" ends up as "<".
	 */
	private String htmlEntityDecode(String text) {
		String htmlstr = text;
		htmlstr = htmlstr.replaceAll("&quot;"  , "\"");
		htmlstr = htmlstr.replaceAll("&#34;"   , "\"");
		htmlstr = htmlstr.replaceAll("&#034;"  , "\"");

		htmlstr = htmlstr.replaceAll("&apos;"  , "\'");
		htmlstr = htmlstr.replaceAll("&#39;"   , "\'");
		htmlstr = htmlstr.replaceAll("&#039;"  , "\'");

		// Because &quot; and &apos; are replaced before &amp;, the text "&amp;quot;" ends up as
		// the literal "&quot;" rather than a quote mark.
		htmlstr = htmlstr.replaceAll("&amp;"   , "&");
		htmlstr = htmlstr.replaceAll("&#38;"   , "&");
		htmlstr = htmlstr.replaceAll("&#038;"  , "&");

		htmlstr = htmlstr.replaceAll("&lt;"    , "<");
		htmlstr = htmlstr.replaceAll("&#60;"   , "<");
		htmlstr = htmlstr.replaceAll("&#060;"  , "<");

		htmlstr = htmlstr.replaceAll("&gt;"    , ">");
		htmlstr = htmlstr.replaceAll("&#62;"   , ">");
		htmlstr = htmlstr.replaceAll("&#062;"  , ">");

		htmlstr = htmlstr.replaceAll("&nbsp;"  , " ");
		htmlstr = htmlstr.replaceAll("&#160;"  , " ");

		htmlstr = htmlstr.replaceAll("&copy;"  , "©");    //(C)
		htmlstr = htmlstr.replaceAll("&#169;"  , "©");      //(C)

		htmlstr = htmlstr.replaceAll("&reg;"   , "®");    //(R)
		htmlstr = htmlstr.replaceAll("&#174;"  , "®");      //(R)

		htmlstr = htmlstr.replaceAll("&trade;"  , "™");    //(TM)
		htmlstr = htmlstr.replaceAll("&#8482;"  , "™");    //(TM)

		htmlstr = htmlstr.replaceAll("&euro;"  , "€");
		htmlstr = htmlstr.replaceAll("&#128;"  , "€");
		htmlstr = htmlstr.replaceAll("&cent;"  , "¢");			// 162, A2
		htmlstr = htmlstr.replaceAll("&#162;"  , "¢");			// 162, A2
		htmlstr = htmlstr.replaceAll("&pound;" , "£");		// 163, A3
		htmlstr = htmlstr.replaceAll("&#163;"  , "£");	     	// 163, A3
		htmlstr = htmlstr.replaceAll("&yen;"   , "¥");		// 165, A5
		htmlstr = htmlstr.replaceAll("&#165;"  , "¥");		// 165, A5

		return htmlstr; 
	}

	/**
	 * Compiles the pattern on every call and removes every match; input with no match comes back
	 * with the same content.
	 */
	private String replaceTagRegularExpression(String reg,  String str){
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);
		String s = m.replaceAll("");
		return s;
	}

}
