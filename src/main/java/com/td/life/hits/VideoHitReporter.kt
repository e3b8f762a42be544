/*
 * Reports a video hit by building a vid/type map and sending it to reportHits with no callback.
 * The two methods differ only in where vid comes from and in the type value: "1" for a model, "2"
 * for a bare id.
 */
package com.td.life.hits

import com.td.datasdk.callback.DisposableManager
import com.td.datasdk.callback.RxRequest
import com.td.datasdk.model.VideoHitsModel
import com.td.datasdk.utils.HashMapFilterNull
import com.td.life.app.BaseActivity

class VideoHitReporter
{
    /**
     * 上报热度接口
     */
    fun reportVideoHit(activity: BaseActivity?, videoHitsModel: VideoHitsModel) {
        val map: MutableMap<String, Any> = HashMapFilterNull()
        map["vid"] = videoHitsModel.vid
        map["type"] = "1"
        // The activity is passed as the request's DisposableManager, and a null callback leaves
        // the response unhandled.
        RxRequest.getInstance().requestModel(activity as DisposableManager?, RxRequest.getService().reportHits(map), null)
    }

    fun reportVideoHitById(activity: BaseActivity?, vid: String?) {
        val map: MutableMap<String, Any?> = HashMapFilterNull()
        map["vid"] = vid
        map["type"] = "2"
        RxRequest.getInstance()
            .requestModel(activity as DisposableManager?, RxRequest.getService().reportHits(map), null)
    }
}
