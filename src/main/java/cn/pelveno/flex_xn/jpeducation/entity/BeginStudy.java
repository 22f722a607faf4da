/*
 * Holds three string identifiers (parent, chapter and video) with plain setters and getters. No
 * validation is done, and each field stays null until it is set.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class BeginStudy {

    private String ParentId;

    private String ChapterId;

    private String VideoId;

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getVideoId() {
        return VideoId;
    }

}
