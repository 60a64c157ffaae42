/*
 * Draws short shrink effects over cleared cells. add queues a point with a screen position and an
 * index into the shared bitmap array. paint draws each point's bitmap in a rectangle inset by the
 * point's translating value on every side, then grows that value by 2. move drops a point once its
 * inset passes half its bitmap's width. Drawing is clipped to the size given at construction.
 */
package com.dorravex.duiduipeng4.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class GameBomb {
    Vector<Point> vector = new Vector<Point>();
    Bitmap[] bitmap;
    int width;
    int height;

    public GameBomb(Bitmap[] mb, int w, int h) {
        bitmap = mb;
        width = w;
        height = h;
    }


    public void add(int x, int y, int type) {
        vector.addElement(new Point(x, y, type));
    }

    public void move() {
        for (int i = 0; i < vector.size(); i++) {
            // The i-- keeps the loop from skipping the point that shifts into slot i. With a
            // 30-pixel-wide bitmap, for example, a point is dropped once translating reaches 16,
            // which is after eight paints.
            if (vector.get(i).translating > bitmap[vector.get(i).type].getWidth() / 2) {
                vector.remove(i--);
            }
        }
        vector.trimToSize();
    }

    public void paint(Canvas canvas, Paint paint) {
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        for (int i = 0; i < vector.size(); i++) {
            canvas.drawBitmap(bitmap[vector.get(i).type], null, new Rect(vector.get(i).x + vector.get(i).translating,
                    vector.get(i).y + vector.get(i).translating,
                    vector.get(i).x + bitmap[vector.get(i).type].getWidth() - vector.get(i).translating,
                    vector.get(i).y + bitmap[vector.get(i).type].getHeight() - vector.get(i).translating), paint);
            vector.get(i).translating += 2;
        }
        canvas.restore();
    }

    class Point {
        int x, y, translating, type;

        Point(int x, int y, int type) {
            this.x = x;
            this.y = y;
            this.type = type;
        }

    }
}
