/*
 * Draws fading ring effects at touch points on a translucent SurfaceView placed on top of its
 * window. Touch events add DrawView entries to a synchronized list. A DrawThread, started in
 * surfaceCreated, redraws every 20 ms: it clears the canvas and asks each entry to draw itself. An
 * entry moves a white radial band outward by 0.02 of its radius each step and is removed once the
 * band passes 0.8. The gradient arrays and the static Number and isup fields are shared by all
 * entries.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YoukuPressView extends SurfaceView implements SurfaceHolder.Callback {

	DrawThread drawthread;
	
	/**
	 * The touch thread adds entries while the draw thread removes them, so DrawView iterates
	 * inside synchronized(list).
	 */
	List<DrawView> list = Collections.synchronizedList(new ArrayList<DrawView>());
	
	private SurfaceHolder mSurfaceHolder = null;
	private static long DIRETION = 500;
	private static int HALF_RADIUS = 10;
	/**
	 * Static, so the move throttle counter is shared across all instances; 00 is an octal literal
	 * equal to zero.
	 */
	public static long Number = 00;
	private static boolean isup = false;
    
    private RadialGradient radialGradientShader;
    
    /**
     * Shared by all DrawViews; each initPoint overwrites them just before building its own shader.
     */
    private int[] gradientColors = new int[3];
    private float[] gradientPositions = new float[3];
	
	public YoukuPressView(Context context) {
		super(context);
		mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
	}
	
	public YoukuPressView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
	}

	@Override
    public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = getHolder();
		// Top Z-order plus a translucent format let only the rings show over the views beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		drawthread = new DrawThread();
		drawthread.start();
    }
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	
	private boolean Draw()
	{
		// lockCanvas can return null while the surface is unavailable; that frame is then skipped.
		Canvas canvas = mSurfaceHolder.lockCanvas(null);
		if(mSurfaceHolder != null && canvas != null)
		{
			DrawView(canvas);
			if(mSurfaceHolder != null && canvas != null)
				mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
		return false;
	}
	private void DrawView(Canvas canvas)
	{
		// Clears to transparent every frame so earlier rings do not pile up.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		synchronized (list) {
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).onDraw(canvas)==false)
			{
				// While the finger is down, the last finished entry stays in the list without
				// being drawn; it is removed on a frame after ACTION_UP sets isup.
				if(list.size()==1 && isup == false)
				{
					return;
				}
				list.get(i).DrawViewflag = false;
				list.remove(list.get(i));
				// Steps back because remove shifts the next entry into index i.
				i--;
			}
		}
		}
	}
	public class DrawView
	{
		private MyThread thread;
		
		private int MaxCount;
		private double width = 50;
		private long startDiretion;
		private double curDiretion;
		private float cx = 0;
		private float cy = 0;
		/**
		 * Band position as a fraction of the 90 px radius; starting at 0.1 and gaining 0.02 per
		 * step, it passes 0.8 after about 35 frames, roughly 0.7 s at 20 ms.
		 */
		private float curpos = 0.1f;
		private float curRadius;
		public boolean DrawViewflag = true;
		GradientDrawable gradient;
		RadialGradient redialgradient;
		private Paint paint = new Paint();
		
		public DrawView(int x,int y)
		{
			cx=x;
			cy=y;
			initPoint();
		}
		public void initPoint()
		{
			gradientColors[0] = 0x00000000;
			gradientColors[1] = 0xFFFFFFFF;
			gradientColors[2] = 0x00000000;
			// The band is transparent, then white, then transparent; at curpos 0.5 the stops are
			// 0.4, 0.5 and 0.8.
			gradientPositions[0] = curpos-0.1f;
			gradientPositions[1] = curpos;
			gradientPositions[2] = curpos+0.3f;
			radialGradientShader = new RadialGradient(cx, cy, 90, gradientColors, gradientPositions,Shader.TileMode.CLAMP);
			paint.setShader(radialGradientShader);
			curpos+=0.02f;
		}
		
		public boolean onDraw(Canvas canvas)
		{
			if(curpos>0.8f)
				return false;
			initPoint();
			canvas.drawCircle(cx, cy, 90, paint);
			return true;
		}
		
		/**
		 * Adds a second stepper every 20 ms on top of onDraw's own steps; it loops until
		 * DrawViewflag is cleared when the entry is removed.
		 */
		public void onStart()
		{
			if(thread==null)
			{
				thread = new MyThread();
				thread.start();
			}
		}
		
		class MyThread extends Thread implements Runnable{
			public void run()
			{
				while(DrawViewflag==true)
				{
					try {
						Thread.sleep(20); // 帧间间隔
					} catch (Exception e) {}
					initPoint();
				}
			}
		}
	}
	
	
	class DrawThread extends Thread
	{
		/**
		 * volatile so the false written from surfaceDestroyed on the UI thread reaches this loop.
		 */
		private volatile boolean flag = true;
		public void run()
		{
			while(flag)
			{
				try {
					Thread.sleep(20); // 帧间间隔
				} catch (Exception e) {}
				
				synchronized (mSurfaceHolder)
				{
					if(Draw()==false){
					}
					
				}
			}	
		}
		
		public void setflag(boolean flag)
		{
			this.flag = flag;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (drawthread != null) {
			// The loop ends after its current iteration; the thread is not joined.
			drawthread.setflag(false);
		}
	}
	
	
	public void addView(MotionEvent ev)
	{
		int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The ACTION_DOWN block has no break, so a down event also runs the move branch and may
        // add a second ring at the same point.
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
        	DrawView drawview = new DrawView(x,y);
        	list.add(drawview);
        	isup = false;
        }
        case MotionEvent.ACTION_MOVE:
        	// Throttles rings to every fifth move event: Number 0, 5, 10 and so on add one.
        	if(Number%5==0)
        	{
        		DrawView testdrawview = new DrawView(x,y);
	        	list.add(testdrawview);
        	}
        	Number++;
        	break;
        case MotionEvent.ACTION_UP:
        	isup = true;
        	break;
		}
	}
	
	public boolean onTouchEvent(MotionEvent ev)
	{
        boolean result = true;

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        // Returning true for ACTION_DOWN keeps the later move and up events of the gesture coming
        // to this view.
        case MotionEvent.ACTION_DOWN:
        {
        	DrawView drawview = new DrawView(x,y);
        	list.add(drawview);
        	isup = false;
        	break;
        }
        case MotionEvent.ACTION_MOVE:
        	if(Number%5==0)
        	{
        		DrawView testdrawview = new DrawView(x,y);
	        	list.add(testdrawview);
        	}
        	Number++;
            result = super.onTouchEvent(ev);
        	break;
        case MotionEvent.ACTION_UP:
        	isup = true;
            result = super.onTouchEvent(ev);
            break;
        default:
            result = super.onTouchEvent(ev);
            break;
        }
     return result;
	}

}
