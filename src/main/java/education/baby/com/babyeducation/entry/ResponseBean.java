/*
 * Holds a list of NoreadPerson rows. NfNoreadInfo.DataBean uses this class for its response, and
 * rows stays null unless filled from outside this class.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 通知未读/未反馈的家长, 或作业的反馈列表
 */
public class ResponseBean {
    private List<NoreadPerson> rows;

    public List<NoreadPerson> getRows() {
        return rows;
    }

    /**
     * 一位家长(及其孩子)和他对作业的反馈: 文字, 图片, 语音; isRemark 为 1 表示老师已点评
     */
    public static class NoreadPerson {
        private int usrId;
        private int studentId;
        private String studentName;
        private String avatar;
        /**
         * A plain boolean, unlike isRemark, which is an int compared with 1.
         */
        private boolean feedBack;
        private String content;
        /**
         * Picture URLs as strings; the field may be null when no list was set.
         */
        private List<String> pics;
        private String audioUrl;
        /**
         * Stored as received; this class fixes no unit for it.
         */
        private int voiceLen;
        private int isRemark;

        public int getUsrId() {
            return usrId;
        }

        public int getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isFeedBack() {
            return feedBack;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public int getVoiceLen() {
            return voiceLen;
        }

        public boolean isRemark() {
            // Only exactly 1 counts as reviewed. setIsRemark(1) makes this return true without
            // reloading the row.
            return isRemark == 1;
        }

        public void setIsRemark(int isRemark) {
            this.isRemark = isRemark;
        }
    }
}
