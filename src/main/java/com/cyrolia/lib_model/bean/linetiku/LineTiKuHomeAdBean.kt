/*
 * Groups ad slots as ItemAdBean lists, BannerAdBean sections and an AdVodHorse; every field starts
 * null.
 */
package com.cyrolia.lib_model.bean.linetiku

class LineTiKuHomeAdBean {
    var right: List<ItemAdBean>? = null
    var search: List<ItemAdBean>? = null
    var banner: BannerAdBean?= null
    var wrong: List<ItemAdBean>? = null
    var web: List<ItemAdBean>? = null
    var icon_ad: BannerAdBean?= null
    var vod_horse: AdVodHorse?= null
}
