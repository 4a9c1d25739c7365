/*
 * Models one action of a service: its name, its request URL, and its arguments keyed by argument
 * name. The JSON constructor reads these from an action object and builds a
 * ServiceDataActionsArgments for each entry of "arguments". The dummy-data constructor also
 * appends the session token and swaps the fixed host prefix for the current session endpoint.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity;

import java.util.HashMap;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;

import net.arnx.jsonic.JSONHint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief ServiceAction
 */
public class ServiceDataActions
{
	@JSONHint(name = "name")
	private String mName;
	@JSONHint(name = "url")
	private String mUrl;
	@JSONHint(name = "arguments")
	private Map<String, ServiceDataActionsArgments> mArguments;

	/**
	 * コンストラクタ
	 */
	public ServiceDataActions()
	{
		mName = "";
		mUrl = "";
		mArguments = null;
	}

	/**
	 * コンストラクタ
	 * @param entityJson
	 */
	public ServiceDataActions(JSONObject entityJson)
	{
		mName = "";
		mUrl = "";
		// If parsing throws, fields read so far keep their values and the rest keep these
		// defaults.
		mArguments = null;

		try
		{
			mName = entityJson.getString("name");
			mUrl = entityJson.getString("url");
			mArguments = new HashMap<String, ServiceDataActionsArgments>();

			JSONArray argmentsJson = entityJson.getJSONArray("arguments");
			for ( int i = 0 ; i < argmentsJson.length() ; i++ )
			{
				JSONObject actionJson = argmentsJson.getJSONObject(i);
				ServiceDataActionsArgments arg = new ServiceDataActionsArgments(actionJson);
				// Arguments are keyed by argName, so a duplicate name keeps the last one. An
				// argument whose parse failed before argName was read is stored under the empty
				// string.
				mArguments.put(arg.getArgName(), arg);
			}
		}
		catch ( JSONException e )
		{

		}
	}

	/**
	 * コンストラクタ(ダミーデータ専用)
	 * @param entityJson
	 * @param token
	 */
	public ServiceDataActions(JSONObject entityJson, String token)
	{
		mName = "";
		mUrl = "";
		mArguments = null;

		try
		{
			mName = entityJson.getString("name");

			StringBuffer sbUrl = new StringBuffer(entityJson.getString("url"));
			//ダミーデータにトークンを追加
			sbUrl.append("&token=");
			sbUrl.append(token);
			mUrl = sbUrl.toString();
			//ダミーデータのアドレスを置換
			mUrl = mUrl.replace("https://api-bb.zypr.net/", APIProtocol.getSession ().getEndPoint ());

			mArguments = new HashMap<String, ServiceDataActionsArgments>();

			JSONArray argmentsJson = entityJson.getJSONArray("arguments");
			for ( int i = 0 ; i < argmentsJson.length() ; i++ )
			{
				JSONObject actionJson = argmentsJson.getJSONObject(i);
				ServiceDataActionsArgments arg = new ServiceDataActionsArgments(actionJson);
				mArguments.put(arg.getArgName(), arg);
			}
		}
		catch ( JSONException e )
		{

		}
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String url)
	{
		this.mUrl = url;
	}

	public Map<String, ServiceDataActionsArgments> getArguments()
	{
		return mArguments;
	}

	public void setArguments(Map<String, ServiceDataActionsArgments> arguments)
	{
		this.mArguments = arguments;
	}

}
