package cn.pelveno.flex_xn.jpeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.host.SchoolServer;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.JSHook;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/** One test a feature, each run as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturesTest extends AppTestBase {
    private SchoolServer.Student zhang() {
        return server.students.get("20260001");
    }

    @Test
    public void homeShowsTabsPagesAndDrawer() {
        assertTop("HomeActivity");
        assertShows("理论培训入口");
        phone.tap("rb_self_evaluation");
        assertShows("章节练习");
        phone.tap("bt_subject_four");
        assertTrue(phone.screen().contains("bt_subject_four AppCompatRadioButton [x]"));
        phone.tap("我的");
        assertShows("点击登录");
    }

    @Test
    public void loginFillsTheSessionAndDownloadsThePhoto() {
        phone.tap("我的");
        phone.tap("点击登录");
        phone.type("userNum", "20260001");
        phone.type("passWord", "123456");
        phone.tap("checkbox");
        phone.tap("btn_login");
        assertTop("HomeActivity");
        UserInfo user = UserInfo.getInstance();
        assertEquals("张三", user.userName);
        assertEquals(zhang().loginId, user.LoginId);
        assertFalse(user.content_1.isEmpty());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "loginJson").length() > 0);
        assertEquals("20260001", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("USER_NAME", ""));
        phone.tap("我的");
        assertShows("张三");
    }

    @Test
    public void changePasswordReachesTheServer() {
        login("20260002", "654321");
        phone.tap("我的");
        phone.tap("修改密码");
        phone.type("oldPassWord", "654321");
        phone.type("newPassWord", "777777");
        phone.type("doPassWord", "777777");
        phone.tap("submitPSW");
        assertToast("密码修改成功");
        assertEquals(CommandUtils.stringToMD5("777777").toUpperCase(), server.students.get("20260002").password);
        assertTop("HomeActivity");
    }

    @Test
    public void theoryTrainingTakesAPhotoForThePage() throws Exception {
        phone.tap("理论培训入口");
        assertToast("当前未登录，请先登录");
        loginZhang();
        phone.tap("理论培训入口");
        assertShows("TheoryTrain.aspx?IdCard=110101199001011234");
        phone.js("androidPhoto", "");
        phone.camera(photo("zhangsan.png"));
        assertShows("javascript:androidIosPhoto('iVBOR");
        WebView page = (WebView) ((ViewGroup) phone.top().findViewById(android.R.id.content)).getChildAt(0);
        JSHook bridge = (JSHook) shadowOf(page).getJavascriptInterface("android");
        phone.js("androidFallback", "0");
        assertTop("HomeActivity");
        // a photo that comes back after the page has closed is dropped
        File late = File.createTempFile("late", ".png");
        Files.copy(photo("zhangsan.png").toPath(), late.toPath(), StandardCopyOption.REPLACE_EXISTING);
        bridge.onSuccess(late);
        phone.settle();
        assertTop("HomeActivity");
    }

    @Test
    public void chapterPracticeOpensTheChapterQuestions() {
        openTile("bt_subject_one", "章节练习");
        assertShows("交通信号");
        phone.tap("交通信号");
        assertTop("QuestionActivity");
        assertShows("这个标志是何含义？");
        phone.back();
        phone.back();
        openTile("bt_subject_four", "章节练习");
        assertShows("安全行车常识");
    }

    @Test
    public void sequentialPracticeIsKeptInTheLocalStore() {
        loginZhang();
        openTile("bt_subject_one", "顺序练习");
        assertTop("QuestionActivity");
        assertShows("1/5");
        assertEquals(5, new DBHelper(RuntimeEnvironment.getApplication(), "GetJsQuBySubject", null, 1).ReadCurSubject("张三").size());
    }

    @Test
    public void mockExamIsScoredAndHandedIn() {
        loginZhang();
        openTile("bt_subject_one", "模拟考试");
        phone.back();
        openTile("bt_subject_four", "模拟考试");
        assertShows("模拟测试");
        assertShows("main_total_tx AppCompatTextView \"1/3\"");
        phone.tap("A.雾灯和危险报警闪光灯");
        phone.tap("A.开启危险报警闪光灯");
        phone.tap("B.在车后150米外设置警告标志");
        phone.tap("确定");
        phone.tap("A.正确");
        assertShows("答题已完成，确认交卷？");
        phone.tap("确定");
        assertToast("您本次答题得分是：4");
        Map<String, Object> exam = zhang().exams.get(zhang().exams.size() - 1);
        assertEquals(4, exam.get("Score"));
        assertEquals("q401|q402|q403|", exam.get("Ids"));
        assertEquals("A|A,B|A|", exam.get("Answers"));
        assertEquals("1|1|0|", exam.get("IsTrues"));
        assertTop("HomeActivity");
    }

    @Test
    public void notDoneLeavesOutAnsweredQuestions() {
        loginZhang();
        zhang().answers.put("q101", "B");
        openTile("bt_subject_one", "未做题");
        assertShows("1/4");
        assertFalse(phone.screen().contains("实习期"));
    }

    @Test
    public void wrongQuestionsListsAWrongAnswer() {
        loginZhang();
        openTile("bt_subject_four", "章节练习");
        phone.tap("安全行车常识");
        phone.tap("B.远光灯");
        assertEquals(1, (int) zhang().wrongCounts.get("q401"));
        phone.back();
        phone.back();
        phone.tap("错题集");
        assertShows("雾天行车时应当开启什么灯？");
    }

    @Test
    public void favouritesAreListedAndCleared() {
        loginZhang();
        openTile("bt_subject_one", "章节练习");
        phone.tap("交通信号");
        phone.tap("点击收藏");
        assertTrue(zhang().favourites.contains("q201"));
        phone.back();
        phone.back();
        phone.tap("收藏题");
        assertShows("这个标志是何含义？");
        phone.tap("清空收藏");
        phone.tap("确定");
        assertTrue(zhang().favourites.isEmpty());
        assertTop("HomeActivity");
    }

    @Test
    public void answeringCountsMovesOnAndJumpsFromTheSheet() {
        loginZhang();
        openTile("bt_subject_one", "章节练习");
        phone.tap("道路交通安全法律法规");
        phone.tap("B.12个月");
        assertEquals("B", zhang().answers.get("q101"));
        assertShows("main_right_tx AppCompatTextView \"1\"");
        assertShows("可以不系安全带");
        phone.tap("que_explain_layout");
        assertShows("驾驶人和乘车人应当按规定使用安全带。");
        phone.tap("main_total_tx");
        phone.tap("3");
        phone.tap("A.饮酒后驾驶");
        phone.tap("确定");
        assertShows("答案是：A,C");
        assertEquals(1, (int) zhang().wrongCounts.get("q103"));
        ((QuestionActivity) phone.top()).upQuestionCount(null);
        assertShows("main_error_tx AppCompatTextView \"1\"");
        // a stored answer is shown against the key, not against every option
        phone.back();
        phone.tap("道路交通安全法律法规");
        phone.tap("main_total_tx");
        phone.tap("3");
        assertShows("答案是：A,C");
    }

    @Test
    public void subjectOneVideoIsStudiedAndReported() throws Exception {
        loginZhang();
        signIn("1", "zhangsan.png");
        phone.start("SubjectOneActivity", "");
        assertShows("视频 vid1011  Started");
        phone.waitSeconds(61);
        assertEquals(1, zhang().thisDayValidTime);
        phone.videoEnd();
        assertTrue(zhang().finishedVideos.contains("vid1011"));
        assertShows("已完成");
        assertShows("视频 vid1012  Started");
        phone.tap("结束学习");
        assertTop("SignOutActivity");
    }

    @Test
    public void subjectOneVideoStopsAfterAMinuteWhenLoggedOut() {
        phone.start("SubjectOneActivity", "");
        assertToast("当前未登录，视频学习限制1分钟！");
        phone.waitSeconds(62);
        assertToast("未登录状态只能观看1分钟！");
        assertShows("Stopped");
    }

    @Test
    public void subjectFourVideoStudiesSubjectFour() throws Exception {
        loginZhang();
        signIn("4", "zhangsan.png");
        phone.start("SubjectFourActivity", "");
        assertShows("科目四");
        assertShows("视频 vid4011  Started");
        phone.videoEnd();
        assertTrue(zhang().finishedVideos.contains("vid4011"));
    }

    @Test
    public void signInChecksTheFaceAndBeginsStudy() throws Exception {
        loginZhang();
        signIn("4", "zhangsan.png");
        assertEquals(4, UserInfo.getInstance().CurrentStudySubject);
        assertNotNull(zhang().study);
        assertEquals("4", zhang().study.get("Subject"));
        assertTop("HomeActivity");
    }

    @Test
    public void signOutEndsTheStudy() throws Exception {
        loginZhang();
        signIn("1", "zhangsan.png");
        phone.start("SubjectOneActivity", "");
        phone.tap("结束学习");
        phone.tap("自拍签退");
        phone.camera(photo("zhangsan.png"));
        assertNull(zhang().study);
        assertEquals(0, UserInfo.getInstance().CurrentStudySubject);
        assertTop("HomeActivity");
    }
}
