/*
 * Routes shop items and link strings to screens of the app, tied to the lifecycle of one host
 * activity. checkHaveCurrentTiKu checks the logged-in user's question bank list: if the item's
 * bank is there it jumps straight to the item's link, and if not it offers a dialog that adds the
 * bank, saves the list, posts a refresh event and then jumps. jump reads "lztz" links by host and
 * by the "ev_c" query value, and most cases show a wait dialog and then jump after one second;
 * "http" links open in a web view. The save call and every delayed jump share one
 * CompositeDisposable, which is disposed when the activity is destroyed, and the helper then stops
 * observing that lifecycle.
 */
package com.cyrolia.lib_model.help

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.WaitDialog
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.waitMillsUI
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.UserUtils
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.net.URI

class BuyJumpHelper(private val context: AppCompatActivity) : LifecycleObserver {

    /**
     * Once this is disposed on ON_DESTROY, RxJava disposes anything added to it later right away,
     * so jumps started after destroy never run.
     */
    private var compositeDisposable: CompositeDisposable

    init {
        context.lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    fun checkHaveCurrentTiKu(itemShopPropertyBean: ItemShopPropertyBean) {

        // A logged-out user gets no dialog and no jump.
        if (!UserUtils.isLogin()) {
            return
        }

        val tiKuList = TiKuOnLineHelper.getUserTiKu()
        var buyIsHave = false

        // The match is on app_type only, so an item with app_type "5" counts as owned if any list
        // entry has app_type "5", whatever its tiku_id. If it is owned but and_url is null,
        // nothing happens.
        for (info in tiKuList) {
            if (info.app_type == itemShopPropertyBean.app_type) {
                buyIsHave = true
                break
            }
        }

        if (!buyIsHave) {
            showAddTiKuDialog(itemShopPropertyBean)
        } else {
            itemShopPropertyBean.and_url?.let { jump(it) }
        }
    }

    private fun showAddTiKuDialog(itemShopPropertyBean: ItemShopPropertyBean) {
        DialogHelper.showDialog(
            context,
            "该内容所属题库【${itemShopPropertyBean.app_name}】不在您的题库列表中，是否立即添加并前往学习?",
            "取消",
            "添加并学习",
            false,
            R.color.red_f16e69
        ) { values ->
            if (values && UserUtils.isLogin()) {
                //直接添加
                itemShopPropertyBean.let { bean ->
                    if (bean.tiku_id.isNullOrEmpty() || bean.app_type.isNullOrEmpty()) {
                        // Both tiku_id and app_type are needed to build the new entry, so the
                        // empty-string defaults below can only take effect for app_id and
                        // app_name.
                        ToastUtils.showShort("获取题库信息失败")
                    } else {
                        // The list is read again here so the new entry is appended to the list as
                        // it is when the user confirms.
                        val tiKuList = TiKuOnLineHelper.getUserTiKu()
                        TiKuOnlineTabInfo().apply {
                            app_id = bean.app_id ?: ""
                            app_type = bean.app_type ?: ""
                            short_title = bean.app_name ?: ""
                            title = bean.app_name ?: ""
                            tiku_id = bean.tiku_id ?: ""
                        }.run {
                            tiKuList.add(this)
                        }
                        // The whole list is saved with the new entry in it. Only a true result
                        // posts the refresh string and jumps; on a false result this code shows no
                        // message.
                        val disposable = TiKuOnLineHelper.saveSelectTiKuByInfo(tiKuList) { value ->
                            if (value) {
                                EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                                bean.and_url?.let { jump(it) }
                            }
                        }
                        // If the save call returns no disposable, the callback ends with nothing
                        // to track.
                        disposable ?: return@showDialog
                        compositeDisposable.add(disposable)
                    }
                }
            }
        }

    }


    //地址路由跳转
    fun jump(event: String) {
        if (event.startsWith("lztz")) {
            val replace = event.replace("\\s".toRegex(), "")
            val toURI = URI(replace)
            var map = mutableMapOf<String, String>()
            // A link without a query returns without any jump.
            if (toURI.query == null) {
                return
            } else {
                // Pieces without "=" are skipped. For "a=1=2" only "1" is kept for "a", because
                // only it[1] is read. If a key repeats, the later value wins.
                for (split in toURI.query.split("&")) {
                    split.split("=").let { if (it.size > 1) map[it[0]] = it[1] }
                }

                // Any other host ends the method with no jump.
                if (toURI.host == "Event") {
                    // A missing value, or one that fails checkNotEmpty, returns. Unknown values go
                    // to ADJumpUtils with "1", while the known codes pass "" after the delay.
                    map["ev_c"].let { cValue ->
                        if (checkNotEmpty(cValue)) {
                            when (cValue) {
                                "j_s_g_l"//历史试卷分组
                                -> jumpSheetGroup(event)

                                "j_s_d_l"//历史试卷详情
                                -> jumpSheetDetail(event)

                                "j_c_v_l_l"//课程列表（不同的类型跳转课程视频详情）
                                -> jumpCourseList(event)

                                "j_r_l"//题库列表
                                -> jumpRandQuestion(event)

                                "j_t_h_l"//套题号列表
                                -> jumpTiKu(event)

                                "j_c_g_l"//我的课程（已经购买） 课程分组列表
                                -> jumpCourseList(event)

                                else -> ADJumpUtils.jumpActivityNew(event, "1", context)
                            }
                            return@let
                        } else return
                    }
                }
            }
        } else if (event.startsWith("http")) {//物流信息
            // Any string starting with "http" comes here, so "https" links do too.
            jumpWuLiu(event)
        }

    }


    //跳转到课程组列表  课程分组列表
    private fun jumpCourseList(url: String) {
        // After one second on the UI thread, the dialog is closed, the link's screen is opened and
        // HomePageActivity is pushed, in that order. Adding the subscription means a destroy
        // during that second cancels all three.
        WaitDialog.show(context, "正在进入'我的课程'")
        compositeDisposable.add(
            waitMillsUI(1000) {
                WaitDialog.dismiss()
                ADJumpUtils.jumpActivityNew(url, "", context)
                ARouter.getInstance().build("/app/HomePageActivity").navigation()
            }
        )
    }

    //跳转到套题号列表
    private fun jumpTiKu(url: String) {
        // This uses the same delayed pattern as jumpCourseList, and only the dialog text differs.
        WaitDialog.show(context, "正在进入题库...")
        compositeDisposable.add(
            waitMillsUI(1000) {
                WaitDialog.dismiss()
                ADJumpUtils.jumpActivityNew(url, "", context)
                ARouter.getInstance().build("/app/HomePageActivity").navigation()
            }
        )
    }

    //跳转到历史试卷分组
    private fun jumpSheetGroup(url: String) {
        WaitDialog.show(context, "正在进入...")
        compositeDisposable.add(
            waitMillsUI(1000) {
                WaitDialog.dismiss()
                ADJumpUtils.jumpActivityNew(url, "", context)
                ARouter.getInstance().build("/app/HomePageActivity").navigation()
            }
        )
    }


    //跳转到历史试卷详情
    private fun jumpSheetDetail(url: String) {
        WaitDialog.show(context, "正在进入...")
        compositeDisposable.add(
            waitMillsUI(1000) {
                WaitDialog.dismiss()
                ADJumpUtils.jumpActivityNew(url, "", context)
                ARouter.getInstance().build("/app/HomePageActivity").navigation()
            }
        )

    }

    //跳转到题库列表
    private fun jumpRandQuestion(url: String) {
        WaitDialog.show(context, "正在进入题库...")
        compositeDisposable.add(
            waitMillsUI(1000) {
                WaitDialog.dismiss()
                ADJumpUtils.jumpActivityNew(url, "", context)
                ARouter.getInstance().build("/app/HomePageActivity").navigation()
            }
        )
    }

    /**
     * A null url becomes an empty string. The method is public so callers can open a link without
     * going through jump.
     */
    fun jumpWuLiu(view_url: String?) {
        //跳转到物流信息
        ARouter.getInstance().build("/module_model/WebViewActivity").withString(
            "web_view_url",
            view_url ?: ""
        ).withString(
            "web_view_title",
            "物流信息"
        ).navigation()
    }


    /**
     * With ON_ANY and this two-argument signature the method receives every event, but only
     * ON_DESTROY acts. After that the helper should not be used, since its composite no longer
     * runs new work.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onLifecycle(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                compositeDisposable.dispose()
                context.lifecycle.removeObserver(this)
            }

            else -> {}
        }
    }


}
