/*
 * Holds a settings type and a slackerTier string.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class UserSettingsEntity {
    public String type;
    public String slackerTier;
}
