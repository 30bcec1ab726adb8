/*
 * Loads the shop category tabs for the app types of the given question-bank tabs, picks which tab
 * to select, shows the user's last video play record, and opens a course video list when that
 * course is still unlocked. Each request runs on the io scheduler, reports on the main thread, and
 * its subscription goes to addDispose. getShopTab first calls getAppTypesByTiKu, which writes the
 * shared appTypes field. A one-shot "jump_shop" value in MMKV overrides the default tab choice and
 * is removed after each successful load.
 */
package com.cyrolia.module_tiku.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.course.VideoPlayRecordBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_find.contract.ShopHomeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShopHomePresenter : BasePresenter<ShopHomeContract.View>(), ShopHomeContract.Presenter {

    /**
     * Holds the app_type of the first category from the last non-empty result; it keeps its
     * previous value if the list comes back empty.
     */
    var currentCateId = ""
    /**
     * Last value built by getAppTypesByTiKu; if the user is not in the isOnlyLogin case and
     * tikuTab is empty, the previous value is kept and reused.
     */
    var appTypes = ""
    override fun getShopTab(tikuTab: List<TiKuOnlineTabInfo>) {
        // Offline, no request is made; the error view's retry action calls getShopTab again with
        // the same tabs.
        if (!NetworkUtils.isConnected()) {
            mView.showLoadDataNetError { getShopTab(tikuTab) }
            return
        }
        appTypes = getAppTypesByTiKu(tikuTab)
        addDispose(
            AllModelSingleton.getLeShopModel().getShopCateList(appTypes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        if (it.isNotEmpty() && it.size > 0) {
                            currentCateId = it[0].app_type
                        }
                    }

                    var currentPosition = 0
                    // If a non-empty id is stored, only an id match is looked for and the
                    // current-app-type match is skipped; with no match in either case the position
                    // stays 0.
                    val cateIdWeb = MMKV.defaultMMKV().decodeString("jump_shop")
                    for (i in it) {
                        if (cateIdWeb.checkNotEmpty()) {
                            if (i.id == cateIdWeb) {
                                //存在
                                currentPosition = it.indexOf(i)
                                break
                            }
                        } else if (i.app_type == TiKuOnLineHelper.currentAppType) {
                            currentPosition = it.indexOf(i)
                            break
                        }
                    }
                    // Removing the key makes the stored jump apply to one load only.
                    MMKV.defaultMMKV().remove("jump_shop")
                    mView.showShopTab(it, currentPosition)
                }, {
                    // Failure offers the same retry as the offline case.
                    mView.showLoadDataNetError { getShopTab(tikuTab) }
                })
        )
    }

    override fun getAppTypesByTiKu(tikuTab: List<TiKuOnlineTabInfo>): String {
        // In the isOnlyLogin case an empty string is sent, so the request carries no app types.
        if (UserUtils.isOnlyLogin()) {
            appTypes = ""
        } else {
            // Example: tabs with app_type "a" and "b" give "a,b," and the trailing comma is then
            // cut, leaving "a,b".
            val sb = StringBuffer()
            for (i in tikuTab) {
                sb.append(i.app_type)
                sb.append(",")
            }
            // Guards the substring, which would get an end index of -1 on an empty buffer.
            if (sb.isNotEmpty()) {
                appTypes = sb.substring(0, sb.length - 1)
            }
        }
        return appTypes
    }

    override fun getMediaPlayRecord() {
        addDispose(
            AllModelSingleton.getLeCourseModel().getVideoPlayRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->

                    if (t.record_str.checkNotEmpty()) {
                        // record_str holds JSON that is parsed into the play record shown to the
                        // user.
                        val bean = GsonUtils.fromJson(t.record_str, VideoPlayRecordBean::class.java)
                        mView.showRecord(bean)
                    } else {
                        mView.hideRecord()
                    }

                }, {
                    // A failed request hides the record instead of showing an error.
                    mView.hideRecord()
                })
        )
    }

    override fun goVideoHistory(cateId: String, mediaId: String) {
        addDispose(AllModelSingleton.getLeCourseModel().getCateVodInfo(cateId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the exact value "1" counts as unlocked; any other value, or a failed
                // request, shows the expired-course toast and hides the record.
                if (it.is_unlock == "1") {
                    ARouter.getInstance()
                        .build("/course/CourseVideoListActivity")
                        .withString("id", cateId)
                        .withString("media_id", mediaId)
                        .navigation()
                } else {
                    ToastUtils.showShort("课程已过期")
                    mView.hideRecord()
                }
            }, {
                ToastUtils.showShort("课程已过期")
                mView.hideRecord()
            }))

    }

    /**
     * Does nothing; loading starts only through getShopTab and getMediaPlayRecord.
     */
    override fun refresh() {
    }
}
