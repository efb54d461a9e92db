/*
 * Holds one group from a group search: id, two name fields, a member figure, a head image and a
 * description, all stored as strings in package-private fields with plain accessors.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class SearchGroupBean {


    /**
     * id : 5
     * cname : 聊天群
     * nums : 1/0
     * headimg : null
     * descript :
     */

    String id;
    String qname;
    String cname;
    /**
     * nums is kept as a String because values such as 1/0 in the sample are not plain numbers.
     */
    String nums;
    /**
     * headimg can be null, as in the sample, so any image loading must allow for that.
     */
    String headimg;
    String descript;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
