/*
 * Lists the server's product videos. onCreate sets the layout, builds the presenter and then calls
 * setUp, which asks for the list. The reply comes back through yourCommonResponse, which fills the
 * RecyclerView; tapping a video opens its watch page in whatever app handles the link.
 */
package com.app.olympus.views.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.app.olympus.R
import com.app.olympus.adapter.YoutubeListAdapter
import com.app.olympus.enums.EnumConstants
import com.app.olympus.models.youtubeResponse.VideoListResponse
import com.app.olympus.network.MyNetworkCalls
import com.app.olympus.network.RestClient
import com.app.olympus.presenter.main.MainPresenter
import com.app.olympus.views.MainView
import com.app.olympus.views.base.BaseActivity

/**
 * The product videos from the server; tapping one opens it.
 */
class YoutubeViewActivity : BaseActivity(), MainView {

    private var mainPresenter: MainPresenter? = null

    override fun setUp() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Values are nullable to match the presenter's map, which drops null entries before
        // sending.
        val hMap: MutableMap<String, String?> = HashMap()
        hMap["auth_token"] = "YOUR_AUTH_TOKEN"
        mainPresenter?.getVideosList(hMap, EnumConstants.NET_GET_VIDEOS_LIST.value)
    }

    override fun yourCommonResponse(objectModel: Any?, requestCode: Int) {
        if (requestCode == EnumConstants.NET_GET_VIDEOS_LIST.value) {
            // The cast holds because this request code is sent only with getVideosList; a reply
            // without data stops here and leaves the list empty.
            val videos = (objectModel as VideoListResponse).mData ?: return
            val adapter = YoutubeListAdapter(videos, this)
            // The first argument goes into the watch link as the video id; the other two are
            // ignored.
            adapter.setmoviesQuotesListInterface { id, _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$id")))
            }
            val rvVideos = findViewById<RecyclerView>(R.id.rvVideos)
            rvVideos.layoutManager = LinearLayoutManager(this)
            rvVideos.adapter = adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_view)
        // The presenter must exist before setUp runs, because the safe call in setUp would
        // otherwise skip the request silently.
        mainPresenter = MainPresenter(MyNetworkCalls(RestClient.createSetup()), this)
        setUp()
    }
}
