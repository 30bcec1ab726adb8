package com.cyrolia.lib_model.bean.tiku;

import java.io.Serializable;

/**
 * One answer option of a question. isSelect is "1" when chosen and "2" (or null) when not.
 * Java, so Kotlin callers can use both the isSelect property and setIsSelect().
 */
public class OptionBean implements Serializable {
    private String key;
    private String value;
    private String img;
    private String isSelect;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
