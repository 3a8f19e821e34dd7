/*
 * Holds a count response parsed by Gson: a ResultCode and a Data object whose countInfo list
 * carries feature/count pairs. Only the accessors getData, getCountInfo, getType and getCount are
 * shown, so the other fields are filled by Gson but not read here.
 */
package com.quaroria.ohmanapp.eng.myapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountResult {

    @SerializedName("ResultCode")
    private int resultCode;
    @SerializedName("Data")
    private DataModel data;

    public DataModel getData() {
        return data;
    }


    /**
     * Maps the "Data" object. Any field missing from the JSON stays null or zero.
     */
    public class DataModel {

        @SerializedName("countInfo")
        private ArrayList<CountInfoModel> countInfo;
        @SerializedName("_id")
        private String id;
        @SerializedName("user")
        private String user;
        @SerializedName("package")
        private String packageName;
        @SerializedName("updated_date")
        private String updatedDate;
        @SerializedName("__v")
        private int version;

        public ArrayList<CountInfoModel> getCountInfo() {
            return countInfo;
        }
    }

    public class CountInfoModel {

        @SerializedName("feature")
        private String feature;
        @SerializedName("count")
        private int count;
        @SerializedName("_id")
        private String _id;

        /**
         * Returns the "feature" value under the name type.
         */
        public String getType() {
            return feature;
        }

        public int getCount() {
            return count;
        }
    }
}
