/*
 * Builds user image addresses from a numeric picture name: the number divided by 10000, plus one,
 * picks a folder, and the size suffix picks the file. The _180 form builds on the API_LOAD_UPAGE
 * base, while the _50 and _30 forms build on COVER.
 */
package com.Lorritia.TubbanClient.Helper;

public class UserIconHelper {


    public static String getCoverString_180(String namepic) {
        String branch;
        if (null!=namepic&&!namepic.equals("")) {
            // Null or empty names return "", and a name that is not an int throws
            // NumberFormatException. Example: "23456" gives 23456/10000 = 2, and bucket + 1 + ""
            // adds before concatenating, so the folder is "3" and the path ends "3/23456_180.jpg".
            int number = Integer.parseInt(namepic);
            int bucket = number / 10000;
            branch = bucket + 1 + "";
            return UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_LOAD_UPAGE)+ branch+  "/" + namepic + "_180.jpg";
        }else{
            return "";
        }
    }


    public static String getCoverString_50(String namepic) {
        String branch;
        if (null!=namepic&&!namepic.equals("")){
            int number = Integer.parseInt(namepic);
            int bucket = number / 10000;
            branch = bucket+1 + "";
        }else{
            return "";
        }
        return UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.COVER)+branch+ "/" + namepic + "_50.jpg";

    }

    public static String getCoverString_30(String namepic) {
        String branch;
        if (null!=namepic&&!"".equals(namepic)){
            int number = Integer.parseInt(namepic);
            int bucket = number / 10000;
            branch = bucket+1 + "";
        }else{
            return "";
        }
        return UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.COVER)+branch+ "/" + namepic + "_30.jpg";
    }
}
