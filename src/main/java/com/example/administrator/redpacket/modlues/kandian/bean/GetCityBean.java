package com.example.administrator.redpacket.modlues.kandian.bean;

import java.util.List;

/** Areas a city owner place can be bought for, with price and whether it is taken. */
public class GetCityBean {
    List<CityBean> data;

    public List<CityBean> getData() {
        return data;
    }

    public static class CityBean {
        String area_name;
        String price;
        String is_buy;

        public String getArea_name() {
            return area_name;
        }

        public String getPrice() {
            return price;
        }

        public String getIs_buy() {
            return is_buy;
        }
    }
}
