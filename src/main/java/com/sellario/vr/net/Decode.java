package com.sellario.vr.net;

public class Decode {

    static  final  String KEY    ="vrhotcastrebo";
    static  final  String [] res={"oO0Oo","o0O0O","Oo00o"};
    static  final  String [] re={"=","+","/"};

    /**
     * Reverses the input, then hands it to SellarioCode.decode, so a null input fails at the
     * StringBuffer constructor.
     */
    public static String decodeJson(String s1)
    {
        StringBuffer buffer = new StringBuffer(s1);
        s1=buffer.reverse().toString();
        return SellarioCode.decode(s1);
    }

}
