/*
 * One mutable instance shared by every caller for the logged-in student. Most string fields start
 * as "", so callers test isEmpty() to tell whether a value is set.
 */
package cn.pelveno.flex_xn.jpeducation.util;

/**
 * 当前登录学员的会话信息（单例）
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    public String LoginId = "";
    public String UserId = "";
    public String userName = "";
    public String lastTime = "";
    /**
     * Unlike the other strings this one starts as null, so it needs a null check rather than
     * isEmpty().
     */
    public String VideoId = null;
    public String ChapterId = "";
    public String StuImg = "";
    public String trainType = "";
    public int ThisDayValidtime = 0;
    public String VideoProcess = "";
    public String idCard = "";
    public int CurrentStudySubject = 0;
    public String content_1 = "";

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }
}
