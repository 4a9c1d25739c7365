/*
 * Adds nothing to IBaseCallBackListaner; implementers supply its four notification methods.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface;

public interface IAuthCallBackListaner extends
        IBaseCallBackListaner {

}
