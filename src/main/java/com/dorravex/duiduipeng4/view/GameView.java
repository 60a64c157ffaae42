/*
 * Runs a match-three game on an 8-by-9 grid drawn in the centre of the screen. run does one frame:
 * it calls logic, asks for a redraw and reposts itself after delay ms. onDraw paints the board
 * from body, tempMove and moveFrame. logic steps a cycle driven by flags: a swap animates and is
 * undone if it makes no line; otherwise the cleared cells score, spawn GameBomb effects and empty
 * out, and the columns refill one row per step until full and are checked again. Touch and key
 * input start swaps and are ignored while any of these phases runs.
 */
package com.dorravex.duiduipeng4.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dorravex.duiduipeng4.R;
import com.dorravex.duiduipeng4.utils.CharConverter;
import com.dorravex.duiduipeng4.utils.GameSharedPreferences;
import com.dorravex.duiduipeng4.utils.KeyCode;
import com.dorravex.duiduipeng4.utils.SoundPlayer;

import java.util.Random;

public class GameView extends View implements Runnable {

    /**
     * Seconds shown under the clock; this class only reads it.
     */
    public long time;

    Context context;
    /**
     * Static, so the size passed to the most recent constructor is the size every instance sees.
     */
    public static int SCREEN_W, SCREEN_H;

    /**
     * Milliseconds between frames in run, so an 8-frame animation lasts about 400 ms.
     */
    private int delay = 50;

    Paint paint = new Paint();

    /**
     * The board spans 8*55 = 440 by 9*55 = 495 pixels, and block bitmaps are drawn unscaled at
     * these steps.
     */
    final int caseWidth = 55;// 每个单元的边长
    final int BODY_W = 8; // body显示矩阵宽几个
    final int BODY_H = 9; // body显示矩阵高几个

    Random random = new Random();

    boolean isSelected;
    boolean isExchange;
    boolean isReExchange;
    boolean isClear;
    boolean isDown = true;// 开局时方块落下填满

    /**
     * A slide is drawn with moveFrame at most 7, so a block covers at most 35 of the 55 pixels
     * before it appears in its final cell.
     */
    final int moveSpeed = 5;// 移动速度
    final int clearFrameMax = 8;// 消除时帧从0计到7
    final int moveFrameMax = 8;// 移动时帧从0计到7

    final int cursorW = 30;// 光标的宽度
    final int clearW = 30;// 消除动画的宽度

    int clearFrame;// 消除时使用的当前帧数
    int moveFrame;// 交换时

    // 游戏有几种图
    final int blockCount = 8; // 图片及块的种类
    /**
     * Index k holds the image for body value k+1, because 0 in body means an empty cell.
     */
    private Bitmap[] block = new Bitmap[blockCount];

    public int gameScore;// 实际分数
    int iDisScore, scoreSpace;// 显示分数
    /**
     * The cursor starts off the board, and the centre key is ignored while either coordinate is
     * negative.
     */
    int beginDrawX = 0, currentX = -5, currentY = -30, beginDrawY, selectedX,
            selectedY;
    private Bitmap cursor1, cursor2, clock;

    /**
     * Indexed [column][row]; 0 is an empty cell and 1 to blockCount is a block kind.
     */
    int[][] body = new int[BODY_W][BODY_H];// 显示的模块
    /**
     * A slide code per cell, laid out like a keypad around the cell the block comes from: 1
     * upper-left, 2 above, 3 upper-right, 4 left, 6 right, 7 lower-left, 8 below, 9 lower-right;
     * any other value draws the block in place.
     */
    int[][] tempMove = new int[BODY_W][BODY_H];// 临时显示的模块
    /**
     * Set to 1 for cells in a line of three; checkClear zeroes each mark in the same call that
     * sets it.
     */
    int[][] clear = new int[BODY_W][BODY_H];// 显示的模块是否消除或旋转
    GameBomb bomb;//实例爆炸效果

    private Bitmap background;
    private Matrix matrix;

    private String gameDegree;//游戏难度

    public GameView(Context con, int w, int h) {
        super(con);
        context = con;
        setFocusable(true);
        paint.setAntiAlias(true);
        SCREEN_W = w;
        SCREEN_H = h;
        // On a 720-pixel-wide screen, for example, the board starts at x = (720 - 440) >> 1 = 140.
        beginDrawX = (SCREEN_W - BODY_W * caseWidth) >> 1;
        beginDrawY = (SCREEN_H - BODY_H * caseWidth) >> 1;
        loadBitmaps();
        // bomb shares the block array, so loadBitmaps must run before this line.
        bomb = new GameBomb(block, SCREEN_W, SCREEN_H);
        gameDegree = getGameDegree();
    }

    /**
     * An id outside the three cases returns whatever gameDegree already holds.
     */
    private String getGameDegree() {
        int degree = GameSharedPreferences.getGameSharedPreferences(context).loadDegreeIdPreferences();

        switch (degree) {
            case KeyCode.DEGREE_EASY:
                gameDegree = context.getString(R.string.game_degree_easy);
                break;
            case KeyCode.DEGREE_GENERL:
                gameDegree = context.getString(R.string.game_degree_generl);
                break;
            case KeyCode.DEGREE_HARD:
                gameDegree = context.getString(R.string.game_degree_hard);
                break;
            default:
                break;
        }

        return gameDegree;
    }

    /**
     * onDraw handles only ST_PLAYING, and the field is static, so toState on any view changes the
     * state of every view.
     */
    static int gameState = GameView.ST_PLAYING;
    final static int ST_PLAYING = 2;

    public void loadBitmaps() {

        Resources r = this.getResources();
        background = BitmapFactory.decodeResource(r, R.drawable.back);

        cursor1 = BitmapFactory.decodeResource(r, R.drawable.cursor1);
        cursor2 = BitmapFactory.decodeResource(r, R.drawable.cursor2);
        clock = BitmapFactory.decodeResource(r, R.drawable.clock);
        block[0] = BitmapFactory.decodeResource(r, R.drawable.star0);
        block[1] = BitmapFactory.decodeResource(r, R.drawable.star1);
        block[2] = BitmapFactory.decodeResource(r, R.drawable.star2);
        block[3] = BitmapFactory.decodeResource(r, R.drawable.star3);
        block[4] = BitmapFactory.decodeResource(r, R.drawable.star4);
        block[5] = BitmapFactory.decodeResource(r, R.drawable.star5);
        block[6] = BitmapFactory.decodeResource(r, R.drawable.star6);
        block[7] = BitmapFactory.decodeResource(r, R.drawable.star7);

    }

    public void toState(int state) {
        gameState = state;
    }

    /**
     * Each frame ages the bomb effects, eases the displayed score, advances the clear pause, then
     * advances the moveFrame counter that the fall, swap and swap-back phases share.
     */
    public void logic() {
        bomb.move();
        if (iDisScore < gameScore) {
            // Closes half the gap plus one per frame without overshooting: going from 0 toward 45
            // gives 23, 35, 41, 44, 45.
            iDisScore += ((gameScore - iDisScore) >> 1) + 1;
        }
        // The cleared cells are already empty here and only the bomb effects show; after 8 frames
        // the first refill step starts.
        if (isClear) {
            clearFrame++;
            if (clearFrame >= clearFrameMax) {
                clearFrame = 0;
                isClear = false;
                isDown = doDown();
            }
        }
        if (isDown || isExchange || isReExchange)
            moveFrame++;
        // Each refill step shifts the columns down one row. Once no hole remains the board is
        // checked again, so any new lines clear in a cascade.
        if (isDown && moveFrame >= moveFrameMax) {
            moveFrame = 0;
            isDown = doDown();
            if (!isDown)
                isClear = checkClear();
        }
        if (isExchange && moveFrame >= moveFrameMax) {
            moveFrame = 0;
            isExchange = false;
            tempMove = new int[BODY_W][BODY_H];
            // tempMove is reset so the swapped blocks draw in their new cells. If no line formed,
            // doExchange on the same two cells swaps them back and sets the reverse slide.
            isClear = checkClear();
            if (!isClear) {
                isReExchange = true;
                doExchange();
            }
        }
        // The swap-back ends here, with the board as it was before the move.
        if (isReExchange && moveFrame >= moveFrameMax) {
            tempMove = new int[BODY_W][BODY_H];
            moveFrame = 0;
            isReExchange = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (gameState) {
            case ST_PLAYING:
                paintPlaying(canvas);
                break;
        }
    }

    /**
     * context must be an Activity for the cast below. The background is stretched to the display
     * size on every frame: a 360-pixel-wide image on a 1080-pixel display, for example, gets scale
     * 3.0.
     */
    private void paintPlaying(Canvas canvas) {
        canvas.clipRect(0, 0, SCREEN_W, SCREEN_H);

        int bg1x = background.getWidth();
        int bg1y = background.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int phoneWidth = dm.widthPixels;
        int phoneHeigth = dm.heightPixels;

        // 计算比例
        float scaleWidth = (float) phoneWidth / bg1x;
        float scaleHeight = (float) phoneHeigth / bg1y;

        // 缩放Matrix对象
        matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 画图
        canvas.drawBitmap(background, matrix, paint);
        // Each cell's block is drawn offset by its slide code, moving 5 pixels per frame from the
        // neighbouring cell toward its own.
        for (int i = 0; i < tempMove.length; i++) {
            for (int j = 0; j < tempMove[i].length; j++) {
                switch (tempMove[i][j]) {
                    case 1:
                        paintBlock(canvas, body[i][j], (i - 1) * caseWidth
                                + moveFrame * moveSpeed, (j - 1) * caseWidth
                                + moveFrame * moveSpeed);
                        break;
                    case 2:
                        paintBlock(canvas, body[i][j], (i) * caseWidth,
                                (j - 1) * caseWidth + moveFrame * moveSpeed);
                        break;
                    case 3:
                        paintBlock(canvas, body[i][j], (i + 1) * caseWidth
                                        - moveFrame * moveSpeed, (j - 1) * caseWidth
                                        + moveFrame * moveSpeed);
                        break;
                    case 4:
                        paintBlock(canvas, body[i][j], (i - 1) * caseWidth
                                        + moveFrame * moveSpeed, (j) * caseWidth
                        );
                        break;
                    // Although default sits among the cases, it covers only codes not listed, such
                    // as 0 and 5.
                    default:
                        if (clear[i][j] == 0) {
                            paintBlock(canvas, body[i][j], (i) * caseWidth,
                                    (j) * caseWidth);
                        }
                        break;
                    case 6:
                        paintBlock(canvas, body[i][j], (i + 1) * caseWidth
                                        - moveFrame * moveSpeed, (j) * caseWidth
                        );
                        break;
                    case 7:
                        paintBlock(canvas, body[i][j], (i - 1) * caseWidth
                                        + moveFrame * moveSpeed, (j + 1) * caseWidth
                                        - moveFrame * moveSpeed
                        );
                        break;
                    case 8:
                        paintBlock(canvas, body[i][j], (i) * caseWidth,
                                (j + 1) * caseWidth - moveFrame * moveSpeed
                        );
                        break;
                    case 9:
                        paintBlock(canvas, body[i][j], (i + 1) * caseWidth
                                        - moveFrame * moveSpeed, (j + 1) * caseWidth
                                        - moveFrame * moveSpeed
                        );
                        break;
                }
            }
        }
        paint.setColor(Color.rgb(221, 105, 36));
        paint.setTextSize(32);

        canvas.drawText(context.getString(R.string.game_score_str) + gameScore, 10, 50, paint);
        canvas.drawText(gameDegree, SCREEN_W - 145, 50, paint);
        canvas.drawBitmap(clock, (SCREEN_W / 2) - (clock.getWidth() / 2), 50 - (clock.getHeight() / 2), paint);
        // The time text sits under the clock; screens up to 480 wide use a smaller gap and shift
        // the text 15 pixels left.
        if (SCREEN_W > 480)
            canvas.drawText(CharConverter.getFormatedTime(time), (SCREEN_W / 2) - (clock.getWidth() / 2), clock.getHeight() + 60, paint);
        else
            canvas.drawText(CharConverter.getFormatedTime(time), (SCREEN_W / 2) - (clock.getWidth() / 2) - 15, clock.getHeight() + 50, paint);
        // cursor1 marks a selected cell and cursor2 the plain cursor; the position follows the
        // cell, not the touch point.
        canvas.drawBitmap(isSelected ? cursor1 : cursor2, beginDrawX
                        + currentX * caseWidth,
                beginDrawY + currentY * caseWidth, paint);
        // Drawn last so the effects sit above the blocks.
        bomb.paint(canvas, paint);
    }

    /**
     * t is a body value; subtracting 1 gives the bitmap index, so an empty cell (0) becomes -1 and
     * draws nothing.
     */
    private void paintBlock(Canvas canvas, int t, int x, int y) {
        t--;
        if (t < 0 || t >= block.length)
            return;
        canvas.save();
        // The clip reaches 5 pixels past the board's top and bottom, so blocks sliding in from
        // above show only once they enter it.
        canvas.clipRect(beginDrawX, beginDrawY - 5, beginDrawX
                        + BODY_W * caseWidth, beginDrawY + BODY_H * caseWidth + 5
        );
        canvas.drawBitmap(block[t], beginDrawX + x, beginDrawY + y
                , paint);
        canvas.restore();
    }

    private boolean doDown() {
        boolean isFull = false;
        for (int i = 0; i < body.length; i++) {
            // Scans each column from the bottom. At the first empty cell, everything above moves
            // down one row, a random block enters row 0 and those cells get code 2. The break
            // limits each column to one hole per step: a hole at row 5, for example, takes rows
            // 4..0 into rows 5..1.
            for (int j = body[i].length - 1; j >= 0; j--) {
                tempMove[i][j] = 0;
                if (body[i][j] == 0) {
                    isFull = true;
                    for (int k = j; k >= 0; k--) {
                        tempMove[i][k] = 2;
                        // nextInt() % 8 lies in -7..7, so its absolute value plus 1 gives a kind
                        // in 1..8.
                        if (k == 0)
                            body[i][k] = Math.abs(random.nextInt()
                                    % block.length)
                                    + 1;

                        else
                            body[i][k] = body[i][k - 1];
                    }
                    break;
                }
            }
        }
        // True when any column had a hole, which keeps isDown set for one more step even if this
        // step filled the last hole.
        return isFull;
    }

    /**
     * The codes pair up so each block slides from the other's cell. For example, if current is one
     * column right of selected on the same row, current gets 4 and selected gets 6. Equal cells
     * get no code, and the body swap runs in every case.
     */
    private void doExchange() {
        if (currentX - selectedX == -1) {
            if (currentY - selectedY == -1) {
                tempMove[currentX][currentY] = 9;
                tempMove[selectedX][selectedY] = 1;

            } else if (currentY - selectedY == 0) {

                tempMove[currentX][currentY] = 6;
                tempMove[selectedX][selectedY] = 4;
            } else if (currentY - selectedY == 1) {

                tempMove[currentX][currentY] = 3;
                tempMove[selectedX][selectedY] = 7;
            }
        } else if (currentX - selectedX == 0) {
            if (currentY - selectedY == -1) {

                tempMove[currentX][currentY] = 8;
                tempMove[selectedX][selectedY] = 2;
            } else if (currentY - selectedY == 1) {

                tempMove[currentX][currentY] = 2;
                tempMove[selectedX][selectedY] = 8;
            }
        } else if (currentX - selectedX == 1) {
            if (currentY - selectedY == -1) {

                tempMove[currentX][currentY] = 7;
                tempMove[selectedX][selectedY] = 3;
            } else if (currentY - selectedY == 0) {

                tempMove[currentX][currentY] = 4;
                tempMove[selectedX][selectedY] = 6;
            } else if (currentY - selectedY == 1) {

                tempMove[currentX][currentY] = 1;
                tempMove[selectedX][selectedY] = 9;
            }
        }
        int temp = body[selectedX][selectedY];
        body[selectedX][selectedY] = body[currentX][currentY];
        body[currentX][currentY] = temp;

    }

    /**
     * The first loop marks vertical triples through j and horizontal triples through i, so longer
     * runs are covered by overlapping triples; every mark is set before any cell is emptied.
     */
    private boolean checkClear() {
        boolean clearBlock = false;
        for (int i = 0; i < body.length; i++) {
            for (int j = 0; j < body[i].length; j++) {
                if (j > 0 && j < body[i].length - 1 && body[i][j] == body[i][j - 1]
                        && body[i][j] == body[i][j + 1]) {
                    clear[i][j + 1] = clear[i][j - 1] = clear[i][j] = 1;
                }
                if (i > 0 && i < body.length - 1 && body[i][j] == body[i - 1][j]
                        && body[i][j] == body[i + 1][j]) {
                    clear[i + 1][j] = clear[i - 1][j] = clear[i][j] = 1;
                }
            }
        }
        // Removal runs after all marking, so a cell that lies in both a row and a column counts
        // once at 15 points: a line of three scores 45 and a cross of five scores 75.
        for (int i = 0; i < BODY_W; i++) {
            for (int j = 0; j < BODY_H; j++) {
                if (clear[i][j] == 1) {
                    clearBlock = true;
                    // The kind is read before the cell is zeroed below, and the sound plays once
                    // per cleared cell.
                    bomb.add(beginDrawX + i * caseWidth, beginDrawY + j * caseWidth, body[i][j] - 1);
                    body[i][j] = clear[i][j] = 0;
                    gameScore += 15;
                    SoundPlayer.playSound(R.raw.effect);//播放消除的音乐

                }
            }
        }

        return clearBlock;
    }

    /**
     * While any animation runs, taps are passed on unhandled. The first tap on the board selects
     * that cell. The next tap is compared only by the sign of its offset: tapping (6,1) with (2,3)
     * selected calls moveRightUp and swaps with (3,2). Tapping the same cell again deselects it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isDown || isExchange || isReExchange || isClear || moveFrame != 0)
                    return super.onTouchEvent(event);
                // The bounds are strict, so a tap exactly on the board edge is ignored.
                if (event.getX() > beginDrawX
                        && event.getX() < beginDrawX + BODY_W * caseWidth
                        && event.getY() > beginDrawY && event.getY() < beginDrawY + BODY_H * caseWidth) {
                    if (isSelected) {
                        // Division truncates to the cell index: a tap 120 pixels right of
                        // beginDrawX gives column 2.
                        int tempX = (int) ((event.getX() - beginDrawX) / caseWidth);
                        int tempY = (int) ((event.getY() - beginDrawY) / caseWidth);

                        if (tempX > selectedX) {
                            if (tempY > selectedY) {
                                moveRightDown();
                            } else if (tempY == selectedY) {
                                moveRight();
                            } else if (tempY < selectedY) {
                                moveRightUp();

                            }
                        } else if (tempX == selectedX) {
                            if (tempY > selectedY) {
                                moveDown();
                            } else if (tempY == selectedY) {
                                isSelected = false;
                            } else if (tempY < selectedY) {
                                moveUp();
                            }
                        } else if (tempX < selectedX) {
                            if (tempY > selectedY) {
                                moveLeftDown();
                            } else if (tempY == selectedY) {
                                moveLeft();
                            } else if (tempY < selectedY) {
                                moveLeftUp();
                            }
                        }
                    } else {
                        isSelected = !isSelected;
                        currentX = (int) ((event.getX() - beginDrawX) / caseWidth);
                        currentY = (int) ((event.getY() - beginDrawY) / caseWidth);
                        selectedX = currentX;
                        selectedY = currentY;
                    }
                }

                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Centre toggles selection at the cursor once it is on the board; arrows move the cursor
        // and swap when a cell is selected.
        if (isDown || isExchange || isReExchange || isClear || moveFrame != 0)
            return super.onKeyDown(keyCode, msg);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Refused until the cursor has been placed on a cell.
                if (isDown || isExchange || isReExchange || currentX < 0 || currentY < 0)
                    return super.onKeyDown(keyCode, msg);
                isSelected = !isSelected;
                selectedX = currentX;
                selectedY = currentY;
                break;
            default:
                if (isExchange || isReExchange)
                    return super.onKeyDown(keyCode, msg);
                // Arrows move the cursor, and with a cell selected each move also swaps with the
                // new cell.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    moveUp();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    moveDown();

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    moveLeft();

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    moveRight();
                }
                break;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Acts only when a cell is selected: it starts the swap animation toward the cursor cell and
     * clears the selection.
     */
    public void setExchange() {
        if (isSelected) {
            isExchange = true;
            isSelected = !isSelected;
            doExchange();
        }
    }

    /**
     * The edge test runs before wrapping, so stepping off the board drops the selection and the
     * cursor reappears on the far side without a swap.
     */
    private void moveRightDown() {
        if (currentX == BODY_W - 1
                || currentY == BODY_H - 1)
            isSelected = false;
        currentX = (++currentX) % BODY_W;
        currentY = (++currentY) % BODY_H;
        setExchange();
    }

    private void moveLeftDown() {
        if (currentX == 0 || currentY == BODY_H - 1)
            isSelected = false;
        // Adding BODY_W keeps the remainder non-negative: column 0, for example, wraps to (-1 + 8)
        // % 8 = 7.
        currentX = (--currentX + BODY_W) % BODY_W;
        currentY = (++currentY) % BODY_H;
        setExchange();
    }

    private void moveRightUp() {
        if (currentY == 0 || currentX == BODY_W - 1)
            isSelected = false;
        currentX = (++currentX) % BODY_W;
        currentY = (--currentY + BODY_H) % BODY_H;
        setExchange();
    }

    private void moveLeftUp() {
        if (currentX == 0 || currentY == 0)
            isSelected = false;
        currentX = (--currentX + BODY_W) % BODY_W;
        currentY = (--currentY + BODY_H) % BODY_H;
        setExchange();

    }

    private void moveUp() {
        if (currentY == 0)
            isSelected = false;
        currentY = (--currentY + BODY_H) % BODY_H;
        setExchange();
    }

    private void moveDown() {
        if (currentY == BODY_H - 1)
            isSelected = false;
        currentY = (++currentY) % BODY_H;
        setExchange();
    }

    private void moveLeft() {

        if (currentX == 0)
            isSelected = false;
        currentX = (--currentX + BODY_W) % BODY_W;
        setExchange();
    }

    private void moveRight() {
        if (currentX == BODY_W - 1)
            isSelected = false;
        currentX = (++currentX) % BODY_W;
        setExchange();
    }

    /**
     * Runs one frame per call; because it reposts itself, it repeats every delay ms once started.
     */
    @Override
    public void run() {
        logic();
        invalidate();
        postDelayed(this, delay);
    }
}
