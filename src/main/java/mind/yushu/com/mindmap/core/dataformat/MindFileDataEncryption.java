/*
 * Scrambles text in a way that can be undone. encrypt URL-encodes the text as UTF-8, then reverses
 * the order of the characters at even indices while odd indices stay in place. decrypt undoes the
 * reversal and URL-decodes the result. For example "abcde" has even characters a, c and e, which
 * become e, c and a, giving "ebcda"; applying the step again restores "abcde". Empty input comes
 * back as an empty string.
 */
package mind.yushu.com.mindmap.core.dataformat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MindFileDataEncryption {

    /**
     * Because the even-index reversal is its own inverse, this restores the URL-encoded text
     * before decoding it. If decoding fails with an unsupported encoding, the exception is printed
     * and an empty string is returned.
     */
    public String decrypt(String json) {
        char[] str = json.toCharArray();
        List<Character> chars = new ArrayList<Character>();
        for (int i = 0; i < str.length; i++) {
            if (i % 2 == 0) {// 抽取偶数位
                chars.add(str[i]);
            }
        }
        Collections.reverse(chars);
        for (int i = 0; i < chars.size(); i++) {
            str[i * 2] = chars.get(i);
        }
        json = String.valueOf(str);
        if(json.length() == 0){
            return "";
        }
        String result = "";
        try {
            result = URLDecoder.decode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String encrypt(String json) {
        String str = null;
        try {
            str = URLEncoder.encode(json, "utf-8");
            char[] data = str.toCharArray();
            List<Character> chars = new ArrayList<Character>();
            if (data.length == 0) {
                return "";
            }
            for (int i = 0; i < data.length; i++) {
                if (i % 2 == 0) {// 抽取偶数位
                    chars.add(data[i]);
                }
            }
            Collections.reverse(chars);
            if (chars.size() == 0){
                return "";
            }
            for (int i = 0; i < chars.size(); i++) {
                data[i * 2] = chars.get(i);
            }
            str = String.valueOf(data);
            if(str.length() == 0){
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return str;

    }
}
