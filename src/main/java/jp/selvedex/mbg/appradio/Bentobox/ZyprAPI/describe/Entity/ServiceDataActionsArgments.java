/*
 * Models one argument of an action: its name, the text getActionUrl appends before the value, and
 * a type string. The JSON constructor reads the three fields in order. A missing field stops it,
 * leaving that field and any after it as empty strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity;

import net.arnx.jsonic.JSONHint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief ServiceActionArgments
 */
public class ServiceDataActionsArgments
{
	@JSONHint(name = "argName")
	private String mArgName;

	@JSONHint(name = "argCmd")
	private String mArgCmd;

	@JSONHint(name = "argType")
	private String mArgType;

	/**
	 * コンストラクタ
	 */
	public ServiceDataActionsArgments()
	{
		mArgName = "";
		mArgCmd = "";
		mArgType = "";
	}

	/**
	 * コンストラクタ
	 * @param entityJson
	 */
	public ServiceDataActionsArgments(JSONObject entityJson)
	{
		mArgName = "";
		mArgCmd = "";
		mArgType = "";

		try
		{
			mArgName = entityJson.getString("argName");
			mArgCmd =  entityJson.getString("argCmd");
			mArgType = entityJson.getString("argType");
		}
		catch ( JSONException e )
		{

		}
	}

	public String getArgName()
	{
		return mArgName;
	}

	public void setArgName(String argName)
	{
		this.mArgName = argName;
	}

	public String getArgCmd()
	{
		return mArgCmd;
	}

	public void setArgCmd(String argCmd)
	{
		this.mArgCmd = argCmd;
	}

	public String getArgType()
	{
		return mArgType;
	}

	public void setArgType(String argType)
	{
		this.mArgType = argType;
	}

}
