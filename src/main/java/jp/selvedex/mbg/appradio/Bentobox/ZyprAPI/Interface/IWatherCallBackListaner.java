/*
 * Adds nothing to IBaseCallBackListaner; its implementers supply only the four inherited
 * notification methods.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface;

public interface IWatherCallBackListaner extends
        IBaseCallBackListaner {

}
