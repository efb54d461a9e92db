/*
 * Mutable row state for the payment choice list: an icon resource id, a name, and two flags the
 * list can flip.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 支付方式选择里的一行
 */
public class PayTypeBean {

    private int icon;
    private String name;
    /**
     * Both flags default to false, so a new row is unselected and has enoughMoney false until a
     * setter changes it.
     */
    private boolean selected;
    private boolean enoughMoney;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnoughMoney() {
        return enoughMoney;
    }

    public void setEnoughMoney(boolean enoughMoney) {
        this.enoughMoney = enoughMoney;
    }
}
