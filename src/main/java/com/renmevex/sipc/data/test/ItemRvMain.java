package com.renmevex.sipc.data.test;

/**
 * A tile of the main screen: title, badge number and drawable resource id.
 */
public class ItemRvMain {

    private String title;
    private int num;
    private int imgId;

    public ItemRvMain(String title, int num, int imgId) {
        this.title = title;
        this.num = num;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getImgId() {
        return imgId;
    }
}
