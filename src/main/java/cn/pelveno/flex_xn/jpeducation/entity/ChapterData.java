/*
 * Holds a chapter's id, name and question count. All three are kept as Strings, so callers that
 * need QuCount as a number must parse it themselves.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class ChapterData {

    private String ChapterId;

    private String ChapterName;

    private String QuCount;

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

    public void setQuCount(String QuCount) {
        this.QuCount = QuCount;
    }

    public String getQuCount() {
        return QuCount;
    }

}
