/*
 * Keeps three static lists, for online questions, child questions and materials, that any code in
 * the process can set and read. The setters store the caller's list reference itself, so later
 * changes the caller makes to that list show through the getters.
 */
package com.cyrolia.lib_model;

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean;
import com.cyrolia.lib_model.bean.tiku.MaterialsBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionConstants {

    private static List<OnlineQuestionBean> mQuestionList = new ArrayList<>();
    private static List<OnlineQuestionBean> mChildQuestionList = new ArrayList<>();
    private static List<MaterialsBean> materialsBeanList = new ArrayList<>();

    /**
     * A null argument becomes a fresh empty list, so getQuestionList never returns null.
     */
    public static void setQuestionList(List<OnlineQuestionBean> questionList) {
        if (questionList == null) {
            mQuestionList = new ArrayList<>();
        } else {
            mQuestionList = questionList;
        }
    }

    /**
     * Same null rule as setQuestionList, kept for the child question list.
     */
    public static void setChildQuestionList(List<OnlineQuestionBean> questionList) {
        if (questionList == null) {
            mChildQuestionList = new ArrayList<>();
        } else {
            mChildQuestionList = questionList;
        }
    }

    public static List<OnlineQuestionBean> getQuestionList() {
        return mQuestionList;
    }

    public static List<OnlineQuestionBean> getChildQuestionList() {
        return mChildQuestionList;
    }

    /**
     * Unlike the question setters, null is stored as given, so getMaterialsBeanList returns null
     * after setMaterial(null).
     */
    public static void setMaterial(List<MaterialsBean> material) {
        materialsBeanList = material;
    }

    public static List<MaterialsBean> getMaterialsBeanList() {
        return  materialsBeanList;
    }

}
