package com.fenneTro.controller.interfaces.homeListeners.newsListListener

import com.fenneTro.model.homeModel.newsModel.NewsListModel

import java.util.ArrayList

/**
 * Listener Interfaces
 */
interface NewsListListener {
    /**
     * One page of news; isLastPage is true when there is no further page.
     */
    fun getNewsListListener(mMessage: String, mArrayList: ArrayList<NewsListModel>, isLastPage: Boolean)
}
