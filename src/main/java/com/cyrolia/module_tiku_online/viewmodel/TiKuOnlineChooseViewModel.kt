/*
 * Keeps a tree of TiKuOnLineGroupBean groups for a selection screen, looks up a node's child list
 * by id and counts checked nodes. Both lookups walk the tree recursively through each bean's list
 * field, starting from the roots in list.
 */
package com.cyrolia.module_tiku_online.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean

class TiKuOnlineChooseViewModel: ViewModel() {

    var list= mutableListOf<TiKuOnLineGroupBean>()

    var selectList= mutableListOf<TiKuOnLineGroupBean>()
    var tikuSelectChange= MutableLiveData<Boolean>()

    /**
     * Depth-first search. It returns the child list of the first node whose id equals pid,
     * checking each node's subtree before its next sibling. It returns null if list is null or
     * nothing matches, and also when the matched node's own list is null.
     */
    fun getListByPid(pid:String,list:List<TiKuOnLineGroupBean>?):List<TiKuOnLineGroupBean>?{
        list?.let {
            list.forEach {
                if (it.id == pid){
                    return it.list
                }else{
                    if (it.list != null && !it.list.isNullOrEmpty()){
                        val result=getListByPid(pid,it.list)
                        if (result != null)return result
                    }
                }
            }
        }
        return null
    }

    //获取选中数量
    val allSelectNum:Int get() {
        var count=0
        list.forEach {
            count += getChildrenSelectNum(it)
        }
        return count
    }

    /**
     * Adds 1 if item is checked, plus the checked count of every descendant. For example, a
     * checked parent with two checked children and one unchecked child gives 3.
     */
    fun getChildrenSelectNum(item:TiKuOnLineGroupBean):Int{
        var count=0
        count+=if(item.isCheck) 1 else 0
        item.list?.let {child->
            if (!child.isNullOrEmpty()){
                child.forEach {
                    count+=getChildrenSelectNum(it)
                }
            }
        }
        return count
    }

}
