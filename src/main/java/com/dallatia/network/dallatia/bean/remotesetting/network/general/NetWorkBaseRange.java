package com.dallatia.network.dallatia.bean.remotesetting.network.general;

import com.dallatia.network.http.HttpClient;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What a camera allows in its base network settings: per page, one item per field it has, in the
 * camera's key order. Two are equal when every value is.
 */
public class NetWorkBaseRange implements Serializable {
    private Section wan;
    private Section pppoe;

    public Section getWan() {
        return wan;
    }

    public Section getPppoe() {
        return pppoe;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NetWorkBaseRange && HttpClient.GSON.toJson(this).equals(HttpClient.GSON.toJson(o));
    }

    @Override
    public int hashCode() {
        return HttpClient.GSON.toJson(this).hashCode();
    }

    public static class Section implements Serializable {
        private LinkedHashMap<String, Item> items;

        public LinkedHashMap<String, Item> getItems() {
            return items;
        }
    }

    public static class Item implements Serializable {
        @SerializedName("min_len")
        private Integer minLen;
        @SerializedName("max_len")
        private Integer maxLen;
        private List<Item> ranges;

        public Integer getMinLen() {
            return minLen;
        }

        public Integer getMaxLen() {
            return maxLen;
        }

        public List<Item> getRanges() {
            return ranges;
        }
    }
}
