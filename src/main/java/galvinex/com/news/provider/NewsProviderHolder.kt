package galvinex.com.news.provider

import galvinex.com.common.AppInfo

class NewsProviderHolder {
    companion object {
        /**
         * Builds a new provider on every call from the class named by AppInfo.getNdp(); that class
         * needs a public no-argument constructor and must extend AbsNewsListProvider, or this
         * throws.
         */
        fun create(): AbsNewsListProvider = Class.forName(AppInfo.getNdp()).newInstance() as AbsNewsListProvider
    }
}
