/*
 * Adds a list of DescribeEntity to APIResponse through a getter and setter pair.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.DescribeEntity;

public class ResponseDescribe extends APIResponse {

    /**
     * Named describeEntity but read and written only through getData and setData; it stays null
     * until set.
     */
    private ArrayList<DescribeEntity> describeEntity;

    public ArrayList<DescribeEntity> getData() {
        return describeEntity;
    }

    public void setData(ArrayList<DescribeEntity> describeEntity) {
        this.describeEntity = describeEntity;
    }
}
