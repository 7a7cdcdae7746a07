/*
 * A plain bean that pairs an int background icon with a description string, with getters, setters
 * and a debug toString.
 */
package com.renmevex.sipc.data.test;

public class GridItemBean {

    /**
     * 背景图片
     */
    private int bgIcon;

    /**
     * 描述
     */
    private String decription;

    /**
     * The no-argument constructor leaves bgIcon at 0 and the description null until the setters
     * run.
     */
    public GridItemBean(){

    }

    /**
     * Fills both fields; the explicit super() only runs Object's constructor.
     */
    public GridItemBean(int bgIcon,String description){
        super();
        this.bgIcon = bgIcon;
        this.decription = description;
    }

    public int getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(int bgIcon) {
        this.bgIcon = bgIcon;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    @Override
    public String toString() {
        return "GridItemBean{" +
                "bgIcon=" + bgIcon +
                ", decription='" + decription + '\'' +
                '}';
    }
}
