/*
 * Turns names into pinyin with pinyin4j and builds sort keys and search patterns from it.
 * getPingYin converts one character at a time, conver2SqlRow builds on it, and conver2SqlReg
 * builds on conver2SqlRow. Everything is static and no state is shared.
 */
package com.zensarix.sdk.im.db.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin of names for sorting and searching: each Chinese character becomes its first reading
 * without tone, other characters stay as they are. The stored sort key (conver2SqlRow) is the
 * upper-case pinyin without spaces; a search keyword gives the LIKE pattern matching it.
 */
public class PingYinUtil {

    /** "张三" gives "zhangsan", "Tom 张" gives "Tom zhang"; null gives "". */
    public static String getPingYin(String src) {
        if (src == null) {
            return "";
        }
        // The format gives lower-case pinyin without tone marks and writes ü as "v", so "绿"
        // becomes "lv".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char ch : src.toCharArray()) {
            String[] py = null;
            try {
                // pinyin4j returns null for a character that is not Chinese, and that character
                // then falls through to be appended unchanged.
                py = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If this is thrown, py stays null and the character is kept as it is.
                e.printStackTrace();
            }
            if (py != null && py.length > 0) {
                // A character with several readings always takes its first one.
                sb.append(py[0]);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** The sort key stored with a name, e.g. "张三" gives "ZHANGSAN". */
    public static String conver2SqlRow(String name) {
        // The spaces are removed before upper-casing, so "Tom 张" gives "TOMZHANG". Locale.CHINA
        // keeps the result independent of the device locale.
        return getPingYin(name).replace(" ", "").toUpperCase(Locale.CHINA);
    }

    /**
     * The LIKE pattern matching sort keys that contain the keyword's pinyin, e.g. "张s" gives
     * "%ZHANGS%". Only letters and digits are kept; a keyword without them gives "".
     */
    public static String conver2SqlReg(String keyword) {
        // Everything outside A–Z and 0–9 is dropped after upper-casing, so "张-s!" gives "ZHANGS"
        // and the pattern is "%ZHANGS%".
        String py = conver2SqlRow(keyword).replaceAll("[^A-Z0-9]", "");
        return py.length() == 0 ? "" : "%" + py + "%";
    }
}
