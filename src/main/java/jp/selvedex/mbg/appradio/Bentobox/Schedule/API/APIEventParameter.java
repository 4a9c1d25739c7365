/*
 * Declares an event-side parameter type that adds nothing to APIParameter.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIParameter;

public class APIEventParameter extends APIParameter {

}
