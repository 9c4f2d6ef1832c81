/*
 * Holds one carousel entry's fields, which the caller sets one by one; toString prints every
 * field.
 */
package com.meldarel.bean;

/**
 * One carousel entry. Filled by hand from the keys images, id, url_type, url and store_id.
 */
public class BannerBean {

    private String images;
    /**
     * id has a setter but no getter, so its value shows up only in toString.
     */
    private String id;
    /**
     * url_type is kept as raw text, and nothing here checks it against url.
     */
    private String url_type;
    private String url;
    private String store_id;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    /**
     * A field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "BannerBean{" +
                "images='" + images + '\'' +
                ", id='" + id + '\'' +
                ", url_type='" + url_type + '\'' +
                ", url='" + url + '\'' +
                ", store_id='" + store_id + '\'' +
                '}';
    }
}
