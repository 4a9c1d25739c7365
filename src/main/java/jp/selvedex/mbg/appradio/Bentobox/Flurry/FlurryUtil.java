/*
 * Stateless helpers for the analytics events: a hex device ID formatter, a UTC timestamp, and the
 * source name sent with tile events, read from preferences or the media source manager.
 */
package jp.selvedex.mbg.appradio.Bentobox.Flurry;

import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.TimeZone;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;

public class FlurryUtil {

	/**
	 * DeviceID10進数を16進数に変換してStringで返す
	 * 
	 * @param dexId
	 */
	public static String deviceIdDexToHex(int dexId)
	{
		Formatter frmtr = new Formatter();
		// The # adds a 0x prefix and 06 zero-pads to six characters including it: 255 gives
		// 0x00ff, while 70000 gives 0x11170 because wider values are not cut.
		frmtr.format("%#06x", dexId);
		StringBuilder sb = (StringBuilder)frmtr.out();
		frmtr.close();
		return sb.toString();
	}
	
	/**
	 * タイムスタンプを返す
	 */
	public static String getTimeStamp()
	{
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatted in UTC with a 24-hour clock, so the text does not depend on the device time
		// zone.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(currentTime);
	}
	
	/**
	 * 現在選択されているsourceを取得
	 */
	public static String getCurrentSelectSource(String service)
	{
		if(service.equals(CustomEventSender.TILE_MAP))
		{
			return service;
			
		} else if(service.equals(CustomEventSender.TILE_INFORMATIN))
		{
			// A stored 1 maps to news and 0 to weather; any other value gives an empty source.
			int settedMode = BaseActivity.getInt(PreferenceConst.SELECT_WEATHER_OR_NEWS);
			if(settedMode == 1){
				return "news";
			} else if(settedMode == 0){
				return "weather";
			}
			return "";
			
		} else if(service.equals(CustomEventSender.TILE_MEDIA))
		{
			MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();
			
			// No selection, local media or a blank service name all fall through to Music.
			if((null != selectedSource) && (selectedSource.equalsService("localmedia") == false)){
				String serviceName = selectedSource.getServiceName();
				if(null != serviceName && !serviceName.equals("")){
					return serviceName;
				}
			}
			
			return "Music";
			
		} else if(service.equals(CustomEventSender.TILE_PRIVATE))
		{
			return service;
		}
		
		return "";
	}
}
