/*
 * Gathers a survey's content, images, options, target scopes and reminder way as the user moves
 * across pages, and passes them on as a Parcelable. Options, scopes and way are single strings, so
 * any list they hold is already encoded by the caller. type has no setter, yet the Parcel
 * constructor reads it back, so a parcelled value is kept exactly as written.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 发布调查问卷的参数: 内容和图片在第一页填写, 范围和提醒方式在第二页; 类型固定为 6(调查问卷)
 */
public class SurveyParam implements Parcelable {
    private String title;
    private String content;
    private List<String> imgUrls;
    /**
     * Options arrive already encoded as one JSON string; this class does not build or check it.
     */
    private String optionsJson;
    private String scopes;
    private String way;
    /**
     * Set when the object is created; the no-argument constructor leaves it at 6, and only the
     * Parcel constructor can change it.
     */
    private int type = 6;

    public SurveyParam() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getOptionsJson() {
        return optionsJson;
    }

    public void setOptionsJson(String optionsJson) {
        this.optionsJson = optionsJson;
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        // writeStringList accepts a null list, and createStringArrayList then returns null, so
        // unset images stay null after the trip.
        dest.writeStringList(imgUrls);
        dest.writeString(optionsJson);
        dest.writeString(scopes);
        dest.writeString(way);
        dest.writeInt(type);
    }

    protected SurveyParam(Parcel in) {
        title = in.readString();
        content = in.readString();
        imgUrls = in.createStringArrayList();
        optionsJson = in.readString();
        scopes = in.readString();
        way = in.readString();
        // Read last to mirror writeToParcel; moving it would misread the strings before it.
        type = in.readInt();
    }

    public static final Creator<SurveyParam> CREATOR = new Creator<SurveyParam>() {
        @Override
        public SurveyParam createFromParcel(Parcel source) {
            return new SurveyParam(source);
        }

        @Override
        public SurveyParam[] newArray(int size) {
            return new SurveyParam[size];
        }
    };
}
