/*
 * Fetches share info for one video and turns it into a ShareParam handed to the caller's
 * ShareCallback. Fields the server leaves empty keep the ShareParam defaults. A failed request
 * still calls back, with a mostly default ShareParam.
 */
package com.td.life.callback

import android.text.TextUtils
import com.td.basic.utils.TextFormatUtils
import com.td.datasdk.callback.ResultCallback
import com.td.datasdk.callback.RxRequest
import com.td.datasdk.callback.SimpleCallback
import com.td.datasdk.model.WXShareModel
import com.td.life.R
import com.td.life.app.GlobalApplication
import com.td.life.models.ShareParam

object ShareHelper {

    fun shareVideo(vid: String, callback: ShareCallback) {
        // With an empty vid no request is made and the callback is never invoked.
        if (TextUtils.isEmpty(vid)) return
        // Created before the request, so the failure path can hand back this default instance.
        val shareParam = ShareParam()
        RxRequest.getInstance().requestModel(
            null,
            RxRequest.getService().getShareInfo(vid),
            object : SimpleCallback<WXShareModel?>() {
                override fun onSuccess(entity: WXShareModel?, entryBody: ResultCallback.PageInfo) {
                    if (entity != null) {
                        if (!TextUtils.isEmpty(entity.share_pic))
                            shareParam.imageUrl =
                                TextFormatUtils.withBaseUrl(entity.share_pic)
                        if (!TextUtils.isEmpty(entity.share_title)) {
                            // For example, share_title "Foo" becomes "Foo — " followed by the
                            // app_name string resource.
                            shareParam.shareTitle =
                                entity.share_title + " — " + GlobalApplication.getAppContext().resources.getString(
                                    R.string.app_name
                                )
                        }
                        if (!TextUtils.isEmpty(entity.share_url)) {
                            shareParam.shareTargetUrl = entity.share_url
                        }
                        // Both mini-program fields are optional; each is copied only when
                        // non-empty.
                        if (entity.play_share != null) {
                            if (!TextUtils.isEmpty(entity.play_share.meta_name)) {
                            shareParam.shareAppId =
                                entity.play_share.meta_name
                                }
                            if (!TextUtils.isEmpty(entity.play_share.page)) {
                                shareParam.shareAppPage = entity.play_share.page
                            }
                        }
                    }
                    // The fixed text replaces any share content on every successful response,
                    // including a null entity.
                    shareParam.shareContent = "千万人都在用的生活信息平台"
                    callback.onShare(shareParam)
                }

                override fun onFailure(msg: String?, errCode: Int) {
                    callback.onShare(shareParam)
                }
            })
    }
}
