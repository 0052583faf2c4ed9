package com.fenneTro.controller.interfaces.homeListeners.newsListListener

import com.fenneTro.model.homeModel.newsModel.NewsListModel

/**
 * Listener Interfaces
 */
interface NewsDetailListener {
    /**
     * mMessage is "success" when mNewsListModel holds the loaded news item.
     */
    fun getNewsDetailListener(mMessage: String, mNewsListModel: NewsListModel)
}
