/*
 * Plain holder for one entry under a chapter, with the course id, chapter id and name repeated,
 * plus a subject code, a duration, a video id and a finish flag. Every setter stores its argument
 * unchanged and every getter returns it, with no checks.
 */
package cn.pelveno.flex_xn.jpeducation.entity.Chapter;

public class ChapterChild {

    private String CourseId;
    private String ChapterId;
    private String ChapterName;
    private String SubjCode;
    /**
     * Int fields default to 0 until set, so an entry read before setDuration or setIsFinish
     * reports 0.
     */
    private int Duration;
    private String VideoId;
    private int IsFinish;

    public void setCourseId(String CourseId) {
        this.CourseId = CourseId;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setChapterId(String ChapterId) {
        this.ChapterId = ChapterId;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public void setChapterName(String ChapterName) {
        this.ChapterName = ChapterName;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setSubjCode(String SubjCode) {
        this.SubjCode = SubjCode;
    }

    public String getSubjCode() {
        return SubjCode;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public int getDuration() {
        return Duration;
    }

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setIsFinish(int IsFinish) {
        this.IsFinish = IsFinish;
    }

    public int getIsFinish() {
        return IsFinish;
    }
}
