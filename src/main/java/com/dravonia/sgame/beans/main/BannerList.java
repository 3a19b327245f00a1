/*
 * Carries the banner reply from JSON parsing to the screen and through a Parcel. BannerList writes
 * its code and then its DataBean list, and each DataBean writes its six fields in declaration
 * order.
 */
package com.dravonia.sgame.beans.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Server reply with the home banners; field names are the JSON keys. Parcelable so the shown
 * banners survive a restore.
 */
public class BannerList implements Parcelable {

    private int code;
    private List<DataBean> data;

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * shuffle the fields.
     */
    protected BannerList(Parcel in) {
        code = in.readInt();
        // createTypedArrayList pairs with writeTypedList: a null list is written as -1 and read
        // back as null.
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<BannerList> CREATOR = new Creator<BannerList>() {
        @Override
        public BannerList createFromParcel(Parcel in) {
            return new BannerList(in);
        }

        @Override
        public BannerList[] newArray(int size) {
            return new BannerList[size];
        }
    };

    /**
     * Only data has a getter; code goes through the Parcel but nothing here reads it.
     */
    public List<DataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeTypedList(data);
    }

    /**
     * One banner: picture url, the page it opens (href), how (open_type 2: the system browser) and
     * its place (order_id).
     */
    public static class DataBean implements Parcelable {

        private int order_id;
        private String title;
        private String url;
        private String href;
        private int open_type;
        private int screen;

        /**
         * The order is order_id, title, url, href, open_type, screen, matching writeToParcel
         * below. A null string goes through writeString and comes back as null.
         */
        protected DataBean(Parcel in) {
            order_id = in.readInt();
            title = in.readString();
            url = in.readString();
            href = in.readString();
            open_type = in.readInt();
            screen = in.readInt();
        }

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

        public int getOrder_id() {
            return order_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getHref() {
            return href;
        }

        public int getOpen_type() {
            return open_type;
        }

        public int getScreen() {
            return screen;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(order_id);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeString(href);
            dest.writeInt(open_type);
            dest.writeInt(screen);
        }
    }
}
