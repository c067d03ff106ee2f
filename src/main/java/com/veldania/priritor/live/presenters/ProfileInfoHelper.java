/*
 * Updates the signed-in user's nickname and avatar on the messaging server through
 * V2TIMManager.setSelfInfo and, once the server accepts, mirrors the changed values into TUIKit's
 * general config. setMyNickName and setMyAvator each send one field through userInfoChange,
 * passing an empty string for the other so that it is left out of the request.
 */
package com.veldania.priritor.live.presenters;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.veldania.priritor.live.presenters.viewinface.ProfileView;
import com.veldania.priritor.tim.config.TUIKitConfigs;
import com.veldania.priritor.tim.utils.TUIKitLog;

public class ProfileInfoHelper {

   private String TAG = ProfileInfoHelper.class.getName();
   private ProfileView mView;

   public ProfileInfoHelper(){
   }

   public ProfileInfoHelper(ProfileView view){
      mView = view;
   }

   public void setMyNickName(String nickName){
      userInfoChange(nickName , "");
   }

   /**
    * Only non-empty arguments are set, so an empty or null value leaves that field untouched; for
    * example userInfoChange("Ann", "") sends just the nickname and updates only the nickname
    * config. Failures are only logged and the local config stays as it was.
    */
   public void userInfoChange(final String nickName,final String avatar) {
      V2TIMUserFullInfo personInfo = new V2TIMUserFullInfo();
      if (!TextUtils.isEmpty(avatar)){
         personInfo.setFaceUrl(avatar);
      }
      if(!TextUtils.isEmpty(nickName)){
         personInfo.setNickname(nickName);
      }
      V2TIMManager.getInstance().setSelfInfo(personInfo, new V2TIMCallback() {
         @Override
         public void onSuccess() {
            TUIKitLog.i(TAG , "modifySelfProfile success");
            if (!TextUtils.isEmpty(avatar)) {
               TUIKitConfigs.getConfigs().getGeneralConfig().setUserFaceUrl(avatar);
            }

            if (!TextUtils.isEmpty(nickName)) {
               TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(nickName);
            }
         }

         @Override
         public void onError(int code, String desc) {
            TUIKitLog.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
         }
      });
   }



   public void setMyAvator(final String avatar){
      userInfoChange("" , avatar);
   }


}
