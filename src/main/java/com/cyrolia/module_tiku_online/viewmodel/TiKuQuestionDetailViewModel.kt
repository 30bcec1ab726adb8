/*
 * Holds state shared by the online question detail pages: the question list, answers given in exam
 * mode, mode flags and chapter ids. It also holds LiveData signals for paging, text size, night
 * mode and scrolling to notes. getAdChapterId picks a chapter id, either from a question bean or
 * from the stored chapter fields, and the index helpers give display numbers. Subscriptions added
 * to compositeDisposable end when the ViewModel is cleared.
 */
package com.cyrolia.module_tiku_online.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.MaterialsBean
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import io.reactivex.disposables.CompositeDisposable

class TiKuQuestionDetailViewModel : ViewModel() {
    var isSee = MutableLiveData<Boolean>()

    var isReview=false
    var isExam=false
    var isWrongQuestionClear=false

    var list = mutableListOf<OnlineQuestionBean>()
    var materialList: MutableList<MaterialsBean>? = mutableListOf()

    var change= MutableLiveData<Float>()
    var night= MutableLiveData<Boolean>()
    var currentPosition= MutableLiveData<Int>()
    var next = MutableLiveData<Boolean>()//上一题下一题

    /**
     * A linkedMapOf keeps insertion order, so iterating it visits answers in the order they were
     * stored.
     */
    var examAnswerList= linkedMapOf<String,OnlineUserAnswerCacheBean>()//考试模式

    var examCacheAnswerList = mutableListOf<String>()//考试题目缓存的已做id列表

    var haveAnswerModel=false//是否是做题记录

    var tabType = ""
    var tabKeyId=""
    var wrongType=""
    var commentSource="question"//评论来源

    var appType=""
    var appID=""
    var chapterId=""
    var chapterParentId=""
    var sheetTypeId = ""

    var parentFragmentViewpagerHeight=0//父页面Viewpager高度

    var compositeDisposable = CompositeDisposable()
    var scrollQuestionNote = MutableLiveData<String>()
    var canNotScrollToNote = MutableLiveData<Boolean>()
    var clearQuestionList = ArrayList<String>()

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * If both stored chapter fields are empty, the id comes from bean according to the tab_type
     * argument. For "5" it uses the year, or else the parent chapter, or else the chapter,
     * skipping any whose checkNullOrEmptyReturn0 result is "0". For "4" it uses the parent
     * chapter, or else the chapter. Otherwise it branches on the tabType field, not the argument.
     */
    fun getAdChapterId(bean:OnlineQuestionBean?,tab_type:String):String{
        return if(checkEmpty(chapterParentId) && checkEmpty(chapterId)){
            when(tab_type){
                "5"->{
                    when {
                        bean?.year.checkNullOrEmptyReturn0()=="0" && bean?.q_chapter_parent_id.checkNullOrEmptyReturn0()=="0" ->  bean?.q_chapter_id?:""
                        bean?.year.checkNullOrEmptyReturn0()=="0" -> bean?.q_chapter_parent_id?:""
                        else -> bean?.year?:""
                    }
                }
                "4"->{
                    if (bean?.q_chapter_parent_id.checkNullOrEmptyReturn0()=="0") bean?.q_chapter_id?:""
                    else bean?.q_chapter_parent_id?:""
                }
                else -> "" }
        }else{
            when(tabType){
                "5","4","6"-> if (chapterParentId.checkNullOrEmptyReturn0()=="0") chapterId else chapterParentId
                "100"->{ chapterId }
                else -> "" }
        }
    }

    /**
     * Moves the pager to the next question; call on the UI thread.
     */
    fun nextQuestion() {
        next.value = true
    }

    /**
     * Uses the question's s_num when position is inside list and s_num is not empty; otherwise it
     * uses the 1-based position, so position 2 gives "3".
     */
    fun getCurrentIndex(position:Int):String{
        return if (list.size>position && checkNotEmpty(list[position].s_num)) list[position].s_num
        else (position+1).toString()
    }

    /**
     * Requires a non-empty list, because last() throws on an empty one. It falls back to the list
     * size when the last s_num is empty.
     */
    fun getMaxIndex():String{
        return if (checkNotEmpty(list.last().s_num)) list.last().s_num
        else list.size.toString()
    }
}
