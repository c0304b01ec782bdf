/*
 * Models the nested weather reply, so reading one day goes through getData().getForecast().get(i).
 * Each step can be null when its part was never set, and every forecast value is kept as text.
 */
package com.drabenia.greenwall.bean;

import java.util.List;

/**
 * Third-party weather reply of the form {data:{forecast:[...]}}.
 */
public class WeatherBean {

    /**
     * Null until set; check before calling getForecast.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wrapper around the daily forecasts, today first.
     */
    public static class DataBean {

        /**
         * May be null or empty; check before taking index 0.
         */
        private List<ForecastBean> forecast;

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        public void setForecast(List<ForecastBean> forecast) {
            this.forecast = forecast;
        }

        /**
         * One day's forecast. All values are display text.
         */
        public static class ForecastBean {

            private String date;
            private String type;
            private String fengxiang;
            /**
             * Text, not a number; parse it before comparing with high.
             */
            private String low;
            private String high;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getFengxiang() {
                return fengxiang;
            }

            public void setFengxiang(String fengxiang) {
                this.fengxiang = fengxiang;
            }

            public String getLow() {
                return low;
            }

            public void setLow(String low) {
                this.low = low;
            }

            public String getHigh() {
                return high;
            }

            public void setHigh(String high) {
                this.high = high;
            }
        }
    }
}
