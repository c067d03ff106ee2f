/*
 * A RelativeLayout that inflates a container and lays out one TXCloudVideoView per room member in
 * a two-column grid of square cells, each with a status toolbar. onMemberEnter records the id in a
 * set and, for a new id that is not the local user's, appends one grid cell and one hidden view.
 * It then binds the id to the first free view and calls updateLayoutGrid, which shows the bound
 * views in order and attaches their toolbars. onMemberLeave removes the member's view and the last
 * cell, so the view list and the cell list grow and shrink together. Two maps, one of auth states
 * and one of titles, drive each toolbar through ViewHolder, and clicks are forwarded to the
 * registered listener.
 */
package com.priritor.platform.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guimiqunti.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.veldania.priritor.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * TRTC 视频user视频视图控件，负责管理多个user视频
 */
public class TRTCVideoViewLayout extends RelativeLayout {
    private static final String TAG       = "TRTCVideoViewLayout";

    /**
     * Gap in raw pixels, not dp, used between cells and above the first row.
     */
    private static final int    mDividerHeight = 10;

    private Context mContext;

    /**
     * Cell i positions view i in showView, so this list must hold at least as many entries as
     * mVideoViewList or showView throws IndexOutOfBoundsException.
     */
    private List<LayoutParams> mGridParamList;
    private ArrayList<TXCloudVideoView> mVideoViewList;
    /**
     * Ids that entered and have not left; it makes repeated enter and leave callbacks no-ops.
     */
    private HashSet<String> mUserSet;

    private String mSelfUserId;
    private OnItemVideoViewClickListener mOnItemVideoViewClickListener;

    private RelativeLayout mLayout;

    public TRTCVideoViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The lists must exist before showView, which iterates mVideoViewList; at construction the
     * list is empty, so showView only clears the container.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.anxun_room_show_view, this);
        mLayout = findViewById(R.id.ll_mainview);
        initTXCloudVideoView();
        showView();
    }

    /**
     * Replaces all three collections with new empty ones; views already attached to mLayout stay
     * there until the next showView clears it.
     */
    public void initTXCloudVideoView() {
        mVideoViewList = new ArrayList<>();
        mGridParamList = new ArrayList<>();
        mUserSet = new HashSet<>();
    }

    /**
     * Detaches every child and re-adds the views in list order, giving view i the params of cell
     * i.
     */
    private void showView() {
        mLayout.removeAllViews();
        for (int i = 0; i < mVideoViewList.size(); i++) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            videoView.setLayoutParams(mGridParamList.get(i));
            mLayout.addView(videoView);
        }
    }

    public void setOnItemVideoViewClickListener(OnItemVideoViewClickListener listener) {
        mOnItemVideoViewClickListener = listener;
    }

    public interface OnItemVideoViewClickListener {
        void onItemClick(int index);
        void hasUser(boolean flag);
        void onItemPermissionClick(String userid);
    }

    public int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.0, so 28 px.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void onRoomEnter() {

    }

    public void setUserId(String userId) {
        mSelfUserId = userId;
    }

    /**
     * ArrayList.set needs index < size; the new view is not added to mLayout until showView runs.
     */
    public void setVideoViewByIndex(int index, TXCloudVideoView view) {
        mVideoViewList.set(index, view);
    }

    /**
     * Returns null for an empty list or an index at or past the end.
     */
    public TXCloudVideoView getCloudVideoViewByIndex(int index) {
        if (!CollectionUtils.isNotEmpty(mVideoViewList)) {
            return null;
        }

        if (index >= mVideoViewList.size()) {
            return null;
        }

        return mVideoViewList.get(index);
    }

    /**
     * Returns the view already showing userId (matched ignoring case), or else the first view with
     * no user id, which is bound to userId here; it returns null for an empty id or when no free
     * view exists.
     */
    public TXCloudVideoView onMemberEnter(String userId) {
        Log.e(TAG, "onMemberEnter: userId = " + userId);
        if (TextUtils.isEmpty(userId)) return null;

        // Set.add returns false for a known id, so a repeated callback adds no cell.
        boolean isNewMember = mUserSet.add(userId);
        if (isNewMember && !TextUtils.equals(userId, mSelfUserId)) {
            addLiveCountAndLayoutParams();
        }

        TXCloudVideoView view = null;
        for (int i = 0; i < mVideoViewList.size(); i++) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            if (videoView != null) {
                String id = videoView.getUserId();
                if (userId.equalsIgnoreCase(id)) {
                    // 该 Id 已经显示在列表上
                    return videoView;
                }
                // Only the first free view is claimed, but the loop goes on, so a later view that
                // already holds userId is still returned instead.
                if (view == null && TextUtils.isEmpty(id)) {
                    videoView.setUserId(userId);
                    view = videoView;
                }
            }
        }
        // Reached only when no view already held userId, so the new binding is placed in the grid.
        updateLayoutGrid();
        Log.e(TAG, "mVideoViewList:"+mVideoViewList.size());
        return view;
    }
    

    private void addLiveCountAndLayoutParams() {
        int totalCount = mUserSet.size();
        if (totalCount <= mGridParamList.size()) {
            // 比目前 layout 列表中的数量少，那么已经有了LayoutParams
            return;
        }
        // Each cell is half the screen width minus one divider. With a 1080 px wide screen, (1080
        // - 10) / 2 = 535 px, and rows are 535 + 10 = 545 px apart. The cell's place follows the
        // number of cells, which leaves the local user out.
        int pixOfParentWidth = (getScreenWidth(mContext) - mDividerHeight) / 2;
        // Row of the new cell: with 0 or 1 existing cells it is row 0, with 2 or 3 it is row 1.
        int lineNum = mGridParamList.size() / 2;
        // 如果不存在，就加入，这里就不封装 list 的原函数了
        LayoutParams params = new LayoutParams(pixOfParentWidth, pixOfParentWidth);
        if (mGridParamList.size() % 2 == 0) {
            // 奇数个 view，最后一个放在第一列，使用该行左侧靠齐
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // For the third cell, lineNum = 2 / 2 = 1, so it starts the second row at topMargin
            // 1 * 545 + 10 = 555 in the left column.
            params.topMargin = lineNum * (pixOfParentWidth + mDividerHeight) + mDividerHeight;
            params.rightMargin = mDividerHeight;
        } else {
            // 偶数个 view，最后一个放在第二列，使用该行有侧靠齐
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // For the fourth cell, lineNum is still 1 and topMargin is also 555, but the cell aligns
            // right so it shares a row with the third.
            params.topMargin = lineNum * (pixOfParentWidth + mDividerHeight) + mDividerHeight;
        }
        mGridParamList.add(params); // 将 param 加入到控件 list 中
        // New views start unbound; onMemberEnter binds a user id to them afterwards.
        TXCloudVideoView videoView = new TXCloudVideoView(mContext);
        videoView.setVisibility(GONE); // 初始时不显示 videoView，因为此时还木有坐标
        videoView.setId(1000 + totalCount);
        videoView.setClickable(true);
        videoView.setTag(Integer.valueOf(totalCount));
        videoView.setBackgroundColor(Color.BLACK);
        // The click handler reports the view's current list position, not this tag, so indexes
        // shift after a member leaves.
        videoView.setOnClickListener(mOnClickListener);

        mVideoViewList.add(videoView); // 将控件加入到 VideoList 中
        // Rebuilds the container so the new view is attached with its cell params.
        showView();
    }

    /**
     * Packs the views that have a user id into cells 0, 1, 2… in list order. For example, views
     * [A, unbound, B] put A in cell 0 and B in cell 1. Views with no id are skipped and keep their
     * current visibility and params.
     */
    public void updateLayoutGrid() {
        int j = 0;
        for (int i = 0; i < mVideoViewList.size(); i++) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            if (!TextUtils.isEmpty(videoView.getUserId())) {
                if (j < mGridParamList.size()) {
                    videoView.setVisibility(VISIBLE);
                    videoView.setLayoutParams(mGridParamList.get(j));
                    addToolbarLayout(videoView);
                    j++;
                }
            }
        }
        // hasUser reflects whether the list holds any view at all, bound or not.
        if (mVideoViewList.size() == 0) {
            if (mOnItemVideoViewClickListener!=null) {
                mOnItemVideoViewClickListener.hasUser(false);
            }
        }else {
            if (mOnItemVideoViewClickListener!=null) {
                mOnItemVideoViewClickListener.hasUser(true);
            }
        }
    }

    public int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * The toolbar is inflated only once per view. On that first call inflate attaches it to
     * videoView and returns videoView itself, so the holder and tag land on the video view; on
     * later calls they land on the toolbar found by id.
     */
    private void addToolbarLayout(TXCloudVideoView videoView) {
        View containerView = videoView.findViewById(R.id.layout_toolbar);
        if (containerView == null) {
            containerView = LayoutInflater.from(mContext).inflate(R.layout.anxue_live_layout_toolbar, videoView);
        }
        ViewHolder holder = new ViewHolder(containerView);
        String userId = videoView.getUserId();
        holder.setUserid(userId);
        // A user with no auth entry shows the request button; with no member entry the title is
        // set to null.
        Integer authState = mAnXunLiveAuthInfos.get(userId);
        String title = mGroupMemberInfoMap.get(userId);
        if (authState!=null) {
            holder.setState(authState);
        }else {
            holder.setState(ViewHolder.NEED_REQUEST);
        }
        holder.setTitle(title);
        containerView.setTag(holder);
    }

    /**
     * indexOf gives -1 for a view no longer in the list, and such clicks are ignored.
     */
    public OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mVideoViewList.indexOf(v);
            if (index <= -1) {
                // 没有数据
            } else {
                if (mOnItemVideoViewClickListener != null) {
                    mOnItemVideoViewClickListener.onItemClick(index);
                }
            }
        }
    };

    /**
     * Height becomes the last cell's bottom plus 100 px, keeping the parent's mode. On a 1080 px
     * screen with four cells that is 555 + 535 + 100 = 1190. With no cells the incoming height
     * spec is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (CollectionUtils.isNotEmpty(mGridParamList)) {
            LayoutParams layoutParams = mGridParamList.get(mGridParamList.size() - 1);
            int calculatedHeight = layoutParams.topMargin + layoutParams.height + 100;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.getMode(heightMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the size set by super so the view takes exactly the spec sizes.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Maps a user id to one of ViewHolder's state constants.
     */
    private HashMap<String, Integer> mAnXunLiveAuthInfos = new HashMap<>();

    /**
     * Records one state and then refreshes every toolbar from the whole map.
     */
    public void setLiveAuthInfo(String userId, int authState) {
        if (mAnXunLiveAuthInfos!=null) {
            mAnXunLiveAuthInfos.put(userId,authState);
            changeToolbarLayout(mAnXunLiveAuthInfos);
        }
    }

    /**
     * Keeps the caller's map object as the new source of states. Views that have no toolbar yet
     * are skipped, and a holder kept in the toolbar's tag is reused.
     */
    public void changeToolbarLayout(HashMap<String,Integer> authInfos) {
        mAnXunLiveAuthInfos = authInfos;
        for (TXCloudVideoView videoView : mVideoViewList) {
            View containerView = videoView.findViewById(R.id.layout_toolbar);
            if (containerView!=null) {
                // Raises the toolbar to the top of its parent's drawing order so it stays above
                // the video.
                containerView.bringToFront();
                Object tag = containerView.getTag();
                ViewHolder holder = null;
                if (tag == null) {
                    holder = new ViewHolder(containerView);
                }else {
                    if (tag instanceof ViewHolder) {
                        holder = (ViewHolder) tag;
                    }else {
                        holder = new ViewHolder(containerView);
                    }
                }
                String userId = videoView.getUserId();
                holder.setUserid(userId);
                Integer authState = mAnXunLiveAuthInfos.get(userId);
                String title = mGroupMemberInfoMap.get(userId);
                if (authState!=null) {
                    holder.setState(authState);
                }else {
                    holder.setState(ViewHolder.NEED_REQUEST);
                }
                holder.setTitle(title);
            }
        }
    }

    /**
     * Set.remove returns false for an unknown or already departed id, which ends the call.
     */
    public void onMemberLeave(String userId) {
        Log.e(TAG, "onMemberLeave: userId = " + userId);
        if (!mUserSet.remove(userId)) {
            // 预防重复回调
            return;
        }

        for(int i = 0; i < mVideoViewList.size(); i++) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            if (videoView != null && videoView.getUserId() != null && videoView.getUserId().equals(userId)) {
                removeLiveCountAndLayoutParams(userId);
                videoView.setUserId(null);
                videoView.setVisibility(GONE);
            }
        }
        // Repacks the remaining bound views so the removed view's cell is closed up.
        updateLayoutGrid();
    }

    /**
     * The view is detached by showView here, before onMemberLeave clears its id.
     */
    private void removeLiveCountAndLayoutParams(String userId) {
        TXCloudVideoView view = getCloudVideoViewByUserId(userId);
        if (mVideoViewList.remove(view)) {
            // Drops the last cell, not the leaving view's cell. For example, with A, B and C in
            // cells 0 to 2, when B leaves cell 2 is dropped and updateLayoutGrid moves C into cell
            // 1.
            mGridParamList.remove(mGridParamList.size() - 1);
        }
        showView();
    }

    /**
     * Matches ignoring case and returns null when no view holds the id.
     */
    public TXCloudVideoView getCloudVideoViewByUserId(String userId) {
        for (TXCloudVideoView videoView : mVideoViewList) {
            String id = videoView.getUserId();
            if (id != null && id.equalsIgnoreCase(userId)) {
                return videoView;
            }
        }
        return null;
    }
    /**
     * Same case-insensitive match as above, but returns the list position, or -1.
     */
    public int getCloudVideoViewIndexByUserId(String userId) {
        for (int i = 0; i < mVideoViewList.size(); i++) {
            String id = mVideoViewList.get(i).getUserId();
            if (id != null && id.equalsIgnoreCase(userId)) {
                return i;
            }
        }
        return -1;
    }

    private HashMap<String,String> mGroupMemberInfoMap = new HashMap<>();
    /**
     * Keeps the given map object; titles are read from it on the next toolbar update, and existing
     * toolbars are not refreshed here.
     */
    public void setGroupMembers(HashMap<String, String> groupMemberInfoMap) {
        mGroupMemberInfoMap = groupMemberInfoMap;
    }

      /**
       * Wraps one toolbar. setState shows iv_screen with the pending text for REQUEST_ING, only
       * the playing icon for PLAYING, and iv_screen with the request button for NEED_REQUEST. The
       * play button is hidden in all three, and any other value leaves visibility unchanged.
       */
      class ViewHolder {
        public static final int REQUEST_ING = 0;
        public static final int PLAYING = 1;
        public static final int NEED_REQUEST = 2;
        /**
         * 播放中的image
         */
        private TextView anxun_live_toolbar_playing_icon;
        /**
         * 未播放时显示的icon
         */
        private ImageView anxun_live_toolbar_play;
        private ImageView iv_screen;
        /**
         * 请求授权按钮
         */
        private TextView anxun_live_toolbar_request_permission;
        /**
         * 请求中的提示
         */
        private TextView anxun_live_toolbar_request_permission_ing;
        /**
         * 显示title
         */
        private TextView anxun_live_toolbar_title;


        /**
         * The toolbar layout must contain the three views that initListener binds, or
         * setOnClickListener throws NullPointerException.
         */
        public ViewHolder(View contentView) {
            anxun_live_toolbar_playing_icon = contentView.findViewById(R.id.anxun_live_toolbar_playing_icon);
            iv_screen = contentView.findViewById(R.id.iv_screen);
            anxun_live_toolbar_play = contentView.findViewById(R.id.anxun_live_toolbar_play);
            anxun_live_toolbar_request_permission = contentView.findViewById(R.id.anxun_live_toolbar_request_permission);
            anxun_live_toolbar_request_permission_ing = contentView.findViewById(R.id.anxun_live_toolbar_request_permission_ing);
            anxun_live_toolbar_title = contentView.findViewById(R.id.anxun_live_toolbar_title);
            initListener();
        }

        /**
         * Field initializers run before the constructor body, so both listener fields are already
         * set here.
         */
        public void initListener() {
            anxun_live_toolbar_play.setOnClickListener(mPlayClickListener);
            iv_screen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            anxun_live_toolbar_request_permission.setOnClickListener(mRequestPermissionClickListener);

        }
        /**
         * 点击播放，切换到播放中状态
         */
        private OnClickListener mPlayClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(PLAYING);
            }
        };

        /**
         * 请求授权
         */
        private OnClickListener mRequestPermissionClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id from the last setUserid, then shows the pending state locally. A
                // later changeToolbarLayout overwrites that state from the map, or with
                // NEED_REQUEST if the map has no entry.
                if (mOnItemVideoViewClickListener!=null) {
                    mOnItemVideoViewClickListener.onItemPermissionClick(userid);
                }
                setState(REQUEST_ING);
            }
        };
        private String userid;

        public void setUserid(String userid) {

            this.userid = userid;
        }

        /**
         * Only the three constants are handled; the visibility of the title is never changed.
         */
        public void setState(int state) {
            switch (state) {
                case REQUEST_ING:
                    iv_screen.setVisibility(View.VISIBLE);
                    anxun_live_toolbar_playing_icon.setVisibility(View.GONE);
                    anxun_live_toolbar_play.setVisibility(View.GONE);
                    anxun_live_toolbar_request_permission.setVisibility(View.GONE);
                    anxun_live_toolbar_request_permission_ing.setVisibility(View.VISIBLE);
                    break;
                case PLAYING:
                    iv_screen.setVisibility(View.GONE);
                    anxun_live_toolbar_playing_icon.setVisibility(View.VISIBLE);
                    anxun_live_toolbar_play.setVisibility(View.GONE);
                    anxun_live_toolbar_request_permission.setVisibility(View.GONE);
                    anxun_live_toolbar_request_permission_ing.setVisibility(View.GONE);
                    break;
                case NEED_REQUEST:
                    iv_screen.setVisibility(View.VISIBLE);
                    anxun_live_toolbar_playing_icon.setVisibility(View.GONE);
                    anxun_live_toolbar_play.setVisibility(View.GONE);
                    anxun_live_toolbar_request_permission.setVisibility(View.VISIBLE);
                    anxun_live_toolbar_request_permission_ing.setVisibility(View.GONE);
                    break;
            }
        }

        public void setTitle(String title) {
            anxun_live_toolbar_title.setText(title);
        }
    }

}
