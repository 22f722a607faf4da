/*
 * Holds one chapter of a course: its course and chapter ids, its name, and a list of child entries
 * that repeat those ids and add per-item details. The accessors only store and return values, so
 * the child list is kept by reference.
 */
package cn.pelveno.flex_xn.jpeducation.entity.Chapter;

import java.util.List;

public class Chapter {

    private String CourseId;
    private String ChapterId;
    private String ChapterName;
    private List<ChapterChild> Child;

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

    public void setChild(List<ChapterChild> Child) {
        this.Child = Child;
    }

    public List<ChapterChild> getChild() {
        return Child;
    }

}
