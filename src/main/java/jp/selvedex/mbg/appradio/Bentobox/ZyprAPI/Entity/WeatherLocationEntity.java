/*
 * Holds a weather location's name, type, icon, actions and location list, mapped by JSONIC from
 * same-named keys; each field stays null when its key is absent.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

public class WeatherLocationEntity{

	@JSONHint(name="actions")
	public ArrayList<ActionsEntity> actions = null;

	@JSONHint(name="icon")
	public String icon = null;

	@JSONHint(name="location")
	public ArrayList<LocationEntity> location = null;

	@JSONHint(name="name")
	public String name = null;

	@JSONHint(name="type")
	public String type = null;


}
