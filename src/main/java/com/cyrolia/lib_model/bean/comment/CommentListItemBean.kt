package com.cyrolia.lib_model.bean.comment

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean

import java.util.ArrayList

/*
* 获取评论列表信息实体类
* */
class CommentListItemBean(
    var big_user_id: String? = "",
    var avatar: String? = "",
    var coll_num: String? = "",
    var comment_id: String? = "",
    var content: String? = "",
    var ctime: String? = "",
    var digg_count: String? = "",
    var f_id: String? = "",
    var img_url: String? = "",
    var is_coll: String? = "",
    var is_del: String? = "",
    var is_digg: String? = "",
    var is_official: String? = "",
    var is_oppos: String? = "",
    var is_readed: String? = "",
    var location: String? = "",
    var nickname: String? = "",
    var oppos_num: String? = "",
    var publish_time: String? = "",
    var question_id: String? = "",
    var replay: List<Replay>? = ArrayList(),
    var reply_num: String? = "",
    var to_user_id: String? = "",
    var to_user_name: String? = "",//回复对象的用户名
    var user_id: String? = "",//用户名id
    var postgraduate_name: String? = "",//用户名
    val colleges_name: String? = "",//院校名称
    var media_id: String? = "",//头像相关
    var isShowContentType: Int = 0,   //1 显示，0：不显示    控制历史记录内容是否显示
    var parent_id: String? = "",//父自增
    var lecture_id: String? = "",//系列课id
    var sheet_id: String? = "",//试卷id
    var username: String? = "",
    var address: String? = "",//评论地址
    var questionInfo: OnlineQuestionBean? = null, //评论问题对象
    var materials_list: List<MaterialsBean>? = null, //评论的资料列表
    val url: String? = "",

    //  控制试题评论详情是否显示
    var questionIsShow: Boolean = false,

    // 控制展示完整评论内容
    var isShowAllCommentContent: Boolean = false,
    // 是否显示广告
    var isHaveAdvertisement:Boolean = false,
    // 广告图urlL
    var advertisementImgUrl:String? = "",
    // 广告连接url
    var advertisementUrl:String? = "",

    // 广告类型
    var advertisementType:String? = ""
)
