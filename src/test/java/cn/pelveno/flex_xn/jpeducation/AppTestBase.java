package cn.pelveno.flex_xn.jpeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelveno.flex_xn.jpeducation.host.Phone;
import cn.pelveno.flex_xn.jpeducation.host.SchoolServer;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Each test: the app from its launcher, against a stand-in server of its class, nobody logged in. */
public abstract class AppTestBase {
    protected static SchoolServer server;
    protected Phone phone;
    private String serverAddress, faceAddress;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start();
        System.setProperty(JpApplication.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void launch() throws Exception {
        server.reset();
        for (Field field : UserInfo.class.getFields()) {
            field.set(UserInfo.getInstance(), field.getType() == int.class ? 0 : field.getName().equals("VideoId") ? null : "");
        }
        serverAddress = NetHelper.IP;
        faceAddress = NetHelper.FACE_URL;
        phone = new Phone();
        phone.launchHome();
    }

    @After
    public void closeScreens() {
        while (!phone.stack.isEmpty()) {
            phone.stack.pop().controller.pause().stop().destroy();
        }
        serverBack();
        faceCheckBack();
    }

    /** The school server can no longer be reached: every request comes back with nothing. */
    protected void serverGone() {
        NetHelper.IP = server.url() + "/gone?Cmd=";
    }

    /** The school server answers with an error page, not JSON. */
    protected void serverSendsAPage() {
        NetHelper.IP = server.url() + "/TheoryTrain.aspx?Cmd=";
    }

    protected void serverBack() {
        NetHelper.IP = serverAddress;
    }

    /** The face check answers with an error page, not JSON. */
    protected void faceCheckSendsAPage() {
        NetHelper.FACE_URL = server.url() + "/TheoryTrain.aspx";
    }

    protected void faceCheckBack() {
        NetHelper.FACE_URL = faceAddress;
    }

    protected void login(String user, String password) {
        phone.tap("我的");
        phone.tap("点击登录");
        phone.type("userNum", user);
        phone.type("passWord", password);
        phone.tap("btn_login");
    }

    protected void loginZhang() {
        login("20260001", "123456");
    }

    protected void signIn(String subject, String picture) throws Exception {
        phone.start("SignInActivity", "subject=" + subject);
        phone.tap("自拍签到");
        phone.camera(photo(picture));
    }

    protected static File photo(String name) {
        return new File("stubs/host/photos/" + name);
    }

    protected void openTile(String subjectButton, String tile) {
        phone.tap("rb_self_evaluation");
        phone.tap(subjectButton);
        phone.tap(tile);
    }

    protected void assertTop(String activity) {
        assertEquals(activity, phone.top().getClass().getSimpleName());
    }

    protected void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected void assertShows(String text) {
        assertTrue(phone.screen(), phone.screen().contains(text));
    }
}
