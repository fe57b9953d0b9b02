/*
 * Vertical index bar with a hot entry followed by A to Z, which reports the entry under the finger
 * to a JumpListBarListener. The entries are added on the first pre-draw, once the bar has a height
 * to divide into 27 equal cells. Touches are mapped to a cell by their y offset, and the container
 * switches between a pressed and a released background as a drag starts and ends.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;

public class JumpListBar extends LinearLayout implements View.OnTouchListener {
	// 回调
	private JumpListBarListener listener;

	private LinearLayout container;
	private int cellHeight;

	/**
	 * Set on every pre-draw; touches before the first draw are ignored.
	 */
	private boolean isLoaded;
	private boolean isJumpListBarPopulated;
	private boolean isPressedBackground;
	private ArrayList<String> categorizers = new ArrayList<String>();

	public JumpListBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public JumpListBar(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.jumplist_bar, this);

		container = (LinearLayout) findViewById(R.id.container);
		container.setOnTouchListener(this);

		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {

				// Guarded so the 27 entries are added once, even though this listener runs before
				// every draw.
				if (!isJumpListBarPopulated) {
					populateJumpListBar();
					isJumpListBarPopulated = true;
				}
				isLoaded = true;
				return true;
			}
		});
	}

	public void setListener(JumpListBarListener listener) {
		this.listener = listener;
	}

	public void addCategory(String category) {
		categorizers.add(category);

		TextView textView = new TextView(getContext());
		textView.setText(category);

		LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, getCellHeight());
		para.gravity = Gravity.CENTER_HORIZONTAL;
		textView.setLayoutParams(para);

		// Text size follows the bar height: 400 px gives 10, 500 px gives 12, 600 or more keeps
		// the default.
		if (this.getHeight() < 450) {
			textView.setTextSize(10);
		} else if (this.getHeight() < 600) {
			textView.setTextSize(12);
		}
		container.addView(textView);
	}

	private int getCellHeight() {
		// Cached on first use; for example, a 540 px bar gives 20 px cells.
		if (cellHeight == 0)
			cellHeight = this.getHeight() / 27; // “热门”加26个字母

		return cellHeight;
	}

	private void populateJumpListBar() {
		addCategory("热门");

		// 0x41 to 0x5A are the ASCII codes of A to Z.
		for (int i = 0x41; i <= 0x5A; i++) {
			addCategory(String.valueOf((char) i));
		}
	}

	private void setAsPressedBackground() {
		// The flag keeps the drawable from being reloaded on every move event.
		if (!isPressedBackground) {
			container.setBackgroundDrawable(getResources().getDrawable(R.drawable.jumplist_bar_press_background));
			isPressedBackground = true;
		}
	}

	private void setAsReleaseBackground() {
		if (isPressedBackground) {
			container.setBackgroundColor(getResources().getColor(R.color.maskColor));
			isPressedBackground = false;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (!isLoaded)
			return false;

		// Cell from touch y. For example, y 95 with 20 px cells gives index 4, which is "D".
		// Touches outside the cells are ignored, but for the release.
		int index = (int) FloatMath.floor(event.getY() / getCellHeight());
		if ((index < 0 || index > categorizers.size() - 1) && event.getAction() != MotionEvent.ACTION_UP)
			return false;
		// 查看当前是否出去按下状态
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setAsPressedBackground();
			listener.tagPressed(categorizers.get(index), index);
			// Returning true on the down event is what makes the container receive the move and up
			// events of this gesture.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			listener.tagPressed(categorizers.get(index), index);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setAsReleaseBackground();
			// Because a release skips the range check, index here may be below 0 or past the last
			// entry.
			listener.tagReleased(index);
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			setAsReleaseBackground();
		}

		return false;
	}
}
