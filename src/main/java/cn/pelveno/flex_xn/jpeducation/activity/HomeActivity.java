/*
 * Main screen. It builds the title bar and a one-item drawer menu, then swaps the online-learning
 * and self-evaluation fragments into FL_content as the bottom buttons are tapped. Each time it
 * resumes it refreshes the drawer header from the shared UserInfo singleton. Tapping the header
 * while no UserId is set starts LoginActivity. A successful result from the login or sign-in
 * screen opens the study screen for UserInfo.CurrentStudySubject.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.fragment.EvaluationFragment;
import cn.pelveno.flex_xn.jpeducation.fragment.LearnFragment;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.bumptech.glide.Glide;

/**
 * 主页：底部两个标签（在线学习、自我测评）和侧滑菜单（学员信息、修改密码）
 */
public class HomeActivity extends BaseActivity {
    /**
     * ButterKnife fills these fields from the given ids; onCreated, onResume and the click handler
     * all use them, so binding must have happened before those run.
     */
    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    @BindView(R.id.FL_content)
    FrameLayout FLContent;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.rb_online_learn)
    RadioButton rbOnlineLearn;
    @BindView(R.id.rb_self_evaluation)
    RadioButton rbSelfEvaluation;
    @BindView(R.id.rg_bottom)
    RadioGroup rgBottom;
    @BindView(R.id.ll_content_main)
    RelativeLayout llContentMain;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.last_time)
    TextView lastTime;
    @BindView(R.id.train_type)
    TextView trainType;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.lv_menu)
    ListView lvMenu;
    @BindView(R.id.rl_menu)
    RelativeLayout rlMenu;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.userHeadImage)
    ImageView userHeadImage;

    /**
     * Layout resource for this screen, supplied to BaseActivity through this override.
     */
    @Override
    int getLayoutRes() {
        return R.layout.activity_home;
    }

    /**
     * Sets the status bar colour, the title bar and the drawer menu, then opens the learning tab
     * by default.
     */
    @Override
    void onCreated(@Nullable Bundle savedInstanceState) {
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);
        titleBar.setTitle("在线学习");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftText("我的");
        // The left "我的" text on the title bar is the only control here that opens the side drawer.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(rlMenu);
            }
        });
        // The menu has exactly one entry, so the item listener below ignores position and always
        // opens password change.
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"修改密码"}));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer first so it is already shut when the user comes back from
                // password change.
                drawerLayout.closeDrawers();
                startActivity(new Intent(HomeActivity.this, ChangePSWActivity.class));
            }
        });
        showFragment(new LearnFragment(), "在线学习");
    }

    /**
     * Reading UserInfo here, not in onCreated, lets a login finished in another activity show up
     * as soon as this screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfo.getInstance();
        // An empty user name means nobody is logged in, so the header shows a login prompt
        // instead.
        userName.setText(userInfo.userName.isEmpty() ? "点击登录" : userInfo.userName);
        lastTime.setText(userInfo.lastTime);
        trainType.setText(userInfo.trainType);
        // The head image loads only when StuImg is non-empty; otherwise the ImageView keeps its
        // current picture.
        if (!userInfo.StuImg.isEmpty()) {
            Glide.with(this).load(userInfo.StuImg).into(userHeadImage);
        }
    }

    /**
     * replace() drops the previous fragment, and each caller passes a new instance, so a tab's
     * state is not kept across switches, and tapping the tab already shown rebuilds it.
     */
    private void showFragment(Fragment fragment, String title) {
        titleBar.setTitle(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.FL_content, fragment).commit();
    }

    /**
     * One handler serves both bottom tabs and the drawer header, branching on the clicked view's
     * id.
     */
    @OnClick({R.id.rb_online_learn, R.id.rb_self_evaluation, R.id.ll_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_online_learn:
                showFragment(new LearnFragment(), "在线学习");
                break;
            case R.id.rb_self_evaluation:
                showFragment(new EvaluationFragment(), "自我测评");
                break;
            case R.id.ll_head:
                // Logged-in users (non-empty UserId) get no action from tapping the header.
                if (UserInfo.getInstance().UserId.isEmpty()) {
                    drawerLayout.closeDrawers();
                    // Request code 1 ties the login result to the check in onActivityResult.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录（1）或签到（2）成功后进入当前科目的学习界面
        if ((requestCode == 1 || requestCode == 2) && resultCode == 1) {
            // Only subjects 1 and 4 open a study screen; any other CurrentStudySubject value
            // leaves the user on this screen.
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                startActivityForResult(new Intent(this, SubjectOneActivity.class), 1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                startActivityForResult(new Intent(this, SubjectFourActivity.class), 1);
            }
        }
    }
}
