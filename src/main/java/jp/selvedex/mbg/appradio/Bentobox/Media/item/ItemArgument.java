/*
 * Holds three strings describing one argument (a name, a command and a type) as a serializable
 * bean; the fields are package-private, so same-package code can read or write them without the
 * accessors.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import java.io.Serializable;

public class ItemArgument implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	String argName;
	String argCmd;
	String argType;
	
	public String getArgName() {
		return argName;
	}
	
	public void setArgName(String argName) {
		this.argName = argName;
	}
	
	public String getArgCmd() {
		return argCmd;
	}
	
	public void setArgCmd(String argCmd) {
		this.argCmd = argCmd;
	}
	
	public String getArgType() {
		return argType;
	}
	
	public void setArgType(String argType) {
		this.argType = argType;
	}
}
