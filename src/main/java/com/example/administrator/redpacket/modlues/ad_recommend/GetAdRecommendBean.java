package com.example.administrator.redpacket.modlues.ad_recommend;

import java.util.List;

/** Answer of city_owner recommend: the recommended ads, a picture and a link each. */
public class GetAdRecommendBean {
    List<AdRecommendBean> data;

    public List<AdRecommendBean> getData() {
        return data;
    }

    public static class AdRecommendBean {
        String pic;
        String link_url;

        public String getPic() {
            return pic;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
