/*
 * Turns price text into SpannableStrings in which a leading character (usually a currency sign)
 * and fractional or trailing Chinese parts are drawn at 70% size, and trims or abbreviates numeric
 * strings for display. formatPrice and formatPriceOne0 route by whether the text holds a separator
 * ("~", full-width "～" or "-"): ranges go to formatPriceSection, other text to formatPrice1. Each
 * of those tests its regular expressions in a fixed order and styles by the first match only, so
 * text matching none comes back unstyled. The remaining functions are independent string helpers
 * that share no state.
 */
package com.cyrolia.lib_model.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan

import com.blankj.utilcode.util.LogUtils

import java.util.regex.Pattern

/**
 * Holds no fields, so every function depends only on its argument apart from debug logging.
 */
object FormatUtils {

    //需要判断传过来的数据是  有~ 的多个价格  还是一个价格
    fun formatPrice(priceRange: String): SpannableString {
        /*
            判断逻辑：
            1,判断有没有什么价格的区间符号例如  ~  -
            2，有的话就显示区间 或者 单个的样式
            3，没有的话就判断是不是一个  数字 单个的
        * */

        return when {
            // A separator anywhere selects range handling, so text such as "-5" is also sent to
            // formatPriceSection.
            priceRange.contains("~") || priceRange.contains("～") || priceRange.contains("-") -> {
                formatPriceSection(priceRange)
            }
            else -> {
                formatPrice1(priceRange)
            }
        }
    }

    /**
     * Routes exactly like formatPrice, then guarantees a decimal point in the result: "￥9" and
     * "￥9.00" (which formatPrice1 cuts to "￥9") both end as "￥9.0" with "￥" and ".0" shrunk.
     */
    fun formatPriceOne0(priceRange: String): SpannableString {
        /*
            判断逻辑：
            1,判断有没有什么价格的区间符号例如  ~  -
            2，有的话就显示区间 或者 单个的样式
            3，没有的话就判断是不是一个  数字 单个的
        * */
        var str: SpannableString? = null
        when {
            priceRange.contains("~") || priceRange.contains("～") || priceRange.contains("-") -> {
                str = formatPriceSection(priceRange)
            }
            else -> {
                str = formatPrice1(priceRange)
            }
        }
        // The check runs on the formatted text, so a fraction removed by formatPrice1 is put back
        // here as ".0".
        if (str.contains(".")){
            return str
        }else{
            // TextUtils.concat keeps the spans already on str, and since str had no "." the
            // indexOf below finds the appended one.
            str = SpannableString(TextUtils.concat(str, ".0"))
            str.setSpan(RelativeSizeSpan(0.7f),
                str.indexOf("."),
                str.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return str
        }

    }

    //需要判断传过来的数据 只是价格的  九块八  ￥999.00   $999.00  ￥0
    private fun formatPrice1(priceRange: String): SpannableString {

        // \D? admits at most one leading non-digit such as a currency sign, and \.+ accepts
        // repeated dots, so "9..5" also counts as a decimal.
        val pattern1 = "^\\D?(\\d+\\.+\\d+[\\u4e00-\\u9fa5]*)$"//有小数  后面可能有汉字
        val pattern2 = "^\\D?(\\d+[\\u4e00-\\u9fa5]+)$"//没有小数部分  后面有汉字
        val pattern3 = "^\\D?(\\d+)$"//没有小数部分
        val pattern4 = "^\\D?(\\d+\\.+\\d*)$"//有小数点
        // Matches any text that starts with two Chinese characters, whatever follows.
        val pattern101 = "^[\\u4e00-\\u9fa5]{2}\\D?[A-Za-z0-9\\D]*$"//汉字加 任意字符


        var str = SpannableString(priceRange)

        // pattern4 is tested before pattern1, so decimals without a Chinese suffix are handled
        // there; the first matching branch wins.
        when {
            //带小数点的价格  例如 ￥9999.00
            Pattern.matches(pattern4, priceRange) -> {
                // "￥9999.00" becomes "￥9999"; other decimals keep their text, e.g. "￥9.50" with
                // ".50" shrunk. The 0..1 span shrinks the first digit when no prefix is present.
                if (priceRange.endsWith(".0") || priceRange.endsWith(".00")) {
                    str = priceRange.substring(0, priceRange.indexOf(".")).let { SpannableString(it) }
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        priceRange.indexOf("."),
                        priceRange.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            }
            // Whole numbers such as "￥0" get only their first character shrunk.
            Pattern.matches(pattern3, priceRange) -> {
                LogUtils.d("价格的格式 金钱符号  价格整数    $priceRange")
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            Pattern.matches(pattern2, priceRange) -> {
                LogUtils.d("价格的格式 金钱符号  价格整数 汉字   $priceRange")
                val pt = Pattern.compile("[\\u4e00-\\u9fa5]")
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )//1元
                // The first Chinese character found marks where the suffix starts: in "￥9元" it is
                // at index 2, so "元" is shrunk.
                val m = pt.matcher(priceRange)
                if (m.find()){
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        priceRange.indexOf(m.group()),
                        priceRange.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            }
            Pattern.matches(pattern1, priceRange) -> {
                LogUtils.d("价格的格式  金钱符号 加 价格小数 加 汉字 $priceRange")
                // For "￥9.8元" this shrinks "￥", and the next span shrinks ".8元" from the first dot
                // to the end.
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    priceRange.indexOf("."),
                    priceRange.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Shrinks the first three characters, or the whole text when it is only two.
            Pattern.matches(pattern101, priceRange) -> {
                LogUtils.d("价格的格式  金钱符号 加 价格小数 加 汉字 $priceRange")
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    minOf(3, priceRange.length),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return str

    }

    //需要判断传过来的数据 是  ￥/$   8~ 9 九块八~九块九   ￥/$ 98~99  ￥0~1  ￥/$ 98.00~~999.00 "￥/$ 98,98~999,67"
    private fun formatPriceSection(priceRange: String): SpannableString {

        // Text routed here contains a separator, so pattern0 to pattern2 can only match when that
        // separator is the single leading \D? character, as in "-5".
        val pattern0 = "^\\D?(\\d+)$"//没有小数部分
        val pattern1 = "^\\D?[0-9]+$"
        val pattern2 = "^\\D?(\\d+\\.?\\d*)$"
        // The middle \D? is the separator; the branch order below means integer ranges like
        // "$98~99" are taken by pattern3 before pattern6 is tried.
        val pattern3 = "^\\D?[0-9]+\\D?(\\d+\\.?\\d*)$"
        val pattern4 = "^\\D?(\\d+\\.?\\d*)\\D?[0-9]+$"
        val pattern5 = "^\\D?(\\d+\\.?\\d*)\\D?(\\d+\\.?\\d*)$"
        val pattern6 = "^\\D?(\\d+\\d*)\\D?(\\d+\\d*[\\u4e00-\\u9fa5]*)$"//汉字结尾
        val pattern101 = "^[\\u4e00-\\u9fa5]{2}\\D?[A-Za-z0-9\\D]*$"//汉字加 任意字符


        val str = SpannableString(priceRange)


        // Split on the first separator kind present, in the order "~", "～", "-"; str1[0].length is
        // then the index of the separator and marks where the first number ends.
        var str1 = emptyList<String>()

        when {
            priceRange.contains("~") -> {
                str1 = priceRange.split("~")
            }
            priceRange.contains("～") -> {
                str1 = priceRange.split("～")
            }
            priceRange.contains("-") -> {
                str1 = priceRange.split("-")
            }
        }

        when{
            Pattern.matches(pattern0, priceRange) ->{
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            Pattern.matches(pattern1, priceRange) ->{
                LogUtils.d("没有小数------_>")
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            //单个价格  可能带小数
            Pattern.matches(pattern2, priceRange) ->{
                LogUtils.d("小数------_>")
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (priceRange.contains(".")) {
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        priceRange.indexOf("."),
                        priceRange.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            //区间  前面的值 是整数  后面的值可能带小数  $98~99.5
            Pattern.matches(pattern3, priceRange) -> {
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (priceRange.contains(".")) {
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        priceRange.indexOf("."),
                        priceRange.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            //区间  前面的值 带小数  后面的值 是整数  $9.5~99

            Pattern.matches(pattern4, priceRange) -> {
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // For "$9.5~99" str1[0] is "$9.5", so the span runs from the dot at 2 to 4 and
                // shrinks ".5" while "99" stays full size.
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    priceRange.indexOf("."),
                    str1[0].length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            //判断$开头  后面带有区间   前面的值 是带小数 9.00~999.00
            Pattern.matches(pattern5, priceRange) -> {

                // Repeats the split made above with the same order of separators, giving the same
                // list.
                LogUtils.d("区间------_>")
                if (priceRange.contains("~")) {
                    str1 = priceRange.split("~")
                } else if (priceRange.contains("～")) {
                    str1 = priceRange.split("～")
                } else if (priceRange.contains("-")) {
                    str1 = priceRange.split("-")
                }
                LogUtils.d("------_>")
                str.setSpan(
                    RelativeSizeSpan(0.7f), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // For "$9.00~999.00" this shrinks ".00" at 2..5 and the next span shrinks the
                // second ".00" from the last dot at 9 to 12.
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    priceRange.indexOf("."),
                    str1[0].length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    priceRange.lastIndexOf("."),
                    priceRange.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
            //整数区间  可能以汉字结尾  ￥98~99元
            Pattern.matches(pattern6, priceRange) -> {
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Only the final character is tested, so in "￥98~99元" just "元" is shrunk along
                // with "￥".
                if (Pattern.matches("[\\u4e00-\\u9fa5]", priceRange.last().toString())){//汉字结尾的
                    str.setSpan(
                        RelativeSizeSpan(0.7f),
                        priceRange.length-1,
                        priceRange.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            Pattern.matches(pattern101, priceRange) -> {
                // Routed text holds two Chinese characters plus a separator, so it has at least
                // three characters and the end index 3 stays in range.
                str.setSpan(
                    RelativeSizeSpan(0.7f),
                    0,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }


        return str
    }

    //截取图片url
    fun formatCommentImgUrl(imgUrl: String): String {
        // Returns the text after the last "com.cn", or an empty string when the input has none.
        var imgStr = ""

        if (imgUrl.contains("com.cn")) {
            val list = imgUrl.split("com.cn")
            LogUtils.d("splite result---->${list.size}")
            imgStr = list[list.size - 1]
        }


        return imgStr
    }

    /**
     * Float.toString gives forms like "9.0", so whole values lose their fraction ("9") while "9.5"
     * or exponent forms such as "1.0E10" are returned unchanged.
     */
    fun formatFloatPrice(price: Float): String {
        return if (price.toString().contains(".")) {
            val split = price.toString().split(".")
            if (split[1] == "0" || split[1] == "00" || split[1] == "000") {
                split[0]
            } else {
                price.toString()
            }
        } else {
            price.toString()
        }
    }

    /**
     * Recursively removes one trailing '0' or '.' while a dot remains: "10.00" becomes "10.0",
     * "10.", then "10", which has no dot and so keeps its last zero; "9.50" becomes "9.5".
     */
    fun formatStringPrice(price: String): String {

        return if (price.length > 0 && price.contains(".") && (price.last() == '0' || price.last() == '.')) {
            formatStringPrice(price.removeRange(price.lastIndex, price.lastIndex + 1))
        } else {
            price
        }
    }

    /**
     * Counts at or below zero become "0", exactly 10000 becomes "1w", and larger values are
     * divided by 10000 with "w+" appended, e.g. "25000" becomes "2w+" and "19999" becomes "1w+";
     * other strings are returned as given.
     */
    fun formatCommentNum(str:String):String{
        try {
            val num = str.toInt()
            when{
                num <= 0 -> return "0"
                (str.matches("\\d+".toRegex()) && num > 10000) -> return "${num/10000}w+"
                (str.matches("\\d+".toRegex()) && num == 10000) -> return "${num/10000}w"
            }
        }catch (e : Exception) {
            // Text that is not an integer makes toInt throw, and it falls through to return str
            // unchanged.
            e.printStackTrace()
        }
        return str
    }
}
