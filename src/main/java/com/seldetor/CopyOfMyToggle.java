/*
 * A custom slide switch drawn from three bitmaps: an on track, an off track and a sliding knob.
 * setImageRes must be called before the view is measured or drawn, because onMeasure sizes the
 * view to the off bitmap and onDraw reads all three. onTouchEvent tracks the finger's x position
 * in currentX. On release the state becomes on if that x passes half the off bitmap's width, and a
 * registered OnSwitchStateListener is told only when the new state differs from the last one
 * reported.
 */
package com.seldetor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import models.AllPrice;

public class CopyOfMyToggle extends View {
	private Bitmap on; 
	private Bitmap off;
	private Bitmap btn;
	/**
	 * The initial state is copied from the static AllPrice.issufe when the view is constructed;
	 * later changes to that field are not seen here.
	 */
	private boolean isSwitchOn = AllPrice.issufe;
	
	private boolean isSlipping;				//是否在滑动
	private float currentX = 0;              //中间按钮处X          					 
	
	private OnSwitchStateListener switchstatelistener;
	private boolean isSwitchStateListener;
	/**
	 * The last state reported to the listener; it starts equal to the initial state, so a release
	 * that keeps that state fires nothing.
	 */
	private boolean oldSwitchState = isSwitchOn;
	
	public CopyOfMyToggle(Context context) {
		super(context);
	}
	
	public CopyOfMyToggle(Context context, AttributeSet attrs) {
		//带属性的构造函数
		super(context, attrs);
	}
	public CopyOfMyToggle(Context context, AttributeSet attrs, int defStyle) { 
		
		//带属性的构造函数2
		super(context, attrs, defStyle); 
	} 
	
	public void setImageRes(int switchOn, int switchOff, int rotundityBtn){ 
		 on = BitmapFactory.decodeResource(getResources(), switchOn);
		off = BitmapFactory.decodeResource(getResources(), switchOff);
		btn = BitmapFactory.decodeResource(getResources(), rotundityBtn);
	} 
	
	/**
	 * Sets the state without notifying the listener or redrawing, and leaves oldSwitchState
	 * unchanged.
	 */
	public void setSwitchState(boolean b){
		isSwitchOn = b;
	}
	public void setOnSwitchStateListener(OnSwitchStateListener listener){	      
		switchstatelistener = listener;
		isSwitchStateListener = true;
	}
	
	public boolean onTouchEvent(MotionEvent event){ 
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				currentX = event.getX();                                       //按下的时候获取当前X值
				isSlipping = true;
				break; 
			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();                                      	//滑动的时候获取当前X值
				break; 
			case MotionEvent.ACTION_UP:
				isSlipping = false;                                          	//手指抬起时,滑动结束
				// Example: with an off bitmap 100 px wide the threshold is 50, so a release at x =
				// 60 turns the switch on and one at x = 40 turns it off.
				if(currentX>off.getWidth()/2){           						//如果当前x值大于图片一半
					isSwitchOn = true;
				}else{
					isSwitchOn = false;
				} 
				
				if(isSwitchStateListener){						//是否注册监听事件
					if(isSwitchOn != oldSwitchState){
						switchstatelistener.onSwitch(isSwitchOn);
						oldSwitchState = isSwitchOn;
					}
				}
				
				break; 
		}
		invalidate();   // 刷新控件
		// Returning true keeps this view receiving the MOVE and UP events of the same gesture.
		return true; 
		
	} 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {         
		//控件尺寸取关闭状态图片的宽高
		setMeasuredDimension(off.getWidth(), off.getHeight());    
	} 
	protected void onDraw(Canvas canvas){            //开关状态
		super.onDraw(canvas);
		
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		
		if(isSwitchOn){                                 //如果开关开着,画开关开着的图片
			canvas.drawBitmap(on, matrix, paint);
		}else{                                          //如果开关关着,画开关关着的图片
			canvas.drawBitmap(off, matrix, paint);
		}
		
		// This second track draw covers the first. Once currentX is nonzero it alone picks on or
		// off; only when currentX is exactly 0, before any touch, does isSwitchOn decide.
		if(currentX > off.getWidth()/2){				//如果滑动的块超过了图片中心点,画开关开的图片
			
			canvas.drawBitmap(on, matrix, paint);
			
		}else if(currentX == 0){							//如果没有改变,保持现在状态
			
			if(isSwitchOn){
				canvas.drawBitmap(on, matrix, paint);
			}else{
				canvas.drawBitmap(off, matrix, paint);
			}
			
		}else{											//如果没有超过一半,保持关闭图片
			
			canvas.drawBitmap(off, matrix, paint);
		}
		
		float left_slip ;
		
		if(isSlipping){//判断是否正在滑动
			if(currentX>off.getWidth()){				//X坐标大于图片宽度
				
				left_slip = off.getWidth()-btn.getWidth();
			
			}else{
				
				// Example: with a knob 30 px wide and the finger at x = 50, left is 35, which
				// centres the knob on the finger.
				left_slip = currentX - btn.getWidth()/2;   //x坐标减去按钮宽度一半,使手指触摸处位于按钮中心
			}
			
		}else{
			if(isSwitchOn){
				left_slip = off.getWidth()-btn.getWidth();
			}else{
				
				left_slip = 0;
			}
		}
		
		// Clamps the knob inside the track, between 0 and the track width minus the knob width.
		if(left_slip<0){
		
			left_slip = 0;
			
		}else if(left_slip>off.getWidth()-btn.getWidth()){   //滑动时限制滑动范围
			
			left_slip = off.getWidth()-btn.getWidth();
		}
		// The knob is drawn 3 px below the top edge.
		canvas.drawBitmap(btn, left_slip, 3, paint);
		
	}
	
	public interface OnSwitchStateListener{  
		abstract void onSwitch(boolean isSwitchOn);
	}
	 
}
