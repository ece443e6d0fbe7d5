/*
 * Base64-encodes a string, then inserts up to four '9' characters at positions taken from one of
 * eight randomly chosen rows, and writes the row number as a leading digit; decode reads that
 * digit, drops the inserted characters and Base64-decodes the rest.
 */
package com.Lorritia.TubbanClient.Utils;

import java.util.Random;

public class TES {

    public static int[][] enpos={{0,2,4,5},{0,2,5,6},{1, 2, 5, 7},{3, 4, 6, 8},{0,2,3,6},{0,1,2,6},{1,2,4,7},{2,5,6,8}};
    /**
     * Each depos entry equals the matching enpos entry plus its insertion order, because every
     * earlier '9' shifts later characters one place right.
     */
    public static int[][] depos={{0, 3, 6, 8},{0,3,7,9},{1,3,7,10},{3,5,8,11},{0,3,5,9},{0,2,4,9},{1,3,6,10},{2,6,8,11}};
    public static Random random;
    public static int position;

    public static String encode(String msg) {
        StringBuilder str=new StringBuilder();
        String base64=Base64Util.encode(msg);
        random=new Random();
        position=random.nextInt(8);
        // Adding 48 turns the row number 0–7 into the digit character '0'–'7'.
        str.append((char)(position+48));
        int c=0;
        for(int i=0;i<base64.length();i++){
             // c counts the markers added so far; when the Base64 text is shorter than a row's
             // positions, fewer than four are inserted.
             if(c<4&&enpos[position][c]==i){
                 str.append('9');
                 str.append(base64.charAt(i));
                 c++;
             }
            else str.append(base64.charAt(i));
        }
        return str.toString();
    }
    public static String decode(String msg){
        StringBuilder str=new StringBuilder();
        position=(int)msg.charAt(0)-48;
        int c=0;
        for(int i=1;i<msg.length();i++){
            // i-1 gives the position after the prefix digit, and each listed position is skipped
            // instead of appended.
            if(c<4&&i-1==depos[position][c]) c++;
            else str.append(msg.charAt(i));
        }
        String base64=str.toString();
        return Base64Util.decode(base64);
    }
}
