/*
 * Shows one user's profile page: header, avatar, name, ID, signature, sex, age, location, a strip
 * of short-video covers, a shop row, and buttons for chat, friend and follow. Loading runs as a
 * chain inside onHttpResponse. getData sends request 100017, whose reply fills the header and
 * sends the fans query 221010. That reply stores the follow flag, lays out the buttons through
 * userInfoState and asks for the video list 100002, which dealResponse turns into image URLs.
 * Follow and unfollow use separate OKhttpHelper requests that update liveUserInfoResp and post a
 * FollowUserIdEvent. When IMApi.getPersonStatus returns 1, the header image becomes tappable and
 * leads through pick, crop, upload and profile update, sharing state in mTempPhotoPath,
 * cropImageUri, profileImgFile, bgUrl and progdialog.
 */
package com.priritor.special.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guimiqunti.R;
import com.priritor.business.activity.UserVedioActivity;
import com.priritor.common.CommBack;
import com.priritor.common.CommonAppConfig;
import com.priritor.common.http.HttpCallback;
import com.priritor.common.interfaces.CommonCallback;
import com.priritor.common.utils.AllPermissionUtils;
import com.priritor.common.utils.PermisionDialog;
import com.priritor.common.utils.RouteUtil;
import com.priritor.common.utils.ToastUtil;
import com.priritor.special.models.DougouSubListInfo;
import com.priritor.special.models.OrgUserCenterInfo;
import com.priritor.special.net.GetShortVideoInfoByUidReq;
import com.priritor.special.utils.FollowUserIdEvent;
import com.priritor.special.utils.RxBus;
import com.priritor.upyun.api.UploadImageTask;
import com.zensarix.sdk.im.db.module.Contact;
import com.veldania.priritor.activity.SignatureActivity;
import com.veldania.priritor.activity.TouchGalleryActivity;
import com.veldania.priritor.circle.adapter.ImagesAdapter;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.im.util.IMApi;
import com.veldania.priritor.live.net.BaseRequst;
import com.veldania.priritor.live.net.IRequst;
import com.veldania.priritor.live.net.req.LiveFanceAddReq;
import com.veldania.priritor.live.net.resp.LiveUserInfoResp;
import com.veldania.priritor.live.presenters.OKhttpHelper;
import com.veldania.priritor.live.utils.Utils;
import com.veldania.priritor.module.TouchGallerySerializable;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.personal.UserRepairInfo;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.newlive.bean.LiveShopBean;
import com.veldania.priritor.newlive.http.LiveHttpUtil;
import com.veldania.priritor.ui.HorizontalListView;
import com.veldania.priritor.ui.ProgressBarHelper;
import com.veldania.priritor.ui.PririTorToast;
import com.veldania.priritor.uikit.MMAlert;
import com.veldania.priritor.utils.IntentUtil;
import com.veldania.priritor.utils.LogDebugUtil;
import com.veldania.priritor.utils.MyImageLoader;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A single onClick serves every view that initView registers with this fragment. The header
 * background is registered only in userInfoState, so its case fires only after the fans reply has
 * come back with status 1.
 */
public class BusinessOtherMineFragment extends BaseTabFragment implements View.OnClickListener {

    private final String TAG = "BusinessMineFragment";
    List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout rv_my_info_rename, rv_my_info_live_shop;
    /**
     * Holds the image URLs for the video strip. It is handed to ImagesAdapter at creation;
     * dealResponse clears it, refills it in place and then passes it to setData.
     */
    private List<String> blogImageList = new ArrayList<>();
    private HorizontalListView blogImageHorList;
    private ImagesAdapter blogImageAdapter;
    View view = null;
    private ImageView zsiv_community_logo;
    private TextView wanghong_name;
    private TextView wanghong_id;
    private TextView wanghong_sex_age;
    private TextView wanghong_sex_tv;
    private TextView wanghong_sex_icon;
    private LinearLayout wanghong_sex_layout;
    private TextView wanghong_location;
    private TextView wanghong_siliao;
    private TextView wanghong_addguanzhu;
    private TextView wanghong_addhaoyou;
    private TextView wanghong_cancleguanzhu;
    private ImageView iv_community_header_bg;
    private TextView tv_my_renamevalue, tv_my_mynamevalue, tv_my_live_shop, tv_zuopin;
    /**
     * Stays null until the 221010 reply arrives. Because of that, the follow handlers and the
     * RxBus subscriber check it before they change the follow flag.
     */
    LiveUserInfoResp liveUserInfoResp = null;

    /**
     * Stores the viewed user id under COMMUNITY_USER_IDS. onCreate reads it back, and every
     * request, IM call and status check in this fragment uses that id.
     */
    public static BusinessOtherMineFragment newCommunityInstance(String param) {
        BusinessOtherMineFragment fragment = new BusinessOtherMineFragment();
        Bundle args = new Bundle();
        args.putString(COMMUNITY_USER_IDS, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId has to be set before onViewCreated runs, because initView parses it as a long for
        // the shop caption and getData sends it straight away.
        userId = getArguments().getString(COMMUNITY_USER_IDS);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_other, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before initView because initView attaches it to the horizontal
        // list. Creating it afterwards would leave the list without an adapter.
        blogImageAdapter = new ImagesAdapter(getContext(), blogImageList);
        initView(view);
        // The loading overlay stays until the 221010 reply calls goneLoading. onHttpError switches
        // it to the error state, and its refresh callback restarts the whole chain from getData.
        pbHelp = new ProgressBarHelper(getActivity(), view.findViewById(R.id.ll_data_loading));
        pbHelp.showLoading();
        pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                getData();
            }
        });
        // The shop lookup runs alongside the profile chain. It changes only the shop row and the
        // two shop URLs.
        showLiveShop(userId);
        getData();
        // Keeps the cached follow flag in line with FollowUserIdEvent posts, including the ones
        // this fragment posts itself after follow or unfollow. Only the flag changes here; the
        // buttons change on the next userInfoState call. It ends when the view is destroyed.
        mFollowSubscription = RxBus.getDefault().toObservable(FollowUserIdEvent.class).subscribe(new Action1<FollowUserIdEvent>() {
            @Override
            public void call(FollowUserIdEvent event) {
                Log.e("callllllll", event.mUserId() + "==" + event.getmFollow());
                // Any mFollow value other than 1 is treated as unfollowed and stored as 0.
                if (event.getmFollow() == 1) {
                    if (liveUserInfoResp != null) {
                        liveUserInfoResp.setIsFollow(1);
                    }
                } else {
                    if (liveUserInfoResp != null) {
                        liveUserInfoResp.setIsFollow(0);
                    }
                }
            }
        });
    }

    /**
     * Starts the load chain with request id 100017. The reply comes back to onHttpResponse under
     * the same id.
     */
    private void getData() {
        CMainHttp.getInstance().ptUserCenter(100017, userId, this);
    }

    /**
     * Asks for the user's short videos under id 100002, with this fragment as the receiver. In
     * this code it is called from the 221010 branch, so the strip fills after the buttons are laid
     * out.
     */
    public void getShortVideoInfoByUidReq() {
        GetShortVideoInfoByUidReq req = new GetShortVideoInfoByUidReq(100002, this);
        req.setParams(userId, "1", 1);
        CMainHttp.getInstance().doRequest(req);
    }

    @Override
    public void onHttpError(IRequest request) {
        super.onHttpError(request);
        // This runs for any request routed here, including the 50001 profile update. It shows the
        // network error overlay and dismisses the upload dialog if one was created.
        pbHelp.showNetError();
        if (progdialog != null) {
            progdialog.dismiss();
        }
    }

    /**
     * Set by the 100017 reply. gotoTouchGallery and both video-screen click handlers read the user
     * name, avatar and stat counts from it.
     */
    OrgUserCenterInfo orgUserCenterInfo = null;

    @Override
    public void onHttpResponse(final IRequest request) {
        super.onHttpResponse(request);
        HttpJsonResponse response = ((HttpJsonResponse) request.getResponse());
        Gson gson = new Gson();
        switch (request.getmId()) {
            case 50001:
                updateProfileSuccess();
                break;
            case 100002:
                dealResponse(((HttpJsonResponse) request.getResponse()).getBodyArray());
                break;
            case 100017:
                // Later lines read user_info from this parsed object many times; the stat_info
                // part is used only by the click handlers in initView.
                orgUserCenterInfo = gson.fromJson(response.getBody(), OrgUserCenterInfo.class);
                MyImageLoader.imageLoader.displayImage(orgUserCenterInfo.getUser_info().getBgImageUrl(), iv_community_header_bg, MyImageLoader.bgOption);
                MyImageLoader.imageLoader.displayImage(orgUserCenterInfo.getUser_info().getImageUrl(), zsiv_community_logo, MyImageLoader.circleLogo);
                wanghong_name.setText(orgUserCenterInfo.getUser_info().getUserName());
                wanghong_id.setText("用户ID：" + orgUserCenterInfo.getUser_info().getUserid());
                tv_my_mynamevalue.setText(orgUserCenterInfo.getUser_info().getSignature());
                String sex = orgUserCenterInfo.getUser_info().getSex();
                wanghong_sex_tv.setText(StringUtils.isEmpty(sex) ? "" : sex);
                // "男" picks the wanghong_mail icon and the 他 caption, and "女" picks the
                // wanghong_femail icon and the 她 caption. Any other value, including an empty one,
                // hides the sex row and uses TA.
                if ("男".equals(sex)) {
                    wanghong_sex_icon.setBackgroundResource(R.drawable.wanghong_mail);
                    tv_zuopin.setText("他的作品");
                    wanghong_sex_layout.setVisibility(View.VISIBLE);
                } else if ("女".equals(sex)) {
                    wanghong_sex_icon.setBackgroundResource(R.drawable.wanghong_femail);
                    tv_zuopin.setText("她的作品");
                    wanghong_sex_layout.setVisibility(View.VISIBLE);
                } else {
                    wanghong_sex_icon.setVisibility(View.GONE);
                    wanghong_sex_layout.setVisibility(View.GONE);
                    tv_zuopin.setText("TA的作品");
                }
                // An empty age hides the age view. Otherwise the value gets the 岁 suffix, so "25"
                // is shown as "25岁".
                if (StringUtils.isEmpty(orgUserCenterInfo.getUser_info().getAge())) {
                    wanghong_sex_age.setVisibility(View.GONE);
                } else {
                    wanghong_sex_age.setText(orgUserCenterInfo.getUser_info().getAge() + "岁");
                }
                // With province A and city A, only A is shown; with province A and city B, "A•B"
                // is shown. An empty province hides the view whatever the city holds.
                if (StringUtils.isEmpty(orgUserCenterInfo.getUser_info().getProvince())) {
                    wanghong_location.setVisibility(View.GONE);
                } else if (orgUserCenterInfo.getUser_info().getProvince().equals(orgUserCenterInfo.getUser_info().getCity())) {
                    wanghong_location.setText(orgUserCenterInfo.getUser_info().getProvince());
                } else {
                    wanghong_location.setText(orgUserCenterInfo.getUser_info().getProvince() + "•" + orgUserCenterInfo.getUser_info().getCity());
                }
                // The fans query is sent only once this reply has filled the header. The
                // relationship buttons therefore never depend on a profile that has not loaded.
                CMainHttp.getInstance().fansInfo(221010, userId, this);
                break;
            case 221010://粉丝信息查询
                // The overlay is hidden here rather than at 100017, so the page stays covered
                // until the follow state and buttons are ready.
                liveUserInfoResp = gson.fromJson(response.getBody(), LiveUserInfoResp.class);
                userInfoState();
                getShortVideoInfoByUidReq();
                pbHelp.goneLoading();
                break;
        }
    }

    /**
     * The body array is turned into a string and parsed as a list of DougouSubListInfo, keeping
     * only each img_url in order.
     */
    public void dealResponse(Object object) {
        try {
            // The list is cleared first. If parsing throws, the exception is caught and printed,
            // the list stays empty and setData is skipped.
            blogImageList.clear();
            List<DougouSubListInfo> list = new Gson().fromJson(object + "", new TypeToken<List<DougouSubListInfo>>() {
            }.getType());
            for (DougouSubListInfo model : list) {
                blogImageList.add(model.getImg_url());
            }
            blogImageAdapter.setData(blogImageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_community_header_bg://更换背景图
                // Both camera and storage must be granted. If they are not, an explanation dialog
                // comes first and its callback requests them. A grant opens the source chooser and
                // a refusal shows the refuse dialog; when both are already granted, the chooser
                // opens directly.
                if (!AllPermissionUtils.checkPermissionsGroup(getContext(), AllPermissionUtils.getAllPermission(new String[]{"摄像头", "存储"}))) {

                    PermisionDialog.showFirstDialog(getContext(), "\"" + CommonAppConfig.getInstance().getAppCnName() + "\"想访问您的相机信息，用于上传图片功能", new CommonCallback() {
                        @Override
                        public void callback(Object msg) {
                            permissionCheck(AllPermissionUtils.getAllPermission(new String[]{
                                            "摄像头", "存储"}),
                                    0, new PermissionListener() {
                                        @Override
                                        public void doRequestSuccess() {
                                            showPickDialog();
                                        }

                                        @Override
                                        public void doRequestFail() {
                                            PermisionDialog.showRefuseDialog(getContext(), "您已拒绝相机相关授权，无法打开相机，不能修改头像");
                                        }
                                    });
                        }
                    });
                } else {
                    showPickDialog();
                }
                break;
            // The round avatar and iv_pic both open the avatar in the full-screen gallery.
            case R.id.zsiv_community_logo:
            case R.id.iv_pic://头像
                gotoTouchGallery();
                break;
            case R.id.rv_my_info_live_shop://我的小店
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(context);
                    return;
                }
                // Uses the shop's index URL when showLiveShop found one, otherwise its register
                // URL. Both fields are null until the shop reply arrives.
                RouteUtil.forwardWebSrcView(TextUtils.isEmpty(mIndexWebUrl) ? mRegisterWebUrl : mIndexWebUrl);
                break;
            case R.id.rv_my_info_rename:
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(context);
                    return;
                }
                try {
                    // userId is parsed as a long. A non-numeric id ends in the caught exception
                    // and no rename screen opens.
                    IMApi.modifyNoteName(getActivity(), Long.parseLong(userId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.wanghong_cancleguanzhu: {
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(context);
                    return;
                }
                // A "0" read for auth_chat/FOCUS_ROLE blocks both follow actions and shows the
                // stored MESSAGE text instead. Any other value, including the default, lets the
                // request go out.
                String stateVedio = CommBack.getInstance().getVedioState("auth_chat", "FOCUS_ROLE");
                if ("0".equals(stateVedio)) {
                    String msg = CommBack.getInstance().getVedioState("MESSAGE", "");
                    ToastUtil.show(msg);
                    return;
                }
                // Request 2019 with action "del". On reply it clears the flag, rebuilds the
                // buttons and posts the change, which this fragment's own subscriber also
                // receives.
                LiveFanceAddReq liveFanceAddReq = new LiveFanceAddReq(2019, new IRequst() {
                    @Override
                    public void onHttpResponse(BaseRequst request) {
                        if (liveUserInfoResp != null) {
                            liveUserInfoResp.setIsFollow(0);
                        }
                        userInfoState();
                        RxBus.getDefault().post(new FollowUserIdEvent(userId, 0));
                    }

                    @Override
                    public void onHttpError(BaseRequst request) {
                        com.veldania.priritor.utils.ToastUtil.show(getContext(), "取消关注失败");
                    }
                });
                // The parameters are the logged-in viewer's id, the viewed userId and the action
                // word.
                liveFanceAddReq.setParams(SYUserManager.getInstance().getUserId(), userId, "del");
                OKhttpHelper.getInstance().doRequest(getContext(), liveFanceAddReq);
            }
            break;
            case R.id.wanghong_siliao: {
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(context);
                    return;
                }
                IMApi.personGotoIMChat(getActivity(), Long.parseLong(userId));
                break;
            }
            case R.id.wanghong_addguanzhu: {
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(context);
                    return;
                }
                String stateVedio = CommBack.getInstance().getVedioState("auth_chat", "FOCUS_ROLE");
                if ("0".equals(stateVedio)) {
                    String msg = CommBack.getInstance().getVedioState("MESSAGE", "");
                    ToastUtil.show(msg);
                    return;
                }
                // Mirror of unfollow: request 2018 with action "add" sets the flag to 1, rebuilds
                // the buttons and posts follow state 1.
                LiveFanceAddReq liveFanceAddReq = new LiveFanceAddReq(2018, new IRequst() {
                    @Override
                    public void onHttpResponse(BaseRequst request) {
                        if (liveUserInfoResp != null) {
                            liveUserInfoResp.setIsFollow(1);
                        }
                        userInfoState();
                        RxBus.getDefault().post(new FollowUserIdEvent(userId, 1));
                    }

                    @Override
                    public void onHttpError(BaseRequst request) {
                        com.veldania.priritor.utils.ToastUtil.show(getContext(), "添加关注失败");
                    }
                });
                liveFanceAddReq.setParams(SYUserManager.getInstance().getUserId(), userId, "add");
                OKhttpHelper.getInstance().doRequest(getContext(), liveFanceAddReq);

                break;
            }
            case R.id.wanghong_addhaoyou: {
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(context);
                    return;
                }
                IMApi.addFriend(getActivity(), Long.parseLong(userId));

                break;
            }
            default:
                break;
        }
    }

    /**
     * userInfoState branches on 1 (labelled self), 2 (friend) and 3 (non-friend). The value is
     * refreshed on every call.
     */
    public int imStatus;

    /**
     * All four relationship buttons are hidden first, then only the ones matching the status and
     * follow flag are shown. Calling it again after follow or unfollow therefore swaps add and
     * cancel. Any status other than 1, 2 or 3 leaves all four hidden.
     */
    private void userInfoState() {
        try {
            wanghong_cancleguanzhu.setVisibility(View.GONE);
            wanghong_siliao.setVisibility(View.GONE);
            wanghong_addguanzhu.setVisibility(View.GONE);
            wanghong_addhaoyou.setVisibility(View.GONE);
            // Both the parse and the status lookup sit inside the try. A failure at this point
            // leaves every button hidden.
            imStatus = IMApi.getPersonStatus(Long.parseLong(userId));
            if (imStatus == 1) {//自己
                tv_zuopin.setText("我的作品");
                // Only the self case makes the header image clickable, and that click is what
                // leads into the background upload path.
                iv_community_header_bg.setOnClickListener(this);
                // In the self case, tapping the name value opens SignatureActivity instead of the
                // IM rename flow.
                tv_my_renamevalue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SignatureActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (imStatus == 2) {//好友
                wanghong_siliao.setVisibility(View.VISIBLE);//显示私聊
                if (liveUserInfoResp != null) {
                    // For example, isFollow 0 shows add-follow, while 1 or any other value shows
                    // cancel-follow. A null reply shows neither.
                    if (liveUserInfoResp.getIsFollow() == 0) { //未关注
                        wanghong_addguanzhu.setVisibility(View.VISIBLE);
                    } else {//已关注
                        wanghong_cancleguanzhu.setVisibility(View.VISIBLE);
                    }
                }
                String stringName = "";
                // The display name prefers the contact's comment name and falls back to its nick
                // name. With no local contact it stays an empty string.
                Contact contact = ImserviceHelp.getInstance().db_getContactById(Long.parseLong(userId));
                if (contact != null) {
                    stringName = TextUtils.isEmpty(contact.getComment_name()) ? contact.getNick_name() : contact.getComment_name();
                }
                tv_my_renamevalue.setText(stringName);
                // The rename row is made visible only in the friend branch; the other branches
                // leave it as inflated.
                rv_my_info_rename.setVisibility(View.VISIBLE);
            } else if (imStatus == 3) {//非好友
                // A non-friend gets the friend-request button instead of private chat, and the
                // rename row is not made visible here.
                wanghong_addhaoyou.setVisibility(View.VISIBLE);
                if (liveUserInfoResp.getIsFollow() == 0) { //未关注
                    wanghong_addguanzhu.setVisibility(View.VISIBLE);
                } else {//已关注
                    wanghong_cancleguanzhu.setVisibility(View.VISIBLE);
                }
                String stringName = "";
                Contact contact = ImserviceHelp.getInstance().db_getContactById(Long.parseLong(userId));
                if (contact != null) {
                    stringName = TextUtils.isEmpty(contact.getComment_name()) ? contact.getNick_name() : contact.getComment_name();
                }
                tv_my_renamevalue.setText(stringName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String COMMUNITY_USER_IDS = "community_user_ids";
    private String userId;
    /**
     * Kept so that onDestroyView can end the subscription made in onViewCreated.
     */
    private Subscription mFollowSubscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the subscribe in onViewCreated, so each created view holds one
        // subscription. A recreated view subscribes again.
        mFollowSubscription.unsubscribe();
    }

    private ImageView mIvPic;

    private void initView(View view) {

        mIvPic = view.findViewById(R.id.iv_pic);
        blogImageHorList = view.findViewById(R.id.bolg_gallery);
        // A tap on empty space in the strip opens UserVedioActivity with the name and counts from
        // orgUserCenterInfo, so it relies on the 100017 reply having arrived.
        blogImageHorList.setOnBlankClickListener(new OnBlanckViewClickListener() {
            @Override
            public void onBlankClick() {
                UserVedioActivity.invoke(getContext(), userId, orgUserCenterInfo.getUser_info().getUserName(), orgUserCenterInfo.getStat_info().getCreate_video_num(), orgUserCenterInfo.getStat_info().getPraise_num());
            }
        });
        tv_zuopin = view.findViewById(R.id.tv_zuopin);
        blogImageHorList.setAdapter(blogImageAdapter);
        rv_my_info_rename = view.findViewById(R.id.rv_my_info_rename);
        rv_my_info_live_shop = view.findViewById(R.id.rv_my_info_live_shop);
        mIvPic.setOnClickListener(this);
        rv_my_info_rename.setOnClickListener(this);
        rv_my_info_live_shop.setOnClickListener(this);
        tv_my_renamevalue = view.findViewById(R.id.tv_my_renamevalue);

        tv_my_mynamevalue = view.findViewById(R.id.tv_my_mynamevalue);
        iv_community_header_bg = view.findViewById(R.id.iv_community_header_bg);
        zsiv_community_logo = view.findViewById(R.id.zsiv_community_logo);
        wanghong_sex_layout = view.findViewById(R.id.wanghong_sex_layout);
        wanghong_cancleguanzhu = view.findViewById(R.id.wanghong_cancleguanzhu);
        wanghong_cancleguanzhu.setOnClickListener(this);
        zsiv_community_logo.setOnClickListener(this);
        wanghong_siliao = view.findViewById(R.id.wanghong_siliao);
        wanghong_siliao.setOnClickListener(this);
        wanghong_addguanzhu = view.findViewById(R.id.wanghong_addguanzhu);
        wanghong_addguanzhu.setOnClickListener(this);
        wanghong_addhaoyou = view.findViewById(R.id.wanghong_addhaoyou);
        wanghong_addhaoyou.setOnClickListener(this);
        wanghong_name = view.findViewById(R.id.wanghong_name);
        wanghong_id = view.findViewById(R.id.wanghong_id);
        wanghong_sex_age = view.findViewById(R.id.wanghong_sex_age);
        wanghong_sex_icon = view.findViewById(R.id.wanghong_sex_icon);
        wanghong_sex_tv = view.findViewById(R.id.wanghong_sex_tv);
        wanghong_sex_age = view.findViewById(R.id.wanghong_sex_age);
        wanghong_location = view.findViewById(R.id.wanghong_location);
        tv_my_live_shop = view.findViewById(R.id.tv_my_live_shop);
        // The shop caption is chosen once, at view creation: 我的小店 for status 1 and 他的小店 for any
        // other status.
        tv_my_live_shop.setText(IMApi.getPersonStatus(Long.parseLong(userId)) == 1 ? "我的小店" : "他的小店");
        // The arrow opens the same video screen, with the same arguments, as a blank tap on the
        // strip.
        view.findViewById(R.id.right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserVedioActivity.invoke(getContext(), userId, orgUserCenterInfo.getUser_info().getUserName(), orgUserCenterInfo.getStat_info().getCreate_video_num(), orgUserCenterInfo.getStat_info().getPraise_num());
            }
        });
    }

    public static final int FOOT_STATE_LOADING = 0;
    public static final int FOOT_STATE_DONE = 1;
    public static final int FOOT_STATE_ERROR = 2;

    /**
     * 相机相关
     */
    private String mTempPhotoPath;
    /**
     * Set by showPickDialog to a fixed file in external storage. The crop writes there,
     * setPicToView reads it and uploadSuccess deletes it.
     */
    private Uri cropImageUri;

    /**
     * Created on the first crop result by initUpload and reused afterwards. It is dismissed on
     * every exit without an upload, on upload failure, on the 50001 reply and in onHttpError.
     */
    private ProgressDialog progdialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Below Android N a plain file URI is passed. From N on, the path goes through
                    // Utils.get24MediaFileUri, the same conversion showPickDialog used when
                    // handing the path to the camera.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        startPhotoZoom(Uri.fromFile(new File(mTempPhotoPath)));// 裁剪照片
                    } else {
                        startPhotoZoom((Utils.get24MediaFileUri(getActivity(), mTempPhotoPath)));// 裁剪照片
                    }
                    break;
                case 3:
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                case 4:
                    // The picked content URI goes straight to cropping, so the camera path in
                    // mTempPhotoPath is not read on this route.
                    if (data != null) {
                        // 读取相册缩放图片
                        startPhotoZoom(data.getData());
                    }
                    break;
            }
        }
    }

    /**
     * Asks for a square 300x300 crop written to cropImageUri. setPicToView reads that file rather
     * than the returned data, so showPickDialog must have set cropImageUri first. If no crop activity
     * can start, only a toast is shown.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            LogDebugUtil.v("FAN", "startPhotoZoom URL: " + uri);
            Intent intent = new Intent("com.android.camera.action.CROP");
            // Grants read access on the passed URI to whichever activity handles the crop action.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);// 输出图片大小
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);// 去黑边
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            PririTorToast.makeText(getActivity(), "图片裁剪异常", Toast.LENGTH_SHORT).show();
        }
    }

    private Drawable headBgDrawable;
    /**
     * Wraps the cropped bitmap; updateProfileSuccess only logs it, and the header shows bgUrl
     * instead.
     */
    private Drawable drawable;

    /**
     * Runs on the crop result. With no network it stops before the dialog is shown. The dialog is
     * dismissed at the exits here that start no upload, on a failed upload, and when the profile
     * update answers.
     */
    private void setPicToView(Intent picdata) {

        // This check comes before the dialog and before the crop file is read, so an offline
        // result leaves every file untouched.
        if (!CMainHttp.getInstance().isNetworkAvailable(getContext())) {
            PririTorToast.makeText(getContext(), getString(R.string.nonetworkerror), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (progdialog == null) {
            // initUpload also creates profileImgFile, which the code below writes. Both objects
            // are built on the first call and then reused.
            initUpload();
        }
        progdialog.show();
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(cropImageUri);
            Bitmap photo = BitmapFactory.decodeStream(in);
            in.close();
            if (photo == null) {
                throw new IOException("not an image: " + cropImageUri);
            }
            // Each side is raised to at least 100. An 80x300 crop is rescaled to 100x300, while a
            // 300x300 crop is kept as it is.
            int scaleWidth = photo.getWidth() >= 100 ? photo.getWidth() : 100;
            int scaleHeight = photo.getHeight() >= 100 ? photo.getHeight() : 100;
            if (photo.getWidth() < 100 || photo.getHeight() < 100) {
                photo = Bitmap.createScaledBitmap(photo, scaleWidth, scaleHeight, false);
            }
            drawable = new BitmapDrawable(photo);
            // Re-encodes the image as JPEG at quality 100 into the cache file, replacing any
            // earlier contents.
            FileOutputStream out = new FileOutputStream(profileImgFile);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (final IOException e) {
            // An IOException here is only printed, and the existence check below then decides
            // whether to upload.
            e.printStackTrace();
        }

        // A missing file is reported as a failed upload; otherwise the upload also needs a
        // logged-in user for its id.
        boolean profileImgFileExist = profileImgFile.exists();
        LogDebugUtil.v("FAN", "setPicToView URL: " + profileImgFile.getAbsolutePath());
        if (!profileImgFileExist) {
            showToast(R.string.upload_photo_fail);
            progdialog.dismiss();
        } else {
            User user = SYUserManager.getInstance().getUser();
            if (user != null) {
                UploadImageTask.executeTask(this, user.userId(), profileImgFile);
            } else {
                showToast(R.string.token_error);
                progdialog.dismiss();
            }
        }
    }

    private File profileImgFile;

    /**
     * Touching outside does not cancel the dialog, so it stays until one of the result paths
     * dismisses it. profileImgFile is a fixed name in the app cache dir.
     */
    private void initUpload() {
        progdialog = new ProgressDialog(getContext());
        progdialog.setMessage("正在上传 ");
        progdialog.setCanceledOnTouchOutside(false);
        profileImgFile = new File(getContext().getCacheDir(), "headphoto_");
    }

    /**
     * Runs on the 50001 reply and loads bgUrl, the URL stored by uploadSuccess, into the header.
     */
    public void updateProfileSuccess() {
        LogDebugUtil.v("FAN", "drawable=" + drawable);
        MyImageLoader.imageLoader.displayImage(bgUrl, iv_community_header_bg, MyImageLoader.bgOption);
        PririTorToast.makeText(getContext(), "上传图片成功", Toast.LENGTH_SHORT).show();
        if (progdialog != null) {
            progdialog.dismiss();
        }
    }

    /**
     * The remote URL of the uploaded background, kept for updateProfileSuccess to display.
     */
    private String bgUrl;

    /**
     * Clears the cache copy and the camera and crop files before using the result. An empty result
     * is treated as a failed upload. Otherwise the new URL is saved as the background through
     * request 50001, which needs a logged-in user.
     */
    public void uploadSuccess(String result) {
        // 删除临时文件
        if (profileImgFile.exists()) {
            profileImgFile.delete();
        }
        // Relies on showPickDialog having set both mTempPhotoPath and cropImageUri earlier in the
        // same flow.
        File tmpImg = new File(mTempPhotoPath);
        if (tmpImg.exists()) {
            tmpImg.delete();
        }
        // cropImageUri is a file URI, so its path is the crop file on external storage.
        new File(cropImageUri.getPath()).delete();
        LogDebugUtil.v("FAN", "onFinish URL: " + result);
        Log.i("uploadSuccess", "uploadSuccess:" + result);
        bgUrl = result;
        User user = SYUserManager.getInstance().getUser();
        if (!TextUtils.isEmpty(bgUrl)) {
            if (user != null) {
                // 设置背景
                UserRepairInfo request = new UserRepairInfo(50001, this);
                // Sends the user's token, name and the new background URL, leaving the other two
                // arguments null. The reply returns under id 50001.
                request.setParams(user.token(), null, user.name(), bgUrl, null);
                mMainHttp.doRequest(request);
            }
        } else {
            PririTorToast.makeText(getContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
            progdialog.dismiss();
        }
    }

    @Override
    protected void onPermissionRequestSuccess(int requestId) {
        super.onPermissionRequestSuccess(requestId);
        showPickDialog();
    }

    /**
     * Fixes both file locations before the user picks anything, so the crop and the cleanup in
     * uploadSuccess work on the same paths.
     */
    public void showPickDialog() {
        // The camera writes to this path; after capture, onActivityResult code 2 hands it to the
        // crop.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        cropImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cropImage.jpeg"));
        String title = getString(R.string.pick_dialog_title);
        MMAlert.showAlert(getContext(), title, getResources().getStringArray(R.array.picks_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Choice 0 starts the camera with code 2 and choice 1 the gallery picker
                        // with code 4. Any other index starts nothing.
                        switch (whichButton) {
                            case 0: {
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                                    startActivityForResult(intent, 2);
                                } else {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, (Utils.get24MediaFileUri(getActivity(), mTempPhotoPath)));
                                    startActivityForResult(intent, 2);
                                }
                            }
                            break;
                            case 1:
                                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(pickIntent, 4);
                                break;
                        }
                    }
                });

    }

    /**
     * The listener type that initView passes to HorizontalListView.setOnBlankClickListener.
     */
    public interface OnBlanckViewClickListener {
        void onBlankClick();
    }

    /**
     * Non-null once a lookup has been sent, so showLiveShop sends at most one request per fragment
     * instance.
     */
    private HttpCallback mGetLiveShopCallback;
    private String mIndexWebUrl;//我的小店地址
    private String mRegisterWebUrl;//注册小店地址

    public void showLiveShop(final String userId) {
        // Because the callback is created only once, later calls with another userId send no new
        // request.
        if (mGetLiveShopCallback == null) {
            mGetLiveShopCallback = new HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    LiveShopBean liveShopBean = JSON.parseObject(msg, LiveShopBean.class);
                    if (liveShopBean.getHead().getStatus() == 200) {
                        mIndexWebUrl = liveShopBean.getBody().getIndex_url() != null && !"".equals(liveShopBean.getBody().getIndex_url()) ? liveShopBean.getBody().getIndex_url() : "";
                        mRegisterWebUrl = liveShopBean.getBody().getRegister_url() != null && !"".equals(liveShopBean.getBody().getRegister_url()) ? liveShopBean.getBody().getRegister_url() : "";
                        // The row shows when the reply status is 200 and either the status is 1 or
                        // an index URL exists. For example, another user with no index URL gets a
                        // hidden row. Missing URLs are stored as empty strings.
                        if (IMApi.getPersonStatus(Long.parseLong(userId)) != 1 && TextUtils.isEmpty(mIndexWebUrl)) {
                            rv_my_info_live_shop.setVisibility(View.GONE);
                        } else {
                            rv_my_info_live_shop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rv_my_info_live_shop.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(int code, String msg, String[] infos) {

                }
            };
            LiveHttpUtil.getMyMerchinfo(mGetLiveShopCallback, userId);
        }
    }

    /**
     * 查看头像大图
     */
    private void gotoTouchGallery() {
        // Opens TouchGalleryActivity with a one-item list holding the avatar URL at index 0. It
        // reads orgUserCenterInfo, so it relies on the 100017 reply having arrived.
        Intent intent = new Intent();
        intent.setClass(getContext(), TouchGalleryActivity.class);
        TouchGallerySerializable touchGallerySerializable = new TouchGallerySerializable();
        List<String> urls = new ArrayList<>();
        String imageUrl = orgUserCenterInfo.getUser_info().getImageUrl();
        urls.add(StringUtils.isEmpty(imageUrl) ? orgUserCenterInfo.getUser_info().getImageUrl() : imageUrl);
        touchGallerySerializable.setItems(urls);
        touchGallerySerializable.setClickIndex(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("touchGalleryItems", touchGallerySerializable);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
