/*
 * A recognized command: its name, raw text, state, follow-up prompt data, an int confidence and a
 * list of variables.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

public class CommandEntity {

	public String followupState;
	public String followupText;
	public String followupTTSUri;
	public String name;
	public String raw;
	public String responseCode;
	public String serverHandler;
	public String state;
	public int confidence;
	public ArrayList<VariableEntity> variables;
}
