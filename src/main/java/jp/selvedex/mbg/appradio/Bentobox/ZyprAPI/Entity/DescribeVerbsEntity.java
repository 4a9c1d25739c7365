package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

/**
 * Verbs describe Verbs Entity.\n
 */
public class DescribeVerbsEntity {

	/**
	 * Same three values as DescribeEntity.InfoSetEntity and InfoGetEntity.
	 */
	public String attribution;
	public String name;
	public String value;
}
