/*
 * Loads the startup configuration once at launch and caches its "datas" fields in PrefsStore for
 * later reads. It also toggles the OPPO push setup and the GlobalApplication.mSkipUmPush flag. On
 * every outcome, onStart runs exactly once, so callers can wait on it before continuing startup.
 */
package com.td.life.callback

import android.text.TextUtils
import com.coloros.mcssdk.PushManager
import com.td.basic.rpc.exception.RpcException
import com.td.basic.utils.Logger2
import com.td.common.utils.PrefsStore
import com.td.datasdk.callback.ResultCallback
import com.td.datasdk.callback.RxRequest
import com.td.datasdk.callback.SimpleCallback
import com.td.life.app.GlobalApplication
import okhttp3.ResponseBody
import org.json.JSONObject

object StartupConfigManager {
    /**
     * Outcomes are: null body, success, failure callback, or a parse exception. Each one ends in a
     * single onStart.execute() call.
     */
    fun loadStartupConfig(onStart: ActionCallback) {
        RxRequest.getInstance()
            .requestRaw(null, RxRequest.getService().startupConfig, object : SimpleCallback<ResponseBody?>() {
                override fun onSuccess(entity: ResponseBody?, entityBody: ResultCallback.PageInfo) {
                    if (entity == null) {
                        onStart.execute()
                        return
                    }
                    try {
                        // ResponseBody.string() consumes the stream, so the body is read once and
                        // the string is reparsed for each field.
                        val string = entity.string()
                        // Without a "datas" key nothing is stored and the code falls through to
                        // onStart. If "datas" exists but is not an object, the calls on its null
                        // result throw and end in the catch.
                        if (JSONObject(string).has("datas")) {

                            val imageUrl = JSONObject(string).optJSONObject("datas").optString("image_host")
                            PrefsStore.setImageUrl(GlobalApplication.getAppContext(), imageUrl)

                            val simpleShareUrl = JSONObject(string).optJSONObject("datas").optString("share_host")
                            PrefsStore.setShareHost(GlobalApplication.getAppContext(), simpleShareUrl)

                            val simpleShareTitle = JSONObject(string).optJSONObject("datas").optString("share_title")
                            PrefsStore.setShareTitle(GlobalApplication.getAppContext(), simpleShareTitle)

                            val simpleShareImage = JSONObject(string).optJSONObject("datas").optString("share_logo")
                            PrefsStore.setShareImageUrl(GlobalApplication.getAppContext(), simpleShareImage)

                            val simpleContent = JSONObject(string).optJSONObject("datas").optString("share_intro")
                            PrefsStore.setShareContent(GlobalApplication.getAppContext(), simpleContent)

                            val protocolPage = JSONObject(string).optJSONObject("datas").optString("protocol_page")
                            PrefsStore.setProtocolPage(GlobalApplication.getAppContext(), protocolPage)

                            // An absent "regnew" object stores open as 0. A present one stores its
                            // optInt value, which is also 0 when "open" is missing.
                            val regnewObject: JSONObject? =
                                JSONObject(string).optJSONObject("datas").optJSONObject("regnew")
                            if (regnewObject != null) {
                                val open = regnewObject.optInt("open")
                                val yuan = regnewObject.optString("yuan")
                                Logger2.log("yuan 1 : $yuan")
                                PrefsStore.putStringValue(GlobalApplication.getAppContext(), "KEY_START_YUAN", yuan)
                                PrefsStore.putIntValue(GlobalApplication.getAppContext(), "KEY_START_OPEN", open)
                            } else {
                                PrefsStore.putIntValue(GlobalApplication.getAppContext(), "KEY_START_OPEN", 0)
                            }

                            val pushSwitchObject = JSONObject(string).optJSONObject("datas").optJSONObject("push_switch")
                            if (pushSwitchObject != null) {
                                val oppoSwitch = pushSwitchObject.optInt("oppo")
                                PrefsStore.setOppoPushSwitch(GlobalApplication.getAppContext(), oppoSwitch)
                                // Only the value 2 triggers PushManager's e() and clears
                                // mSkipUmPush. Any other value, including a missing key read as 0,
                                // is just stored.
                                if (2 == oppoSwitch) {
                                    PushManager.getInstance().e()
                                    GlobalApplication.mSkipUmPush = false
                                }
                            } else {
                                PrefsStore.setOppoPushSwitch(GlobalApplication.getAppContext(), 2)
                                PushManager.getInstance().e()
                                GlobalApplication.mSkipUmPush = false
                            }

                            val redbagObject = JSONObject(string).optJSONObject("datas").optJSONObject("hongbao")
                            if (redbagObject != null) {
                                val redUrl = redbagObject.optString("url")
                                // The red page is always overwritten, with "" when the object or
                                // URL is absent, so a stale URL from an earlier launch does not
                                // persist.
                                if (!TextUtils.isEmpty(redUrl)){
                                    PrefsStore.setRedPage(GlobalApplication.getAppContext(), redUrl)
                                }else{
                                    PrefsStore.setRedPage(GlobalApplication.getAppContext(), "")
                                }
                            } else {
                                PrefsStore.setRedPage(GlobalApplication.getAppContext(), "")
                            }
                        }
                    } catch (e: Exception) {
                        onStart.execute()
                        e.printStackTrace()
                        throw RpcException(e)
                    }
                    onStart.execute()
                }

                override fun onFailure(msg: String?, errCode: Int) {
                    onStart.execute()
                }
            })
    }

    /**
     * Sends the cancel call with no callback, so its result is ignored.
     */
    fun cancelStartupRequest() {
        RxRequest.getInstance().requestModel(null, RxRequest.getService().startupConfigCancel, null)
    }
}
