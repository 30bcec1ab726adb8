/*
 * Lists a question's options as "key.value" rows. Each option whose key is among the given answer
 * keys gets the selected icon, and the rest get the unselected icon. For the answer "A,C", options
 * A and C are marked. The text size follows the shared font scale unless isChangeFontSize(false)
 * is called.
 */
package com.cyrolia.lib_model.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wind.me.xskinloader.SkinManager;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.bean.tiku.OptionBean;
import com.cyrolia.lib_model.help.TiKuOnLineHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库试题
 */
public class TiKuNoteOptionsAdapter<T extends OptionBean> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Filled once in the constructor and compared with OptionBean.getKey by exact string equality.
     */
    private List<String> answers = new ArrayList<>();
    private boolean isChangeFontSize = true;
    public TiKuNoteOptionsAdapter(String answer) {
        super(R.layout.item_question_note_options);
        if (answer != null) {
            // A string without commas becomes a single key. String.split drops trailing empty
            // pieces, so "A,B," yields two keys.
            if (answer.contains(",")) {
                String[] arr = answer.split(",");
                if (arr != null && arr.length > 0) {
                    for (int i = 0; i < arr.length; i++) {
                        answers.add(arr[i]);
                    }
                }
            } else {
                answers.add(answer);
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, OptionBean item) {
        if (item != null) {
            helper.setText(R.id.item_tv_content, item.getKey() + "." + item.getValue());
            // The size is the shared scale factor times 14 in sp, so a factor of 2 gives 28sp.
            if (isChangeFontSize) {
                ((TextView) helper.getView(R.id.item_tv_content)).setTextSize(TiKuOnLineHelper.INSTANCE.getFontSize() * 14);
            }
            if (answers.contains(item.getKey())) {
                SkinManager.get().setImageDrawable(helper.getView(R.id.item_img_select),R.drawable.icon_options_select_yes);
            } else {
                SkinManager.get().setImageDrawable(helper.getView(R.id.item_img_select),R.drawable.icon_options_select_no);
            }
        }
    }


    /**
     * Affects only rows bound afterwards; rows already bound keep the size they were given.
     */
    public void isChangeFontSize(boolean isChange) {
        this.isChangeFontSize = isChange;
    }

}
