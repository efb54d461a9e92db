/*
 * Two-level lottery reply: the outer list has one entry per lottery kind, and each entry holds
 * that kind's draws. Only the innermost draw type is Parcelable, which lets one kind's draws go
 * into a Bundle as a parcelable list.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 开奖数据：api:caipiaoapi 的返回 {error, errmsg, data[{name, data[{expect, opencode}]}]}，每个彩种一项
 */
public class LotteryDataInfo {
    List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public static class DataBeanX {
        String name;
        List<DataBean> data;

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一期开奖：期号与开奖号码（逗号分隔，"+" 后为蓝球）
         */
        public static class DataBean implements Parcelable {
            String expect;
            String opencode;

            public String getExpect() {
                return expect;
            }

            public String getOpencode() {
                return opencode;
            }

            /**
             * No-argument constructor kept next to the Parcel constructor, so instances can be
             * created without a Parcel.
             */
            public DataBean() {
            }

            /**
             * Reads the fields in the order writeToParcel writes them, expect and then opencode.
             * Changing only one of the two orders swaps the values.
             */
            protected DataBean(Parcel in) {
                expect = in.readString();
                opencode = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(expect);
                dest.writeString(opencode);
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so no content flags are reported.
                return 0;
            }

            /**
             * The platform looks up this public static field by the name CREATOR to rebuild
             * DataBean objects and arrays from a Parcel.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }
    }
}
