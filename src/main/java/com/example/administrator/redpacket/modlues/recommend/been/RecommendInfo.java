/*
 * Plain title-and-eurl holder for one recommended ad; unlike the reply beans beside it, it has
 * setters, so it can be filled by hand as well as by a mapper.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

public class RecommendInfo {
    private String title;
    private String eurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }
}
