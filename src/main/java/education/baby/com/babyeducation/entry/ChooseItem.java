/*
 * Mutable holder for the text of one answer option entered while creating a survey.
 */
package education.baby.com.babyeducation.entry;

/**
 * 发布调查问卷时填写的一个选项
 */
public class ChooseItem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
