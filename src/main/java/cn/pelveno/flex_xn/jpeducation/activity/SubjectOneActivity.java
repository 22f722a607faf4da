/*
 * Runs a chapter-by-chapter study screen for one subject: it fetches the chapter list in the
 * background, shows it in an expandable list, and plays the chosen or first unfinished video
 * through the Aliyun player using an STS token fetched per video. The data path is
 * GetJsCoChapterAsyncTask, then UpdateExpandableView, then GetStsTokenAsync, then toSetStsVid,
 * then toStartVideo. A Handler ticks once a second to add up study time and upload progress each
 * minute, or to cap a user who is not logged in at one minute of video. On completion,
 * EndVideoTask reports the end and, on success, reloads the chapters, which picks the next
 * unfinished video and so chains playback.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.Chapter;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.ChapterChild;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.ResultList;
import cn.pelveno.flex_xn.jpeducation.entity.EndVideo;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.StsToken;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SubjectOneActivity extends AppCompatActivity {
    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @BindView(R.id.exListView)
    ExpandableListView exListView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    /**
     * Chapters from the last successful fetch; the adapter, click handler and auto-pick all index
     * into it, so it is replaced wholesale on every reload.
     */
    private List<Chapter> chapterList;
    private ResultList resultList;
    private ResultRoot<StsToken> resultRoot;
    /**
     * Child whose video is loaded; its video and chapter ids are what the per-minute upload,
     * StartVideoTask and EndVideoTask send.
     */
    private ChapterChild mCurrentChild = null;
    /**
     * -1 in either position means nothing is selected; UpdateExpandableView then auto-picks the
     * first unfinished child, and onCompletion resets both to -1 to trigger that.
     */
    private int mCurrentGroupPosition = -1;
    private int mCurrentChildPosition = -1;
    private String trainType = "C1";
    /**
     * Message codes for handler: BEGIN_TIME runs one timing tick and reschedules itself, STOP_TIME
     * cancels the pending tick.
     */
    private static final int BEGIN_TIME = 0;
    private static final int STOP_TIME = 1;
    /**
     * Study time in milliseconds added up by the ticks and shown in tvTime; minute counts uploads
     * sent, and the next upload is due once time reaches minute * 60000.
     */
    private long time = 0;
    /**
     * Wall-clock time of the last tick that ran while playing; 0 until the first such tick.
     */
    private long prev_time = 0;
    private long minute = 0;
    private Handler handler;
    private String userId;
    private String loginId;
    /**
     * Subject code sent with the chapter request and compared, as an int, with CurrentStudySubject
     * after login.
     */
    protected String subject = "1";

    /**
     * One credential holder reused for every video; toSetStsVid overwrites its fields before each
     * play.
     */
    AliyunVidSts vidSts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_one);
        ButterKnife.bind(this);
        //自定义状态栏颜色
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);
        vidSts = new AliyunVidSts();
        // initPlayer must run before the chapter fetch starts, since the fetch's result path ends
        // in toStartVideo, which posts to handler.
        initBar();
        initPlayer();
        //load Chapter's data
        new GetJsCoChapterAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止每秒的计时，界面销毁后不再查询播放器
        handler.removeCallbacksAndMessages(null);
        mAliyunVodPlayerView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a student photo set, back is swallowed and the sign-out screen opens instead; the
        // screen then only finishes through onActivityResult case 3.
        if (!UserInfo.getInstance().StuImg.isEmpty()) {
            if (!toEndStudy()) {
                return;
            }
        }
        super.onBackPressed();
        mAliyunVodPlayerView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://登录状态的回调
                // For the login and re-login requests, the whole process exits unless the result
                // code is 1 and the current study subject is this screen's subject.
                if (resultCode != 1 || UserInfo.getInstance().CurrentStudySubject != Integer.parseInt(subject)) {
                    System.exit(0);
                }
                break;
            case 2://重新登录的回调
                if (resultCode != 1 || UserInfo.getInstance().CurrentStudySubject != Integer.parseInt(subject)) {
                    System.exit(0);
                }
                break;
            case 3://签退的回调
                // Sign-out succeeded: clear the current subject, cancel the pending tick and close
                // the screen.
                if (resultCode == 1) {
                    UserInfo.getInstance().CurrentStudySubject = 0;
                    handler.sendEmptyMessage(STOP_TIME);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    private void initBar() {
        //设置标题
        titleBar.setTitle("科目一");
        //设置标题颜色
        titleBar.setTitleColor(Color.WHITE);
        // A logged-in user gets an end-study button that goes through sign-out; otherwise the left
        // button just closes the screen.
        if (!UserInfo.getInstance().LoginId.isEmpty()) {
            //设置左边的字
            titleBar.setLeftText("结束学习");
            //设置左边的字体的颜色
            titleBar.setLeftTextColor(Color.YELLOW);
            //添加左边按钮的点击事件
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as onBackPressed: toEndStudy always returns false, so with a photo
                    // set this returns and the close waits for the sign-out result.
                    if (!UserInfo.getInstance().StuImg.isEmpty()) {
                        if (!toEndStudy()) {
                            return;
                        }
                    } else {
                        // Without a photo there is no sign-out step; the subject is cleared and
                        // the screen closes at once.
                        UserInfo.getInstance().CurrentStudySubject = 0;
                    }
                    SubjectOneActivity.this.finish();
                }
            });
        } else {
            //设置左边的字
            titleBar.setLeftText("返回");
            //设置左边的字体的颜色
            titleBar.setLeftTextColor(Color.YELLOW);
            //添加左边按钮的点击事件
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectOneActivity.this.finish();
                }
            });
        }
    }

    private void initPlayer() {

        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        trainType = UserInfo.getInstance().trainType;
        // Timing loop on the main thread; it only measures while the player reports playing, and
        // reschedules itself whether or not anything was counted.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BEGIN_TIME:
                        // 每秒统计一次学习时长
                        handler.removeMessages(BEGIN_TIME);
                        if (mAliyunVodPlayerView.isPlaying()) {
                            long myCurrentTime = 0;
                            // On the first playing tick prev_time is 0, so that tick adds 0 ms and
                            // only records the time.
                            if (prev_time > 0) {
                                myCurrentTime = System.currentTimeMillis() - prev_time;
                            }
                            prev_time = System.currentTimeMillis();
                            if (UserInfo.getInstance().LoginId.isEmpty()) {
                                tvTime.setText("未登录");
                                // 1 * 60 * 1000 = 60000 ms of playback position; past it the guest
                                // is rewound to 0 and stopped, with auto-play turned off.
                                if (mAliyunVodPlayerView.getCurrentPosition() >= 1 * 60 * 1000) {
                                    CommandUtils.toast("未登录状态只能观看1分钟！");
                                    mAliyunVodPlayerView.setAutoPlay(false);
                                    mAliyunVodPlayerView.seekTo(0);
                                    mAliyunVodPlayerView.onStop();
                                }
                            } else {
                                // Ticks while the player is paused add nothing and leave the
                                // display unchanged.
                                if (IAliyunVodPlayer.PlayerState.Paused != mAliyunVodPlayerView.getPlayerState()) {
                                    time += myCurrentTime;
                                    // Example: minute starts at 0, so the first counted tick (time
                                    // >= 0) uploads at once and sets minute to 1; the next upload
                                    // fires when time reaches 60000, e.g. at 61000, leaving minute
                                    // 2 and a threshold of 120000.
                                    if (time >= minute * 60 * 1000)//每过一分钟就调用一次ProcessStudy()方法
                                    {
                                        minute++;
                                        // Uploads the current playback position in ms with a state
                                        // value of 1.
                                        new ProcessStudyTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId(), mAliyunVodPlayerView.getCurrentPosition(), 1).execute();
                                    }
                                    tvTime.setText(CommandUtils.formatSecond(time / 1000, 2));
                                }
                            }
                        }
                        // Always requeued, so ticks continue until STOP_TIME or onDestroy removes
                        // them.
                        handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
                        break;
                    case STOP_TIME:
                        handler.removeMessages(BEGIN_TIME);
                        break;
                    default:
                        break;
                }
            }
        };
        // The first tick is queued at startup, before any video is loaded; ticks do nothing until
        // the player is playing.
        handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
        //配置播放器
        configPlayer();
        //设置播放器的监听器，添加的一些自定义UI的回调
        setPlayerListener();
        //设置播放器的显示
        updatePlayerViewMode();
        mAliyunVodPlayerView.getLockPortraitMode();
    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is handled by onActivityResult, which exits the process unless login
        // returns 1 for this subject.
        startActivityForResult(intent, 1);
    }

    /**
     * Opens sign-out with request code 3 and returns false every time, so callers stop there and
     * leave finishing to onActivityResult.
     */
    private boolean toEndStudy() {
        startActivityForResult(new Intent(this, SignOutActivity.class), 3);
        return false;
    }

    ///根据ChapterChild和StsToken启动播放
    private void toSetStsVid(StsToken stsToken, ChapterChild child) {
        // Without a video id there is nothing to play; the player keeps its current source.
        if (child.getVideoId() == null || child.getVideoId().isEmpty()) {
            CommandUtils.toast("视频ID为空！");
            return;
        }
        if (UserInfo.getInstance().VideoId == null) {
            CommandUtils.toast("当前未登录，视频学习限制1分钟！");
        }
        // Fill the shared vidSts with this child's video id and the token's key id, secret and
        // security token before handing it to the player.
        vidSts.setVid(child.getVideoId());
        vidSts.setAcId(stsToken.getAccessKeyId());
        vidSts.setAkSceret(stsToken.getAccessKeySecret());
        vidSts.setSecurityToken(stsToken.getSecurityToken());
        // User seeking is turned off while the child is unfinished (isFinish == 0) and allowed
        // once it is finished.
        mAliyunVodPlayerView.setDisableSetSeekByUser(child.getIsFinish() == 0);
        mAliyunVodPlayerView.setVidSts(vidSts);
        mAliyunVodPlayerView.setAutoPlay(true);
        // Only with a non-empty UserId is the start reported and the timing loop requeued.
        if (!UserInfo.getInstance().UserId.isEmpty()) {
            toStartVideo();
        }
    }

    private void setPlayerListener() {
        //停止播放的监听器
        mAliyunVodPlayerView.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {

                toEndVideo(false);
            }
        });
        //重新播放
        mAliyunVodPlayerView.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                // A successful replay reports a new start and requeues the timing tick, as the
                // first play does.
                toStartVideo();
            }
        });
        //重新播放
        mAliyunVodPlayerView.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                toStartVideo();
            }
        });

        //播放准备完成监听器
        mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

            }
        });

        //播放完成事件的监听
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {

            @Override
            public void onCompletion() {
                // Clearing the selection makes the reload that EndVideoTask triggers on success
                // auto-pick the next unfinished child.
                mCurrentGroupPosition = -1;
                mCurrentChildPosition = -1;

                toEndVideo(true);
            }
        });

        //首帧显示
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {

            }
        });

        //切换清晰度后的监听器
        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {

            }

            @Override
            public void onChangeQualityFail(int code, String msg) {

            }
        });

        mAliyunVodPlayerView.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {

            }
        });

        //循环播放开始的监听器
        mAliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {

            }
        });
    }

    //配置播放器
    private void configPlayer() {
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        mAliyunVodPlayerView.getLockPortraitMode();

        //设置离线缓存路径
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String savePath = sdDir + "/test_save_cache";
        // Offline cache under external storage, limited to 60 * 60 = 3600 seconds and 512 MB.
        mAliyunVodPlayerView.setPlayingCache(true, savePath, 60 * 60 /*时长, s */, 512L /*大小，MB*/);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VcPlayerLog.d("lfj1030", "onWindowFocusChanged = " + hasFocus);
        // Reapplies the portrait or landscape layout whenever focus changes, so full-screen flags
        // set in landscape are restored.
        updatePlayerViewMode();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("lfj1019", " orientation = " + this.getResources().getConfiguration().orientation);
        updatePlayerViewMode();
    }

    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //show SystemUI
                mAliyunVodPlayerView.setSystemUiVisibility(View.VISIBLE);

                //设置view的布局，宽高
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                // Portrait keeps a 16:9 box, e.g. a 1080 px wide screen gives 1080 * 9 / 16 =
                // 607.5, cast to 607 px high.
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // On the devices listed in isStrangePhone, landscape only stretches the view; the
                // window full-screen flag and hidden system UI are skipped.
                if (!isStrangePhone()) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // hide SystemUI
                    mAliyunVodPlayerView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                //设置view的布局，宽高
                LinearLayout.LayoutParams aliVcVideoViewLayoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                aliVcVideoViewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * 是否是特殊的手机
     */
    private boolean isStrangePhone() {
        // True when Build.DEVICE matches one of the listed names case-insensitively, or for two
        // entries when the manufacturer also matches.
        boolean strangePhone = "mx5".equalsIgnoreCase(android.os.Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(android.os.Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(android.os.Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(android.os.Build.DEVICE)
                || "hermes".equalsIgnoreCase(android.os.Build.DEVICE)
                || ("V4".equalsIgnoreCase(android.os.Build.DEVICE) && "Meitu"
                .equalsIgnoreCase(android.os.Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(android.os.Build.DEVICE) && "Meizu"
                .equalsIgnoreCase(android.os.Build.MANUFACTURER));
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + android.os.Build.DEVICE + " , isStrange = " + strangePhone);
        return strangePhone;
    }

    private void toEndVideo(boolean isComplete) {
        // The timer stops first, so no more progress uploads go out for this video.
        handler.sendEmptyMessage(STOP_TIME);
        // The end is reported only for a finished video with a real video id; a stop alone just
        // halts timing.
        if (isComplete && mCurrentChild != null && mCurrentChild.getVideoId() != null && !mCurrentChild.getVideoId().isEmpty()) {
            new EndVideoTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId()).execute();
        }
    }

    private void toStartVideo() {
        // Needs a selected child with a video id; otherwise neither the tick nor the start request
        // is sent.
        if (mCurrentChild != null && mCurrentChild.getVideoId() != null && !mCurrentChild.getVideoId().isEmpty()) {
            handler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
            new StartVideoTask(mCurrentChild.getVideoId(), mCurrentChild.getChapterId()).execute();
        }
    }

    //显示章节数据
    private void UpdateExpandableView() {
        // A new adapter is built each call, and rebuilding is what moves the purple highlight to
        // the current child.
        exListView.setAdapter(new ExpandableListAdapter());
        //绑定事件，点击某个child时做的事
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks the child up by position in chapterList; a child without a video id shows
                // a toast and leaves the selection unchanged.
                ChapterChild chapterChild = chapterList.get(groupPosition).getChild().get(childPosition);
                if (chapterChild.getVideoId() == null || chapterChild.getVideoId().isEmpty()) {
                    CommandUtils.toast("抱歉，找不到该视频源！");
                    return false;
                }
                mCurrentChild = chapterChild;
                mCurrentGroupPosition = groupPosition;
                mCurrentChildPosition = childPosition;
                // Redraw first so the new child is highlighted, then fetch a token for it, which
                // starts playback.
                UpdateExpandableView();
                new GetStsTokenAsync(chapterChild).execute();

                return false;
            }
        });
        //绑定事件，点击某个group时做的事，这个里面不做任何处理，则点击无效
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed.
                return true;
            }
        });

        // getCount is read once, before any group is expanded, and each index up to it is
        // expanded.
        for (int i = 0, count = exListView.getCount(); i < count; i++) {
            exListView.expandGroup(i);
        }

        // Scans groups in order and children in order, taking the first with isFinish == 0; e.g.
        // if group 0 is all done and group 1 child 0 is done, child 1 of group 1 is chosen. If
        // every child is finished, nothing plays.
        if (-1 == mCurrentGroupPosition || -1 == mCurrentChildPosition)//如果为开始播放，找到第一个未完成的播放下来
        {
            for (int i = 0; i < chapterList.size(); i++) {//遍历一级
                Chapter chapter = chapterList.get(i);
                for (int childPosition = 0; childPosition < chapter.getChild().size(); childPosition++) {//遍历二级
                    ChapterChild child = chapter.getChild().get(childPosition);
                    if (child.getIsFinish() == 0) {
                        mCurrentChild = child;
                        mCurrentGroupPosition = i;
                        mCurrentChildPosition = childPosition;
                        new GetStsTokenAsync(child).execute();
                        return;
                    }
                }
            }
        }
    }

    //章节的适配器类
    private class ExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Filled from the first inflated child view's default text color; later views only read
         * it.
         */
        Integer textColor = null;

        @Override
        public int getGroupCount() {
            return chapterList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return chapterList.get(groupPosition).getChild().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return chapterList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return chapterList.get(groupPosition).getChild().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String groupName = chapterList.get(groupPosition).getChapterName();

            // Group rows reuse convertView when given; child rows below are always inflated anew.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_chapter, null);
            }

            TextView text = convertView.findViewById(R.id.tv_chapter);
            text.setTypeface(null, Typeface.BOLD);
            text.setText(groupName);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_chapter_child, null);

            if (textColor == null) {
                TextView text = convertView.findViewById(R.id.tv_chapter_child);
                textColor = text.getCurrentTextColor();
            }

            final String childName = chapterList.get(groupPosition).getChild().get(childPosition).getChapterName();
            TextView tvChild = convertView.findViewById(R.id.tv_chapter_child);
            TextView tvFinish = convertView.findViewById(R.id.isFinish);

            tvChild.setText(childName);
            // Only the row whose group and child both match the current positions is purple; all
            // others are black.
            if (mCurrentGroupPosition == groupPosition) {
                if (mCurrentChildPosition == childPosition) {//当前播放章节
                    tvChild.setTextColor(getResources().getColor(R.color.purColor));
                } else {
                    tvChild.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                tvChild.setTextColor(getResources().getColor(R.color.black));
            }
            int isFin = chapterList.get(groupPosition).getChild().get(childPosition).getIsFinish();
            // isFinish 0 and 1 get their labels; any other value keeps the layout's own text.
            switch (isFin) {
                case 0:
                    tvFinish.setText("未完成");
                    break;
                case 1:
                    tvFinish.setText("已完成");
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private class GetJsCoChapterAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Requests chapters for the stored user, login id, train type and subject; a null
            // result means the request failed.
            return NetHelper.GetJsCoChapter(userId, loginId, trainType, subject);
        }

        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            if (null != resultString) {
                Gson gson = new Gson();
                resultList = gson.fromJson(resultString, ResultList.class);
                // Code 1 stores the list and rebuilds the view, -1 sends the user to login, and 0,
                // -2 and -3 only show the server message.
                switch (resultList.getCode()) {
                    case 0:
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case 1:
                        chapterList = resultList.getData();
                        if (null != chapterList) {
                            UpdateExpandableView();
                        }
                        break;
                    case -1:
                        toLogin();
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case -2:
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    case -3:
                        CommandUtils.toast(resultList.getMessage());
                        break;
                    default:
                        break;
                }
            } else {
                CommandUtils.toast("网络请求失败");
                // After the network-failure toast the activity's onRestart is called directly.
                onRestart();
            }
        }
    }

    public class GetStsTokenAsync extends AsyncTask<String, String, String> {
        ChapterChild mChild = null;

        public GetStsTokenAsync(ChapterChild child) {
            // The child is captured at creation, so the token is applied to the child clicked or
            // picked then, even if the selection changes meanwhile.
            mChild = child;
        }

        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetStsToken();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // TypeToken keeps the generic type, so Gson builds data as a StsToken rather than a
            // plain map.
            Type mapType = new TypeToken<ResultRoot<StsToken>>() {
            }.getType();
            Gson gson = new Gson();
            resultRoot = gson.fromJson(result, mapType);
            if (resultRoot == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (resultRoot.getCode()) {
                case 0:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 1:
                    // Only code 1 starts playback; 0 and -1 show the message and leave the player
                    // as it was.
                    toSetStsVid(resultRoot.getData(), mChild);
                    break;
                case -1:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    //开始播放视频
    private class StartVideoTask extends AsyncTask<String, String, String> {
        String mVideoId = null, mChapterId = null;

        public StartVideoTask(String videoId, String chapterId) {
            mVideoId = videoId;
            mChapterId = chapterId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultStr = "";
            // With an empty chapter id no request is made and the empty string makes onPostExecute
            // log and return.
            if (!mChapterId.isEmpty()) {
                resultStr = NetHelper.StartVideo(userId, loginId, mChapterId, mVideoId);
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty or null reply is dropped silently unless the chapter id was empty, which is
            // logged.
            if (s == null || s.isEmpty()) {
                if (mChapterId.isEmpty()) {
                    CommandUtils.log("chapterId为空！");
                }
                return;
            }
            Gson gson = new Gson();
            ResultRoot result = gson.fromJson(s, ResultRoot.class);
            // Success (code 1) is silent; codes 0, -1 and -2 show the message prefixed with the
            // start label.
            switch (result.getCode()) {
                case 0:
                    CommandUtils.toast("开始播放 " + result.getMessage());
                    break;
                case -1:
                    CommandUtils.toast("开始播放 " + result.getMessage());
                    break;
                case -2:
                    CommandUtils.toast("开始播放 " + result.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    //结束播放视频
    private class EndVideoTask extends AsyncTask<String, String, String> {
        String mVideoId = "", mChapterId = null;

        public EndVideoTask(String videoId, String chapterId) {
            mVideoId = videoId;
            mChapterId = chapterId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultStr = "";
            if (mChapterId != null && !mChapterId.isEmpty()) {
                // The ids are those of the child that ended, taken when the task was created.
                resultStr = NetHelper.EndVideo(userId, loginId, mChapterId, mVideoId);
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null || s.isEmpty()) {
                if (mChapterId == null || mChapterId.isEmpty()) {
                    CommandUtils.log("chapterId为空！");
                }
                return;
            }

            Type mapType = new TypeToken<ResultRoot<EndVideo>>() {
            }.getType();
            Gson gson = new Gson();
            ResultRoot result = gson.fromJson(s, mapType);
            // Code 1 reloads the chapter list, which refreshes finish states and, with positions
            // reset on completion, auto-plays the next unfinished child.
            switch (result.getCode()) {
                case 0:
                    CommandUtils.toast("结束播放 " + result.getMessage());
                    break;
                case 1:
                    new GetJsCoChapterAsyncTask().execute();
                    break;
                case -1:
                    CommandUtils.toast("结束播放 " + result.getMessage());
                    break;
                case -2:
                    CommandUtils.toast("结束播放 " + result.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    //上传学习进度
    private class ProcessStudyTask extends AsyncTask<String, String, String> {
        String mVideoId = null, mChapterId = null;
        int mVideoProcess = 0;
        int mPlatState = 0;

        public ProcessStudyTask(String videoId, String chapterId, int process, int platState) {
            mVideoId = videoId;
            mChapterId = chapterId;
            mVideoProcess = process;
            mPlatState = platState;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Both the position in ms and the state are sent as strings.
            return NetHelper.ProcessStudy(userId, loginId, mChapterId, mVideoId, String.valueOf(mVideoProcess), String.valueOf(mPlatState));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Gson gson = new Gson();
            ResultRoot result = gson.fromJson(s, ResultRoot.class);
            // Gson gives null for a null or empty reply, which is reported as an upload failure.
            if (result == null) {
                CommandUtils.toast("上传失败");
                return;
            }
            switch (result.getCode()) {
                case 0:
                    CommandUtils.toast("上传" + result.getMessage());
                    break;
                case 2:
                    CommandUtils.toast(result.getMessage());
                    break;
                case 3:
                    CommandUtils.toast(result.getMessage());
                    break;
                case -1:
                    // Code -1 opens login with request code 1; any result other than 1 for this
                    // subject then exits the process.
                    CommandUtils.toast("登陆失效，请重新登陆！");
                    toLogin();
                    break;
                case -2:
                    CommandUtils.toast(result.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(result.getMessage());
                    break;
                default:
                    break;
            }
        }
    }
}
