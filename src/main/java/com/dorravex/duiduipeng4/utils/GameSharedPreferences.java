/*
 * Keeps the chosen difficulty and a score for each difficulty in one preferences file named by
 * GAMEPREFS. A single instance is shared through getGameSharedPreferences, and all of its state is
 * static. Every read and write first calls initPreferences to fetch the file, so callers need no
 * setup call before using any method. The score is filed under whatever difficulty game_degree
 * holds at save time, so the difficulty must be saved before the score that belongs to it.
 */
package com.dorravex.duiduipeng4.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSharedPreferences {

    public static final String GAMEPREFS = "GAME_PREFS";
    /**
     * Built by the first getGameSharedPreferences call; later calls return it and ignore the
     * context they pass.
     */
    private static GameSharedPreferences gamePreferences = null;
    private static SharedPreferences sp;
    private static Context context;

    public GameSharedPreferences(Context mContext) {
        super();
        context = mContext;
    }

    public static GameSharedPreferences getGameSharedPreferences(Context mContext) {
        if (gamePreferences == null) {
            gamePreferences = new GameSharedPreferences(mContext);
        }
        return gamePreferences;
    }

    /**
     * Runs at the start of every accessor, so sp is never read before it has been set.
     */
    public void initPreferences() {
        sp = context.getSharedPreferences(GAMEPREFS, Context.MODE_WORLD_READABLE);
    }

    //存储得分
    public void saveScorePreferences() {
        initPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("game_score", 0);//得分初始化为0
        editor.commit();
    }

    //存储游戏难度
    public void saveDegreePreferences(int id) {
        initPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("game_degree", id);
        editor.commit();
    }

    //存储当前难度的得分
    public void saveDegreeScorePreferences(int score) {
        initPreferences();
        // The key comes from the saved difficulty: with game_degree 2, for example, the score goes
        // to game_hard_score.
        int degreeId = loadDegreeIdPreferences();
        SharedPreferences.Editor editor = sp.edit();
        switch (degreeId) {
            case KeyCode.DEGREE_EASY:
                editor.putInt("game_easy_score", score);
                break;
            case KeyCode.DEGREE_GENERL:
                editor.putInt("game_generl_score", score);
                break;
            case KeyCode.DEGREE_HARD:
                editor.putInt("game_hard_score", score);
                break;
            // Any other id writes nothing, though the commit below still runs.
            default:
                break;
        }

        editor.commit();
    }

    //获取游戏难度
    public int loadDegreeIdPreferences() {
        initPreferences();
        return sp.getInt("game_degree", 0);//默认是0 初级难度
    }

    //获取当前得分
    public int loadScoreIdPreferences() {
        initPreferences();
        return sp.getInt("game_score", 0);
    }

    //获取初级难度得分
    public int loadEasyScoreIdPreferences() {
        initPreferences();
        return sp.getInt("game_easy_score", 0);
    }

    //获取中级难度得分
    public int loadGenScoreIdPreferences() {
        initPreferences();
        return sp.getInt("game_generl_score", 0);
    }

    //获取高级难度得分
    public int loadHardScoreIdPreferences() {
        initPreferences();
        return sp.getInt("game_hard_score", 0);
    }
}
