/*
 * Builds contact lookups from JSON person records in two ways. sortAndGroupPersons buckets records
 * by the initial PinYinUtils gives for the display name and returns the buckets in key order.
 * initContactsByPinYin expands each name into every full pinyin spelling its characters allow and
 * files one PersonPinYinBean per spelling in a caller-owned map keyed by initial.
 * findPersonByPinYin reads that map back, so it finds contacts only after initContactsByPinYin has
 * filled it. Both paths pick the display name through getPersonName's fallback chain.
 */
package com.zentania.generic.utils;

import android.text.TextUtils;

import com.zentania.calendar.util.L;
import com.zentania.generic.bean.PersonPinYinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSorter {


    /**
     * Gates the per-call trace in getPerPinYinList on top of L.IS_DEBUG; while false, that trace
     * is never written.
     */
    private static final boolean showLog = false;

    /* 排序 + 同字母分组 */
    public static JSONArray sortAndGroupPersons(JSONArray sourceArray) {
        try {
            // Keys come from PinYinUtils.getFirstLetter. A key is an uppercase letter, "#" for
            // digits, symbols and unmapped characters, or "" for a record with no usable name.
            Map<String, List<JSONObject>> groupMap = new HashMap<>();

            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject person = sourceArray.getJSONObject(i);
                String personName = getPersonName(person);
                String firstLetter = PinYinUtils.getFirstLetter(personName);

                if (!groupMap.containsKey(firstLetter)) {
                    groupMap.put(firstLetter, new ArrayList<>());
                }
                groupMap.get(firstLetter).add(person);
            }

            List<String> sortedLetters = new ArrayList<>(groupMap.keySet());
            // Natural String order puts "" first, then "#", then "A" to "Z", because '#' sorts
            // before every uppercase ASCII letter; records keep their input order inside each
            // group.
            Collections.sort(sortedLetters);

            JSONArray groupedArray = new JSONArray();
            for (String letter : sortedLetters) {
                List<JSONObject> persons = groupMap.get(letter);
                JSONObject groupObj = new JSONObject();
                groupObj.put("letter", letter);
                groupObj.put("data", new JSONArray(persons));
                groupedArray.put(groupObj);
            }

            return groupedArray;

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException, such as an element that is not an object, discards the partial
            // grouping and yields an empty array.
            return new JSONArray();
        }
    }

    /**
     * Takes the first non-empty value of staffName, nickName, nickname, then userId. optString
     * gives "" for a missing key, so the result is "" when none is set, never null.
     */
    private static String getPersonName(JSONObject person) {
        String personName = person.optString("staffName");
        if (TextUtils.isEmpty(personName)) {
            personName = person.optString("nickName");
        }
        if (TextUtils.isEmpty(personName)) {
            personName = person.optString("nickname");
        }
        if (TextUtils.isEmpty(personName)) {
            personName = person.optString("userId");
        }
        return personName;
    }

    /**
     * Returns "" when the key is absent, so bean fields and the JSON built in findPersonByPinYin
     * always carry a string.
     */
    private static String getPersonInfoValue(JSONObject person,String key) {
        String phone=person.optString(key);
        if (TextUtils.isEmpty(phone)){
            phone="";
        }
        return phone;
    }

    public static void initContactsByPinYin(Map<String, List<PersonPinYinBean>> personPinYinMap,JSONArray contactsArr) {
        if (contactsArr==null||contactsArr.length()==0){
            return;
        }
        int size = contactsArr.length();
        List<PersonPinYinBean> contactsPersonPinYinList = new ArrayList<>();
        // Uppercase, toneless readings compare directly with the uppercased query in
        // findPersonByPinYin. Readings that differ only by tone become the same string.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            for (int i = 0; i < size; i++) {
                JSONObject object = contactsArr.getJSONObject(i);
                String name = getPersonName(object);
                // An empty name has no characters, so it yields one empty spelling; that spelling
                // is dropped by the isEmpty check below, and the contact gets no bean.
                char[] charArray = name.toCharArray();
                List<PersonPinYinBean> personPinYinList = new ArrayList<>();
                List<String> perPinYinList = new ArrayList<>();
                List<String[]> pinYinStrs = new ArrayList<>();
                for (char c : charArray) {
                    String character = String.valueOf(c);
                    if (PinYinUtils.isChineseCharacter(c)) {
                        String[] pinYinArr = PinyinHelper.toHanyuPinyinStringArray(c, format);
                        pinYinStrs.add(pinYinArr != null ? pinYinArr : new String[]{character.toUpperCase()});
                    } else {
                        // A non-Chinese character is its own only reading, uppercased like the
                        // pinyin so that the uppercased query finds Latin names too.
                        pinYinStrs.add(new String[]{character.toUpperCase()});
                    }
                }

                // Expands the per-character readings into one spelling per combination: a
                // two-character name whose characters have 2 and 3 toneless readings yields 6
                // strings.
                getPerPinYinList(0, perPinYinList, pinYinStrs, new StringBuilder());
                // Dedupes within one record, since readings that collapse once tones are dropped
                // repeat a spelling. Different records may still share a spelling, and each gets
                // its own bean.
                Set<String> hashSet = new HashSet<>();
                for (String pinYin : perPinYinList) {
                    if (!pinYin.isEmpty() && !hashSet.contains(pinYin)) {
                        PersonPinYinBean personPinYinBean = new PersonPinYinBean(name);
                        /**
                         *当前方法如果要复用，以下保持一致
                         */
                        personPinYinBean.phone=getPersonInfoValue(object,"phone");
                        personPinYinBean.staffId=getPersonInfoValue(object,"staffId");
                        personPinYinBean.unionid=  getPersonInfoValue(object,"unionid");
                        personPinYinBean.avatarUrl=  getPersonInfoValue(object,"avatarUrl");

                        /**
                         *当前方法如果要复用，以下保持一致
                         */
                        char firstPinYin = pinYin.charAt(0);
                        // Spellings start with an uppercase reading, so a leading letter needs no
                        // case change. A leading digit or symbol files the bean under "#", the
                        // same bucket findPersonByPinYin derives from such a query.
                        String firstPinYinStr = Character.isLetter(firstPinYin) ? String.valueOf(firstPinYin) : "#";
                        personPinYinBean.pinYinStr = pinYin;
                        personPinYinBean.firstChar = firstPinYinStr;
                        personPinYinList.add(personPinYinBean);
                        hashSet.add(pinYin);
                    }
                }
                contactsPersonPinYinList.addAll(personPinYinList);

            }
        } catch (Exception e) {
            // Any failure, including the library's checked format exception or a non-object
            // element, returns before the merge below. The map then gets nothing from this call,
            // even for contacts handled before the error.
            if (L.IS_DEBUG) {
                L.e("initContactsByPinYin,e=" + e.getMessage());
            }
            e.printStackTrace();
            return;
        }
        if (contactsPersonPinYinList.isEmpty()) {
            return;
        }
        for (PersonPinYinBean personPinYinBean : contactsPersonPinYinList) {
            String firstPinYinStr = personPinYinBean.firstChar;
            // The map is not cleared, so a second call adds further beans alongside those already
            // held.
            if (!personPinYinMap.containsKey(firstPinYinStr)) {
                personPinYinMap.put(firstPinYinStr, new ArrayList<>());
            }
            personPinYinMap.get(firstPinYinStr).add(personPinYinBean);
        }
    }

    /**
     * Depth-first over pinYinStrs: level is the index of the character being spelled and
     * curPinYinStr the prefix so far. When level reaches the size, the finished spelling is
     * stored. Recursion depth equals the name length, and each branch gets a fresh builder, so
     * sibling readings never append to one shared prefix.
     */
    private static void getPerPinYinList(int level, List<String> perPinYinList, List<String[]> pinYinStrs, StringBuilder curPinYinStr) {
        if (showLog && L.IS_DEBUG) {
            L.e(String.format("getPerPinYinList,level=%d,curPinYinStr=%s", level, curPinYinStr.toString()));
        }
        if (level < pinYinStrs.size()) {
            String[] pinStrArr = pinYinStrs.get(level);
            //遍历当前字符的每一个拼音
            for (String pinStr : pinStrArr) {
                getPerPinYinList(level + 1, perPinYinList, pinYinStrs, new StringBuilder(curPinYinStr).append(pinStr));
            }
        } else {
            perPinYinList.add(curPinYinStr.toString());
        }
    }

    /**
     * 通过拼音查找联系人
     *
     * @param personPinYinMap 首字母->PersonPinYinBean列表
     * @param targetPinYin    拼音（不区分大小写）
     */
    public static JSONArray findPersonByPinYin(Map<String, List<PersonPinYinBean>> personPinYinMap, String targetPinYin) throws JSONException {
        // A null or empty query returns before charAt(0) is reached.
        if (TextUtils.isEmpty(targetPinYin)) {
            return new JSONArray();
        }
        // Only whole-spelling matches count, ignoring case: "zhangsan" becomes "ZHANGSAN", looks
        // in bucket "Z" and matches beans whose pinYinStr is exactly "ZHANGSAN"; the prefix
        // "ZHANG" alone would not match them.
        String upperPinYinStr = targetPinYin.toUpperCase();
        char firstPinYin = upperPinYinStr.charAt(0);
        String firstPinYinStr = Character.isLetter(firstPinYin) ? String.valueOf(firstPinYin) : "#";
        List<PersonPinYinBean> personPinYinList = personPinYinMap.get(firstPinYinStr);
        if (personPinYinList==null||personPinYinList.isEmpty()){
            return new JSONArray();
        }
        JSONArray personArr = new JSONArray();
        // Spellings are deduped per record, so one filled record matches at most once per query;
        // two records with the same name both appear.
        for (PersonPinYinBean personPinYinBean : personPinYinList) {
            if (personPinYinBean.pinYinStr.equals(upperPinYinStr)) {
                JSONObject personInfo = new JSONObject();
                personInfo.put("name", personPinYinBean.name);
                personInfo.put("phone",personPinYinBean.phone);
                personInfo.put("staffId",   personPinYinBean.staffId);
                personInfo.put("unionid",  personPinYinBean.unionid);
                personInfo.put("avatarUrl",   personPinYinBean.avatarUrl);
                personArr.put(personInfo);
            }
        }
        return personArr;
    }
}
