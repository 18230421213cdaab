/*
 * Compound view that turns two slide gestures into answer and reject events. Dragging the accept
 * bar from 10 to 90 or more and releasing calls onAccept. Dragging the reject bar from 90 to 10 or
 * less calls onReject. Releasing short snaps the bar back and restores its icon. With no listener
 * set, a completed slide does nothing and the bar stays where released.
 */
package rallarex.videocallerringtone.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;

import rallarex.videoringtone.callerid.videocallerid.R;

public class SlideToAnswerCall extends LinearLayout {
	
	private SeekBar acceptSeekBar;
	private SeekBar rejectSeekBar;
	
	ImageView acceptIcon;
	ImageView rejectIcon;
	
	public SlideToAnswerCall(Context context) {
	    super(context);
	    init(context);
	}

	public SlideToAnswerCall(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}

	public SlideToAnswerCall(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SlideToAnswerCall(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	    super(context, attrs, defStyleAttr, defStyleRes);
	    init(context);
	}
	
	/**
	 * Returns both bars to their idle ends and shows the icons; icon alpha is not restored here.
	 */
	public void resetSeekBars() {
		acceptSeekBar.setProgress(10);
		rejectSeekBar.setProgress(90);
		rejectIcon.setVisibility(View.VISIBLE);
		acceptIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates the layout into this view before looking up its children. resetSeekBars runs before
	 * the listeners are attached, so setting the start positions triggers no fade.
	 */
	public void init(Context ctx) {

	    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.layout_slide_to_call_answer, this, true);
	    acceptSeekBar = (SeekBar) findViewById(R.id.seekbar_accept_call);
	    rejectSeekBar = (SeekBar) findViewById(R.id.seekbar_reject_call);
	    acceptIcon = (ImageView) findViewById(R.id.img_scroll_call_accept);
	    rejectIcon = (ImageView) findViewById(R.id.img_scroll_call_reject);
	    resetSeekBars();
	    acceptSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Release at 90 or more counts as accepted; anything short snaps back to the idle
				// end of 10.
				if (seekBar.getProgress() >= 90) {
					if(answerListener != null) {
						Log.e("Accept", "..................................");
						answerListener.onAccept();
					}
				}
				else {
					acceptSeekBar.setProgress(10);
					acceptIcon.setAlpha(255);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fades as the bar moves right: progress 10 gives alpha 255-25=230, and progress
				// 90 gives 255-229=26.
				acceptIcon.setAlpha(255-(progress*255/100));
			}
		});
	    
	    rejectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The reject bar works in reverse: release at 10 or less counts as rejected, else
				// it snaps back to 90.
				if (seekBar.getProgress() <= 10) {
					if(answerListener != null) {
						try {
							answerListener.onReject();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				else {
					rejectSeekBar.setProgress(90);
					rejectIcon.setAlpha(255);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fades as the bar moves left: progress 90 gives alpha 229, and progress 10 gives
				// 25.
				rejectIcon.setAlpha(progress*255/100);
			}
		});
	}
	
	public void setOnAnswerListener(CallAnswerListener answerListener) {
		this.answerListener = answerListener;
	}
	
	/**
	 * onReject may throw IOException; the reject handler catches and logs it, leaving the bar
	 * where it was released.
	 */
	public interface CallAnswerListener {
		public void onReject() throws IOException;
		public void onAccept();
	}
	
	public CallAnswerListener answerListener;
   
}
