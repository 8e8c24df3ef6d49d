/*
 * Plain mutable holder for one ad result: string identifiers and URLs, a countdown value, a
 * readiness flag and a decoded Bitmap. Each field has a getter and a setter with no validation, so
 * unset fields keep Java's defaults of null, 0 or false.
 */
package com.dalnetra.interactionlib.model;

import android.graphics.Bitmap;

public class ResultBean {

    private String adid;
    private String ad_type;
    private String apk_url;
    private String show_url;
    private int count_down;
    /**
     * Defaults to false until setReady is called, so a freshly built bean reads as not ready.
     */
    private boolean isReady;
    /**
     * The setter stores the caller's Bitmap reference, so the bean and the caller share one pixel
     * object.
     */
    private Bitmap bitmap;


    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }
}
