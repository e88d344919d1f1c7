/*
 * Getters only, with no setters or constructor: each field stays null until the JSON fills it, so
 * getData() can be null.
 */
package com.eltator.logreport.sdk;

/**
 * The extra config that SDK_EXTRA_URL answers, filled from its JSON: {"data": {"gameStrategyUrl": "..."}}.
 */
public class ExtraBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String gameStrategyUrl;

        public String getGameStrategyUrl() {
            return gameStrategyUrl;
        }
    }
}
