package com.example.administrator.redpacket.modlues.recommend.been;

/**
 * One ad on a red packet's open page: cateid "1" is a forum post (tid), others a web page
 * (link_url).
 */
public class AdBean {
    private String pic;
    private String cateid;
    private String tid;
    private String link_url;

    public String getPic() {
        return pic;
    }

    public String getCateid() {
        return cateid;
    }

    public String getTid() {
        return tid;
    }

    public String getLink_url() {
        return link_url;
    }
}
