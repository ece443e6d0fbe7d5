/*
 * A looping banner built on ViewFlow. The adapter index can run past the real number of pages, so
 * mCount, set through setCount, maps indexes back into 0..mCount-1 for item clicks and for the
 * scroll indicator. Touch handling keeps an enclosing ViewPager and the direct parent from taking
 * horizontal swipes. An optional timer advances one screen every timeSpan milliseconds. mCount
 * must be positive before scrolling or clicking, since both take a remainder by it.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Adapter;

public class MyViewFlow extends ViewFlow{
	
	private ViewPager mPager;
	private int mCount;
	/**
	 * The adapter index from the previous scroll callback; onScrollChanged compares it with the
	 * current index to detect a wrap between the last and first pages.
	 */
	private int mLastIndex;
	PointF downP = new PointF();
    PointF curP  = new PointF();
	private Boolean oneItem = false;
	private Handler handler;
	private int timeSpan=3000;
 
	public MyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	public void setCount(int count){
		mCount = count;
	}

	@Override
	public int getViewsCount() {
		return mCount;
	}

	@Override
	public void setAdapter(Adapter adapter, int initialPosition) {
		super.setAdapter(adapter, initialPosition);
		// Seeds mLastIndex so that the first onScrollChanged call has a previous index to compare
		// against.
		mLastIndex = initialPosition;
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		mPager = viewPager;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mPager != null){
			switch (ev.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
            	mPager.requestDisallowInterceptTouchEvent(true);
                break;  
            case MotionEvent.ACTION_UP:  
            	mPager.requestDisallowInterceptTouchEvent(false);
                break;  
            case MotionEvent.ACTION_MOVE:  
            	mPager.requestDisallowInterceptTouchEvent(true);
                break;  
            case MotionEvent.ACTION_CANCEL:  
            	mPager.requestDisallowInterceptTouchEvent(false);
                break;  
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	 @Override  
	    public boolean onTouchEvent(MotionEvent event) {  
	        // track the current touch point on every event  
	        curP.x = event.getX();  
	        curP.y = event.getY();  
	  
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	            downP.x = event.getX();  
	            downP.y = event.getY();  
	            // keep the parent from intercepting the gesture  
	           getParent().requestDisallowInterceptTouchEvent(true);  
	        }  
	  
	        if (event.getAction() == MotionEvent.ACTION_MOVE) {  
	            // mostly vertical movement is handed back to the parent  
	           getParent().requestDisallowInterceptTouchEvent(true);  
	            if (Math.abs(curP.y - downP.y) > Math.abs(curP.x - downP.x)) {  
	               getParent().requestDisallowInterceptTouchEvent(false);  
	            }  
	        }  
	  
	        if (event.getAction() == MotionEvent.ACTION_UP) {  
	           getParent().requestDisallowInterceptTouchEvent(true);  
	        }  
	        return super.onTouchEvent(event);  
	 }  
	 
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// map the looping scroll offset onto the indicator's 0..mCount-1 range
		if(mIndicator != null){
			
			// Maps the buffer scroll offset onto the real page range; for example, with mCount 3
			// and adapter index 7, the page is 7 % 3 = 1.
			int hPerceived = l + (mCurrentAdapterIndex%mCount - mCurrentBufferIndex) * getChildWidth();  

			// Out-of-range offsets are clamped with a 200-pixel margin; with a child width of
			// 1000, an offset of -800 or less jumps to the last page at 2000, and anything between
			// -800 and 0 becomes 0.
			if (hPerceived < 0) {
				if(hPerceived + getChildWidth() - 200 <= 0){
					hPerceived = (mCount-1) * getChildWidth();  
				}else{
					hPerceived = 0;
				}
			}  
			// Likewise, with mCount 3 and width 1000, an offset above 2800 wraps to 0, and an
			// offset between 2000 and 2800 stays at 2000.
			if (hPerceived > (mCount-1) * getChildWidth()) {
				if(hPerceived + 200 > mCount * getChildWidth()){
					hPerceived = 0;
				}else{
					hPerceived = (mCount-1) * getChildWidth(); 
				}
			}
			
			// Moving forward from the last real page resets the indicator to the first page; the
			// branch below handles moving backward from the first page.
			if (mLastIndex % mCount == mCount-1 && mCurrentAdapterIndex > mLastIndex) {
				oldl = 0;
				hPerceived = 0;
			}
				 
			
			if (mLastIndex % mCount == 0 && mCurrentAdapterIndex < mLastIndex) {  
				hPerceived = l + (mCount-1-mCurrentBufferIndex) * getChildWidth();  
			}  
			 
			Log.d("MYTAG", "mCurrentAdapterIndex="+mCurrentAdapterIndex+"="+hPerceived+"="+l+"="+getChildWidth());
			Log.d("MYTAG", "mLastIndex="+mLastIndex);
			Log.d("MYTAG", "hPerceived="+hPerceived);
			mIndicator.onScrolled(hPerceived, t, oldl, oldt);
			mLastIndex = mCurrentAdapterIndex;
		}
	}
	

	public Boolean getOneItem() {
		return oneItem;
	}

	public void setOneItem(Boolean oneItem) {
		this.oneItem = oneItem;
	}

	@Override
	public void doItemClick(){
		if(oneItem){
			super.doItemClick();
		}else{
			final OnItemClickListener listener = this.getOnItemClickListener();
			listener.onItemClick(this, this, mCurrentAdapterIndex%mCount, 0);
		}
	}
	
	@Override
	public void startAutoFlowTimer() {  
        // The Handler binds to the calling thread's Looper. Each message snaps to the next child,
        // wrapping by child count, and queues the next message, so the banner advances every
        // timeSpan milliseconds (3000 by default).
        handler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                snapToScreen((mCurrentScreen + 1) % getChildCount());  
                Message message = handler.obtainMessage(0);  
                sendMessageDelayed(message, timeSpan);  
            }  
        };  
        Message message = handler.obtainMessage(0);  
        handler.sendMessageDelayed(message, timeSpan);  
    }
}
