/*
 * Holds the same three string ids as BeginStudy: parent, chapter and video. Its setters take
 * lowercase parameter names and assign them to the capitalised fields.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class EndVideo {

    private String ParentId;
    private String ChapterId;
    private String VideoId;

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public void setChapterId(String chapterId) {
        ChapterId = chapterId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }
}
