/*
 * Holds one stored gallery picture, moves it through a Parcel in the same field order both ways,
 * and builds the picture's big-image URL from uid and photoNum.
 */
package com.dravonia.sgame.beans.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirovio.sina.libcommon.dataUtil.MD5;

/**
 * One picture of a user's gallery. pid is the owning User's uid (the to-many join column).
 */
public class UserImage implements Parcelable {

    /**
     * LocalManager.save deletes all pictures whose pid equals the user's uid and then inserts the
     * user's current list, so rows with another pid stay untouched.
     */
    private long pid;
    private long id;
    private long uid;
    private int sort;
    private String photoNum;

    public UserImage(long pid, long id, long uid, int sort, String photoNum) {
        this.pid = pid;
        this.id = id;
        this.uid = uid;
        this.sort = sort;
        this.photoNum = photoNum;
    }

    public UserImage() {
    }

    /**
     * The big picture's URL, named like User.getBigImage.
     */
    public String getBigImage() {
        // A long plus a String concatenates as text: uid 12345 with photoNum "7" gives "123457b",
        // and a null photoNum gives "12345nullb".
        String md5Src = uid + photoNum + "b";
        // The folder is uid % 100, so uid 12345 lands in folder 45, and the file name is the MD5
        // of the bytes above, taken in the platform default charset.
        return String.format("http://img.sample-media.example/user/photo/%d/%s.jpg", uid%100, MD5.getMD5(md5Src.getBytes()));
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPhotoNum() {
        return this.photoNum;
    }

    public void setPhotoNum(String photoNum) {
        this.photoNum = photoNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in this order, so both lists must change
        // together.
        dest.writeLong(this.pid);
        dest.writeLong(this.id);
        dest.writeLong(this.uid);
        dest.writeInt(this.sort);
        dest.writeString(this.photoNum);
    }

    protected UserImage(Parcel in) {
        this.pid = in.readLong();
        this.id = in.readLong();
        this.uid = in.readLong();
        this.sort = in.readInt();
        this.photoNum = in.readString();
    }

    public static final Creator<UserImage> CREATOR = new Creator<UserImage>() {
        @Override
        public UserImage createFromParcel(Parcel source) {
            return new UserImage(source);
        }

        @Override
        public UserImage[] newArray(int size) {
            return new UserImage[size];
        }
    };
}
