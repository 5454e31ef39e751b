/*
 * Attendance record passed between screens as a Parcelable, with a nested Parcelable CheckVideos
 * for each video and its cover. writeToParcel writes two strings, then the picture list, then the
 * typed video list. The typed list in turn goes through CheckVideos.writeToParcel and
 * CheckVideos.CREATOR. The list getters replace a null list with an empty one, so callers can
 * iterate without null checks.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条考勤记录: 时间(HH:mm), 说明, 签到图片和视频
 */
public class ChecksInfo implements Parcelable {
    private String checkTimeHM;
    private String note;
    private List<String> checkPics;
    private List<CheckVideos> checkVideos;

    public String getCheckTimeHM() {
        return checkTimeHM;
    }

    public String getNote() {
        return note;
    }

    public List<String> getCheckPics() {
        // The empty list is also stored, so items added through the returned reference stay in
        // this object.
        if (checkPics == null) {
            checkPics = new ArrayList<>();
        }
        return checkPics;
    }

    public List<CheckVideos> getCheckVideos() {
        if (checkVideos == null) {
            checkVideos = new ArrayList<>();
        }
        return checkVideos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkTimeHM);
        dest.writeString(note);
        dest.writeStringList(checkPics);
        // writeTypedList needs Parcelable elements. A null list is written as a marker that
        // createTypedArrayList reads back as null, and the getter then replaces it.
        dest.writeTypedList(checkVideos);
    }

    protected ChecksInfo(Parcel in) {
        checkTimeHM = in.readString();
        note = in.readString();
        checkPics = in.createStringArrayList();
        // CheckVideos.CREATOR is passed so that each element is rebuilt through its own Parcel
        // constructor.
        checkVideos = in.createTypedArrayList(CheckVideos.CREATOR);
    }

    public static final Creator<ChecksInfo> CREATOR = new Creator<ChecksInfo>() {
        @Override
        public ChecksInfo createFromParcel(Parcel source) {
            return new ChecksInfo(source);
        }

        @Override
        public ChecksInfo[] newArray(int size) {
            return new ChecksInfo[size];
        }
    };

    /**
     * 一段签到视频和它的封面
     */
    public static class CheckVideos implements Parcelable {
        private String videoUrl;
        private String videoPicUrl;

        /**
         * A public no-arg constructor lets a video be built and filled through the setters, since
         * the Parcel constructor is protected.
         */
        public CheckVideos() {
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoPicUrl() {
            return videoPicUrl;
        }

        public void setVideoPicUrl(String videoPicUrl) {
            this.videoPicUrl = videoPicUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoUrl);
            dest.writeString(videoPicUrl);
        }

        protected CheckVideos(Parcel in) {
            videoUrl = in.readString();
            videoPicUrl = in.readString();
        }

        public static final Creator<CheckVideos> CREATOR = new Creator<CheckVideos>() {
            @Override
            public CheckVideos createFromParcel(Parcel source) {
                return new CheckVideos(source);
            }

            @Override
            public CheckVideos[] newArray(int size) {
                return new CheckVideos[size];
            }
        };
    }
}
