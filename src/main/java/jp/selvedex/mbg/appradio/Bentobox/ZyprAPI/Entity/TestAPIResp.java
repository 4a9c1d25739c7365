/*
 * Pairs one information object with a list of actions.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

public class TestAPIResp {
    public InformationEntity information;
    public ArrayList<ActionsEntity> action;
}
