/*
 * Holds a weather response as plain strings: an error code and message at the top level, and a
 * nested DataBean with a city id, an image reference, high and low temperatures and a weather
 * description. Nothing here parses, validates or converts; each getter returns what its setter
 * last stored, or null if it was never set.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

public class WeatherBean {

    private String error;
    private String errmsg;
    private DataBean data;
    public void setError(String error) {
        this.error = error;
    }
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
    public void setData(DataBean data) {
        this.data = data;
    }
    public String getError() {
        return error;
    }
    public String getErrmsg() {
        return errmsg;
    }
    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer WeatherBean instance. Temperatures stay
     * strings, so callers must convert them before doing any arithmetic.
     */
    public static class DataBean {

        private String cityid;
        private String img;
        private String temphigh;
        private String templow;
        private String weather;
        public void setCityid(String cityid) {
            this.cityid = cityid;
        }
        public String getCityid() {
            return cityid;
        }
        public String getWeather() {
            return weather;
        }
        public void setWeather(String weather) {
            this.weather = weather;
        }
        public void setImg(String img) {
            this.img = img;
        }
        public void setTemphigh(String temphigh) {
            this.temphigh = temphigh;
        }
        public void setTemplow(String templow) {
            this.templow = templow;
        }
        public String getImg() {
            return img;
        }
        public String getTemphigh() {
            return temphigh;
        }
        public String getTemplow() {
            return templow;
        }


    }
}
