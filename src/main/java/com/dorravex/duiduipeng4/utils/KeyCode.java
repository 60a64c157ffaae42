/*
 * Difficulty ids that are stored under game_degree and matched by switch statements on that value.
 */
package com.dorravex.duiduipeng4.utils;

public class KeyCode {

    //游戏难度 0为初级 1为中级 2为高级
    public static final int DEGREE_EASY = 0;
    public static final int DEGREE_GENERL = 1;
    public static final int DEGREE_HARD = 2;
}
