package education.baby.com.babyeducation.config;

import education.baby.com.babyeducation.entry.ClassCircleItem;

/**
 * What a comment being written answers: the post, and for a reply the user replied to
 * (replyId 0 for a plain comment).
 */
public class CommentConfig {

    public ClassCircleItem classCircleItem;

    public int replyId;

    public String replyName;
}
