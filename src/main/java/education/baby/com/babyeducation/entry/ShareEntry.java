/*
 * Four strings describing something to share, built empty, filled through setters and then passed
 * as a Parcelable. writeToParcel and the Parcel constructor use the order title, text, imgUrl,
 * url, and any unset field is written and restored as null.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享的内容: 标题, 文字, 图片地址, 链接
 */
public class ShareEntry implements Parcelable {
    private String title;
    private String text;
    private String imgUrl;
    private String url;

    /**
     * Starts with all four fields null; set whatever the share needs before passing it on.
     */
    public ShareEntry() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor; swapping two lines would silently
        // exchange, say, imgUrl and url.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imgUrl);
        dest.writeString(url);
    }

    protected ShareEntry(Parcel in) {
        title = in.readString();
        text = in.readString();
        imgUrl = in.readString();
        url = in.readString();
    }

    public static final Creator<ShareEntry> CREATOR = new Creator<ShareEntry>() {
        @Override
        public ShareEntry createFromParcel(Parcel source) {
            return new ShareEntry(source);
        }

        @Override
        public ShareEntry[] newArray(int size) {
            return new ShareEntry[size];
        }
    };
}
