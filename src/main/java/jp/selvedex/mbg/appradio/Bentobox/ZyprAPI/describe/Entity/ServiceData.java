/*
 * Holds one service entry from a describe response and builds request URLs for its actions. The
 * JSON constructors read the scalar fields, then turn each element of the "actions" array into a
 * ServiceDataActions stored under its name. The two-argument form is used for bundled dummy data:
 * it also swaps the icon URI's fixed host prefix for the session endpoint and passes a token down
 * to each action. getActionUrl looks an action up in that map and appends its argument commands
 * and the caller's values to the action's base URL.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;

import net.arnx.jsonic.JSONHint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief ServiceData
 */
public class ServiceData
{
	// API. Categories
	public static final String ACTIONS_GET_CURRENT = "get_current";
	public static final String ACTIONS_GET_HOURLY_FORECAST = "get_hourly_forecast";
	public static final String ACTIONS_GET_DAILY_FORECAST = "get_daily_forecast";
	public static final String ACTIONS_SERCH = "search";
	public static final String ACTIONS_SERCH_PLACENAME = "search_placename";
	public static final String ACTIONS_SERCH_GEO = "search_geo";
	public static final String ACTIONS_SERCH_BBOX = "search_bbox";
	public static final String ACTIONS_SERCH_CATEGORIES = "search_categories";
	public static final String ACTIONS_LOCATION_BY_GEO = "location_by_geo";
	public static final String ACTIONS_LOCATION_BY_PLACENAME = "location_by_placename";

	/**
	 * The JSONHint names are used when the JSONIC library binds this class; the org.json
	 * constructors read the same names by hand.
	 */
	@JSONHint(name = "default")
	private boolean mDefault;
	@JSONHint(name = "verbs")
	private String mVerbs;

	@JSONHint(name = "service_name")
	private String mServiceName;
	@JSONHint(name = "name")
	private String mName;
	@JSONHint(name = "description")
	private String mDescription;
	@JSONHint(name = "attribution")
	private String mAttribution;
	@JSONHint(name = "unauthorized")
	private boolean mUnauthorized;

	@JSONHint(name = "service_icon_uri")
	private String mServiceIconUri;
	@JSONHint(name = "service_banner_uri")
	private String serviceBannerUri;
	@JSONHint(name = "actions")
	private Map<String, ServiceDataActions> actions;

	/**
	 * コンストラクタ
	 */
	public ServiceData()
	{
		mDefault = false;
		mVerbs = null;

		mServiceName = null;
		mName = null;
		mDescription = null;
		mAttribution = null;
		mUnauthorized = false;

		mServiceIconUri = null;
		serviceBannerUri = null;

		actions = null;
	}

	/**
	 * コンストラクタ
	 * @param entityJson
	 */
	public ServiceData(JSONObject entityJson)
	{
		mDefault = false;
		mVerbs = null;

		mServiceName = null;
		mName = null;
		mDescription = null;
		mAttribution = null;
		mUnauthorized = false;

		mServiceIconUri = null;
		serviceBannerUri = null;

		// If any read below throws JSONException, parsing stops there. Fields read earlier keep
		// their values and later ones stay at these defaults. actions stays null if the failure
		// came before the map was created, or is left partly filled if it came after.
		actions = null;

		try
		{
			mDefault = entityJson.getBoolean("default");
			mVerbs = entityJson.getString("verbs");

			mServiceName = entityJson.getString("service_name");
			mName = entityJson.getString("name");
			mDescription = entityJson.getString("description");
			mAttribution = entityJson.getString("attribution");
			mUnauthorized = entityJson.getBoolean("unauthorized");

			mServiceIconUri = entityJson.getString("service_icon_uri");
			serviceBannerUri = entityJson.getString("service_banner_uri");
			// Keys are action names, so a later action with the same name replaces an earlier one.
			actions = new HashMap<String, ServiceDataActions>();
			JSONArray actionsJson = entityJson.getJSONArray("actions");
			for ( int i = 0 ; i < actionsJson.length() ; i++ )
			{
				JSONObject actionJson = actionsJson.getJSONObject(i);
				ServiceDataActions action = new ServiceDataActions(actionJson);
				actions.put(action.getName(), action);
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
	public ServiceData(JSONObject entityJson, String token)
	{
		mDefault = false;
		mVerbs = null;

		mServiceName = null;
		mName = null;
		mDescription = null;
		mAttribution = null;
		mUnauthorized = false;

		mServiceIconUri = null;
		serviceBannerUri = null;

		actions = null;

		try
		{
			mDefault = entityJson.getBoolean("default");
			mVerbs = entityJson.getString("verbs");

			mServiceName = entityJson.getString("service_name");
			mName = entityJson.getString("name");
			mDescription = entityJson.getString("description");
			mAttribution = entityJson.getString("attribution");
			mUnauthorized = entityJson.getBoolean("unauthorized");

			// Only this URI and each action URL are rewritten here; the banner URI keeps the
			// address from the bundled data.
			mServiceIconUri = entityJson.getString("service_icon_uri");
			//ダミーデータのロゴアドレスを置換
			mServiceIconUri = mServiceIconUri.replace(
					"https://api-bb.zypr.net/",
					APIProtocol.getSession().getEndPoint());

			serviceBannerUri = entityJson.getString("service_banner_uri");
			actions = new HashMap<String, ServiceDataActions>();
			JSONArray actionsJson = entityJson.getJSONArray("actions");
			for ( int i = 0 ; i < actionsJson.length() ; i++ )
			{
				JSONObject actionJson = actionsJson.getJSONObject(i);
				// The token is forwarded so that each dummy action URL gets it appended.
				ServiceDataActions action = new ServiceDataActions(actionJson, token);
				actions.put(action.getName(), action);
			}
		}
		catch ( JSONException e )
		{

		}
	}

	public boolean isDefault()
	{
		return mDefault;
	}

	public void setDefault(boolean mDefault)
	{
		this.mDefault = mDefault;
	}

	public String getVerbs()
	{
		return mVerbs;
	}

	public void setVerbs(String verbs)
	{
		this.mVerbs = verbs;
	}

	public String getService_name()
	{
		return mServiceName;
	}

	public void setService_name(String service_name)
	{
		this.mServiceName = service_name;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String description)
	{
		this.mDescription = description;
	}

	public String getAttribution()
	{
		return mAttribution;
	}

	public void setAttribution(String attribution)
	{
		this.mAttribution = attribution;
	}

	public boolean isUnauthorized()
	{
		return mUnauthorized;
	}

	public void setUnauthorized(boolean unauthorized)
	{
		this.mUnauthorized = unauthorized;
	}

	public String getService_icon_uri()
	{
		return mServiceIconUri;
	}

	public void setServiceIconUri(String service_icon_uri)
	{
		this.mServiceIconUri = service_icon_uri;
	}

	public String getService_banner_uri()
	{
		return serviceBannerUri;
	}

	public void setServiceBannerUri(String service_banner_uri)
	{
		this.serviceBannerUri = service_banner_uri;
	}

	public Map<String, ServiceDataActions> getActions()
	{
		return actions;
	}

	public void setActions(Map<String, ServiceDataActions> actions)
	{
		this.actions = actions;
	}

	/**
	 * 指定アクションのアクションUrlを取得します。
	 * @param actionName
	 * @param argList
	 * @return
	 */
	public String getActionUrl(String actionName, HashMap<String, String> argList)
	{
		// Returns null when no action has this name. Otherwise it returns the base URL followed,
		// for every argument with a non-null argCmd, by that argCmd and then the caller's value
		// for the same key.
		String url = null;

		ServiceDataActions action = actions.get(actionName);
		if ( action != null )
		{
			url = action.getUrl();
			StringBuffer sbUrl = new StringBuffer(url);

			Map<String, ServiceDataActionsArgments> arguments = action.getArguments();
			if ( arguments != null )
			{
				// Arguments come out in HashMap key order, which is not tied to their order in the
				// JSON array, so the appended segments may appear in any order.
				Iterator<String> it = arguments.keySet().iterator();
				while ( it.hasNext() )
				{
					String key = it.next();

					ServiceDataActionsArgments arg = arguments.get(key);
					if ( arg == null || arg.getArgCmd() == null )
					{
						continue;
					}

					String argCmd = arg.getArgCmd();
					// A null argList, a missing key or an empty value appends only argCmd.
					// Example: url "U", argument "q" with argCmd "&q=", and argList {q=tokyo}
					// gives "U&q=tokyo"; with argList null it gives "U&q=".
					String argData = "";
					if ( argList != null )
					{
						argData = argList.get(key);
					}

					sbUrl.append(argCmd);
					if ( argData != null && !argData.equals("") )
					{
						sbUrl.append(argData);
					}
				}
			}

			url = sbUrl.toString();
		}

		return url;
	}
}
