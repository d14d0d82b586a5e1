/*
 * Draws a gray square from (10,10) to (100,100) in the view's own coordinates each time the view
 * draws.
 */
package kr.evdanex.cyk.bob2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class MyRectg extends View
{
    public MyRectg(Context c)
    {
        super(c);
    }
    @Override
    public void onDraw(Canvas c)
    {
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        c.drawRect(10, 10, 100, 100, p);
    }
}
