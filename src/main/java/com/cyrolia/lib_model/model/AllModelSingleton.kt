package com.cyrolia.lib_model.model

import com.lorlezo.lib_model.net.OkhttpLe
import com.lorlezo.lib_model.net.OkhttpPhone
import com.cyrolia.lib_model.net.OkhttpUpload
import com.cyrolia.lib_model.net.RetrofitDefault
import com.cyrolia.lib_model.service.LeAppService
import com.cyrolia.lib_model.service.LeCommentService
import com.cyrolia.lib_model.service.LeCourseService
import com.cyrolia.lib_model.service.LeService
import com.cyrolia.lib_model.service.LeShopService
import com.cyrolia.lib_model.service.LeUploadService
import com.cyrolia.lib_model.service.PhoneService

/**
 * 网络请求model的统一入口
 */
object AllModelSingleton {

    //model
    private lateinit var WX_MODER: PhoneModel
    private lateinit var LE_MODEL: LeModel
    private lateinit var LE_SHOP_MODEL: LeShopModel
    private lateinit var LE_COMMENT_MODEL: LeCommentModel
    private lateinit var LE_COURSE_MODEL: LeCourseModel
    private lateinit var LE_APP_MODEL: LeAppModel
    private lateinit var LE_UPLOAD_MODEL: LeUploadModel

    val wxModel: PhoneModel
        get() = WX_MODER

    val leModel: LeModel
        get() = LE_MODEL

    val leShopModel: LeShopModel
        get() = LE_SHOP_MODEL
    val leCommentModel: LeCommentModel
        get() = LE_COMMENT_MODEL
    val leCourseModel: LeCourseModel
        get() = LE_COURSE_MODEL
    val leAppModel: LeAppModel
        get() = LE_APP_MODEL
    val uploadModel: LeUploadModel
        get() = LE_UPLOAD_MODEL

    init {
        val phoneService = RetrofitDefault(OkhttpPhone().getOkhttpDefault())
                .getRetrofitWx()
                .create(PhoneService::class.java)
        WX_MODER = PhoneModel(phoneService)

        val leService = RetrofitDefault(OkhttpLe().getOkhttpDefault())
                .getRetrofitLe()
                .create(LeService::class.java)
        LE_MODEL = LeModel(leService)

        val leShopService = RetrofitDefault(OkhttpLe().getOkhttpDefault())
                .getRetrofitLe()
                .create(LeShopService::class.java)
        LE_SHOP_MODEL = LeShopModel(leShopService)

        val leCommentService = RetrofitDefault(OkhttpLe().getOkhttpDefault())
                .getRetrofitLe()
                .create(LeCommentService::class.java)
        LE_COMMENT_MODEL = LeCommentModel(leCommentService)

        val leCourseService = RetrofitDefault(OkhttpLe().getOkhttpDefault())
                .getRetrofitLe()
                .create(LeCourseService::class.java)
        LE_COURSE_MODEL = LeCourseModel(leCourseService)

        val leAppService = RetrofitDefault(OkhttpLe().getOkhttpDefault())
                .getRetrofitLe()
                .create(LeAppService::class.java)
        LE_APP_MODEL = LeAppModel(leAppService)

        val leUploadService = RetrofitDefault(OkhttpUpload().getOkhttpUpload())
                .getRetrofitLe()
                .create(LeUploadService::class.java)
        LE_UPLOAD_MODEL = LeUploadModel(leUploadService)
    }
}
