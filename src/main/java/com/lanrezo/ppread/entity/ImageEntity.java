/*
 * Holds one image's id and url and can be written to and rebuilt from a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, id then url. CREATOR is what
 * the platform uses to rebuild single instances and arrays.
 */
package com.lanrezo.ppread.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图集中的一张图片，由 Gson 按字段名解析：id、url。Parcelable，以便整组图片经 Intent 传给大图页面。
 */
public class ImageEntity implements Parcelable {

    private Integer id;
    private String url;

    public ImageEntity() {
    }

    protected ImageEntity(Parcel in) {
        // readValue pairs with writeValue, which keeps a null id; a plain int read could not.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        url = in.readString();
    }

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: id first, then url.
        dest.writeValue(id);
        dest.writeString(url);
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
