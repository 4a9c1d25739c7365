/*
 * Plain holder pairing a status code and description with parsed incidents.
 */
package jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix;

import java.util.ArrayList;

public class InrixResponse {
    public String description;
    public Integer statusCode;
    public ArrayList<InrixIncidentData> response;
}
