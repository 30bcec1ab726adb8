/*
 * Builds every network model once and hands each one out through both a property and a matching
 * get function. When the object is first accessed, init creates a Retrofit service for each area
 * and wraps it in its model. This fills the lateinit fields before any accessor can run. Callers
 * then share these single model instances for as long as the class stays loaded.
 */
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
    /**
     * Each of these fields is written once, in init, and never reassigned, so every accessor
     * returns the same instance on each call.
     */
    private lateinit var LE_MODEL: LeModel
    private lateinit var LE_SHOP_MODEL: LeShopModel
    private lateinit var LE_COMMENT_MODEL: LeCommentModel
    private lateinit var LE_COURSE_MODEL: LeCourseModel
    private lateinit var LE_APP_MODEL: LeAppModel
    private lateinit var LE_UPLOAD_MODEL: LeUploadModel

    /**
     * The property getter would compile to getWxModel() and clash with the function below, so
     * JvmName renames it. Java callers use getWxModel(), while Kotlin code may use either form.
     * The same pairing repeats for every model.
     */
    @get:JvmName("wxModelProperty")
    val wxModel: PhoneModel
        get() = WX_MODER
    fun getWxModel(): PhoneModel = WX_MODER

    @get:JvmName("leModelProperty")
    val leModel: LeModel
        get() = LE_MODEL
    fun getLeModel(): LeModel = LE_MODEL

    @get:JvmName("leShopModelProperty")
    val leShopModel: LeShopModel
        get() = LE_SHOP_MODEL
    fun getLeShopModel(): LeShopModel = LE_SHOP_MODEL
    @get:JvmName("leCommentModelProperty")
    val leCommentModel: LeCommentModel
        get() = LE_COMMENT_MODEL
    fun getLeCommentModel(): LeCommentModel = LE_COMMENT_MODEL
    @get:JvmName("leCourseModelProperty")
    val leCourseModel: LeCourseModel
        get() = LE_COURSE_MODEL
    fun getLeCourseModel(): LeCourseModel = LE_COURSE_MODEL
    @get:JvmName("leAppModelProperty")
    val leAppModel: LeAppModel
        get() = LE_APP_MODEL
    fun getLeAppModel(): LeAppModel = LE_APP_MODEL
    @get:JvmName("uploadModelProperty")
    val uploadModel: LeUploadModel
        get() = LE_UPLOAD_MODEL
    fun getUploadModel(): LeUploadModel = LE_UPLOAD_MODEL

    init {
        // The phone service is the only one built on retrofitWx with the OkhttpPhone client; all
        // the others go through retrofitLe.
        val phoneService = RetrofitDefault(OkhttpPhone().okhttpDefault)
                .retrofitWx
                .create(PhoneService::class.java)
        WX_MODER = PhoneModel(phoneService)

        // Each Le service constructs its own OkhttpLe and RetrofitDefault wrappers here rather
        // than reusing one built earlier.
        val leService = RetrofitDefault(OkhttpLe().okhttpDefault)
                .retrofitLe
                .create(LeService::class.java)
        LE_MODEL = LeModel(leService)

        val leShopService = RetrofitDefault(OkhttpLe().okhttpDefault)
                .retrofitLe
                .create(LeShopService::class.java)
        LE_SHOP_MODEL = LeShopModel(leShopService)

        val leCommentService = RetrofitDefault(OkhttpLe().okhttpDefault)
                .retrofitLe
                .create(LeCommentService::class.java)
        LE_COMMENT_MODEL = LeCommentModel(leCommentService)

        val leCourseService = RetrofitDefault(OkhttpLe().okhttpDefault)
                .retrofitLe
                .create(LeCourseService::class.java)
        LE_COURSE_MODEL = LeCourseModel(leCourseService)

        val leAppService = RetrofitDefault(OkhttpLe().okhttpDefault)
                .retrofitLe
                .create(LeAppService::class.java)
        LE_APP_MODEL = LeAppModel(leAppService)

        // Uploads use the same retrofitLe but take the okhttpUpload client from OkhttpUpload
        // instead of okhttpDefault.
        val leUploadService = RetrofitDefault(OkhttpUpload().okhttpUpload)
                .retrofitLe
                .create(LeUploadService::class.java)
        LE_UPLOAD_MODEL = LeUploadModel(leUploadService)
    }
}
