/*
 * Runs a console guessing game that narrows a fixed set of six characters with yes/no questions.
 * Each round findCharacter picks a random remaining question and reads a reply from the shared
 * Scanner. characterFilter then keeps only the characters that fit the reply, and questionFilter
 * drops every question on the same property. The two lists are shared state that each round
 * replaces with smaller copies. start repeats rounds until exactly one character is left or the
 * questions run out, and with six properties that is at most six rounds.
 */
package com.quaroria.ohmanapp.eng.test;

import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class Test {

    /**
     * One yes/no question: charater names the Character property to test and must match a case in
     * characterFilter.
     */
    class Question {
        String question;
        /**
         * Compared as-is for text properties. For height and weight it is a direction and a
         * threshold joined by '#', where o means at least and u means at most. For isDevil it is
         * not read at all.
         */
        String answer;
        String charater;
    }

    /**
     * A candidate the game can guess. Each text field holds one of the short codes that question
     * answers are compared against with equals.
     */
    class Character {
        String name;
        String gender;  // 남, 여
        String hair;    // 흑, 녹, 노, 갈, 없
        int height;     // cm
        int weight;     // kg
        String kind;    // 사람, 순록
        boolean isDevil;
    }

    /**
     * Questions still to be asked; a whole property is removed from it each round.
     */
    ArrayList<Question> questions;
    /**
     * Characters still consistent with every reply so far.
     */
    ArrayList<Character> characters;
    // One reader for the whole game, so answers piped in ahead are not lost between questions.
    Scanner in = new Scanner(System.in);

    /**
     * Both lists must be filled before start, since findCharacter indexes questions and filters
     * characters.
     */
    public Test(){
        initQuestions();
        initCharacters();
    }

    /**
     * Builds both lists through the constructor, then plays one game.
     */
    public static void main(String[] args) {
        Test test = new Test();
        test.start();
    }

    /**
     * Builds thirteen questions over six properties. Several share a property, so one reply
     * retires all of them; for example, answering the human question also removes the reindeer
     * question.
     */
    private void initQuestions(){
        questions = new ArrayList<Question>();
        Question Q;

        Q = new Question();
        Q.question = "사람입니까?";
        Q.charater = "kind";
        Q.answer = "사람";
        questions.add(Q);
        Q = new Question();
        Q.question = "순록입니까?";
        Q.charater = "kind";
        Q.answer = "순록";
        questions.add(Q);
        Q = new Question();
        Q.question = "검은머리입니까?";
        Q.charater = "hair";
        Q.answer = "흑";
        questions.add(Q);
        Q = new Question();
        Q.question = "녹색머리입니까?";
        Q.charater = "hair";
        Q.answer = "녹";
        questions.add(Q);
        Q = new Question();
        Q.question = "노랑머리입니까?";
        Q.charater = "hair";
        Q.answer = "노";
        questions.add(Q);
        Q = new Question();
        Q.question = "갈색머리입니까?";
        Q.charater = "hair";
        Q.answer = "갈";
        questions.add(Q);
        Q = new Question();
        Q.question = "남자입니까?";
        Q.charater = "gender";
        Q.answer = "남";
        questions.add(Q);
        Q = new Question();
        Q.question = "여자입니까?";
        Q.charater = "gender";
        Q.answer = "여";
        questions.add(Q);
        Q = new Question();
        Q.question = "악마의 열매 능력자입니까?";
        Q.charater = "isDevil";
        Q.answer = "true";
        questions.add(Q);
        Q = new Question();
        Q.question = "키가 1미터 이상입니까?";
        Q.charater = "height";
        Q.answer = "o#100";
        questions.add(Q);
        Q = new Question();
        Q.question = "키가 1미터 이하입니까?";
        Q.charater = "height";
        Q.answer = "u#100";
        questions.add(Q);
        Q = new Question();
        Q.question = "몸무게가 50Kg 이상입니까?";
        Q.charater = "weight";
        Q.answer = "o#50";
        questions.add(Q);
        Q = new Question();
        Q.question = "몸무게가 50Kg 이하입니까?";
        Q.charater = "weight";
        Q.answer = "u#50";
        questions.add(Q);
    }

    /**
     * Six characters. No height equals 100 and no weight equals 50, so the threshold questions
     * never hit the boundary case in characterFilter.
     */
    private void initCharacters(){
        characters = new ArrayList<Character>();
        Character C;

        C = new Character();
        C.name = "루피";
        C.gender = "남";
        C.hair = "흑";
        C.height = 170;
        C.weight = 60;
        C.kind = "사람";
        C.isDevil = true;
        characters.add(C);
        C = new Character();
        C.name = "조로";
        C.gender = "남";
        C.hair = "녹";
        C.height = 180;
        C.weight = 70;
        C.kind = "사람";
        C.isDevil = false;
        characters.add(C);
        C = new Character();
        C.name = "쵸파";
        C.gender = "남";
        C.hair = "없";
        C.height = 50;
        C.weight = 15;
        C.kind = "순록";
        C.isDevil = true;
        characters.add(C);
        C = new Character();
        C.name = "우솝";
        C.gender = "남";
        C.hair = "흑";
        C.height = 175;
        C.weight = 65;
        C.kind = "사람";
        C.isDevil = false;
        characters.add(C);
        C = new Character();
        C.name = "상디";
        C.gender = "남";
        C.hair = "노";
        C.height = 180;
        C.weight = 65;
        C.kind = "사람";
        C.isDevil = false;
        characters.add(C);
        C = new Character();
        C.name = "나미";
        C.gender = "여";
        C.hair = "갈";
        C.height = 165;
        C.weight = 45;
        C.kind = "사람";
        C.isDevil = false;
        characters.add(C);
    }

    /**
     * Replaces questions with a copy that omits every question on the given property, so no
     * property is asked twice; the order of the rest is kept.
     */
    private void questionFilter(String filter){
        ArrayList<Question> tmp;

        tmp = new ArrayList<Question>();
        for(Question q : questions){
            if(!q.charater.equals(filter)){
                tmp.add(q);
            }
        }
        questions = tmp;
    }

    /**
     * Replaces characters with those that fit the reply. On yes it keeps those whose property
     * equals value or meets the threshold; on no it keeps the rest. A property with no case here
     * matches nothing, so every character would be dropped.
     */
    private void characterFilter(String property, String value, boolean isYes){
        ArrayList<Character> tmp;
        int intVal;
        String arrow;

        tmp = new ArrayList<Character>();
        for(Character c : characters){
            switch(property){
                case "name" :
                    if(isYes == true){
                        if(c.name.equals(value)){
                            tmp.add(c);
                        }
                    }else{
                        if(!c.name.equals(value)){
                            tmp.add(c);
                        }
                    }
                    break;
                case "gender" :
                    if(isYes == true){
                        if(c.gender.equals(value)){
                            tmp.add(c);
                        }
                    }else{
                        if(!c.gender.equals(value)){
                            tmp.add(c);
                        }
                    }
                    break;
                case "hair" :
                    if(isYes == true){
                        if(c.hair.equals(value)){
                            tmp.add(c);
                        }
                    }else{
                        if(!c.hair.equals(value)){
                            tmp.add(c);
                        }
                    }
                    break;
                case "height" :
                    // value must contain '#', or index 1 throws. The part before it picks the
                    // comparison, and any part other than o counts as at most.
                    arrow = value.split("#")[0]; // "o", "u"
                    intVal = Integer.parseInt(value.split("#")[1]);
                    if(isYes == true){
                        if(arrow.equals("o")){
                            if(c.height >= intVal){
                                tmp.add(c);
                            }
                        }else{
                            if(c.height <= intVal){
                                tmp.add(c);
                            }
                        }
                    }else{
                        // The no branch uses the opposite comparison but also includes equality,
                        // so a character exactly at the threshold survives both replies. For
                        // example, height 100 with o#100 is kept on yes (100 >= 100) and also on
                        // no (100 <= 100).
                        if(arrow.equals("o")){
                            if(c.height <= intVal){
                                tmp.add(c);
                            }
                        }else{
                            if(c.height >= intVal){
                                tmp.add(c);
                            }
                        }
                    }
                    break;
                case "weight" :
                    // Same threshold rules as height, applied to weight.
                    arrow = value.split("#")[0]; // "o", "u"
                    intVal = Integer.parseInt(value.split("#")[1]);
                    if(isYes == true){
                        if(arrow.equals("o")){
                            if(c.weight >= intVal){
                                tmp.add(c);
                            }
                        }else{
                            if(c.weight <= intVal){
                                tmp.add(c);
                            }
                        }
                    }else{
                        if(arrow.equals("o")){
                            if(c.weight <= intVal){
                                tmp.add(c);
                            }
                        }else{
                            if(c.weight >= intVal){
                                tmp.add(c);
                            }
                        }
                    }
                    break;
                case "kind" :
                    if(isYes == true){
                        if(c.kind.equals(value)){
                            tmp.add(c);
                        }
                    }else{
                        if(!c.kind.equals(value)){
                            tmp.add(c);
                        }
                    }
                    break;
                // Only the flag is checked; the question's answer text is ignored.
                case "isDevil" :
                    if(isYes == true){
                        if(c.isDevil == true){
                            tmp.add(c);
                        }
                    }else{
                        if(!(c.isDevil == true)){
                            tmp.add(c);
                        }
                    }
                    break;
            }// switch
        }
        characters = tmp;
    }

    /**
     * True only when exactly one candidate is left; zero or several both count as not found.
     */
    private boolean isFind(){
        if(characters.size() == 1){
            return true;
        }
        return false;
    }

    /**
     * Plays one round and reports whether it left exactly one character. The random index means
     * the question order differs between runs.
     */
    private boolean findCharacter(){
        int questionNo;
        Question Q;
        int isYes;

        // nextInt throws on a bound of 0, so questions must still be non-empty here; start stops
        // once the six properties are used up.
        questionNo = new Random().nextInt(questions.size());
        Q = questions.get(questionNo);
        System.out.print("\n\n" + Q.question + "(1:yes / 2:no) ");
        // Any answer other than 1 counts as no, a word too.
        isYes = "1".equals(in.next()) ? 1 : 2;
        // A yes keeps the characters that match the answer; any other reply keeps the ones that do
        // not.
        if(isYes == 1){characterFilter(Q.charater, Q.answer, true);}else{characterFilter(Q.charater, Q.answer, false);}
        // The property is retired whatever the reply, which is what makes the loop in start end.
        questionFilter(Q.charater);
        // Shows what is left after each round.
        printQuestions();
        printCharacters();
        return isFind();
    }

    private void printQuestions(){
        System.out.println("==== questions ================================================================");
        for(Question q : questions){
            System.out.println(q.question);
        }
        System.out.println("====================================================================");
    }

    private void printCharacters(){
        System.out.println("==== characters ================================================================");
        for(Character c : characters){
            System.out.println(c.name);
        }
        System.out.println("====================================================================");
    }

    private void start(){
        // Loops until exactly one character remains or no question is left; get(0) below is
        // reached only when one remains.
        while(findCharacter() == false && !questions.isEmpty()){
        }
        // When questions run out with several characters still left, the same no-match message
        // prints as when none are left. For example, if every character is filtered out, size is 0
        // and isFind is false.
        System.out.println(isFind() ? "\n\n당신이 찾는 캐릭터는 [" + characters.get(0).name + "] 입니다." : "\n\n당신이 찾는 캐릭터가 없습니다.");
    }
}
