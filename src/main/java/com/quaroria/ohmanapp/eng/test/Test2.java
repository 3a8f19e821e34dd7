package com.quaroria.ohmanapp.eng.test;

import java.util.Scanner;

public class Test2 {

    static final int count = 0;
    /*1 : 예. // 2 : 아니요.*/
    static final String reqCase1   = "남자 입니까? 예/아니오(1/2)";
    static final String reqCase1_1 = "파마머리 인가요? 예/아니오(1/2)";
    static final String reqCase1_2 = "603호에 사나요? 예/아니오(1/2)";
    static final String reqCase2_1 = "현재 서울에 거중인 사람인가요? 예/아니오(1/2)";
    static final String reqCase2_2 = "양키랑 썸이 있었나요? 예/아니오(1/2)";

    static final String[] hb = {"1","2","1"};
    static final String[] yk = {"1","1","2"};
    static final String[] up = {"1","1","1"};
    static final String[] sm = {"2","2","1"};
    static final String[] jy = {"2","2","2"};
    static final String[] result =new String[3];

    static final String[] mReq = {reqCase1,reqCase1_1,reqCase1_2};
    static final String[] wReq = {reqCase1,reqCase2_1,reqCase2_2};

    // One reader for all the answers, so answers piped in ahead are not lost between questions.
    static Scanner in;

    public static void main(String[] args) {

        System.out.println(reqCase1);
        in = new Scanner(System.in);
        String str = in.next();

        result[0] =str;
        yankee(1,str,result);
    }

    /**
     * Asks the question for index b and stores the reply in str2[b]. It then recurses with b+1
     * until b reaches 2.
     */
    public static void yankee(int b,String str,String[] str2){

        System.out.println("b : "+b);

        // The branch is chosen from str2[0] on every call. main has asked reqCase1 (index 0 of
        // both arrays) already, so it starts at b 1. Any other reply asks nothing and leaves the
        // later slots null.
        if (str2[0].equals("1")){
            //남자인 경우
            System.out.println(mReq[b]);
            str2[b] = in.next();
        }else if(str2[0].equals("2")){
            System.out.println(wReq[b]);
            str2[b] = in.next();
        }

        if(b+1 <= 2){
            yankee(b+1,str,str2);
        }else{
            for (String aStr2 : str2) {
                System.out.println(aStr2);
            }
        }
    }

}
