/*
 * Builds a count report body that Gson serializes as the user, the package name and a countInfo
 * array. The constructor turns each map entry into one feature/count pair. The list is built from
 * the map at construction, so later changes to the map do not reach this object.
 */
package com.quaroria.ohmanapp.eng.myapp.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CountParam {

    @SerializedName("user")
    private String user;

    @SerializedName("package")
    private String packageName;

    @SerializedName("countInfo")
    private ArrayList<CountInfo> countInfo;

    public CountParam(String user, String packageName, Map<String, Integer> countInfo) {
        this.user = user;
        this.packageName = packageName;
        ArrayList<CountInfo> temp = new ArrayList<>();
        // Entries follow the map's iteration order. An empty map gives an empty countInfo array,
        // and a null map throws NullPointerException.
        for (Map.Entry<String, Integer> entry : countInfo.entrySet()) {
            temp.add(new CountInfo(entry.getKey(), entry.getValue()));
        }

        this.countInfo = temp;
    }

    public class CountInfo implements Serializable {

        @SerializedName("feature")
        private String feature;
        @SerializedName("count")
        private int count;

        /**
         * The Integer count is unboxed into the int field, so a null map value throws
         * NullPointerException here.
         */
        public CountInfo(String feature, Integer count) {
            this.feature = feature;
            this.count = count;
        }

    }
}
